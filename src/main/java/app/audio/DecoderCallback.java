package app.audio;

public class DecoderCallback {
}
