package listenreport;

public class ListenReporter {
}
