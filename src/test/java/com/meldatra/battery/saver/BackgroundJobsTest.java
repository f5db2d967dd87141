/*
 * Drives the app's background paths end to end under Robolectric. Each test switches on rules in
 * the default profile, then causes a system event (a broadcast, a settings write, a sticky battery
 * intent or a fired alarm request code) through Host. It then checks the radios, the shared
 * DeviceState and UiConfig, the widget views or the notification. The setup prepares the device,
 * reports Wi-Fi as connected, turns the radio on and runs the services the process start queued.
 * Edits to profile therefore change the live default profile that the app's receivers consult, and
 * each event is followed by Host.idle before any assertion.
 */
package com.meldatra.battery.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.meldatra.battery.saver.broadcastreceiver.app.ChangedProfileConfigBroadcastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.app.WidgetBroadcastReceiver;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.service.started.SaveeLocationService;
import com.meldatra.battery.saver.service.stopself.InitializationService;
import com.meldatra.battery.saver.service.stopself.SaveeStopSelfService;
import com.meldatra.battery.saver.service.stopself.UpdateMainWidgetService;
import com.meldatra.battery.saver.ui.activity.DummyActivity;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.CycleConfig;
import unnamed.DeviceState;
import unnamed.SaveeAlarmScheduler;
import unnamed.ScreenConfig;
import unnamed.SettingsProfile;
import unnamed.UiConfig;
import unnamed.WifiNetwork;

/** The jobs that run without the user: receivers, alarms, services, widget and notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RunningProcessesShadow.class, WidgetHostShadow.class})
public class BackgroundJobsTest {

    // Configuration object from the application; tests add Wi-Fi networks to it and read its
    // selected item, selected index and default profile.
    private UiConfig config;
    // Runtime state from the application that the background jobs write: saved radio and profile
    // states, the rules, network-lost and auto-connection flags, and the battery samples.
    private DeviceState state;
    // The default profile at setup; a test edits its rule settings before producing the event that
    // should apply them.
    private SettingsProfile profile;
    // Intents of the services the process start queued, in start order; the first is expected to
    // be the initialization service.
    private List<Intent> started;

    @Before
    public void device() {
        // Settings, memory and a 60 % unplugged battery must exist before the queued services run,
        // because the initialization reads them; the brightness of 150 written here is later
        // checked as the backed-up normal brightness.
        Host.device();
        // Both the connectivity report and the radio are set on, so switching Wi-Fi off and
        // restoring it afterwards can be observed.
        Host.wifiConnected(true);
        wifi().setWifiEnabled(true);
        // Consumes the service starts queued at application start, so later getNextStartedService
        // calls see only what a test causes.
        started = Host.runStartedServices();
        config = SaveeApplication.getInstance().getConfig();
        state = SaveeApplication.getInstance().getInfo();
        profile = config.getDefaultProfile();
        // Night mode depends on the hour; these tests turn it on only where they mean it.
        profile.getPowerSettings().getNightModeSettings().setEnabled(false);
    }

    private static WifiManager wifi() {
        // Cast is needed because getSystemService returns Object; the shadowed manager keeps its
        // enabled state between calls in one test.
        return (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
    }

    private static void screen(boolean on) {
        // The power manager's screen state is set before the broadcast, so code that asks the
        // power manager agrees with the event it receives.
        shadowOf((PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).turnScreenOn(on);
        Host.app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        Host.idle();
    }

    private static Notification notification() {
        // Returns the notification posted under id 1, or null when nothing was posted under that
        // id.
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** The process start runs the initialization, which applies Savee mode and builds the alarms. */
    @Test
    public void processStartAppliesSaveeModeAndBuildsAlarms() {
        // The initialization must be the first service started; 150 is the brightness Host.device
        // wrote, so the backed-up normal brightness came from the system settings.
        assertEquals(InitializationService.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(state.isSettingsBackedUp());
        assertEquals(150, state.getNormalBrightness());
        // Alarms 1006, 1007 and 1009 are planned by the start; 1006 and 1009 are fired later by
        // the battery history and boost tests.
        assertNotNull(Host.alarm(1006));
        assertNotNull(Host.alarm(1007));
        assertNotNull(Host.alarm(1009));
    }

    /** The ongoing notification shows the battery and opens the app; it comes back when stopped. */
    @Test
    public void notificationIsShownAndKeptAlive() {
        Notification shown = notification();
        assertNotNull(shown);
        // Masks out the ongoing flag, because other flags may be set as well.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflating the RemoteViews makes the label readable; 60% comes from level 60 on scale 100
        // announced by Host.device.
        View view = shown.contentView.apply(Host.app(), null);
        assertEquals("60%", ((TextView) view.findViewById(R.id.lblBatteryPercentage)).getText().toString());
        assertEquals("com.meldatra.battery.saver.ui.activity.SplashActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The stop broadcast is expected to make a receiver start the notification service again,
        // seen as the next queued service start.
        Host.app().sendBroadcast(new Intent("com.meldatra.battery.saver.action.NOTIFICATION_SERVICE_STOPPED"));
        Host.idle();
        // getNextStartedService consumes the start without running it, so only the request is
        // checked here.
        assertEquals(NotificationService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
    }

    /** A placed widget is drawn by the update service with the battery and the profile. */
    @Test
    public void widgetIsDrawn() {
        // The shadow's createWidget calls the provider's update, which queues the update service;
        // running the queued services draws the views.
        int id = shadowOf(AppWidgetManager.getInstance(Host.app())).createWidget(MainWidgetProvider.class, R.layout.widget_main);
        Host.runStartedServices();
        View view = shadowOf(AppWidgetManager.getInstance(Host.app())).getViewFor(id);
        assertEquals("60%", ((TextView) view.findViewById(R.id.lblBatteryPercentage)).getText().toString());
        // The expected title is the extreme-saving item string, which the profile in force at
        // setup is expected to show.
        assertEquals(Host.app().getString(R.string.profile_extreme_saving_item),
                ((TextView) view.findViewById(R.id.lbl_profile_title)).getText().toString());
    }

    /** The partial refreshes keep the rest of the widget; a start without ids still draws it. */
    @Test
    public void widgetPartialRefreshesKeepTheRest() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(Host.app());
        // Each update then rebuilds the view from the new RemoteViews alone, so a refresh that
        // sent an incomplete layout would lose the labels checked below.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        int id = shadowOf(manager).createWidget(MainWidgetProvider.class, R.layout.widget_main);
        Host.runStartedServices();
        // Charger, screen, clock, Wi-Fi button, auto-rotate setting and mobile data each trigger a
        // widget refresh before the final drain.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Host.app().sendBroadcast(new Intent(Host.app(), WidgetBroadcastReceiver.class).setAction("ActionReceiverWifi"));
        Settings.System.putInt(Host.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        MainWidgetProvider.refreshMobileDataWidget(Host.app());
        Host.idle();
        View view = shadowOf(manager).getViewFor(id);
        assertEquals("60%", ((TextView) view.findViewById(R.id.lblBatteryPercentage)).getText().toString());
        assertEquals(Host.app().getString(R.string.profile_extreme_saving_item),
                ((TextView) view.findViewById(R.id.lbl_profile_title)).getText().toString());
        // Replaces the widget with a bare layout, so the labels checked next can only come from
        // the update service started with no widget ids.
        manager.updateAppWidget(id, new RemoteViews(Host.app().getPackageName(), R.layout.widget_main));
        // An intent without extras, start id 1; the service must find the placed widgets itself.
        ServiceController<UpdateMainWidgetService> service =
                Robolectric.buildService(UpdateMainWidgetService.class, new Intent()).create().startCommand(0, 1);
        Host.idle();
        view = shadowOf(manager).getViewFor(id);
        assertEquals("60%", ((TextView) view.findViewById(R.id.lblBatteryPercentage)).getText().toString());
        // The worker's looper sits in a private field of the base class, read by reflection to
        // reach its thread.
        Field looper = SaveeStopSelfService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        Thread worker = ((Looper) looper.get(service.get())).getThread();
        // Destroying the service must end the worker thread; the join waits at most 2000 ms before
        // the liveness check.
        service.destroy();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    /** The widget's Wi-Fi button switches Wi-Fi; its profile button opens the app. */
    @Test
    public void widgetButtonsAct() {
        // Wi-Fi is on from setup, so this action turns it off.
        Host.app().sendBroadcast(new Intent(Host.app(), WidgetBroadcastReceiver.class).setAction("ActionReceiverWifi"));
        Host.idle();
        assertFalse(wifi().isWifiEnabled());
        Host.app().sendBroadcast(new Intent(Host.app(), WidgetBroadcastReceiver.class).setAction("ActionSaveeApplication"));
        Host.idle();
        assertEquals("com.meldatra.battery.saver.ui.activity.SplashActivity",
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        // Opening the app from the widget must leave the selected index at 0.
        assertEquals(0, config.getSelectedIndex());
    }

    /** With the screen off the profile turns Wi-Fi off after 30 s; the screen on restores it. */
    @Test
    public void screenOffTurnsRadiosOffAndScreenOnRestores() throws Exception {
        // Only the screen-off rule for Wi-Fi is on and the AC-power rule is off, with the battery
        // unplugged from setup.
        profile.getConnectionSettings().getWifiSettings().setWhenScreenOff(true);
        profile.getConnectionSettings().getWifiSettings().setWhenAcPower(false);
        screen(false);
        // Screen-off first saves the current Wi-Fi state (on, from setup) so that screen-on can
        // restore it; the radio is switched later by alarm 102.
        assertEquals(Boolean.TRUE, state.getSavedWifi());
        Host.fire(102);
        assertFalse(wifi().isWifiEnabled());
        screen(true);
        assertTrue(wifi().isWifiEnabled());
        // Screen-on must also cancel the pending alarm 102.
        assertNull(Host.alarm(102));
    }

    /** A low battery with the screen on asks first; with the screen off the rules run at once. */
    @Test
    public void lowBatteryPromptsOrAppliesTheRules() {
        profile.getConnectionSettings().getLowBatterySettings().setEnabled(true);
        // A level of 15 on scale 100 is below the threshold of 20, so the sticky battery intent
        // sent next triggers the rule.
        profile.getConnectionSettings().getLowBatterySettings().setThreshold(20);
        Host.battery(15, 0);
        // The screen has not been turned off, so a prompt activity is started while the rules flag
        // is already set.
        Intent prompt = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), prompt.getComponent().getClassName());
        assertTrue(state.isRulesActive());
        // The activity is built from the prompt intent; its dialog's positive button accepts,
        // which switches Wi-Fi off and finishes the activity.
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, prompt).setup().get();
        dummy.dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(wifi().isWifiEnabled());
        assertTrue(dummy.isFinishing());
        wifi().setWifiEnabled(true);
        // Level 50 is above the threshold and must clear the rules flag.
        Host.battery(50, 0);
        assertFalse(state.isRulesActive());
        // Only the power manager is told the screen is off, with no broadcast; the next low level
        // is then applied without a prompt.
        shadowOf((PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        Host.battery(14, 0);
        assertFalse(wifi().isWifiEnabled());
    }

    /** Plugging the charger applies the charger rules; unplugging rolls them back. */
    @Test
    public void chargerRulesFollowThePlug() {
        profile.getConnectionSettings().getWifiSettings().setWhenAcPower(true);
        // Wi-Fi starts off, and the sticky battery intent reports plugged value 1 (charging)
        // before the connect broadcast.
        wifi().setWifiEnabled(false);
        Host.battery(60, 1);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Host.idle();
        assertTrue(wifi().isWifiEnabled());
        // The battery is reported unplugged before the disconnect broadcast, and Wi-Fi must return
        // to its pre-charger off state.
        Host.battery(60, 0);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Host.idle();
        assertFalse(wifi().isWifiEnabled());
    }

    /** Losing the Wi-Fi network plans alarm 112, which turns Wi-Fi off when the rule says so. */
    @Test
    public void lostWifiTurnsWifiOff() throws Exception {
        profile.getConnectionSettings().getWifiSettings().setWhenLostNetwork(true);
        // The broadcast carries no extras, so the connectivity report is changed first for the
        // receiver to read.
        Host.wifiConnected(false);
        Host.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        Host.idle();
        // The lost flag is set at once; alarm 112 does the switching and then clears the flag.
        assertTrue(state.isNetworkLost());
        Host.fire(112);
        assertFalse(wifi().isWifiEnabled());
        assertFalse(state.isNetworkLost());
    }

    /** Bluetooth left without a device is turned off by alarm 113. */
    @Test
    public void bluetoothWithoutDeviceTurnsOff() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        profile.getConnectionSettings().getBluetoothSettings().setWhenLostNetwork(true);
        // The remote device is used only to fill EXTRA_DEVICE in the disconnect broadcast.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Host.idle();
        Host.fire(113);
        assertFalse(adapter.isEnabled());
    }

    /** With its rule on, airplane mode switches Wi-Fi on for the flight and off again after it. */
    @Test
    public void airplaneModeSwitchesWifi() {
        profile.getConnectionSettings().getWifiSettings().setWhenPlaneMode(true);
        wifi().setWifiEnabled(false);
        // The broadcast carries no state extra, so the global setting is written before each one.
        Settings.Global.putInt(Host.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        Host.idle();
        assertTrue(wifi().isWifiEnabled());
        Settings.Global.putInt(Host.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        Host.idle();
        assertFalse(wifi().isWifiEnabled());
    }

    /** A call turns Wi-Fi off and Bluetooth on; hanging up restores both. */
    @Test
    public void callSwitchesRadiosAndHangUpRestores() {
        profile.getConnectionSettings().getWifiSettings().setWhenCall(true);
        profile.getConnectionSettings().getBluetoothSettings().setWhenCall(true);
        // Bluetooth starts off and Wi-Fi on, so off-hook flips both and idle must flip them back.
        BluetoothAdapter.getDefaultAdapter().disable();
        Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        Host.idle();
        assertFalse(wifi().isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Host.idle();
        assertTrue(wifi().isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    /** A clock change plans the night alarms again; the night start runs the screen-off rules. */
    @Test
    public void dateChangeAndNightModeStart() throws Exception {
        CycleConfig night = profile.getPowerSettings().getNightModeSettings();
        night.setEnabled(true);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Start one hour back and end one hour ahead at the same minute, on all seven days, so now
        // lies inside the window; at 00:30 the window is 23:30 to 01:30, crossing midnight.
        night.setStartHour((now.get(java.util.Calendar.HOUR_OF_DAY) + 23) % 24);
        night.setEndHour((now.get(java.util.Calendar.HOUR_OF_DAY) + 1) % 24);
        night.setStartMinute(now.get(java.util.Calendar.MINUTE));
        night.setEndMinute(now.get(java.util.Calendar.MINUTE));
        night.setDays(new java.util.ArrayList<>(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        // The time change must plan the night alarms again: 1000 for the start, 1001 for the end.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Host.idle();
        assertNotNull(Host.alarm(1000));
        assertNotNull(Host.alarm(1001));
        // The screen is turned off through the power manager only, before the start alarm is
        // fired.
        shadowOf((PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        Host.fire(1000);
        // The night start makes preset 5 the default and keeps the previous profile, preset 1, as
        // the saved profile.
        assertEquals(5, config.getDefaultProfile().getPresetId());
        assertEquals(1, state.getSavedProfile().getPresetId());
    }

    /** In a pocket with the screen off the screen-off profile is applied after 3 s. */
    @Test
    public void pocketAppliesTheScreenOffProfile() throws Exception {
        // Pocket mode on, with the same Wi-Fi rules as the screen-off test.
        profile.getPowerSettings().getPocketMode().setEnabled(true);
        profile.getConnectionSettings().getWifiSettings().setWhenScreenOff(true);
        profile.getConnectionSettings().getWifiSettings().setWhenAcPower(false);
        shadowOf((PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        // The in-pocket action sets the pocket state immediately; alarm 101 carries the delayed
        // apply.
        Host.app().sendBroadcast(new Intent("com.meldatra.battery.saver.action.IN_POCKET"));
        Host.idle();
        assertTrue(state.getPocketState().isEnabled());
        Host.fire(101);
        assertFalse(wifi().isWifiEnabled());
        Host.app().sendBroadcast(new Intent("com.meldatra.battery.saver.action.OUT_POCKET"));
        Host.idle();
        assertFalse(state.getPocketState().isEnabled());
    }

    /** A window of two hours around now on every day, as [start hour, start minute, end hour, end minute]. */
    private static int[] windowAroundNow() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = now.get(java.util.Calendar.MINUTE);
        // At 14:05 this returns {13, 5, 15, 5}; at hour 0, (0 + 23) % 24 gives 23.
        return new int[] {(hour + 23) % 24, minute, (hour + 1) % 24, minute};
    }

    /** At a saved Wi-Fi spot the location check switches Wi-Fi on; leaving it rolls that back. */
    @Test
    public void wifiLocationInAndOut() throws Exception {
        profile.getConnectionSettings().getWifiSettings().setOnLocation(true);
        // The saved network lies exactly at the fix's coordinates, and its SSID keeps the
        // surrounding quotes, as compared below.
        config.getWifiNetworks().add(new WifiNetwork(48.85, 2.35, "\"home\"", 0));
        wifi().setWifiEnabled(false);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider and gives it the fix the location service will receive.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        // Plans alarm 1008 directly so that fire finds it.
        new SaveeAlarmScheduler().scheduleAlarm1008Every15Minutes();
        Host.fire(1008);
        // A match selects the saved network, and alarm 118 then switches Wi-Fi on.
        assertEquals("\"home\"", config.getSelectedItem().getSsid());
        Host.fire(118);
        assertTrue(wifi().isWifiEnabled());
        // Moving 0.1 degree north (about 11 km) clears the selection; alarm 119 then rolls Wi-Fi
        // back off.
        fix.setLatitude(48.95);
        shadowOf(manager).simulateLocation(fix);
        Host.fire(1008);
        assertNull(config.getSelectedItem());
        Host.fire(119);
        assertFalse(wifi().isWifiEnabled());
        // A start while the last one still waits for a fresh fix lets the old client go.
        int listening = shadowOf(manager).getLocationUpdateListeners().size();
        // Two starts on one instance, ids 1 and 2; a net gain of one listener, not two, shows the
        // first request was removed.
        Robolectric.buildService(SaveeLocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        Host.idle();
        assertEquals(listening + 1, shadowOf(manager).getLocationUpdateListeners().size());
    }

    /** The auto-connection window switches Wi-Fi on at its start and back at its end. */
    @Test
    public void autoConnectionWindow() throws Exception {
        ScreenConfig window = profile.getConnectionSettings().getAutoConnectionSettings();
        // Same window around now as the night test, on all days; 1002 is the in alarm and 1003 the
        // out alarm.
        int[] times = windowAroundNow();
        window.setEnabled(true);
        window.setStartHour(times[0]);
        window.setStartMinute(times[1]);
        window.setEndHour(times[2]);
        window.setEndMinute(times[3]);
        window.setDays(new java.util.ArrayList<>(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        wifi().setWifiEnabled(false);
        new SaveeAlarmScheduler().scheduleAlarmInAutoConnection();
        Host.fire(1002);
        assertTrue(wifi().isWifiEnabled());
        assertTrue(state.isAutoConnectionActive());
        // The window is disabled before the out alarm is planned and fired.
        window.setEnabled(false);
        new SaveeAlarmScheduler().scheduleAlarmOutAutoConnection();
        Host.fire(1003);
        assertFalse(wifi().isWifiEnabled());
        assertFalse(state.isAutoConnectionActive());
    }

    /** With the screen off, stand-by connects Wi-Fi after the custom minutes and drops it 95 s later. */
    @Test
    public void standbyPeriodicConnect() throws Exception {
        profile.getConnectionSettings().getWifiSettings().setWhenPhoneStandby(true);
        profile.getConnectionSettings().getWifiSettings().setCustomMinutes(10);
        // Stand-by rule on with 10 custom minutes; the screen-off rule is off, so screen-off alone
        // does not drop Wi-Fi.
        profile.getConnectionSettings().getWifiSettings().setWhenScreenOff(false);
        wifi().setWifiEnabled(false);
        screen(false);
        // Screen-off plans alarm 106; firing it connects, and alarm 103 then disconnects.
        assertNotNull(Host.alarm(106));
        Host.fire(106);
        assertTrue(wifi().isWifiEnabled());
        Host.fire(103);
        assertFalse(wifi().isWifiEnabled());
    }

    /** The sync window turns account sync on (109) and off again when it times out (110). */
    @Test
    public void accountSyncWindow() throws Exception {
        Account account = new Account("me@example.com", "com.example");
        shadowOf(AccountManager.get(Host.app())).addAccount(account);
        // An account plus a syncable adapter for its type give ContentResolver a sync target for
        // the authority.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {new SyncAdapterType("com.example.data", "com.example", true, true)});
        profile.getAccountSyncSettings().setEnabled(true);
        state.setLastSyncTime(0);
        new SaveeAlarmScheduler().scheduleAlarmAfterCustomMinutesSync();
        Host.fire(109);
        // Alarm 109 makes the authority syncable (1) and requests at least one sync; alarm 110
        // sets it back to 0.
        assertEquals(1, ContentResolver.getIsSyncable(account, "com.example.data"));
        assertTrue(ShadowContentResolver.getStatus(account, "com.example.data").syncRequests > 0);
        Host.fire(110);
        assertEquals(0, ContentResolver.getIsSyncable(account, "com.example.data"));
    }

    /** The scheduled boost stops the background apps, in one pass in their order. */
    @Test
    public void scheduledBoostStopsApps() throws Exception {
        // Three apps with pids 10, 20 and 30; the shadow keeps the last package killed, so the
        // news app proves the list ran to its end.
        Host.runningApps("com.example.mail", "com.example.game", "com.example.news");
        Host.fire(1009);
        assertEquals("com.example.news", shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    /** The hourly job keeps the battery history; the screen-off sampling keeps running. */
    @Test
    public void batteryHistoryAndSampling() throws Exception {
        int before = state.getSamples().length;
        // The hourly alarm adds one sample at the current level, 60 from setup, compared with a
        // tolerance of 0.01.
        Host.fire(1006);
        assertEquals(before + 1, state.getSamples().length);
        assertEquals(60, state.getSamples()[state.getSamples().length - 1].getLevel(), 0.01);
        screen(false);
        // Screen-off plans sampling alarm 1004, which must plan itself again when fired;
        // getLevelNone then holds one sample.
        assertNotNull(Host.alarm(1004));
        Host.fire(1004);
        assertNotNull(Host.alarm(1004));
        assertEquals(1, state.getLevelNone().getSampleCount());
    }

    /** A brightness set in the system makes the profile custom while the monitoring runs. */
    @Test
    public void systemBrightnessChangeMakesTheProfileCustom() {
        // The monitoring flag must be set for the observer to react.
        assertTrue(state.isRunning());
        // Writing 33 to the system setting must turn the profile into preset 4 holding level 33.
        Settings.System.putInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 33);
        Host.idle();
        assertEquals(4, config.getDefaultProfile().getPresetId());
        assertEquals(33, config.getDefaultProfile().getPowerSettings().getBrightnessSettings().getLevel());
        // The next process start reads the saved state: the monitoring of this one is not in it.
        SaveeApplication.getInstance().saveInfo();
        // onCreate runs again on the same application and reloads the state saved just before.
        SaveeApplication.getInstance().onCreate();
        assertFalse(SaveeApplication.getInstance().getInfo().isRunning());
    }

    /** A real profile change restores the system settings of the new profile. */
    @Test
    public void profileChangeRestoresSystemSettings() {
        AppWidgetManager manager = AppWidgetManager.getInstance(Host.app());
        // A placed widget is needed for the receiver's redraw checked at the end.
        int id = shadowOf(manager).createWidget(MainWidgetProvider.class, R.layout.widget_main);
        Host.runStartedServices();
        // The extreme preset with automatic brightness off becomes the default, the setup profile
        // the primary, and changeProfileMode(false) applies it.
        SettingsProfile extreme = SettingsProfile.createExtremePreset();
        extreme.getPowerSettings().getBrightnessSettings().setAutoAdjust(false);
        config.setPrimaryProfile(profile);
        config.setDefaultProfile(extreme);
        SaveeApplication.getInstance().changeProfileMode(false);
        Host.idle();
        // The system timeout must equal the preset's; -1 is returned only if no timeout was
        // written.
        assertEquals(extreme.getPowerSettings().getScreenTimeoutSettings().getTimeout(),
                Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        // The receiver's own redraw, before the settings observers redraw the button again.
        new ChangedProfileConfigBroadcastReceiver().onReceive(Host.app(), new Intent("com.meldatra.battery.saver.action.PROFILE_CONFIG_CHANGED")
                .putExtra("PrevProfileMode", 4).putExtra("CurrProfileMode", 1));
        // After the change from mode 4 to mode 1, the brightness label must use the normal text
        // color.
        assertEquals(Host.app().getResources().getColor(R.color.color_text), ((TextView) shadowOf(manager).getViewFor(id)
                .findViewById(R.id.widget_txt_brightness)).getCurrentTextColor());
    }
}
