package common.ui.base.view.lifecycle;

/**
 * Stand-in for the in-house view-lifecycle library (common.ui, not served by any registry): a view
 * that its page tells when it is destroyed.
 */
public interface DestroyableView {
    void onDestroy();
}
