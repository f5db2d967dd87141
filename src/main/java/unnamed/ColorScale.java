package unnamed;

public class ColorScale extends StateBase {
	private float ratioB;
	private float ratioC;
	private float red;
	private float green;
	private float blue;

	public ColorScale(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		recalculateRatios();
	}
	public void setRed(float red) {
		this.red = red;
		recalculateRatios();
	}
	public float getGreen() {
		return green;
	}
	public void setGreen(float green) {
		this.green = green;
		recalculateRatios();
	}
	public float getBlue() {
		return blue;
	}
	public void setBlue(float blue) {
		this.blue = blue;
		recalculateRatios();
	}
	public float getRatioB() {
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
