package onlinefile;

public class OnlineFileSource {
}
