package startup;

public class AudioStartup {
}
