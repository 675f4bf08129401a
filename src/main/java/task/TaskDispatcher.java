package task;

public class TaskDispatcher {
}
