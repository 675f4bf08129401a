package app.valnovel;

/**
 * Receives the subtitles the player renders (PlayerController.setSubtitleListener).
 */
public interface SubtitleListener {
    void onSubtitleChanged();
}
