package follow;

/**
 * Told when the follow request has brought the shelf books' new-content state.
 */
public interface FollowNewContentListener {
    void onDataReady();
}
