package action;

public class ActionDispatcher {
}
