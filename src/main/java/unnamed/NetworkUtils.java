/*
 * Static network helper with a private constructor; isOffline asks the ConnectivityManager for the
 * active network and reports offline when there is none or when it is not connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static final String TAG= NetworkUtils.class.getName();
    private static String cachedValue= null;

    private NetworkUtils() {}

    /**
     * Returns true if no network is connected
     */
    public static boolean isOffline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

}
