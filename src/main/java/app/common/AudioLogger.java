package app.common;

public class AudioLogger {
}
