package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The option tables of the screen and memory pages.
 */
public class HourOptionsProvider {

	/**
	 * Screen timeout options in milliseconds, ascending.
	 */
	public static final String[] timeoutValues = {"15000", "30000", "60000", "120000", "300000", "600000", "1800000"};

	/**
	 * Auto boost intervals in hours.
	 */
	public static List<Integer> getHourOptions() {
		return Arrays.asList(1, 2, 3, 4, 6, 8, 12, 24);
	}
}
