package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.meldatra.battery.saver.SaveeApplication;

public class BrightnessSettings extends BaseComponent {

    /**
     * Constructor
     * 
     * @param app The Application instance
     */
    public BrightnessSettings(SaveeApplication app) {
    }

    /**
     * Get the default brightness settings of the device
     * 
     * @return a integer representing the brightness value
     */
    public int getDefaultValue() {
        // Always 0, whatever the device setting is.
        return 0;
    }

    /**
     * Get the current brightness mode on the device
     * 
     * @param context The Context of the call
     * @return 0 if brightness mode set to manual, 1 if auto
     */
    public int getBrightnessMode(Context context) {
        // Stays 0, which reads as manual, when the setting is missing. The stack trace is printed.
        int mode = 0;
        try {
            mode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Manually set the brightness level of screen to a specific value
     * 
     * @param context Context of the call
     * @param window
     * @param brightness The brightness level between 0 and 255
     */
    public static void setBrightnessLevel(Context context, Window window, int brightness) {
        // A level of 0 is raised to 1. No upper bound is applied.
        if (brightness == 0) {
            brightness = 1;
        }

        // The mode is switched to manual before the level is written, so the stored level is the
        // one in use.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                brightness);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes a fraction from 0 to 1. For example, 128 gives about 0.502.
        lp.screenBrightness = (float) brightness / (float) 255; // 0.0 - 1
                                                                // range
        window.setAttributes(lp);
    }

    /**
     * Set brightness mode to manual or automatic
     * 
     * @param context Context of the call
     * @param window
     * @param isAuto if true, set brightness to auto, manual if false
     */
    public static void setBrightnessMode(Context context, Window window, boolean isAuto) {
        if (isAuto) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // The window drops a level set on it earlier, so the automatic one shows.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(lp);
        } else {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
        }
    }

    /**
     * Set the time that the device wait until locks screen
     * 
     * @param context The Context of the call
     * @param milisec Time in ms that SAVEE set. Note the minimum value is 15s
     */
    public void setScreenTimeout(Context context, int milisec) {
        // Timeouts under 15 seconds are raised, so 5000 becomes 15000.
        if (milisec < 15000) {
            milisec = 15000;
        }
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, milisec);
    }

    /**
     * Check if the device has auto-brightness turned on
     * 
     * @param context Context of the call
     * @return true if this feature is on, false for opposite
     * @throws Settings.SettingNotFoundException
     */
    public static boolean isAutoBrightness(Context context) throws Settings.SettingNotFoundException {
        // Unlike getBrightnessMode, a missing setting throws here instead of reading as manual.
        // Any positive mode counts as auto.
        int automatic = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE);
        return automatic > 0;
    }

}
