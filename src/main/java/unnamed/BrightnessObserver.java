/*
 * Mirrors the user's system brightness changes into the application's default power profile while
 * the application is running and power saving is on. On each change notification, onChange runs
 * syncBrightnessMode and then syncBrightnessLevel. Each one compares a system setting with the
 * matching profile value, writes the system value into the profile and calls
 * changeProfileMode(true) when they differ. The mode sync also redraws the widget's brightness
 * icon and text colour. If either sync reports a change, one CHANGED_BRIGHTNESS broadcast goes
 * out. Setting lookup failures and any other exception are logged and swallowed, so the observer
 * keeps running.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrightnessObserver extends ContentObserver {

    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Used for the content resolver, the package name and the resources when the widget is
     * rebuilt.
     */
    private Context context;

    public BrightnessObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Both conditions must hold; otherwise the system change is ignored and the profile is
        // left untouched.
        if (!(SaveeApplication.getInstance().getInfo().isRunning() && SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()))
            return;
        try {
            log.debug("BrightnessObserver : "   + SaveeApplication.getInstance().getConfig().getDefaultProfile().getPresetId());
            log.debug("BrightnessObserver user changed config !!!");

            // Both results are stored before they are combined, so the level sync still runs when
            // the mode has already changed; a short-circuit || here would skip it.
            final boolean modeChanged = syncBrightnessMode();
            final boolean levelChanged = syncBrightnessLevel();

            if (modeChanged || levelChanged) {
                //Update other part
                SaveeApplication application = SaveeApplication.getInstance();
                // A single broadcast covers a mode change, a level change or both.
                Intent intent = new Intent();
                intent.setAction("com.meldatra.battery.saver.action.CHANGED_BRIGHTNESS");
                application.sendBroadcast(intent);
            }
            log.debug("BrightnessObserver: Done");
        } catch (Settings.SettingNotFoundException e) {
            log.debug("BrightnessObserver: " + e.getMessage());
        } catch (Exception e) {
            log.debug("BrightnessObserver: " + e.getMessage());
        }
    }

    /**
     * Returns true only when the system auto-brightness mode disagreed with the profile's
     * autoAdjust flag and the profile was updated.
     */
    private boolean syncBrightnessMode() throws Settings.SettingNotFoundException {
        boolean changed = true;
        // This getInt overload has no default, so a missing setting throws and aborts the whole
        // onChange run.
        final int screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        final boolean autoAdjust = SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getBrightnessSettings().isAutoAdjust();

        log.debug("BrightnessObserver: [system-screenMode] " + screenMode);
        log.debug("BrightnessObserver: [Savee-autoAdjust] " + autoAdjust);

        // Any positive mode counts as automatic: 1 gives true, 0 gives false.
        boolean currentMode = (screenMode > 0);
        //widget update
        try {
            // The widget is refreshed on every call, changed or not; its own
            // SettingNotFoundException is caught here so the profile comparison below still runs.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
            if (BrightnessSettings.isAutoBrightness(SaveeApplication.getInstance())) {
                remoteViews.setImageViewResource(R.id.widget_ic_brightness, R.drawable.widget_ic_brightness_on);
                remoteViews.setInt(R.id.widget_txt_brightness, "setTextColor", Color.parseColor("#E6E6E6"));
            } else {
                remoteViews.setImageViewResource(R.id.widget_ic_brightness, R.drawable.widget_ic_brightness_off);
                remoteViews.setInt(R.id.widget_txt_brightness, "setTextColor", context.getResources().getColor(R.color.color_text));
            }
            MainWidgetProvider.partiallyUpdateWidgets(context, remoteViews);
        } catch (Settings.SettingNotFoundException e) {
            log.debug("BrightnessDummyActivity " + e.getMessage());
            e.printStackTrace();
        }
        // Example: the system mode is 1 and autoAdjust is false, so autoAdjust becomes true, the
        // profile is re-applied and the method returns true.
        if (currentMode != autoAdjust) {
            //changed value, update to everything
            SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getBrightnessSettings().setAutoAdjust(currentMode);
            SaveeApplication.getInstance().changeProfileMode(true);
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Copies the raw SCREEN_BRIGHTNESS value into the profile level without scaling. For example,
     * a system value of 128 and a level of 100 set the level to 128 and return true.
     */
    private boolean syncBrightnessLevel() throws Settings.SettingNotFoundException {
        boolean changed = true;
        final int brightnessValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        final int saveeBrightnessLevel = SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getBrightnessSettings().getLevel();

        log.debug("BrightnessObserver: [system-brightnessValue] " + brightnessValue);
        log.debug("BrightnessObserver: [Savee-saveeBrightnessLevel] " + saveeBrightnessLevel);

        if (brightnessValue != saveeBrightnessLevel) {
            log.debug("BrightnessObserver: [system-percent CHANGE] " + brightnessValue);
            SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getBrightnessSettings().setLevel(brightnessValue);
            SaveeApplication.getInstance().changeProfileMode(true);
        } else {
            changed = false;
        }

        return changed;
    }
}
