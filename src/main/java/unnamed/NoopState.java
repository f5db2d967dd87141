/*
 * Empty state holder; DeviceState keeps one in its stateEmpty field.
 */
package unnamed;

public class NoopState extends StateBase {
	public NoopState() {
	}
}
