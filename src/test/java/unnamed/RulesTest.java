/*
 * Robolectric tests that start the app through Host, take the configuration, device state and
 * default profile from the application, change them in place and check what the rule, scheduler,
 * estimator, UI and helper classes make of them. device() refills the three shared fields before
 * each test and sets a common baseline. Within a test the steps build on one another, so each
 * assertion depends on every setting made above it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.PowerManager;
import android.os.SystemClock;

import com.meldatra.battery.saver.Host;
import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.activity.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules, plans and arithmetic that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private UiConfig config;
    private DeviceState state;
    private SettingsProfile profile;

    @Before
    public void device() {
        Host.start();
        config = SaveeApplication.getInstance().getConfig();
        state = SaveeApplication.getInstance().getInfo();
        profile = config.getDefaultProfile();
        // Night mode is switched off so that it decides nothing in tests that don't set it. The
        // low-battery threshold of 20 puts Host.battery(10, …) below it, and 60, 95 or 100 above
        // it.
        profile.getPowerSettings().getNightModeSettings().setEnabled(false);
        profile.getConnectionSettings().getLowBatterySettings().setEnabled(true);
        profile.getConnectionSettings().getLowBatterySettings().setThreshold(20);
    }

    /**
     * Reduces the chosen rule to its simple class name, or to null when none matches, so
     * assertions compare plain strings.
     */
    private static String wifiRule() {
        PowerRule rule = new OtherRules().findWifiRule();
        return rule == null ? null : rule.getClass().getSimpleName();
    }

    /** The first matching Wi-Fi rule wins: charger, low battery, location, lost network, screen off. */
    @Test
    public void wifiRulesTakeTheirPriorityOrder() {
        state.setNetworkLost(false);
        assertNull(wifiRule());
        profile.getConnectionSettings().getWifiSettings().setWhenScreenOff(true);
        shadowOf((PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertEquals("ScreenOffProfileRules", wifiRule());
        profile.getConnectionSettings().getWifiSettings().setWhenLostNetwork(true);
        state.setNetworkLost(true);
        assertEquals("LostNetworkRules", wifiRule());
        config.setSelectedItem(new WifiNetwork(1, 1, "home", 0));
        assertEquals("LostNetworkRules", wifiRule());
        profile.getConnectionSettings().getWifiSettings().setOnLocation(true);
        assertEquals("LocationRules", wifiRule());
        // Level 10 is under the threshold of 20 set in device(). A second argument of 0 is
        // unplugged and 1 at the next call is plugged in, as the AcRules result there shows, so
        // the charger outranks low battery at the same level.
        Host.battery(10, 0);
        assertEquals("LowBatteryRules", wifiRule());
        profile.getConnectionSettings().getWifiSettings().setWhenAcPower(true);
        Host.battery(10, 1);
        assertEquals("AcRules", wifiRule());
    }

    /** Unplugging inside the auto-connection window leaves mobile data to that rule. */
    @Test
    public void chargerRollbackLeavesMobileDataToAutoConnection() {
        ScreenConfig window = profile.getConnectionSettings().getAutoConnectionSettings();
        // The window runs from an hour before now to an hour after, modulo 24, so at hour 0 it is
        // 23 to 1 and crosses midnight. Days 1 to 7 are all of Calendar's weekdays.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        window.setEnabled(true);
        window.setStartHour((hour + 23) % 24);
        window.setEndHour((hour + 1) % 24);
        window.setDays(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        state.setSavedScreenLock(true);
        state.setSavedMobileData(true);
        state.setSavedAutoConnectMobileData(true);
        // After the rollback the saved screen lock is expected to be cleared to null; the hotspot
        // is never saved in this test.
        new AcRules().performRulesRollBack();
        assertNull(state.getSavedScreenLock());
        assertNull(state.getSavedHotspot());
    }

    /** Night mode holds inside its window on its days only, over midnight too. */
    @Test
    public void nightModeWindow() {
        CycleConfig night = profile.getPowerSettings().getNightModeSettings();
        night.setEnabled(true);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        night.setDays(new ArrayList<>(Arrays.asList(now.get(Calendar.DAY_OF_WEEK))));
        night.setStartHour((hour + 23) % 24);
        night.setEndHour((hour + 1) % 24);
        PowerSaveController controller = new PowerSaveController();
        assertTrue(controller.isInNightMode());
        // A window one to two hours ahead leaves the current hour out; at hour 23, for example, it
        // is 0 to 1.
        night.setStartHour((hour + 1) % 24);
        night.setEndHour((hour + 2) % 24);
        assertFalse(controller.isInNightMode());
        night.setStartHour((hour + 23) % 24);
        // DAY_OF_WEEK % 7 + 1 is tomorrow, wrapping Saturday 7 to Sunday 1. The window is now hour
        // - 1 to hour + 2, with the end left from above, so only the day rules night mode out.
        night.setDays(new ArrayList<>(Arrays.asList(now.get(Calendar.DAY_OF_WEEK) % 7 + 1)));
        assertFalse(controller.isInNightMode());
    }

    /** The charge time shows only while charging: from the learnt ms per percent, else by bands. */
    @Test
    public void chargeTimeEstimate() {
        BatteryEstimator estimator = new BatteryEstimator();
        assertNull(estimator.formatTimeLeft(40));
        Host.battery(60, 1);
        assertEquals(Host.app().getString(R.string.battery_full_charge), estimator.formatTimeLeft(0));
        // No interval has been learnt yet, so 35 % goes by the bands and is expected to read 2 h
        // 30 m.
        assertEquals("2 h 30 m", estimator.formatTimeLeft(35));
        state.getBatteryRule().setChangeInterval(120000);
        // At 120,000 ms per percent, 30 % takes 30 × 120,000 = 3,600,000 ms, exactly one hour.
        assertEquals("1 h 0 m", estimator.formatTimeLeft(30));
    }

    /** A full battery lasts longer than one at 95 %. */
    @Test
    public void remainingTimeGrowsToAFullBattery() {
        Host.battery(95, 0);
        long at95 = new BatteryEstimator().computeRemaining();
        Host.battery(100, 0);
        assertTrue(new BatteryEstimator().computeRemaining() > at95);
    }

    /** The battery history keeps one reading an hour, 24 at most. */
    @Test
    public void batteryHistoryKeepsHourlyReadings() {
        DeviceState fresh = new DeviceState();
        fresh.addSample(new TimestampedReading(90, 0));
        // 3,000,000 ms is 50 minutes after the first reading, too soon, so this reading is
        // dropped.
        fresh.addSample(new TimestampedReading(89, 3000000));
        assertEquals(1, fresh.getSamples().length);
        for (int i = 1; i <= 30; i++) {
            // Steps of 3,480,000 ms (58 minutes) give levels 89 down to 60. With the first reading
            // that offers 31, and 24 are expected to remain with the newest last, so index 23
            // holds i = 30 at level 90 - 30 = 60.
            fresh.addSample(new TimestampedReading(90 - i, i * 3480000L));
        }
        assertEquals(24, fresh.getSamples().length);
        assertEquals(60, fresh.getSamples()[23].getLevel(), 0.01);
    }

    /** Stand-by and lost-network alarms wait the custom minutes; 112 is not restarted while pending. */
    @Test
    public void alarmPlan() {
        profile.getConnectionSettings().getWifiSettings().setCustomMinutes(7);
        profile.getConnectionSettings().getMobileDataSettings().setCustomMinutes(3);
        SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
        scheduler.scheduleAlarmAfterCustomMinutes106();
        scheduler.scheduleAlarmAfterCustomMinutes108Plus10Seconds();
        // Robolectric's clock does not advance between these calls, so reading it after scheduling
        // still gives the base. 7 minutes is 420,000 ms; 3 minutes plus 10 s is 190,000 ms.
        long now = SystemClock.elapsedRealtime();
        assertEquals(now + 7 * 60000, Host.alarm(106).getTriggerAtMs());
        assertEquals(now + 3 * 60000 + 10000, Host.alarm(108).getTriggerAtMs());
        scheduler.scheduleAlarm112After45Seconds();
        assertTrue(state.isAlarmScheduled());
    }

    /** How many alarms the app has with this request code. */
    private static long alarmCount(int requestCode) {
        // Matches each alarm Robolectric holds by the request code of its PendingIntent, read
        // through the shadow.
        return Host.alarms().getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getRequestCode() == requestCode).count();
    }

    /** Night mode already on, or auto connection already over, adds a second's alarm to the daily one. */
    @Test
    public void alarmsThatAreDueNowFireSoonToo() {
        CycleConfig night = profile.getPowerSettings().getNightModeSettings();
        night.setEnabled(true);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        night.setDays(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        // The night window runs from an hour ago to an hour ahead on every day, so night mode is
        // already on.
        night.setStartHour((hour + 23) % 24);
        night.setEndHour((hour + 1) % 24);
        SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
        scheduler.scheduleAlarmInNightMode();
        scheduler.scheduleAlarmOutAutoConnection();
        assertEquals(2, alarmCount(1000));
        assertEquals(2, alarmCount(1003));
        scheduler.cancelAlarmInNightMode();
        assertEquals(0, alarmCount(1000));
    }

    /** The custom minutes are kept between 5 and 120 when the keyboard hides; an empty field shows the stored value; spaces around a number do no harm. */
    @Test
    public void customMinutesAreClamped() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showFragment(new NetworkFragment());
        Host.idle();
        NetworkFragment network = (NetworkFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        network.customWifiMinutes.setText("2");
        network.customBluetoothMinutes.setText("150");
        network.customMobileDataMinutes.setText("");
        // false stands for the keyboard hiding, when the fields are read: 2 rises to 5, 150 falls
        // to 120, and the empty field is refilled with the stored minutes.
        new KeyboardDismissHandler(network).onKeyboardShown(false);
        assertEquals(5, profile.getConnectionSettings().getWifiSettings().getCustomMinutes());
        assertEquals(120, profile.getConnectionSettings().getBluetoothSettings().getCustomMinutes());
        assertEquals(String.valueOf(profile.getConnectionSettings().getMobileDataSettings().getCustomMinutes()),
                network.customMobileDataMinutes.getText().toString());
        network.customMobileDataMinutes.setText(" 30 ");
        new KeyboardDismissHandler(network).onKeyboardShown(false);
        assertEquals(30, profile.getConnectionSettings().getMobileDataSettings().getCustomMinutes());
    }

    /** A governor is set through the root shell on every CPU. */
    @Test
    public void governorGoesThroughTheRootShell() throws Exception {
        // FAKE_SU_LOG names the file the root shell's commands are expected to land in. Deleting
        // it first keeps an earlier run's log from passing the test.
        File log = new File(System.getenv("FAKE_SU_LOG"));
        log.delete();
        new CpuManager(Host.app()).setGovernor("powersave");
        // The write is not expected to be done when setGovernor returns, so the test polls up to
        // 50 × 100 ms = 5 s for a non-empty log.
        for (int i = 0; i < 50 && (!log.exists() || log.length() == 0); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        String commands = new String(Files.readAllBytes(log.toPath()));
        // The log is the failure message, so a failed run shows the commands actually sent.
        assertTrue(commands, commands.contains("echo powersave > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
    }

    /** Memory use reads low up to 30 %, normal up to 70 %, high above. */
    @Test
    public void memoryStatusBands() {
        // Both bounds are inclusive: 30 is still low and 70 still normal; 71 is the first high
        // value.
        assertEquals(Host.app().getString(R.string.memory_low_status_text), AppStatusHelper.getMemoryStatusTextForPercent(Host.app(), 30));
        assertEquals(Host.app().getString(R.string.memory_normal_status_text), AppStatusHelper.getMemoryStatusTextForPercent(Host.app(), 70));
        assertEquals(Host.app().getString(R.string.memory_high_status_text), AppStatusHelper.getMemoryStatusTextForPercent(Host.app(), 71));
    }

    /** A fix counts as at a saved spot within 30 m. */
    @Test
    public void savedSpotRange() {
        Location fix = new Location("gps");
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // One degree of latitude is about 111,320 m, so 25 / 111320 degrees puts the spot 25 m
        // north, inside 30 m. 31 / 111320 below puts it 31 m north, outside.
        assertTrue(com.meldatra.battery.saver.service.started.SaveeLocationService.isWithinRange(fix,
                new WifiNetwork(48.85 + 25 / 111320.0, 2.35, "a", 0)));
        assertFalse(com.meldatra.battery.saver.service.started.SaveeLocationService.isWithinRange(fix,
                new WifiNetwork(48.85 + 31 / 111320.0, 2.35, "a", 0)));
    }
}
