package unnamed;

/**
 * Three long counters, zero until set. The setters store values without checks.
 */
public class ThrottleCounters {
	private long screenOnMillis = 0l;
	private long screenOffMillis = 0l;
	private long idleMillis = 0l;
	
	public long getScreenOnMillis() {
		return screenOnMillis;
	}
	public void setScreenOnMillis(long screenOnMillis) {
		this.screenOnMillis = screenOnMillis;
	}
	public void setScreenOffMillis(long screenOffMillis) {
		this.screenOffMillis = screenOffMillis;
	}
	public long getIdleMillis() {
		return idleMillis;
	}
	public void setIdleMillis(long idleMillis) {
		this.idleMillis = idleMillis;
	}
	
}
