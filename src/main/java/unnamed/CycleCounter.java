package unnamed;

import java.io.File;

/**
 * Reads the battery current from the power-supply files.
 */
final class CycleCounter {

	private static final String CURRENT_FILE = "/sys/class/power_supply/battery/current_now";

	/**
	 * The battery current in mA, or null where the file cannot be read.
	 */
	static Long getCurrentNow() {
		return LongFileReader.readLongFromFile(new File(CURRENT_FILE), true);
	}
}
