package rankurl;

public class RankBookUrlBuilder {
}
