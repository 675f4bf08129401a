package rankurl;

public class RankUrlBuilder {
}
