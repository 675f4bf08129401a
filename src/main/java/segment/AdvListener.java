package segment;

/**
 * Receives the sentences of a text one by one, then the end of the text.
 */
public interface AdvListener {

    void onSentence(Sentence sentence);

    void onComplete();
}
