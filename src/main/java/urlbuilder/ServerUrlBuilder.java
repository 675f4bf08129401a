package urlbuilder;

public class ServerUrlBuilder {
}
