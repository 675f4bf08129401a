/*
 * Plain data holder pairing a list of sprite image URLs with one WebVTT URL, printable through
 * toString.
 */
package playinfo;

import java.util.List;

public class ImageSpriteInfo {
    public List<String> imageUrls;
    public String webVttUrl;

    @Override
    public String toString() {
        return "TCPlayImageSpriteInfo{" +
                "imageUrls=" + imageUrls +
                ", webVttUrl='" + webVttUrl + '\'' +
                '}';
    }

}
