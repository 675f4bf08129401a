package app.tts.control;

public class g_2 {
}
