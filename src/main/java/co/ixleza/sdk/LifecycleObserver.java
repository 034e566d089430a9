/*
 * Declares start and stop callbacks alongside a visibility query.
 */
package co.ixleza.sdk;

public interface LifecycleObserver {
    boolean isVisible();
    void onStart();
    void onStop();
}
