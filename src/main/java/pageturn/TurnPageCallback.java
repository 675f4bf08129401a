package pageturn;

// P3SKEL
public interface TurnPageCallback {
    void onTurnPage();
}
