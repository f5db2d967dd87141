package unnamed;

/**
 * A saved Wi-Fi spot: where it was tagged, its SSID and its type (0 home, 1 office, 2 public).
 * Kept in UiConfig and sent as JSON in the Wi-Fi location broadcasts.
 */
public class WifiNetwork {
	private double latitude;
	private double longitude;
	private String ssid;
	private int type;

	public WifiNetwork(double latitude, double longitude, String ssid, int type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.ssid = ssid;
		this.type = type;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
