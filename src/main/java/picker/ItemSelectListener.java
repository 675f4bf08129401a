package picker;

/**
 * Told which entry of a list picker was chosen, by the entry's id.
 */
public interface ItemSelectListener {
    void onSelect(int id);
}
