/*
 * Passes each message on the given looper to the service, then calls stopSelf with the message's
 * arg1. The service therefore stops only if that start id is its most recent one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldatra.battery.saver.service.stopself.SaveeStopSelfService;

public final class StopSelfHandler extends Handler {
    final SaveeStopSelfService service;

    public StopSelfHandler(SaveeStopSelfService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.handleMessage(msg);
        service.stopSelf(msg.arg1);
    }
}
