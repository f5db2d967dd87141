/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): no sign-in is possible, so a
 * session stays CREATED and opening it calls nothing back.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Session {

    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            return this;
        }
    }

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        return null;
    }

    /**
     * Returns whatever session was last set, even null, and opens nothing; the Facebook SDK
     * builds, activates and opens a new session here.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return activeSession;
    }

    public SessionState getState() {
        return SessionState.CREATED;
    }

    public boolean isOpened() {
        return false;
    }

    public boolean isClosed() {
        return false;
    }

    public void openForRead(OpenRequest request) {
    }

    public void addCallback(StatusCallback callback) {
    }
}
