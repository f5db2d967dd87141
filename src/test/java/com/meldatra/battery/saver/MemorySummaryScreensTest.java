/*
 * Drives the memory section (menu index 4), the summary (index 5), the running-apps screen and the
 * consumption screen under Robolectric, with RunningProcessesShadow supplying per-process memory
 * figures. Each test first gets the device from Host with two running packages, then acts through
 * the SectionScreensTest helpers, which idle the main looper after each click. Screens that return
 * a result are chained by hand: the started intent is read from the shadow, the target activity is
 * built from it, and its result intent is passed back through receiveResult. Checks read the
 * stored UiConfig, the ActivityManager shadow or the shown views.
 */
package com.meldatra.battery.saver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.text.SpannedString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.os.BatteryStatsImpl;
import com.android.internal.os.IBatteryStats;
import com.meldatra.battery.saver.ui.activity.ConsumptionActivity;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.SelectingExceptionApplicationsActivity;
import com.meldatra.battery.saver.ui.activity.SelectingOptimizedLevelActivity;
import com.meldatra.battery.saver.ui.activity.SelectingRunningApplicationsActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.UiConfig;

/** The memory and summary sections and their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningProcessesShadow.class)
public class MemorySummaryScreensTest {

    /**
     * Read again in device() after Host.start, so every test sees the configuration of the
     * application that was just started.
     */
    private UiConfig config;

    @Before
    public void device() {
        Host.start();
        // Registers the mail and game packages as running; the boost and running-apps tests count
        // and stop exactly these two.
        Host.runningApps("com.example.mail", "com.example.game");
        config = SaveeApplication.getInstance().getConfig();
    }

    /**
     * Gives the Robolectric ActivityManager, whose shadow records the package last passed to
     * killBackgroundProcesses.
     */
    private static ActivityManager activities() {
        return (ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Boost now stops the background apps and tells how many, then waits 30 s before another. */
    @Test
    public void boostNowStopsBackgroundApps() {
        HomeActivity home = SectionScreensTest.open(4);
        SectionScreensTest.click(home, R.id.btnBoostNow);
        // Both packages are stopped in the order they were registered, so the shadow's last
        // recorded package is the game, the second one.
        assertEquals("com.example.game", shadowOf(activities()).getBackgroundPackage());
        // The label begins with the count of stopped apps, here the 2 registered packages,
        // followed by a space.
        assertTrue(((TextView) home.findViewById(R.id.lblTotalKilledApps)).getText().toString().startsWith("2 "));
        // A second boost within the 30-second wait is refused, and a dialog is shown in its place.
        SectionScreensTest.click(home, R.id.btnBoostNow);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The optimized level and the exception apps picked come back to the memory section. */
    @Test
    public void optimizedLevelAndExceptionAppsAreStored() {
        HomeActivity home = SectionScreensTest.open(4);
        SectionScreensTest.click(home, R.id.btnOptimizedLevel);
        // The level picker is started for a result, so its intent is taken here and used later to
        // route that result back to home.
        Intent levelIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity level = Robolectric.buildActivity(SelectingOptimizedLevelActivity.class, levelIntent).setup().get();
        SectionScreensTest.click(level, R.id.layoutMedium);
        SectionScreensTest.click(level, R.id.btnSelectExceptionApps);
        Intent appsIntent = shadowOf(level).getNextStartedActivityForResult().intent;
        Activity apps = Robolectric.buildActivity(SelectingExceptionApplicationsActivity.class, appsIntent).setup().get();
        // The installed-apps list is filled asynchronously, so the looper is drained before the
        // rows are read.
        Host.idle();
        ListView list = (ListView) apps.findViewById(R.id.lvInstalledApplicationItem);
        // Rows are matched by shown label because their order is not fixed; "App 0" is the label
        // of com.example.mail, as the final check shows. The index stays -1 if no row matches.
        int mail = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("App 0".contentEquals(((TextView) row.findViewById(R.id.lblAppName)).getText())) {
                mail = i;
            }
        }
        list.performItemClick(null, mail, mail);
        SectionScreensTest.click(apps, R.id.btnDone);
        // Hands the exception picker's result back to the level screen by hand, in the same way
        // the level screen's result reaches home below.
        shadowOf(level).receiveResult(appsIntent, Activity.RESULT_OK, shadowOf(apps).getResultIntent());
        SectionScreensTest.click(level, R.id.btnDone);
        shadowOf(home).receiveResult(levelIntent, Activity.RESULT_OK, shadowOf(level).getResultIntent());
        Host.idle();
        // The medium row is stored as optimized level 2.
        assertEquals(2, config.getOptimizedLevel());
        assertEquals(java.util.Arrays.asList("com.example.mail"), config.getExceptionApps());
    }

    /** The running apps are listed, a styled label too; the selected one is stopped. */
    @Test
    public void runningAppsKillSelected() throws Exception {
        PackageInfo game = Host.app().getPackageManager().getPackageInfo("com.example.game", 0);
        // A SpannedString label checks that the list copes with a label that is a CharSequence but
        // not a String.
        game.applicationInfo.nonLocalizedLabel = new SpannedString("App 1");
        shadowOf(Host.app().getPackageManager()).installPackage(game);
        Activity running = Robolectric.buildActivity(SelectingRunningApplicationsActivity.class).setup().get();
        Host.idle();
        ListView list = (ListView) running.findViewById(R.id.lstViewRunningApplication);
        // One row for each of the two running packages.
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the mail package, so that package is the one stopped, as the shadow's last
        // stopped package shows.
        list.performItemClick(null, 0, 0);
        SectionScreensTest.click(running, R.id.btnKillSelected);
        assertEquals("com.example.mail", shadowOf(activities()).getBackgroundPackage());
    }

    /** Auto boost plans alarm 1009 every chosen number of hours, and drops it when off. */
    @Test
    public void autoBoostSchedulesAlarm1009() {
        HomeActivity home = SectionScreensTest.open(4);
        // Switched off first, so the click below always turns auto boost on, whatever the stored
        // state was.
        SectionScreensTest.turn(home, R.id.tglBtnAutoBoost, false);
        assertNull(Host.alarm(1009));
        SectionScreensTest.click(home, R.id.tglBtnAutoBoost);
        // Default repeat of 6 hours: 6 × 3600 × 1000 = 21,600,000 ms.
        assertEquals(6 * 3600 * 1000L, Host.alarm(1009).getIntervalMs());
    }

    /** The value of a field of a chart class, which keeps its parts to itself. */
    private static Object part(Object chartObject, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses; a name
        // that class does not declare throws NoSuchFieldException.
        Field field = chartObject.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(chartObject);
    }

    /** The summary shows the battery readings and the 24-slot chart of the hourly history. */
    @Test
    public void summaryShowsBatteryAndChart() throws Exception {
        // Fires alarm 1006 before the summary opens, so the hourly history holds one reading for
        // the chart.
        Host.fire(1006);
        HomeActivity home = SectionScreensTest.open(5);
        assertTrue(((TextView) home.findViewById(R.id.lblSummaryBatteryPercent)).getText().toString().startsWith("60"));
        assertEquals(Host.app().getString(R.string.battery_health_good),
                ((TextView) home.findViewById(R.id.lblSummaryBatteryHealth)).getText().toString());
        Object chart = ((LinearLayout) home.findViewById(R.id.batteryLifeChart)).getChildAt(0);
        // Walks chart → data → series → points by reflection; the first series holds the hourly
        // levels.
        List<?> series = (List<?>) part(part(chart, "data"), "series");
        List<?> points = (List<?>) part(series.get(0), "points");
        assertEquals(1, points.size());
        // The single point is x 23, the last of the 24 slots 0 to 23, and y 60, the battery
        // percent shown above.
        assertArrayEquals(new double[] {23, 60}, (double[]) points.get(0), 0.01);
    }

    /** The rows of the consumption screen, as "label percent". */
    private static List<String> consumptionRows() {
        // A new activity is built on each call, so a second call reflects changed device state
        // such as connectivity.
        Activity consumption = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        Host.idle();
        ListView list = (ListView) consumption.findViewById(R.id.lvConsumption);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each entry is the label and the percent joined by one space, the form the regex and
            // contains checks below expect.
            rows.add(((TextView) row.findViewById(R.id.lblAppNameConsumption)).getText() + " "
                    + ((TextView) row.findViewById(R.id.lblPercentConsumption)).getText());
        }
        return rows;
    }

    /** Consumption per app ranks the device's statistics; the cell radio counts while online. */
    @Test
    public void consumptionRanksTheStatistics() {
        BatteryStatsImpl stats = new BatteryStatsImpl();
        // One hour of battery time in microseconds: 3600 × 1000 × 1000 = 3,600,000,000; the screen
        // was on for half of that.
        stats.batteryRealtime = 3600L * 1000 * 1000;
        stats.screenOnTime = 1800L * 1000 * 1000;
        // The radio was up but moved no mobile data.
        stats.radioDataUptime = 60L * 1000 * 1000;
        BatteryStatsImpl.UidImpl uid = new BatteryStatsImpl.UidImpl(10001);
        BatteryStatsImpl.ProcImpl proc = new BatteryStatsImpl.ProcImpl();
        // User 60000 plus system 10000 equals the single speed-step entry of 70000.
        proc.userTime = 60000;
        proc.systemTime = 10000;
        proc.speedStepTimes = new long[] {70000};
        uid.procs.put("com.example.mail", proc);
        stats.uids.put(10001, uid);
        // Installs this snapshot as the battery statistics that the consumption screen reads.
        IBatteryStats.Stub.setSnapshot(stats);
        // Maps uid 10001 to the mail package, so its row is labelled "App 0".
        shadowOf(Host.app().getPackageManager()).setPackagesForUid(10001, "com.example.mail");
        List<String> rows = consumptionRows();
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.matches("App 0 [0-9]+%")));
        // With the network up, the cell radio gets a row, at 0% because no mobile data moved.
        assertTrue(rows.toString(), rows.contains(Host.app().getString(R.string.power_cell) + " 0%"));
        // Clears the active network; the rebuilt screen then has no cell radio row, so its label
        // is absent from the joined rows.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-1, String.join(",", consumptionRows()).indexOf(Host.app().getString(R.string.power_cell)));
    }
}
