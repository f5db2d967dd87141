/*
 * A mutable boolean starting false; DeviceState returns its instance from getPocketState.
 */
package unnamed;

public class ToggleFlag extends StateBase {
	private boolean enabled = false;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
