package tts.speak;

public class b_2 {
}
