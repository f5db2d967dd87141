/*
 * Empty state holder; DeviceState keeps one as its cpuState field.
 */
package unnamed;

public class EmptyStats extends StateBase {
	public EmptyStats() {
	}
}
