/*
 * Three millisecond values that start at zero and change only through their setters. DeviceState
 * holds one and returns it from getBatteryRule.
 */
package unnamed;

public class ThrottleCounters {
	private long screenOnMillis = 0l;
	private long screenOffMillis = 0l;
	private long idleMillis = 0l;
	
	public long getLastChangeTime() {
		return screenOnMillis;
	}
	public void setLastChangeTime(long screenOnMillis) {
		this.screenOnMillis = screenOnMillis;
	}
	public void setCurrentChangeTime(long screenOffMillis) {
		this.screenOffMillis = screenOffMillis;
	}
	public long getChangeInterval() {
		return idleMillis;
	}
	public void setChangeInterval(long idleMillis) {
		this.idleMillis = idleMillis;
	}
	
}
