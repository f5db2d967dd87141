/*
 * Drives the settings section (menu index 6), help (7) and about (8), and the screens they open,
 * under Robolectric, starting each test from a fresh Host and reading the application's UiConfig.
 * Sections are opened and clicked through the SectionScreensTest helpers, which idle the main
 * looper after each click, and picker results are fed back to home through receiveResult. Most
 * checks compare stored flags and codes in the configuration with system settings, started or
 * stopped services, notifications, resources and shown texts. The help test also runs a local help
 * server as a separate process, polling until the page loads and stopping the process afterwards.
 */
package com.meldatra.battery.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.HowToShowWidgetActivity;
import com.meldatra.battery.saver.ui.activity.SelectingLanguagueActivity;
import com.meldatra.battery.saver.ui.activity.WifiLocationManagementActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.UiConfig;
import unnamed.WifiNetwork;

/** The settings, help and about sections and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Re-read after Host.start so each test checks the current application's configuration.
     */
    private UiConfig config;

    @Before
    public void device() {
        Host.start();
        config = SaveeApplication.getInstance().getConfig();
    }

    /** Switching Savee mode off stops its notification service and puts back the normal timeout. */
    @Test
    public void saveeModeOffRestoresNormalMode() {
        HomeActivity home = SectionScreensTest.open(6);
        // Savee mode is on by default, so the click below switches it off.
        assertTrue(((ToggleButton) home.findViewById(R.id.tglBtnEnableDisableSavee)).isChecked());
        SectionScreensTest.click(home, R.id.tglBtnEnableDisableSavee);
        assertFalse(config.isPowerSavingEnabled());
        assertFalse(config.isNotificationEnabled());
        // Switching off also turns the notification flag off and stops the notification service.
        assertEquals(NotificationService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        // The normal screen timeout of 60000 ms, one minute, goes back into the system settings.
        assertEquals(60000, android.provider.Settings.System.getInt(Host.app().getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1));
        // A second click switches power saving back on.
        SectionScreensTest.click(home, R.id.tglBtnEnableDisableSavee);
        assertTrue(config.isPowerSavingEnabled());
    }

    /** The start-up and notification toggles are stored; the notification follows its flag. */
    @Test
    public void startupAndNotificationToggles() {
        HomeActivity home = SectionScreensTest.open(6);
        boolean startup = config.isStartupEnabled();
        SectionScreensTest.click(home, R.id.tglBtnEnableDisableStartup);
        assertEquals(!startup, config.isStartupEnabled());
        SectionScreensTest.click(home, R.id.tglBtnEnableDisableNotification);
        assertFalse(config.isNotificationEnabled());
        // Runs the started services so the notification service acts on the stored flag before the
        // notification manager is checked.
        Host.runStartedServices();
        // With notifications off the manager holds none.
        assertEquals(0, shadowOf((android.app.NotificationManager) Host.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size());
        SectionScreensTest.click(home, R.id.tglBtnEnableDisableNotification);
        Host.runStartedServices();
        // Switched back on, the service posts notification id 1.
        assertNotNull(shadowOf((android.app.NotificationManager) Host.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    /** The language picked is stored, applied to the app's resources and relabels the screens. */
    @Test
    public void languagePickerSwitchesTheLanguage() {
        HomeActivity home = SectionScreensTest.open(6);
        SectionScreensTest.click(home, R.id.btnSelectLanguage);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectingLanguagueActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.lstLanguageItem)).performItemClick(null, 1, 1);
        SectionScreensTest.click(picker, R.id.btnDone);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.idle();
        // The result stores the code "fr" and changes the locale of the application's resources as
        // well.
        assertEquals("fr", config.getLanguageCode());
        assertEquals("fr", Host.app().getResources().getConfiguration().locale.getLanguage());
        // Home relabels its views in the new language without being rebuilt, the side menu rows
        // included.
        assertEquals("Langue", ((TextView) home.findViewById(R.id.lblLanguage)).getText().toString());
        ListView menu = (ListView) home.findViewById(R.id.lstViewMenuItem);
        View row = menu.getAdapter().getView(0, null, menu);
        assertEquals("Démarrage", ((TextView) row.findViewById(R.id.lblItemText)).getText().toString());
    }

    /** The first start on a Japanese system takes Japanese. */
    @Test
    @Config(qualifiers = "ja")
    public void firstStartTakesTheSystemLanguage() {
        // On a first start the stored code is taken from the system language; for Japanese it is
        // "jp".
        assertEquals("jp", config.getLanguageCode());
    }

    /** The white theme is stored and the page takes its colours. */
    @Test
    public void whiteThemeIsApplied() {
        HomeActivity home = SectionScreensTest.open(6);
        SectionScreensTest.click(home, R.id.btnWhiteTheme);
        // The theme is stored by its style resource id.
        assertEquals(R.style.Theme_Styled_White, config.getThemeResId());
        assertTrue(home.findViewById(R.id.btnWhiteTheme).isSelected());
        // Text on the page takes the black text colour of the white theme.
        assertEquals(Host.app().getResources().getColor(R.color.textViewColorBlack),
                ((TextView) home.findViewById(R.id.lblLanguage)).getCurrentTextColor());
    }

    /** "How to show the widget" opens its page. */
    @Test
    public void howToShowWidgetOpens() {
        HomeActivity home = SectionScreensTest.open(6);
        SectionScreensTest.click(home, R.id.btnHowToShowWidget);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HowToShowWidgetActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HowToShowWidgetActivity.class, intent).setup().get();
        // Back finishes the page.
        SectionScreensTest.click(page, R.id.imgBtnBack);
        assertTrue(page.isFinishing());
    }

    /** The saved Wi-Fi locations are listed by name and can be removed. */
    @Test
    public void wifiLocationsAreManaged() {
        // Two networks are added straight to the stored list before the manager screen is built.
        config.getWifiNetworks().add(new WifiNetwork(1, 1, "\"office\"", 1));
        config.getWifiNetworks().add(new WifiNetwork(2, 2, "\"home\"", 0));
        Activity manager = Robolectric.buildActivity(WifiLocationManagementActivity.class).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.lvWifiLocation);
        android.view.View first = list.getAdapter().getView(0, null, list);
        // The network added second is listed first; its name is shown as stored, quotes included.
        assertEquals("\"home\"", ((TextView) first.findViewById(R.id.lblLocationWifiName)).getText().toString());
        // Deleting the first row removes that network from the stored list, leaving only the
        // other.
        first.findViewById(R.id.btnDelete).performClick();
        Host.idle();
        assertEquals(1, config.getWifiNetworks().size());
        assertEquals("\"office\"", config.getWifiNetworks().get(0).getSsid());
    }

    /** The help pages of the language are fetched from the help server, unpacked and shown. */
    @Test
    public void helpPagesAreDownloadedAndShown() throws Exception {
        // Starts a local help server on port 8765 as a separate process; the finally block always
        // stops it.
        Process server = new ProcessBuilder("python3", "stubs/help-server/serve.py", "8765").inheritIO().start();
        try {
            // Gives the server 1.5 s to start listening before the help section asks for pages.
            Thread.sleep(1500);
            HomeActivity home = SectionScreensTest.open(7);
            File index = new File(android.os.Environment.getExternalStorageDirectory(), "savee/help/en/index.html");
            // Polls up to 100 times at 100 ms, about 10 s, until the web view has loaded a URL;
            // each round idles the looper so results posted by the download run.
            for (int i = 0; i < 100 && shadowOf((WebView) home.findViewById(R.id.webViewHelp)).getLastLoadedUrl() == null; i++) {
                Thread.sleep(100);
                Host.idle();
            }
            assertTrue(index.exists());
            // A "helpupdate.txt" file is written next to the unpacked pages.
            assertTrue(new File(index.getParentFile(), "helpupdate.txt").exists());
            // The web view loads the unpacked index page from external storage by file URL.
            assertEquals("file://" + index.getAbsolutePath(),
                    shadowOf((WebView) home.findViewById(R.id.webViewHelp)).getLastLoadedUrl());
        } finally {
            server.destroy();
            // Waits at most 5 s for the server process to exit, so a stuck server cannot hold up
            // the test run.
            server.waitFor(5, TimeUnit.SECONDS);
        }
    }

    /** About shows the version, mails the makers through the user's mail app; no share without network. */
    @Test
    public void aboutShowsVersionAndMails() {
        HomeActivity home = SectionScreensTest.open(8);
        // The version label shows the application's version.
        assertEquals("1.0", ((TextView) home.findViewById(R.id.lblVersionAbout)).getText().toString());
        SectionScreensTest.click(home, R.id.btnMailAbout);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Mail goes through a chooser, so the user's own mail app handles it; the mail intent is
        // the chooser's extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The scheme-specific part of the mail URI is the makers' mail address.
        assertEquals("info@appsite.example", mail.getData().getSchemeSpecificPart());
        // With no active network, share shows the network error dialog instead of sharing.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SectionScreensTest.click(home, R.id.btnShareAbout);
        assertEquals(Host.app().getString(R.string.network_connection_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
