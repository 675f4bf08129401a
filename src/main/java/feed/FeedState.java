package feed;

public class FeedState {
}
