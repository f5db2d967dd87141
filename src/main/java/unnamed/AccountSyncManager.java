/*
 * Turns sync on or off for the device's accounts, and requests forced syncs, through the platform
 * ContentResolver sync API. Each account is matched against every registered sync adapter with the
 * same account type, and that adapter's authority is marked syncable (1), unsyncable (0), or asked
 * to sync if it is currently syncable. launchAutoSync is the periodic entry point.
 * isAutoSyncNeeded decides whether a sync is due from the default profile's account-sync settings,
 * the charge state, connectivity and the last sync time in the application info. When a sync runs,
 * that time is reset to now and saved; otherwise every account is made unsyncable.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.os.Bundle;
import android.util.Log;

import com.meldatra.battery.saver.SaveeApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountSyncManager {

    /**
     * Logger is created for the runtime class, so subclasses log under their own name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Marks as syncable each authority whose adapter serves the account's type. Accounts with no
     * matching adapter are left unchanged, and an empty list does nothing.
     */
    public void enableAccounts(List<Account> accounts) {
        logger.debug("Begin enable account");
        for (Account account : accounts) {
            // The adapter list is fetched again for each account, so the work grows as accounts
            // times adapter types.
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                if (account.type.equals(type.accountType)) {
                    ContentResolver.setIsSyncable(account, type.authority, 1);
                    logger.debug("process sync ....");
                }
            }
        }
        logger.debug("End enable account");
    }

    /**
     * Covers every account the AccountManager reports for the application instance, whatever its
     * type.
     */
    public void enableAllAccounts() {
        logger.debug("Begin enable all account");
        AccountManager accountManager = AccountManager.get(SaveeApplication
                .getInstance());
        Account[] list = accountManager.getAccounts();
        List<Account> syncAccounts = Arrays.asList(list);
        this.enableAccounts(syncAccounts);
        logger.debug("End enable all account");
    }

    /**
     * Uses the same matching as enableAccounts but writes 0, so the system will not run sync for
     * that account and authority.
     */
    public void disableAccounts(List<Account> accounts) {
        logger.debug("Begin disable account");
        for (Account account : accounts) {
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                if (account.type.equals(type.accountType)) {
                    ContentResolver.setIsSyncable(account, type.authority, 0);
                    logger.debug("process sync ....");
                }
            }
        }
        logger.debug("End disable account");
    }

    public void disableAllAccounts() {
        logger.debug("Begin disable all account");
        AccountManager accountManager = AccountManager.get(SaveeApplication
                .getInstance());
        Account[] list = accountManager.getAccounts();
        List<Account> syncAccounts = Arrays.asList(list);
        this.disableAccounts(syncAccounts);
        logger.debug("End disable all account");
    }

    /**
     * Returns without touching any account when neither Wi-Fi nor mobile data is on, or when
     * syncOnWifiOnly is set and Wi-Fi is off.
     */
    public void performSyncAccounts(Context context,
            boolean syncOnWifiOnly, List<Account> accounts) {
        logger.debug("Account Sync - performSyncListAccount begin");
        ConnectivityToggler toggler = new ConnectivityToggler();
        if (!(toggler.isWifiEnabled() || toggler.isMobileDataEnabled())) {
            return;
        }

        logger.debug("Use wifi only " + syncOnWifiOnly);
        if (syncOnWifiOnly) {
            logger.debug("Use wifi status " + toggler.isWifiEnabled());
            if (!toggler.isWifiEnabled()) {
                return;
            }
        }

        for (Account account : accounts) {
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                if (account.type.equals(type.accountType)) {
                    // Only a positive syncable state counts, so authorities set to 0 by
                    // disableAccounts, and any negative (unknown) state, are not requested.
                    boolean isSync = ContentResolver.getIsSyncable(account,
                            type.authority) > 0;
                    if (isSync) {
                        Bundle extras = new Bundle();
                        // The force extra asks the sync framework to run this sync now rather than
                        // wait for its own scheduling conditions.
                        extras.putBoolean("force", true);
                        ContentResolver.requestSync(account, type.authority,
                                extras);
                        logger.debug("Account Sync - process sync ....");
                    }
                }
            }
        }

        logger.debug("Account Sync - performSyncListAccount begin");
    }

    public void syncAccounts(Context context, boolean syncOnWifiOnly) {
        logger.debug("Account Sync - Begin sync account");
        // The timeout alarm is scheduled before the connectivity checks, so it is set even when
        // performSyncAccounts returns early.
        SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
        scheduler.scheduleAlarmAfterSyncTimeOut();
        AccountManager accountManager = AccountManager.get(context);
        Account[] list = accountManager.getAccounts();
        List<Account> syncAccounts = Arrays.asList(list);
        performSyncAccounts(context, syncOnWifiOnly, syncAccounts);
        logger.debug("Account Sync - End sync account");
    }

    /**
     * Returns true only when account sync is enabled, the charging-with-sync-when-charging case
     * does not apply, some data connection is on, Wi-Fi is on or Wi-Fi-only is off, and at least
     * the configured interval has passed since the last sync.
     */
    private boolean isAutoSyncNeeded() {
        boolean status = false;
        PowerSaveController controller = new PowerSaveController();

        if (SaveeApplication.getInstance().getConfig().getDefaultProfile().getAccountSyncSettings()
                .isEnabled()) {
            if (controller.isCharging()
                    && SaveeApplication.getInstance().getConfig().getDefaultProfile()
                    .getAccountSyncSettings().isSyncWhenCharging()) {
                // In this case status stays false, so launchAutoSync takes its disabling branch.
                logger.debug("[Account Sync] --- do nothing when AC");
            } else {
                ConnectivityToggler toggler = new ConnectivityToggler();
                if (toggler.isWifiEnabled() || toggler.isMobileDataEnabled()) {
                    if ((toggler.isWifiEnabled())
                            || (!SaveeApplication.getInstance().getConfig()
                            .getDefaultProfile().getAccountSyncSettings().isWifiOnly())) {
                        int thresholdInMinute = SaveeApplication.getInstance()
                                .getConfig().getDefaultProfile().getAccountSyncSettings().getSyncIntervalMinutes();
                        long lastSyncInMiliseconds = SaveeApplication
                                .getInstance().getInfo().getLastSyncTime();
                        long currentInMiliseconds = Calendar.getInstance()
                                .getTimeInMillis();
                        // Integer division truncates to whole minutes. A last sync 29 min 50 s ago
                        // gives 29, so a 30-minute interval is not yet met.
                        long subInMinute = (currentInMiliseconds - lastSyncInMiliseconds)
                                / 1000 / 60;
                        logger.debug("[Account Sync] --- subInMinute :"
                                + subInMinute);
                        logger.debug("[Account Sync] --- thresholdTime :"
                                + thresholdInMinute);
                        if (subInMinute >= thresholdInMinute) {
                            status = true;
                        }
                    }
                }
            }

        }

        return status;
    }

    public void launchAutoSync() {
        logger.debug("Account Sync - lauchAutoSync is lauched");
        // The Wi-Fi-only flag passed on is the same one isAutoSyncNeeded has just checked.
        if (this.isAutoSyncNeeded()) {

            this.syncAccounts(
                    SaveeApplication.getInstance(),
                    SaveeApplication.getInstance().getConfig().getDefaultProfile()
                            .getAccountSyncSettings().isWifiOnly());
            // Stamping the time after the request restarts the interval that isAutoSyncNeeded
            // measures.
            Calendar calendar = Calendar.getInstance();
            SaveeApplication.getInstance().getInfo()
                    .setLastSyncTime(calendar.getTimeInMillis());
            SaveeApplication.getInstance().saveInfo();

        } else {
            logger.debug("[SaveeWakefulService] Account Sync - Disable accounts");
            // Every run where sync is not due disables all accounts, including runs held back only
            // by charging or connectivity.
            disableAllAccounts();
        }
    }

    /**
     * Switches the profile's account sync off, re-applies the profile mode, makes every account
     * syncable again and cancels alarm 109. Any exception is logged and swallowed, so a caller
     * such as applySaveMode carries on.
     */
    public void resetAccountSync() {
        try {

            SaveeApplication app = SaveeApplication.getInstance();

            app.getConfig().getDefaultProfile().getAccountSyncSettings()
                    .setEnabled(false);
            app.changeProfileMode(false);

            this.enableAllAccounts();

            SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
            scheduler.cancelAlarm109();
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            logger.trace(Log.getStackTraceString(ex));
        }
    }
}
