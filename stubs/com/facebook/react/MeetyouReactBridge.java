package com.facebook.react;

/**
 * Stand-in for the bridge class of the forked React Native build the app was made with; no React
 * Native release has it (0.59.10, the release used here, does not). The UI module asks it for a
 * host listener that overrides the right button's text colour; the host hands none in here, so
 * the colour JS passes is used.
 */
public class MeetyouReactBridge {
    private static final MeetyouReactBridge BRIDGE = new MeetyouReactBridge();

    public interface BridgeListener {
        int getInt(String key, int defValue);
    }

    public static MeetyouReactBridge getBridge() {
        return BRIDGE;
    }

    public BridgeListener getListener() {
        return null;
    }
}
