/*
 * An empty public class in the tts package, without members.
 */
package tts;

public class TtsController {
}
