/*
 * Takes the list of speakers that a loader has finished loading.
 */
package speaker;

import java.util.List;

public interface LoadCallback {

    void onLoaded(List<Speaker> speakers);
}
