package unnamed;

/**
 * Memory figures in MiB: total, used and free, with the used share of the total.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public class ColorScale extends StateBase {
	private float ratioB;
	private float ratioC;
	private float red;
	private float green;
	private float blue;

	public ColorScale(float total, float used, float free) {
		this.red = total;
		this.green = used;
		this.blue = free;
		recalculateRatios();
	}
	public void setTotal(float total) {
		this.red = total;
		recalculateRatios();
	}
	public float getUsed() {
		return green;
	}
	public void setUsed(float used) {
		this.green = used;
		recalculateRatios();
	}
	public float getFree() {
		return blue;
	}
	public void setFree(float free) {
		this.blue = free;
		recalculateRatios();
	}
	public float getUsageRatio() {
		return ratioB;
	}
	/**
	 * ratioB = green/red and ratioC = blue/red, so (1, 0.5, 0.25) gives 0.5 and 0.25. When red is
	 * 0, both keep their previous values.
	 */
	private void recalculateRatios() {
		if (red!=0) {
			ratioB = green/red;
			ratioC = blue/red;
		}
	}
}
