package ttsutil;

/**
 * Whether the AI read-aloud engine may run: it is offered on this app, and it is switched off for
 * the rest of the process once loading its plugin has failed.
 */
public class SpeakerUtils {

    public static boolean supportAiTts = true;

    public static boolean unableCurRuntime = false;
}
