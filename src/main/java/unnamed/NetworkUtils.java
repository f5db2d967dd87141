package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

    private static final String TAG= NetworkUtils.class.getName();
    private static String cachedValue= null;

    private NetworkUtils() {}

    /**
     * Returns true if the mobile network type is not reported as valid
     */
    public static boolean isOffline(Context context) {
        return !ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE);
    }

}
