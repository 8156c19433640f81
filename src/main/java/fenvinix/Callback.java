/*
 * Single-method hook that a caller invokes to signal that some work has finished.
 */
package fenvinix;

public interface Callback {
    void onDone();
}
