package audio.player2;

public class AudioPlayerProvider {
}
