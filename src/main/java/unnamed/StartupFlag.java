/*
 * Holds one boolean fixed at construction; DeviceState starts one with false.
 */
package unnamed;

public class StartupFlag extends StateBase {
	@SuppressWarnings("unused")
	private boolean initial;

	public StartupFlag(boolean enabled) {
		this.initial = enabled;
	}
}
