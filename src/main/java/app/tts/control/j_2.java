package app.tts.control;

public interface j_2 {
}
