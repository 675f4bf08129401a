package umd;

// P3SKEL
public class UmdParserBase {
    public  markCallback;
    public void setMarkCallback( ) {
        this.markCallback = ;
    }
}
