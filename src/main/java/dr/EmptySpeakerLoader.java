package dr;

import java.util.ArrayList;

import sogou.model.DataItem;
import speaker.DataLoader;
import speaker.LoadCallback;
import speaker.ResourceId;

/**
 * The Sogou engine's extra speaker source. This app ships no speakers beyond the engine's own
 * config, so each load answers at once with an empty list (the engine then lists its config's
 * voices without waiting).
 */
public class EmptySpeakerLoader implements DataLoader<DataItem> {

    @Override
    public void load(ResourceId id, LoadCallback callback) {
        callback.onLoaded(new ArrayList<>());
    }
}
