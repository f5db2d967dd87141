/*
 * Scans a text file of "name: value" lines for a reading that may be reported under a positive or
 * a negative key.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ValueFileReader {

	/**
	 * The key line is parsed from the text after "key: ". A non-zero value stops the scan; zero
	 * keeps scanning for a better line. A negative_term line is stored as minus its absolute value
	 * and always stops the scan, even when it fails to parse. For example, "current: 0" followed
	 * by "discharge: 350" returns -350. Returns null when neither key is found.
	 */
	public static Long readLongValue(File file, String negative_term, String key) {
		FileReader reader = null;
		BufferedReader buffer = null;
		Long value = null;
		
		try {
			reader = new FileReader(file);
			buffer = new BufferedReader(reader);
			String line = buffer.readLine();
			String term = key + ": ";
			String negterm = negative_term + ": ";

			while (line != null) { 
				if(line.contains((CharSequence)key)) {
					String things = line.substring(line.indexOf(term) + term.length());
					try {
						value = Long.parseLong(things);
						//breaks if it is not zero so we get the POSITIVE VALUE!
						if (value != 0L) break;
					} catch (NumberFormatException ex) {
						Log.e("CurrentWidget", ex.getMessage(), ex);
					}
				}
				// This check also runs on a line where the key matched with zero, so the negative
				// reading replaces that zero.
				if(line.contains((CharSequence)negative_term)) {
					String things = line.substring(line.indexOf(negterm) + negterm.length());
					try {
						//parses the absolute value so we get the NEGATIVE VALUE
						value = -1 * Math.abs(Long.parseLong(things));
						break;
					} catch (NumberFormatException ex) {
						Log.e("CurrentWidget", ex.getMessage(), ex);
						break;
					}
				}
				 
				line = buffer.readLine();
			}
		} catch (Exception ex) {
			Log.e("CurrentWidget", ex.getMessage(), ex);
			// On a read error, the value found so far is returned and the reader is not closed.
			return value;
		}
		try {
			buffer.close();
			reader.close();
		} catch (Exception ex) {
			Log.e("CurrentWidget", ex.getMessage(), ex);
		}

		return value;
	}
	
}
