package jump;

public class PageJumper {
}
