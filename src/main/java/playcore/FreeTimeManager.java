package playcore;

public class FreeTimeManager {
}
