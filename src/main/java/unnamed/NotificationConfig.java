package unnamed;

/**
 * Notification config
 */
public final class NotificationConfig extends SettingsBase {

    /**
     * Sound starts false, and no preset sets it. Delay defaults to 15, while presets use 5, or 60
     * in the medium one.
     */
    private boolean sound;

    private boolean wifi = false;

    private boolean bluetooth = false;

    private boolean gps = false;

    private boolean airplane = false;


    private int delay = 15;

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public boolean isAirplane() {
        return airplane;
    }

    public void setAirplane(boolean airplane) {
        this.airplane = airplane;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
