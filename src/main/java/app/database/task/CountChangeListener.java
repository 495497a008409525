package app.database.task;

/**
 * Told by a denomination row when its count changes, so the owner can recompute its total.
 */
public interface CountChangeListener {
    void onCountChanged();
}
