/*
 * Wraps Android's AlarmManager so the rest of the app can start and stop numbered broadcast alarms
 * that all go to SaveeAlarmReceiver. Each schedule method builds an Intent for that receiver and
 * stores its request code under "SaveeAlarmScheduler.RequestCode". It wraps the Intent in a
 * broadcast PendingIntent keyed by the same code and registers it for a fixed, configured or daily
 * time. Each matching cancel method rebuilds an Intent for the same receiver with the same code,
 * which yields an equal PendingIntent, and passes it to AlarmManager.cancel. Delays come from
 * constants or from the SaveeApplication singleton's config, and some methods also record a
 * scheduled flag in the application's info object.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.broadcastreceiver.app.alarmreceiver.SaveeAlarmReceiver;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no alarm state of its own: every method fetches the SaveeApplication singleton and the
 * AlarmManager afresh, so the platform alone remembers which alarms are pending and any instance
 * can cancel an alarm another instance set.
 */
public class SaveeAlarmScheduler {

    /**
     * Named after the runtime class, so a subclass logs under its own name; only the methods whose
     * names mention sync, night mode or auto connection write to it.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * One-shot alarm with code 101 that fires 3 seconds after the call, measured on the boot
     * clock.
     */
    public void scheduleAlarmAfter3Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        // The AlarmManager comes from the application context, so no activity or service context
        // has to be alive to schedule the alarm.
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        // The code is used twice: as the PendingIntent request code, which keeps this alarm apart
        // from the others, and as the extra carried by the broadcast when the alarm fires.
        int requestCode = 101;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        // FLAG_UPDATE_CURRENT reuses an existing token for code 101 and this receiver and replaces
        // its extras, so calling this method again moves the pending alarm rather than adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME_WAKEUP counts milliseconds since boot, including deep sleep, and wakes
        // the device; 3 * 1000 puts the trigger 3000 ms after now, unaffected by changes to the
        // wall clock.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3 * 1000, pendingIntent);
    }

    /**
     * Cancels the alarm set by scheduleAlarmAfter3Seconds.
     */
    public void cancelAlarmAfter3Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        // No extra is put here: PendingIntent matching compares action, data, type, component and
        // categories but not extras, so this bare Intent with code 101 still matches the scheduled
        // one.
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 101;
        // This call either returns the existing token or creates a new one; cancel then removes
        // any alarm for it, and does nothing when none is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Same pattern with code 102 and a delay of 30 * 1000 = 30000 ms on the boot clock.
     */
    public void scheduleAlarmAfter30Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        // A code of its own lets this alarm be pending alongside the 3-second one instead of
        // replacing it.
        int requestCode = 102;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 1000, pendingIntent);
    }

    /**
     * Pairs with scheduleAlarmAfter30Seconds through code 102; the code must stay equal on both
     * sides or the cancel misses.
     */
    public void cancelAlarmAfter30Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 102;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Codes 103, 104 and 105 each get their own 95-second one-shot alarm; separate codes let all
     * three be pending at once, since a shared code would make each call replace the previous
     * alarm.
     */
    public void scheduleAlarm103After95Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 103;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 95 * 1000 = 95000 ms, about a minute and a half after the call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 95 * 1000, pendingIntent);
    }

    /**
     * Removes only the code-103 alarm; the 104 and 105 alarms stay pending.
     */
    public void cancelAlarm103() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 103;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Second of the three 95-second alarms, under code 104.
     */
    public void scheduleAlarm104After95Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 104;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 95 * 1000, pendingIntent);
    }

    /**
     * Cancels code 104 only.
     */
    public void cancelAlarm104() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 104;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Third 95-second alarm, under code 105.
     */
    public void scheduleAlarm105After95Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 105;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 95 * 1000, pendingIntent);
    }

    /**
     * Cancels code 105 only.
     */
    public void cancelAlarm105() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 105;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * The delay comes from the custom minutes stored in the default profile's Wi-Fi settings, read
     * at call time, so a later edit to that setting takes effect only when this method runs again.
     */
    public void scheduleAlarmAfterCustomMinutes106() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        // Read before the Intent is built because it is needed both as an extra and for the
        // trigger time.
        int value = application.getConfig().getDefaultProfile().getConnectionSettings().getWifiSettings().getCustomMinutes();
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 106;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        // The configured minute count travels with the broadcast under
        // "SaveeAlarmScheduler.CustomDelayedValue", so the value in force when the alarm was set
        // is delivered with it.
        intent.putExtra("SaveeAlarmScheduler.CustomDelayedValue", value);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Minutes become milliseconds by multiplying by 60 and by 1000; for 15 minutes that is 15
        // * 60 * 1000 = 900000 ms after now. A value of 0 gives a trigger of now, which fires at
        // once.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + value * 60 * 1000, pendingIntent);
    }

    /**
     * Cancels the Wi-Fi custom-delay alarm; the delay extra need not be supplied for the token to
     * match.
     */
    public void cancelAlarm106() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 106;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Same as the Wi-Fi variant but reads the custom minutes from the Bluetooth settings and uses
     * code 107.
     */
    public void scheduleAlarmAfterCustomMinutes107() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        int value = application.getConfig().getDefaultProfile().getConnectionSettings().getBluetoothSettings().getCustomMinutes();
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 107;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        intent.putExtra("SaveeAlarmScheduler.CustomDelayedValue", value);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // For 5 minutes the trigger is 5 * 60 * 1000 = 300000 ms after now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + value * 60 * 1000, pendingIntent);
    }

    /**
     * Cancels the Bluetooth custom-delay alarm, code 107.
     */
    public void cancelAlarm107() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 107;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Mobile-data variant with code 108 that waits the configured minutes plus a further 10
     * seconds.
     */
    public void scheduleAlarmAfterCustomMinutes108Plus10Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        int value = application.getConfig().getDefaultProfile().getConnectionSettings().getMobileDataSettings().getCustomMinutes();
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 108;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        // The extra holds only the minutes, without the added 10 seconds.
        intent.putExtra("SaveeAlarmScheduler.CustomDelayedValue", value);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The 10 * 1000 ms is added after the minute conversion; for 10 minutes the trigger is
        // 600000 + 10000 = 610000 ms after now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + value * 60 * 1000 + 10 * 1000, pendingIntent);
    }

    /**
     * Cancels the mobile-data alarm, code 108.
     */
    public void cancelAlarm108() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 108;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Unlike the other custom-minute methods this alarm repeats: it first fires one interval after
     * the call and then keeps firing about every interval until cancelAlarm109 runs.
     */
    public void scheduleAlarmAfterCustomMinutesSync() {
        logger.debug("Begin scheduleAlarmAfterCustomMinutesSync");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        // The interval in minutes comes from the default profile's account-sync settings and sets
        // both the first delay and the period.
        int value = application.getConfig().getDefaultProfile().getAccountSyncSettings().getSyncIntervalMinutes();
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        // Scheduling again under code 109 replaces the current repetition with a fresh first
        // trigger, so each call pushes the next sync a full interval away.
        int requestCode = 109;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        intent.putExtra("SaveeAlarmScheduler.CustomDelayedValue", value);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setInexactRepeating lets the system shift each delivery to batch it with other alarms,
        // so the spacing is approximate; for 30 minutes both first delay and period are 30 * 60 *
        // 1000 = 1800000 ms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + value * 60 * 1000, value * 60 * 1000, pendingIntent);
        logger.debug("delay value is : " + value);
        logger.debug("End scheduleAlarmAfterCustomMinutesSync");
    }

    /**
     * Stops the repeating sync alarm; one cancel ends every future repetition.
     */
    public void cancelAlarm109() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 109;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * One-shot code-110 alarm two minutes ahead: 2 * 60 * 1000 = 120000 ms, matching the 120
     * seconds the debug line reports.
     */
    public void scheduleAlarmAfterSyncTimeOut() {
        logger.debug("Begin scheduleAlarmAfterSyncTimeOut");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 110;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2 * 60 * 1000, pendingIntent);
        logger.debug("delay value is : 120 second");
        logger.debug("End scheduleAlarmAfterSyncTimeOut");
    }

    /**
     * Five-second one-shot with code 111; calling it again before it fires replaces the pending
     * alarm, so calls in quick succession push delivery to 5000 ms after the last call.
     */
    public void scheduleAlarmAfterNetworkStateChangedDoSync() {
        logger.debug("Begin scheduleAlarmAfterNetworkStateChangedDoSync");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 111;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 1000, pendingIntent);
        logger.debug("End scheduleAlarmAfterNetworkStateChangedDoSync");
    }

    /**
     * Drops the pending code-111 alarm, if any.
     */
    public void cancelAlarm111() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 111;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Code-112 alarm 45000 ms ahead that also marks in the application info that an alarm is
     * scheduled.
     */
    public void scheduleAlarm112After45Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 112;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 45 * 1000, pendingIntent);
        // The flag is set and then handed to saveInfo; the code-115 methods write the same flag,
        // so it reflects whichever of the two ran last.
        application.getInfo().setAlarmScheduled(true);
        application.saveInfo();
    }

    /**
     * Clears the shared scheduled flag after cancelling and saves it; this happens whether or not
     * an alarm was actually pending.
     */
    public void cancelAlarm112() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 112;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        application.getInfo().setAlarmScheduled(false);
        application.saveInfo();
    }

    /**
     * Code-113 alarm 30 seconds ahead with its own flag, set through setAlarm113Scheduled.
     */
    public void scheduleAlarm113After30Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 113;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 1000, pendingIntent);
        // Only the in-memory info object is changed here; unlike the 112 and 115 methods, no
        // saveInfo call follows.
        application.getInfo().setAlarm113Scheduled(true);
    }

    /**
     * Cancels code 113 and clears its flag in the info object, again without calling saveInfo.
     */
    public void cancelAlarm113() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 113;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        application.getInfo().setAlarm113Scheduled(false);
    }

    /**
     * One-shot code-114 alarm 20000 ms ahead; nothing is recorded in the info object.
     */
    public void scheduleAlarm114After20Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 114;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 20 * 1000, pendingIntent);
    }

    /**
     * Code-115 alarm 3 seconds ahead; it shares the setAlarmScheduled flag with code 112, so both
     * methods mark the same state as scheduled.
     */
    public void scheduleAlarm115After3Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 115;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3 * 1000, pendingIntent);
        // Saved right away, as in scheduleAlarm112After45Seconds.
        application.getInfo().setAlarmScheduled(true);
        application.saveInfo();
    }

    /**
     * Cancels code 115 and clears the shared flag even if the code-112 alarm is still pending.
     */
    public void cancelAlarm115() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 115;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        application.getInfo().setAlarmScheduled(false);
        application.saveInfo();
    }

    /**
     * Cancels whatever alarm is pending for code 116 with this receiver; the call does nothing
     * when none is set.
     */
    public void cancelAlarm116() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 116;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Code-117 one-shot 20000 ms ahead, apart from the code-114 alarm only by its request code.
     */
    public void scheduleAlarm117After20Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 117;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 20 * 1000, pendingIntent);
    }

    /**
     * The trigger is the current elapsed time, so AlarmManager delivers it as soon as it can; the
     * broadcast still goes through the alarm path rather than being sent directly.
     */
    public void scheduleAlarm118Now() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 118;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
    }

    /**
     * Same immediate delivery as code 118 but under code 119, so the two can be pending together
     * without replacing each other.
     */
    public void scheduleAlarm119Now() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 119;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
    }

    /**
     * Sets up the daily night-mode start alarm, code 1000, on the wall clock, plus a
     * near-immediate one-shot when night mode is already on.
     */
    public void scheduleAlarmInNightMode() {
        logger.debug("[NightMode][SaveeAlarmScheduler] - Begin - scheduleAlarmInNightMode");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1000;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The night-mode times come from the default profile's power settings and are read once
        // per call, so a changed start time needs this method to run again.
        UiConfig config = application.getConfig();
        CycleConfig cycleConfig = config.getDefaultProfile().getPowerSettings().getNightModeSettings();

        Calendar calendar = Calendar.getInstance();
        // Starting from the current date places the trigger today at the start time. If that time
        // has passed, say a 22:00 start at 23:30, the first trigger lies in the past, AlarmManager
        // delivers it at once, and it repeats a day later.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // getStartHour() supplies the hour of day and getStartMinute() the minute for the
        // night-mode start.
        calendar.set(Calendar.HOUR_OF_DAY, cycleConfig.getStartHour());
        calendar.set(Calendar.MINUTE, cycleConfig.getStartMinute());
        // Seconds are zeroed but milliseconds keep their current value, so the trigger lands
        // within the first second of the configured minute.
        calendar.set(Calendar.SECOND, 0);

        // Fire shortly when night mode is already active, then daily at the configured start time.
        PowerSaveController powerSaveController = new PowerSaveController();
        // A fresh PowerSaveController is built on each call to ask whether night mode is active at
        // this moment.
        boolean isNightMode = powerSaveController.isInNightMode();
        if (isNightMode) {
            // A one-shot 1000 ms ahead on the boot clock, registered under the separate token that
            // soonIntent returns.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, soonIntent(intent, requestCode));
        }
        // RTC_WAKEUP reads the trigger as wall-clock milliseconds, matching
        // calendar.getTimeInMillis(), and INTERVAL_DAY repeats it every 24 hours; calling the
        // method again replaces this daily alarm because the code-1000 token is reused.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        logger.debug("[NightMode][SaveeAlarmScheduler] - End - scheduleAlarmInNightMode");
    }

    /**
     * Both code-1000 tokens must be cancelled, the daily one and the soon one, since they differ
     * by action and cancelling one does not match the other.
     */
    public void cancelAlarmInNightMode() {
        logger.debug("[NightMode][SaveeAlarmScheduler] - Begin - cancelAlarmInNightMode");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1000;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(soonIntent(intent, requestCode));
        logger.debug("[NightMode][SaveeAlarmScheduler] - End - cancelAlarmInNightMode");
    }

    /**
     * Mirrors the night-mode start logic for the end time under code 1001.
     */
    public void scheduleAlarmOutNightMode() {
        logger.debug("[NightMode][SaveeAlarmScheduler] - Begin - scheduleAlarmOutNightMode");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1001;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        UiConfig config = application.getConfig();
        CycleConfig cycleConfig = config.getDefaultProfile().getPowerSettings().getNightModeSettings();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // getEndHour() supplies the hour of day and getEndMinute() the minute for the night-mode
        // end. Request code 1001 keeps this alarm apart from the start alarm 1000.
        calendar.set(Calendar.HOUR_OF_DAY, cycleConfig.getEndHour());
        calendar.set(Calendar.MINUTE, cycleConfig.getEndMinute());
        calendar.set(Calendar.SECOND, 0);

        PowerSaveController powerSaveController = new PowerSaveController();
        boolean isNightMode = powerSaveController.isInNightMode();
        // The test is inverted compared with scheduleAlarmInNightMode: the near-immediate
        // code-1001 alarm is set when isInNightMode() returns false.
        if (!isNightMode) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, soonIntent(intent, requestCode));
        }
        // Daily at the end time; an end time earlier today gives a past trigger that fires right
        // away, as with the start alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        logger.debug("[NightMode][SaveeAlarmScheduler] - End - scheduleAlarmOutNightMode");
    }

    /**
     * Cancels both the daily end alarm and its soon companion under code 1001.
     */
    public void cancelAlarmOutNightMode() {
        logger.debug("[NightMode][SaveeAlarmScheduler] - Begin - cancelAlarmOutNightMode");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1001;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(soonIntent(intent, requestCode));
        logger.debug("[NightMode][SaveeAlarmScheduler] - End - cancelAlarmOutNightMode");
    }

    /**
     * Daily auto-connection start alarm, code 1002, built like the night-mode one but from the
     * auto-connection settings and isInAutoConnection().
     */
    public void scheduleAlarmInAutoConnection() {
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - Begin - scheduleAlarmInAutoConnection");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1002;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        UiConfig config = application.getConfig();
        // Here the start and end times come from the auto-connection entry of the connection
        // settings, not from the power settings.
        ScreenConfig screenConfig = config.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // getStartHour() supplies the hour of day and getStartMinute() the minute for the
        // auto-connection start, read from the connection settings.
        calendar.set(Calendar.HOUR_OF_DAY, screenConfig.getStartHour());
        calendar.set(Calendar.MINUTE, screenConfig.getStartMinute());
        calendar.set(Calendar.SECOND, 0);

        PowerSaveController powerSaveController = new PowerSaveController();
        boolean isAutoConnection = powerSaveController.isInAutoConnection();
        if (isAutoConnection) {
            // Unlike the other soon alarms, this one uses setRepeating: first 2 * 1000 = 2000 ms
            // from now, then every INTERVAL_DAY, so it stays pending until
            // cancelAlarmInAutoConnection removes it.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2 * 1000,
                    AlarmManager.INTERVAL_DAY, soonIntent(intent, requestCode));
        }
        // The wall-clock daily alarm under the plain code-1002 token.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - End - scheduleAlarmInAutoConnection");
    }

    /**
     * Clears both code-1002 tokens, including the repeating soon alarm that would otherwise keep
     * firing daily.
     */
    public void cancelAlarmInAutoConnection() {
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - Begin - cancelAlarmInAutoConnection");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1002;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(soonIntent(intent, requestCode));
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - End - cancelAlarmInAutoConnection");
    }

    /**
     * Auto-connection end alarm, code 1003, whose soon alarm is set when isInAutoConnection()
     * returns false.
     */
    public void scheduleAlarmOutAutoConnection() {
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - Begin - scheduleAlarmOutAutoConnection");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1003;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        UiConfig config = application.getConfig();
        ScreenConfig screenConfig = config.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // getEndHour() supplies the hour and getEndMinute() the minute for the auto-connection
        // end alarm, code 1003.
        calendar.set(Calendar.HOUR_OF_DAY, screenConfig.getEndHour());
        calendar.set(Calendar.MINUTE, screenConfig.getEndMinute());
        calendar.set(Calendar.SECOND, 0);

        PowerSaveController powerSaveController = new PowerSaveController();
        boolean isAutoConnection = powerSaveController.isInAutoConnection();
        if (!isAutoConnection) {
            // A one-shot 1000 ms ahead on the boot clock, as in the night-mode end method.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, soonIntent(intent, requestCode));
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - End - scheduleAlarmOutAutoConnection");
    }

    /**
     * Removes the daily end alarm and its soon companion for code 1003.
     */
    public void cancelAlarmOutAutoConnection() {
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - Begin - cancelAlarmOutAutoConnection");
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1003;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(soonIntent(intent, requestCode));
        logger.debug("[AutoConnection][SaveeAlarmScheduler] - End - cancelAlarmOutAutoConnection");
    }

    /**
     * The alarm that fires a job soon, when its window is already on, gets an action of its own:
     * with the same PendingIntent the daily alarm of the same code would replace it.
     */
    private PendingIntent soonIntent(Intent intent, int requestCode) {
        // new Intent(intent) copies the component and extras, then the action is replaced; action
        // takes part in PendingIntent equality, so this is a separate token for the same request
        // code. Cancel callers pass an Intent without extras and still match, because extras are
        // not compared.
        return PendingIntent.getBroadcast(SaveeApplication.getInstance(), requestCode,
                new Intent(intent).setAction("SaveeAlarmScheduler.Soon"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Repeating alarm, code 1004, that first fires immediately and then every 2 * 1000 = 2000 ms
     * on the boot clock until cancelAlarm1004 runs.
     */
    public void scheduleAlarm1004Every2Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1004;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                2 * 1000, pendingIntent);
    }

    /**
     * Stops the code-1004 repetition.
     */
    public void cancelAlarm1004() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1004;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Second 2-second repeating alarm under code 1005, independent of code 1004.
     */
    public void scheduleAlarm1005Every2Seconds() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1005;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                2 * 1000, pendingIntent);
    }

    /**
     * Stops the code-1005 repetition.
     */
    public void cancelAlarm1005() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1005;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Repeats every INTERVAL_HOUR, 3600000 ms, from now under code 1006.
     */
    public void scheduleAlarm1006EveryHour() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1006;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    /**
     * Inexact repeat every INTERVAL_FIFTEEN_MINUTES, 900000 ms, with the first delivery one
     * interval away rather than now.
     */
    public void scheduleAlarm1007Every15Minutes() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1007;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }

    /**
     * Ends the code-1007 repetition.
     */
    public void cancelAlarm1007() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1007;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Also a 15-minute inexact repeat, code 1008, but its first delivery is due immediately.
     */
    public void scheduleAlarm1008Every15Minutes() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1008;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Inexact repeating lets the system batch deliveries with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }

    /**
     * Ends the code-1008 repetition.
     */
    public void cancelAlarm1008() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1008;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * The repeat period in hours comes from the app config at call time; for 6 hours the interval
     * is 6 * 60 * 60 * 1000 = 21600000 ms, with the first delivery due now.
     */
    public void scheduleAlarm1009EveryCustomHours() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1009;
        intent.putExtra("SaveeAlarmScheduler.RequestCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int hour = application.getConfig().getScheduledHours();
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                hour * 60 * 60 * 1000, pendingIntent);
    }

    /**
     * Ends code 1009; to apply a new hour setting, call the schedule method again, which replaces
     * the old alarm through the shared token.
     */
    public void cancelAlarm1009() {
        SaveeApplication application = SaveeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(application, SaveeAlarmReceiver.class);
        int requestCode = 1009;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
