package loader;

public class DetailRequestParams {
}
