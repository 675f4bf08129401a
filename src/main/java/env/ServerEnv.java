package env;

public class ServerEnv {
}
