package config;

public class AudioSettings {
}
