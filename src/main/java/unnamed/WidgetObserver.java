package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Refreshes the mobile-data widget on every content change it is registered for, whether or not
 * the change came from this application.
 */
public class WidgetObserver extends ContentObserver {

    protected Logger log = LoggerFactory.getLogger(getClass());

    private Context context;

    public WidgetObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        MainWidgetProvider.refreshMobileDataWidget(context);
    }
}
