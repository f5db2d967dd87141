/*
 * Stand-in for the BugSense crash-report service, which is not rebuilt: sessions and reports go
 * nowhere.
 */
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {

    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void closeSession(Context context) {
    }

    public static void sendException(Exception exception) {
    }
}
