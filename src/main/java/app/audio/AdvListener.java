package app.audio;

public class AdvListener {
}
