/*
 * Mutable start/end pair returned by TtsEngineBase.getSpan and shown by the controller as
 * "start/end".
 */
package reader.tts;

public class Span {
    public int start ;
    public int end ;

    public void setRange(int start , int end) {
        this.start = start ;
        this.end = end ;
    }

    public int getStart() {
        return this.start ;
    }

    public int getEnd() {
        return this.end ;
    }
}
