package reader.line;

// P3SKEL
public class RecommendLineResource {
    public String string;
    public RecommendLineResource(String string) {
        this.string = string;
    }
}
