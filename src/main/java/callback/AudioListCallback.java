package callback;

import java.util.List;

import app.audio.model.ItemBase;

/**
 * Result of loading the list of audios or voices of a book.
 */
public interface AudioListCallback {

    void onSuccess(List<ItemBase> list);

    void onFailure(int code, String msg);
}
