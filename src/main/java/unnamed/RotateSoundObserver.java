package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener to monitoring settings enable/disable are changes
 * from outside of application
 * Responsible for updating widget view when some system setting changed
 */
public class RotateSoundObserver extends ContentObserver {

    protected Logger logger = LoggerFactory.getLogger(getClass());


    private Context context;

    /**
     * The handler goes to ContentObserver and decides which thread onChange runs on. The stored
     * context is used for every later lookup.
     */
    public RotateSoundObserver(Context context, Handler handler) {
        super(handler);

        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // A new RemoteViews is built on each change and added to the widget's views as a partial
        // update, so anything not set below keeps what the widget shows.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);

        try {
            ContentResolver cr = context.getContentResolver();

            // Update auto-rotate button
            int rotation = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION);
            // Zero means auto-rotate is off, and any other value counts as on. getInt throws when
            // the setting is absent, and that skips the sound update as well.
            if (rotation == 0) {
                views.setImageViewResource(R.id.widget_ic_auto_rotate, R.drawable.widget_ic_rotate_off);
                views.setInt(R.id.widget_txt_auto_rotate, "setTextColor",
                        context.getResources().getColor(R.color.color_text));
            } else {
                views.setImageViewResource(R.id.widget_ic_auto_rotate, R.drawable.widget_ic_rotate_on);
                views.setInt(R.id.widget_txt_auto_rotate, "setTextColor", Color.parseColor("#E6E6E6"));
            }
            // Update sound button
            AudioManager audioManager = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);
            int mode = audioManager.getRingerMode();
            switch (mode) {
                case AudioManager.RINGER_MODE_SILENT:
                    views.setImageViewResource(R.id.widget_ic_sound, R.drawable.widget_ic_volume_off);
                    views.setInt(R.id.widget_txt_sound, "setTextColor",
                            context.getResources().getColor(R.color.color_text));
                    break;
                // Vibrate and normal both land here, so only silent shows the off icon.
                default:
                    views.setImageViewResource(R.id.widget_ic_sound, R.drawable.widget_ic_volume_on);
                    views.setInt(R.id.widget_txt_sound, "setTextColor", Color.parseColor("#E6E6E6"));
            }

        } catch (Settings.SettingNotFoundException ex) {

            logger.debug("WidgetObserver occur error - " + ex.getMessage());
            ex.printStackTrace();
        }

        // This runs even after the exception, so a missing rotation setting still pushes an update
        // with neither button set.
        MainWidgetProvider.partiallyUpdateWidgets(context, views);
    }
}
