package login;

public class LoginNextTask {
}
