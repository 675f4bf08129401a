package report;

public class ClickReporter {
}
