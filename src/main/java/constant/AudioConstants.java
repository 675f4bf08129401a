package constant;

/**
 * Scenes in which audio is played or acted on, as reported with listen time and clicks.
 */
public class AudioConstants {
    public static final int SCENE_PLAYER = 1;
    public static final int SCENE_DOWNLOAD = 2;
}
