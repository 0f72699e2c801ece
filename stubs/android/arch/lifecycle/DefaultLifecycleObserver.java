// Stand-in for android.arch.lifecycle:common-java8 (DefaultLifecycleObserver), which the served
// lifecycle 1.1.1 artifacts lack: an observer with one default method per lifecycle event.
package android.arch.lifecycle;

/**
 * Extends the library's FullLifecycleObserver, so a Lifecycle delivers each event to the method
 * of the same name.
 */
public interface DefaultLifecycleObserver extends FullLifecycleObserver {

    @Override
    default void onCreate(LifecycleOwner owner) {
    }

    @Override
    default void onStart(LifecycleOwner owner) {
    }

    @Override
    default void onResume(LifecycleOwner owner) {
    }

    @Override
    default void onPause(LifecycleOwner owner) {
    }

    @Override
    default void onStop(LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(LifecycleOwner owner) {
    }
}
