package unnamed;

/**
 * Bluetooth rules of a profile.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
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

    public boolean isWhenPhoneStandby() {
        return sound;
    }

    public void setWhenPhoneStandby(boolean sound) {
        this.sound = sound;
    }

    public boolean isWhenAcPower() {
        return wifi;
    }

    public void setWhenAcPower(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWhenLostNetwork() {
        return bluetooth;
    }

    public void setWhenLostNetwork(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isWhenCall() {
        return gps;
    }

    public void setWhenCall(boolean gps) {
        this.gps = gps;
    }

    public boolean isWhenScreenOff() {
        return airplane;
    }

    public void setWhenScreenOff(boolean airplane) {
        this.airplane = airplane;
    }

    public int getCustomMinutes() {
        return delay;
    }

    public void setCustomMinutes(int delay) {
        this.delay = delay;
    }
}
