package runner;

// P3SKEL
public class TaskRunner {
}
