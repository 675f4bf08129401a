/*
 * Plain data holder for one key-frame description: a float time and its text content.
 */
package playinfo;

public class KeyFrameDescInfo {

    public float time;
    public String content;

    @Override
    public String toString() {
        return "TCPlayKeyFrameDescInfo{" +
                "content='" + content + '\'' +
                ", time=" + time +
                '}';
    }
}
