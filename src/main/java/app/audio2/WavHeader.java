package app.audio2;

public class WavHeader {
}
