/*
 * A battery level and its time, fixed at construction; DeviceState.addSample spaces stored
 * readings by timestamp.
 */
package unnamed;

public class TimestampedReading {
	private float level;
	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public float getLevel() {
		return level;
	}

	public TimestampedReading(float level, long timestamp) {
		this.level = level;
		this.timestamp = timestamp;
	}
}
