/*
 * Reads the first line of a file as a long, optionally converting it by dividing by 1000.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LongFileReader {
	
	/**
	 * Returns null when the file cannot be opened or read, is empty, or its first line is not a
	 * plain integer. With microsecond true, 1500000 becomes 1500 and 1999 becomes 1, because
	 * integer division truncates.
	 */
	public static Long readLongFromFile(File file, boolean microsecond) {
		BufferedReader buffer = null;
		InputStream stream = null;
		InputStreamReader streamReader = null;

		Long value = null;
		String line = null;

		try {
			stream = new FileInputStream(file);
			streamReader = new InputStreamReader(stream);
			buffer = new BufferedReader(streamReader);

			line = buffer.readLine();
			// The streams are closed only on the success path; an exception thrown before this
			// point skips the closes.
			buffer.close();
			streamReader.close();
			stream.close();
		} catch (Exception ex) {
			Log.e("CurrentWidget", ex.getMessage());
			ex.printStackTrace();
		}

		if (line != null) {
			try {
				value = Long.parseLong(line);
			} catch (NumberFormatException ex) {
				Log.e("CurrentWidget", ex.getMessage());
			}

			if (microsecond && value != null) value = value / 1000;
		}

		return value;
	}
}
