package reader.line;

public class RecommendLineResource {
    public String string;
    public RecommendLineResource(String string) {
        this.string = string;
    }
}
