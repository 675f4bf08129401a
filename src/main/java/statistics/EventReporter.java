package statistics;

public class EventReporter {
}
