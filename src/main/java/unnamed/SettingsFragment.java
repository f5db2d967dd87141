/*
 * Builds the settings screen from fragment_settings, keeps references to its labels and controls,
 * and registers this fragment as click listener for the buttons and toggles, so every tap goes
 * through onClick by view id. The Savee toggle turns power saving on or off through
 * PowerSaveController, switches account sync and its alarms when the default profile's sync option
 * is on, and writes screen timeout and brightness into system settings. The theme buttons and the
 * result of SelectingLanguagueActivity both store the new value in uiConfig first and then
 * repaint, because applyThemeColors and updateLabels read uiConfig rather than fields. Views are
 * looked up in onCreateView, which must run before onResume or onClick use them.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.HowToShowWidgetActivity;
import com.meldatra.battery.saver.ui.activity.SelectingLanguagueActivity;
import com.meldatra.battery.saver.ui.activity.WifiLocationManagementActivity;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

/**
 * Settings screen hosted by HomeActivity. Each setting is written to UiConfig and then
 * persisted with app.changeProfileMode(false). The on-screen state is read back from UiConfig in
 * onResume rather than kept here.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private ImageButton menuButton;

    /**
     * Divider under the title bar; applyThemeColors gives it the dark grey or white split color.
     */
    private View topSplit;

    //region Savee Mode
    private TextView  enableDisableSaveeLabel;
    /**
     * Its checked state mirrors uiConfig.isPowerSavingEnabled() after each resume; onClick reads
     * the already flipped state to pick enable or disable.
     */
    private ToggleButton saveeToggle;
    //endregion

    //region Start Up
    private TextView startupLabel;
    /**
     * Besides its own tap, the Savee toggle also writes this flag through enableSaveeMode and
     * disableSaveeMode, so the displayed state can lag until the next onResume.
     */
    private ToggleButton startupToggle;
    //endregion

    //region Notification
    private TextView notificationLabel;
    private ToggleButton notificationToggle;
    //endregion

    //region Language
    private TextView languageLabel;
    private ViewGroup selectLanguageButton;
    /**
     * Shows the display name of uiConfig's language code, set in updateLabels.
     */
    private TextView selectedLanguageText;
    //endregion

    //region Show Widget
    private ViewGroup howToShowWidgetButton;
    private TextView howToShowWidgetText;
    //endregion

    //region Wifi Location
    private TextView wifiLocationText;
    /**
     * Always set to GONE in onCreateView, so its click case is reached only if that is changed.
     */
    private ViewGroup wifiLocationButton;
    //endregion

    //region Theme
    private View themeSplit;
    private TextView changeThemeText;
    /**
     * One of the two theme buttons is marked selected when the theme id is black or white; the
     * other is cleared.
     */
    private Button blackThemeButton;
    private Button whiteThemeButton;
    //endregion

    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no parent passed, the inflater does not apply the root element's layout parameters
        // from the XML.
        View fragment = inflater.inflate(R.layout.fragment_settings, null);

        // The layout root is itself the ScrollView, and applyThemeColors paints the page
        // background on it.
        scrollView = (ScrollView) fragment;

        // Title bar views are bound first; updateLabels and applyThemeColors later use titleText
        // and topSplit.
        initMenuButton(fragment);

        howToShowWidgetButton = (ViewGroup) fragment.findViewById(R.id.btnHowToShowWidget);
        howToShowWidgetButton.setOnClickListener(this);

        enableDisableSaveeLabel = (TextView) fragment.findViewById(R.id.lblEnableDisableSavee);

        saveeToggle = (ToggleButton) fragment.findViewById(R.id.tglBtnEnableDisableSavee);
        saveeToggle.setOnClickListener(this);

        notificationToggle = (ToggleButton) fragment.findViewById(R.id.tglBtnEnableDisableNotification);
        notificationToggle.setOnClickListener(this);

        startupLabel = (TextView) fragment.findViewById(R.id.lblEnableDisableStartup);

        startupToggle = (ToggleButton) fragment.findViewById(R.id.tglBtnEnableDisableStartup);
        startupToggle.setOnClickListener(this);

        notificationLabel = (TextView) fragment.findViewById(R.id.lblEnableDisableNotification);

        languageLabel = (TextView) fragment.findViewById(R.id.lblLanguage);

        selectLanguageButton = (ViewGroup) fragment.findViewById(R.id.btnSelectLanguage);
        selectLanguageButton.setOnClickListener(this);

        selectedLanguageText = (TextView) fragment.findViewById(R.id.lblSelectedLanguage);

        howToShowWidgetText = (TextView) fragment.findViewById(R.id.lblHowToShowWidget);

        wifiLocationText = (TextView) fragment.findViewById(R.id.lblMangeWifiLocation);

        wifiLocationButton = (ViewGroup) fragment.findViewById(R.id.btnMangeWifiLocation);
        wifiLocationButton.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wifiLocationButton.setVisibility(View.VISIBLE);
        } else
            wifiLocationButton.setVisibility(View.GONE);

        wifiLocationButton.setVisibility(View.GONE); // Hidden regardless of the API level

        themeSplit = fragment.findViewById(R.id.splitTheme);

        changeThemeText = (TextView) fragment.findViewById(R.id.lblChangeTheme);

        blackThemeButton = (Button) fragment.findViewById(R.id.btnBlackTheme);
        blackThemeButton.setOnClickListener(this);

        whiteThemeButton = (Button) fragment.findViewById(R.id.btnWhiteTheme);
        whiteThemeButton.setOnClickListener(this);

        return fragment;
    }

    /**
     * Binds the title bar: the menu button routes to onClick, which toggles HomeActivity's sliding
     * menu, and the title gets its text here and again from updateLabels after a language change.
     */
    private void initMenuButton(View fragment) {
        menuButton = (ImageButton) fragment.findViewById(R.id.imgBtnMenu);
        menuButton.setOnClickListener(this);

        titleText = (TextView) fragment.findViewById(R.id.lblTitle);
        titleText.setText(R.string.settings_title);

        topSplit =  fragment.findViewById(R.id.splitTop);
    }

    /**
     * Toggles and theme buttons are reread from UiConfig on every resume. This picks up
     * changes made elsewhere, including the startup flag that the Savee toggle also writes.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean isSaveeMode = uiConfig.isPowerSavingEnabled();
        saveeToggle.setChecked(isSaveeMode);

        boolean isStartupSavee = uiConfig.isStartupEnabled();
        startupToggle.setChecked(isStartupSavee);

        boolean isEnableNotification = uiConfig.isNotificationEnabled();
        notificationToggle.setChecked(isEnableNotification);

        // Apply language string
        updateLabels();

        // Only the two known theme ids change the selection; any other id leaves both buttons as
        // they were.
        int currentTheme = uiConfig.getThemeResId();
        if (currentTheme == R.style.Theme_Styled_Black) {

            blackThemeButton.setSelected(true);
            whiteThemeButton.setSelected(false);

        } else if (currentTheme == R.style.Theme_Styled_White) {

            blackThemeButton.setSelected(false);
            whiteThemeButton.setSelected(true);
        }

    }

    /**
     * For toggle buttons the checked state has already flipped when the click listener runs, so
     * isChecked() gives the state the user asked for; e.g. a tap on an unchecked Savee toggle
     * arrives checked and takes the enable branch.
     */
    @Override
    public void onClick(View view) {

        final int id = view.getId();

        // The host activity is cast to HomeActivity; it provides the menu toggle and the slide
        // transitions used by several cases.
        HomeActivity homeActivity = (HomeActivity) getActivity();

        switch (id) {

            case R.id.imgBtnMenu:

                // When menu button is clicked open or close the menu
                homeActivity.toggle();
                break;

            case R.id.btnHowToShowWidget: {
                Intent howToWidgetIntent = new Intent(context, HowToShowWidgetActivity.class);
                startActivity(howToWidgetIntent);
                // Called right after startActivity so the new screen slides in from the right and
                // this one slides out to the left.
                homeActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }

            // When the wifi-location is pressed start the Wifi Location Management activity
            case R.id.btnMangeWifiLocation: {

                Intent intent = new Intent(context, WifiLocationManagementActivity.class);
                startActivity(intent);
                homeActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
            case R.id.tglBtnEnableDisableSavee: {

                // Disable Savee mode
                if (!saveeToggle.isChecked()) {
                    // disableSaveeMode also clears the startup flag and persists the profile
                    // before accounts and display settings are restored.
                    disableSaveeMode();

                    // Account sync is touched only when the default profile's sync option is on;
                    // then every account is enabled again and both scheduled alarms are cancelled,
                    // undoing what the enable branch set up.
                    if (uiConfig.getDefaultProfile().getAccountSyncSettings().isEnabled()) {
                        AccountSyncManager accountSyncManager = new AccountSyncManager();
                        SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();

                        accountSyncManager.enableAllAccounts();
                        alarmScheduler.cancelAlarm109();
                        alarmScheduler.cancelAlarm111();
                    }

                    // Set screen timeout
                    BrightnessSettings brightnessSettings = new BrightnessSettings(app);
                    // Restores the normal-mode timeout and brightness kept in deviceState. Writing
                    // Settings.System values needs permission to modify system settings.
                    brightnessSettings.setScreenTimeout(app, deviceState.getNormalScreenTimeout());

                    // The brightness mode is written first; a fixed level is written only in
                    // manual mode, taken from the normal level saved in deviceState.
                    if (deviceState.isNormalBrightnessAutomatic()) {
                        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

                    } else {
                        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                        // Writes the saved normal brightness level; in automatic mode above, no
                        // level is written.
                        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, deviceState.getNormalBrightness());

                    }

                } else {

                    // Enable Savee mode
                    enableSaveeMode();

                    // Mirror of the disable branch: accounts are turned off, both alarms are
                    // cancelled and then scheduleAlarmAfterCustomMinutesSync sets a new one, so an
                    // alarm left from before is cleared first.
                    if (uiConfig.getDefaultProfile().getAccountSyncSettings().isEnabled()) {
                        AccountSyncManager accountSyncManager = new AccountSyncManager();
                        SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();

                        accountSyncManager.disableAllAccounts();
                        alarmScheduler.cancelAlarm109();
                        alarmScheduler.cancelAlarm111();
                        alarmScheduler.scheduleAlarmAfterCustomMinutesSync();
                    }

                    // Set screen timeout
                    BrightnessSettings brightnessSettings = new BrightnessSettings(app);
                    // Timeout and brightness now come from the Savee profile's display option
                    // instead of the normal values in deviceState.
                    brightnessSettings.setScreenTimeout(app, uiConfig.getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().getTimeout());

                    // Same pattern as the disable branch, but mode and level come from the
                    // profile's brightness settings.
                    if (uiConfig.getDefaultProfile().getPowerSettings().getBrightnessSettings().isAutoAdjust()) {
                        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

                    } else {
                        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                        // Manual level from the profile's brightness settings, written only when
                        // auto adjust is off.
                        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, uiConfig.getDefaultProfile().getPowerSettings().getBrightnessSettings().getLevel());

                    }

                }
                break;
            }
            // Both branches save the new flag and persist it with changeProfileMode before
            // starting NotificationService with the same intent; they differ only in the stored
            // value.
            case R.id.tglBtnEnableDisableNotification: {

                // Disable notification
                if (!notificationToggle.isChecked()) {
                    uiConfig.setNotificationEnabled(false);
                    app.changeProfileMode(false);

                    Intent notiService = new Intent(context, NotificationService.class);
                    context.startService(notiService);

                } else {

                    // Enable notification
                    uiConfig.setNotificationEnabled(true);
                    app.changeProfileMode(false);

                    Intent notiService = new Intent(context, NotificationService.class);
                    context.startService(notiService);
                }
                break;
            }
            case R.id.tglBtnEnableDisableStartup: {
                // The toggle state is stored as it is; unlike the Savee toggle this changes only
                // the flag and leaves power saving untouched.
                final boolean isAutoRun = startupToggle.isChecked();
                uiConfig.setStartupEnabled(isAutoRun);
                app.changeProfileMode(false);
                break;
            }
            case R.id.btnSelectLanguage: {
                // Open the language selection screen
                Intent languageListActivity = new Intent(getActivity(), SelectingLanguagueActivity.class);
                // The current code goes out under "selectedLanguageCode", the key onActivityResult
                // reads back.
                languageListActivity.putExtra("selectedLanguageCode", uiConfig.getLanguageCode());

                // Request code 1 is the value onActivityResult checks.
                startActivityForResult(languageListActivity, 1);

                homeActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
            }
            case R.id.btnBlackTheme: {

                // Acts only when the current theme is white; tapping black while black is active,
                // or under any other theme id, does nothing.
                int currentTheme = uiConfig.getThemeResId();

                if (currentTheme == R.style.Theme_Styled_White) {

                    blackThemeButton.setSelected(true);
                    whiteThemeButton.setSelected(false);

                    uiConfig.setThemeResId(R.style.Theme_Styled_Black);
                    app.changeProfileMode(false);

                    // The new id is saved before the theme is applied, so refreshTheme and
                    // applyThemeColors read the new value from uiConfig.
                    app.setTheme(R.style.Theme_Styled_Black);
                    // Application and activity both get the black theme before refreshTheme asks
                    // HomeActivity to apply it.
                    getActivity().setTheme(R.style.Theme_Styled_Black);

                    refreshTheme();
                }

                break;
            }

            case R.id.btnWhiteTheme: {

                // Mirror of the black case: acts only when black is current.
                int currentTheme = uiConfig.getThemeResId();

                if (currentTheme == R.style.Theme_Styled_Black) {

                    blackThemeButton.setSelected(false);
                    whiteThemeButton.setSelected(true);

                    uiConfig.setThemeResId(R.style.Theme_Styled_White);
                    app.changeProfileMode(false);

                    app.setTheme(R.style.Theme_Styled_White);
                    getActivity().setTheme(R.style.Theme_Styled_White);

                    refreshTheme();
                }

                break;
            }

        }
    }

    /**
     * Recolors the page background, both dividers and four labels by uiConfig's theme id; an id
     * other than black or white leaves them as they are. The startup label, the selected language
     * text and the widget and location texts keep their colors here.
     */
    private void applyThemeColors() {

        int currentTheme = uiConfig.getThemeResId();

        if (currentTheme == R.style.Theme_Styled_Black) {

            // region Scroll View
            scrollView.setBackgroundColor(context.getResources().getColor(R.color.pageBackgroundBlack));
            // endregion

            // region Top Split
            topSplit.setBackgroundColor(context.getResources().getColor(R.color.splitColorDarkGrey));
            // endregion

            // region Enable Disable Savee
            enableDisableSaveeLabel.setTextColor(context.getResources().getColor(R.color.textViewColorWhite));
            // endregion

            // region Notification
            notificationLabel.setTextColor(context.getResources().getColor(R.color.textViewColorWhite));
            // endregion

            // region Language
            languageLabel.setTextColor(context.getResources().getColor(R.color.textViewColorWhite));
            // endregion

            // region Change Theme
            changeThemeText.setTextColor(context.getResources().getColor(R.color.textViewColorWhite));
            // endregion

            // region Theme
            themeSplit.setBackgroundColor(context.getResources().getColor(R.color.splitColorDarkGrey));
            // endregion

        } else if (currentTheme == R.style.Theme_Styled_White) {
            // region Scroll View
            scrollView.setBackgroundColor(context.getResources().getColor(R.color.pageBackgroundWhite));
            // endregion

            // region Top Split
            topSplit.setBackgroundColor(context.getResources().getColor(R.color.splitColorWhite));
            // endregion

            // region Enable Disable Savee
            enableDisableSaveeLabel.setTextColor(context.getResources().getColor(R.color.textViewColorBlack));
            // endregion

            // region Notification
            notificationLabel.setTextColor(context.getResources().getColor(R.color.textViewColorBlack));
            // endregion

            // region Language
            languageLabel.setTextColor(context.getResources().getColor(R.color.textViewColorBlack));
            // endregion

            // region Change Theme
            changeThemeText.setTextColor(context.getResources().getColor(R.color.textViewColorBlack));
            // endregion

            // region Theme
            themeSplit.setBackgroundColor(context.getResources().getColor(R.color.splitColorWhite));
            // endregion

        }
    }

    /**
     * Casts context to HomeActivity, so context must be that activity; it applies the activity
     * theme, shows the content pane of the sliding menu, then recolors this fragment's own views.
     */
    private void refreshTheme() {

        // Close the menu
        HomeActivity homeActivity = (HomeActivity) context;
        homeActivity.applyTheme();
        homeActivity.getSlidingMenu().showContent();

        applyThemeColors();

    }

    /**
     * Acts only for request 1 with RESULT_OK and data. Picking the language already in use changes
     * nothing; otherwise the code is saved and persisted, the app language switched, then labels
     * here and in MenuFragment refreshed, the notification restarted and the home widget rebound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            final String selectedLanguageCode = data.getStringExtra("selectedLanguageCode");

            if (!selectedLanguageCode.equals(uiConfig.getLanguageCode())) {

                uiConfig.setLanguageCode(selectedLanguageCode);
                app.changeProfileMode(false);

                // The app language is switched before updateLabels so that the string resources it
                // reloads come in the new language.
                app.setLanguage(selectedLanguageCode);

                updateLabels();

                // If the fragment is no longer attached, getActivity gives null and the menu,
                // notification and widget updates are skipped, while the saved code and this
                // screen's labels have already changed.
                HomeActivity homeActivity = (HomeActivity) getActivity();

                if (homeActivity != null) {

                    MenuFragment menuFragment = (MenuFragment) homeActivity.getMenuFragment();
                    menuFragment.refreshTitles();

                    Intent notiService = new Intent(context, NotificationService.class);
                    // Restarting NotificationService lets the notification pick up the new
                    // language.
                    context.startService(notiService);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                    // Update widget with different language
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
                    // bindTextLabels fills a fresh widget_main RemoteViews with its texts;
                    // updateAppWidget with the provider's ComponentName then applies it to every
                    // placed instance of MainWidgetProvider.
                    RemoteViews updatedViews = MainWidgetProvider.bindTextLabels(context, views);

                    ComponentName thisWidget = new ComponentName(context, MainWidgetProvider.class);

                    appWidgetManager.updateAppWidget(thisWidget, updatedViews);

                }

            }

        }

    }

    /**
     * Reloads each label from string resources so a language change shows on a screen that is
     * already built; called from onResume and after a language is picked.
     */
    private void updateLabels() {

        titleText.setText(R.string.settings_title);
        enableDisableSaveeLabel.setText(R.string.enable_disable_savee);
        startupLabel.setText(R.string.enable_disable_startup);
        languageLabel.setText(R.string.language_text);
        howToShowWidgetText.setText(R.string.how_to_show_widget_text);

        notificationLabel.setText(R.string.show_notification);

        String currentLangCode = uiConfig.getLanguageCode();

        // Matching is exact and case sensitive; a code other than the nine listed leaves
        // selectedLanguageText showing whatever it had before.
        if (currentLangCode.equals("en"))
            selectedLanguageText.setText(R.string.english_language_item);
        else if (currentLangCode.equals("fr"))
            selectedLanguageText.setText(R.string.french_language_item);
        else if (currentLangCode.equals("de"))
            selectedLanguageText.setText(R.string.german_language_item);
        else if (currentLangCode.equals("es"))
            selectedLanguageText.setText(R.string.spanish_language_item);
        else if (currentLangCode.equals("ru"))
            selectedLanguageText.setText(R.string.russian_language_item);
        else if (currentLangCode.equals("pt"))
            selectedLanguageText.setText(R.string.portuguese_language_item);
        else if (currentLangCode.equals("jp"))
            selectedLanguageText.setText(R.string.japanese_language_item);
        else if (currentLangCode.equals("vi"))
            selectedLanguageText.setText(R.string.vietnamese_language_item);
        else if (currentLangCode.equals("zh"))
            selectedLanguageText.setText(R.string.chinese_language_item);

        // The location label is refreshed even though its button stays hidden.
        wifiLocationText.setText(R.string.location_management_text);

        changeThemeText.setText(R.string.change_theme_text);
    }

    /**
     * Disable Savee Mode
     */
    private void disableSaveeMode() {

        // Switch back to Normal Mode
        PowerSaveController powerSaveController = new PowerSaveController();
        // PowerSaveController switches the device back; the startup flag is then forced off to
        // match, so turning power saving off also turns off startup, which the startup toggle
        // shows on the next resume.
        powerSaveController.turnOffPowerSaving();

        uiConfig.setStartupEnabled(false);
        app.changeProfileMode(false);
    }

    /**
     * Enable Savee Mode
     */
    private void enableSaveeMode() {

        // Switch to Savee Mode
        PowerSaveController powerSaveController = new PowerSaveController();
        // After power saving is turned on, startup is forced on and the profile persisted, the
        // mirror of disableSaveeMode.
        powerSaveController.turnOnPowerSaving();

        uiConfig.setStartupEnabled(true);
        app.changeProfileMode(false);
    }
}
