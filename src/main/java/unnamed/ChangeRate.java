package unnamed;

/**
 * Running means of the battery current and their sample counts, with the rate between them.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public class ChangeRate {
	private float current;
	private long since;
	private float previous;
	private long previousSince;
	private float rate;	
	private int tier;
	
	public float getCurrent() {
		return current;
	}

	public void setCurrent(float current) {
		this.current = current;
		updateRate();
	}

	public long getSampleCount() {
		return since;
	}

	public void setSampleCount(long since) {
		this.since = since;
	}

	public float getPrevious() {
		return previous;
	}

	public void setPrevious(float previous) {
		this.previous = previous;
		updateRate();
	}

	public long getPreviousSampleCount() {
		return previousSince;
	}

	public void setPreviousSampleCount(long previousSince) {
		this.previousSince = previousSince;
	}

	public float getRate() {
		return rate;
	}
	
	/**
	 * rate = 1 + (current - previous) / current. For current 50 and previous 40 it is 1.2. While
	 * current is 0 the rate keeps its last value, 1 after construction. The sample-count setters do
	 * not recompute it.
	 */
	public void updateRate() {
		if (current !=0) {
			rate = 1f + (current - previous)/current;
		}
	}

	public ChangeRate(int tier) {
		current = 0f;
		since = 0l;
		previous = 0;
		previousSince = 0l;
		rate = 1f;
		this.tier = tier;
	}
}
