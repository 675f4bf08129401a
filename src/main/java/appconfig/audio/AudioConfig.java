package appconfig.audio;

public class AudioConfig {
}
