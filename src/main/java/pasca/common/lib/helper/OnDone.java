package pasca.common.lib.helper;

/**
 * Told when a piece of work the listener waits for has finished.
 */
public interface OnDone {
    void onDone();
}
