/*
 * Lazily created shared holder of UI flags, and isEnabled reports a flag that starts true.
 */
package com.oblatia.framework.ui.state;

public class FlagManager {
	private boolean paused = false;
	private boolean enabled = true;

	public static FlagManager instance;

	public static synchronized FlagManager getInstance() {
		if (instance == null)
			instance = new FlagManager();
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void reset() {

	}

}
