/*
 * Callback asked to refresh sign state, which also carries the Releasable contract.
 */
package signin.profile;

import com.qq.reader.core.utils.Releasable;

public interface SignRefreshListener extends Releasable {
    void refresh();
}
