package card;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that hosts cards: a card hands it a bundle naming what to open or do
 * ("KEY_JUMP_PAGENAME", "function_type", ...), and asks it for the activity to show things in.
 */
public interface CardEventListener {

    void doFunction(Bundle bundle);

    Activity getFromActivity();
}
