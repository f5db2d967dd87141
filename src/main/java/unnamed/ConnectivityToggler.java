/*
 * Reports and switches Wi‑Fi, Bluetooth and mobile data, using the app context and logger
 * inherited from BaseComponent. Wi‑Fi and Bluetooth go through the public WifiManager and
 * BluetoothAdapter calls. Mobile data is reached by reflection on non-public telephony and
 * connectivity members, chosen by API level. On any exception, setMobileDataEnabled hands over to
 * setMobileDataFallback, which from Lollipop on runs "service call phone" through su with a
 * transaction code read from the telephony stub. The Wi‑Fi and mobile data setters first read the
 * hotspot state from WifiApStateReader and refuse some changes while the hotspot is on or
 * starting.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Lint's NewApi check is silenced for the whole class; version-specific calls below are instead
 * chosen by runtime Build.VERSION.SDK_INT checks.
 */
@SuppressLint("NewApi")
public class ConnectivityToggler extends BaseComponent {
    public ConnectivityToggler() {
        super();
    }

    /**
     * Wi‑Fi hardware counts as present whenever the system returns a WifiManager; isWifiEnabled
     * and setWifiEnabled both rely on this check.
     */
    public boolean hasWifi() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        return wm == null ? false : true;
    }

    public boolean hasBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() == null ? false
                : true;
    }

    /**
     * True if any network listed by ConnectivityManager is of TYPE_MOBILE; if the lookup throws,
     * the error is logged and false makes setMobileDataEnabled stop before any switch.
     */
    public boolean hasMobileData() {
        boolean hasMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo n : cm.getAllNetworkInfo()) {
                if (n.getType() == ConnectivityManager.TYPE_MOBILE) {
                    hasMobile = true;
                }
            }
        } catch (Exception ex) {
            logger.info("", "Cannot read mobile data info");
            logger.error("", ex.getMessage());
            logger.trace("", Log.getStackTraceString(ex));
        }

        return hasMobile;
    }

    /**
     * Only enabling is refused while the hotspot is enabling or enabled. The first call runs only
     * when the current and requested states differ, so asking for the current state returns true
     * with no call. The state is read back at once, and if it still differs the request is sent
     * again and read once more. Example: Wi‑Fi is off and on is requested, the first read still
     * shows off, so a second call is made, and a read of on gives true.
     */
    public boolean setWifiEnabled(boolean enabled) {
        WifiApStateReader util = new WifiApStateReader();
        WifiApState state = util.getWifiApState();
        if (enabled && (state == WifiApState.WIFI_AP_STATE_ENABLING || state == WifiApState.WIFI_AP_STATE_ENABLED)) {
            return false;
        }

        // If this device has a wifi hardware, then we set the requested state here
        boolean hasWifiHardware = hasWifi();
        if (hasWifiHardware) {
            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            boolean isEnable = wm.isWifiEnabled();
            if (!isEnable && enabled) {
                // Currently wifi is OFF, Turn it ON
                wm.setWifiEnabled(true);
            } else if (isEnable && !enabled){
                // Currently wifi is ON, Turn it OFF
                wm.setWifiEnabled(false);
            }
            if(isWifiEnabled() == enabled)
                return true;

            wm.setWifiEnabled(enabled);
            return (isWifiEnabled() == enabled) ? true : false;
        } else {
            return false;
        }
    }

    public boolean isWifiEnabled() {
        return hasWifi() ? ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() : false;
    }

    /**
     * Returns true without any call when the adapter already matches. Otherwise it returns the
     * boolean from enable() or disable(), which says whether the request was accepted, not that
     * the change finished.
     */
    public boolean setBluetoothEnabled(boolean enabled) {
        boolean hasBT = hasBluetooth();
        if (!hasBT) {
            return false;
        } else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean wasBTEnabled = mBluetoothAdapter.isEnabled();
            if (!wasBTEnabled && enabled) {
                // currently its OFF, but we want to turn it ON
                return mBluetoothAdapter.enable();
            } else if (wasBTEnabled && !enabled) {
                // currently ON, but we want to ensure its turned off
                return mBluetoothAdapter.disable();
            } else {
                // current status matches what we want it to be
                return true;
            }
        }
    }
    public boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter == null ? false: mBluetoothAdapter.isEnabled();
    }
    /**
     * The condition passes whenever enabling is requested, or when the hotspot is neither enabling
     * nor enabled. So with the hotspot on, false returns false at once, while true proceeds.
     */
    public boolean setMobileDataEnabled(boolean enabled) {
        WifiApStateReader util = new WifiApStateReader();
        WifiApState state = util.getWifiApState();
        if (enabled || (state != WifiApState.WIFI_AP_STATE_ENABLING && state != WifiApState.WIFI_AP_STATE_ENABLED)) {
            int sdkVersion = Build.VERSION.SDK_INT;


            // Returns false as default value
            boolean retVal = false;

            if (!this.hasMobileData()) {
                return retVal;
            }

            try {
                // Up to API 8, the hidden ITelephony object from getITelephony is used, and its
                // no-argument enable or disable method is picked by the requested state.
                if (sdkVersion <= Build.VERSION_CODES.FROYO) {
                    final TelephonyManager dataManager = (TelephonyManager) this.app
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    final Class<?> dataClas = Class.forName(dataManager
                            .getClass().getName());
                    final Method dataSetMobileDataMethod = dataClas
                            .getDeclaredMethod("getITelephony");
                    dataSetMobileDataMethod.setAccessible(true);
                    // Invoke the method
                    Object mDataTelephonyService = dataSetMobileDataMethod
                            .invoke(dataManager);
                    final Class<?> facadePhoneClass = Class
                            .forName(mDataTelephonyService.getClass().getName());
                    Method setEnable;
                    if (enabled) {
                        setEnable = facadePhoneClass
                                .getDeclaredMethod("enableDataConnectivity");
                    } else {
                        setEnable = facadePhoneClass
                                .getDeclaredMethod("disableDataConnectivity");
                    }
                    setEnable.setAccessible(true);
                    setEnable.invoke(mDataTelephonyService);
                } else {
                    // From API 9, the private mService field of ConnectivityManager is read, and
                    // its one-argument setMobileDataEnabled(boolean) is invoked on that object.
                    final ConnectivityManager dataManager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
                    final Class<?> dataClas = Class.forName(dataManager
                            .getClass().getName());
                    final Field serviceField = dataClas
                            .getDeclaredField("mService");

                    serviceField.setAccessible(true);

                    // Invoke the method
                    Object mDataTelephonyService = serviceField.get(dataManager);
                    final Class<?> facadePhoneClass = Class.forName(mDataTelephonyService.getClass().getName());
                    Method setEnable = facadePhoneClass
                            .getDeclaredMethod("setMobileDataEnabled", boolean.class);

                    setEnable.setAccessible(true);
                    setEnable.invoke(mDataTelephonyService, enabled);
                }
                retVal = true;
            } catch (Exception ex) {
                // Any failure in lookup or invocation, such as a missing member, gets a second
                // chance through the API-specific fallback, whose result is returned.
                retVal = this.setMobileDataFallback(enabled);
            }

            return retVal;
        } else {
            return false;
        }
    }

    /**
     * Lollipop and later use the su route. API 8 to 20 try the boolean-only ConnectivityManager
     * overload, then the one taking the package name. Older versions use the ITelephony route.
     * True only means no exception escaped; on Lollipop and later that includes runSuCommand
     * starting no su at all, since it reports no outcome. Any exception, including the one
     * getDataTransactionCode rethrows, is logged and yields false.
     */
    private boolean setMobileDataFallback(boolean newState) {
        // Returns a Boolean value indicates the success or failure of the function
        boolean retVal = true;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setMobileDataViaSubscription(newState);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // If the boolean-only overload throws for any reason, the (String,
                        // boolean) overload is tried; an exception from that one reaches the outer
                        // catch.
                        this.setMobileDataViaConnectivityLegacy(newState);
                    } catch (Exception ex) {
                        this.setMobileDataViaConnectivity(newState);
                    }
                } else {
                    this.setMobileDataViaTelephony(newState);
                }
            }
        } catch (Exception e) {
            retVal = false;
            logger.info("", "Cannot read mobile data info");
            logger.error("", e.getMessage());
            logger.trace("", Log.getStackTraceString(e));
        }
        return retVal;
    }

    /**
     * Legacy mode, used for android versions below API 8
     * @param newState
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setMobileDataViaTelephony(boolean newState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Same route as the API 8 and lower branch of setMobileDataEnabled: fetch the hidden
        // telephony object, then call its enable or disable method with no arguments.
        TelephonyManager dataManager2 = (TelephonyManager) this.app.getSystemService(Context.TELEPHONY_SERVICE);
        Method getTelephony = Class.forName(dataManager2.getClass().getName()).getDeclaredMethod("getITelephony");
        getTelephony.setAccessible(true);
        Object dataTelephonyService = getTelephony.invoke(dataManager2);
        Class iTelephony2 = Class.forName(dataTelephonyService.getClass().getName());
        Method online = newState ? iTelephony2.getDeclaredMethod("enableDataConnectivity")
                : iTelephony2.getDeclaredMethod("disableDataConnectivity");

        online.setAccessible(true);
        online.invoke(dataTelephonyService);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setMobileDataViaConnectivity(boolean newState) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        final ConnectivityManager dataManager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Class<?> dataClas = Class.forName(dataManager.getClass().getName());
        final Field serviceField = dataClas .getDeclaredField("mService");
        serviceField.setAccessible(true);

        // Invoke the method
        Object mDataTelephonyService = serviceField.get(dataManager);
        final Class<?> facadePhoneClass = Class.forName(mDataTelephonyService.getClass().getName());

        Method setEnable;
        // Order must match the (String, boolean) parameter list looked up next, e.g. { package
        // name, true }.
        Object[] arguments = new Object[] { this.app.getPackageName(), newState};

        setEnable = facadePhoneClass.getDeclaredMethod("setMobileDataEnabled", String.class, boolean.class);
        setEnable.setAccessible(true);
        setEnable.invoke(mDataTelephonyService, arguments);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setMobileDataViaConnectivityLegacy(boolean newState) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        final ConnectivityManager dataManager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Class<?> dataClas = Class.forName(dataManager.getClass().getName());
        final Field serviceField = dataClas .getDeclaredField("mService");
        serviceField.setAccessible(true);

        // Invoke the method
        Object mDataTelephonyService = serviceField.get(dataManager);
        final Class<?> facadePhoneClass = Class.forName(mDataTelephonyService.getClass().getName());

        Method setEnable;

        setEnable = facadePhoneClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        setEnable.setAccessible(true);
        setEnable.invoke(mDataTelephonyService, newState);
    }


    /**
     * Builds a root shell command from the transaction code, with flag 1 for on or 0 for off. On
     * exactly Lollipop the command carries only the flag; above it the subscription id comes
     * first. For example, code C, subscription 2 and newState true give "service call phone C i32
     * 2 i32 1". A failed code lookup throws out of this method before either branch runs.
     */
    public void  setMobileDataViaSubscription(boolean newState) {
        int flag = 0;
        if(newState) {
            flag = 1;
        }
        String code = getDataTransactionCode(this.app);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SubscriptionManager telephonyService = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Above Lollipop the call carries a subscription id, so it is sent once for each active
            // SIM; with no SIM the list is null and nothing is sent.
            List<SubscriptionInfo> subscriptions = telephonyService.getActiveSubscriptionInfoList();
            for(int sim_id=0;subscriptions != null && sim_id< subscriptions.size();sim_id++) {
                if (code != null && code.length() > 0) {
                        String command="service call phone " + code + " i32 " + subscriptions.get(sim_id).getSubscriptionId() + " i32 " + flag;
                        runSuCommand(this.app, "-c", command);
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && code != null && code.length() > 0) {
                String command = "service call phone "+code+" i32 "+flag;
                runSuCommand(this.app, "-c", command);
        }
    }


    /**
     * Calls the hidden getITelephony by reflection and takes the class enclosing the returned
     * object's class. It reads that class's static int TRANSACTION_setDataEnabled and returns it
     * as decimal text for the shell command. Any reflective failure is rethrown unwrapped through
     * sneakyThrow, so callers see the original exception type.
     */
    private static String getDataTransactionCode(final Context context) {
        try {
            final TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final Class<?> mTelephonyClass = Class.forName(mTelephonyManager.getClass().getName());
            final Method mTelephonyMethod = mTelephonyClass.getDeclaredMethod("getITelephony");
            mTelephonyMethod.setAccessible(true);
            Object mTelephonyStub = mTelephonyMethod.invoke(mTelephonyManager);
            Class<?> mTelephonyStubClass = Class.forName(mTelephonyStub.getClass().getName());
            Class<?> mClass = mTelephonyStubClass.getDeclaringClass();
            Field field = mClass.getDeclaredField("TRANSACTION_setDataEnabled");
            field.setAccessible(true);
            return String.valueOf(field.getInt(null));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Tries su on the PATH, then /system/xbin/su, then /system/bin/su, stopping at the first one
     * exec starts without an IOException. The process is neither waited for nor checked, and if
     * all three fail the method simply returns.
     */
    private static void runSuCommand(final Context context, final String param, final String command) {
        Boolean success = false;
        String[] cmd;
        int suLoc = 0;
        while (suLoc < 3 && !success) {
            String su;
            if (suLoc == 0) {
                su = "su";
            } else if (suLoc == 1) {
                su = "/system/xbin/su";
            } else {
                su = "/system/bin/su";
            }
            cmd = new String[]{su, param, command};
            try {
                Runtime.getRuntime().exec(cmd);
                success = true;
            } catch (IOException e) {
                // try next path
            } finally {
                suLoc++;
            }
        }
    }

    /**
     * Lollipop and later use the hidden TelephonyManager getter, older versions the hidden
     * ConnectivityManager getter. Any exception is logged, and the initial false is returned, so a
     * failed read looks the same as data being off.
     */
    public boolean isMobileDataEnabled() {
        boolean mobileDataEnabled = false; // Assume disabled

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mobileDataEnabled = this.isDataEnabledReflective();
            } else {
                mobileDataEnabled = this.isMobileDataEnabledLegacy();
            }
        } catch (Exception ex) {
            logger.info("", "Cannot read mobile data info");
            logger.error("", ex.getMessage());
            logger.trace("", Log.getStackTraceString(ex));
        }
        return mobileDataEnabled;
    }

    /**
     * Invokes the non-public getMobileDataEnabled on ConnectivityManager and unboxes the result;
     * lookup or invocation errors propagate to isMobileDataEnabled.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean isMobileDataEnabledLegacy() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class cmClass = Class.forName(cm.getClass().getName());
        Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
        if (method != null) {
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        }
        return mobileDataEnabled;
    }

    /**
     * Calls getDataEnabled on the TelephonyManager's runtime class without setAccessible and
     * unboxes the Boolean; exceptions go to isMobileDataEnabled.
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    private boolean isDataEnabledReflective() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        boolean mobileDataEnabled = false; // Assume disabled

        TelephonyManager telephonyManager = (TelephonyManager) this.app.getSystemService(Context.TELEPHONY_SERVICE);
        Method method  = telephonyManager.getClass().getDeclaredMethod("getDataEnabled");
        if (method != null) {
            mobileDataEnabled = (Boolean) method.invoke(telephonyManager);
        }
        return mobileDataEnabled;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // treats the branch as ending.
        throw (T) thrown;
    }
}
