/*
 * Static helpers around the Facebook SDK's active Session: one restores or creates it and
 * registers a status callback, the other opens it again for read. Both cast the context to
 * Activity when they open a session, so an Activity must be passed in those cases.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Contains helper methods for the FacebookSession
 */
public class FacebookSessionHelper {
 
    public static Session restoreOrOpenSession(Context context, Bundle savedInstanceState, 
            Session.StatusCallback sessionStatusCallback) {
        
        Session session= Session.getActiveSession();
        // Only when no session is active is one restored from the saved state, or otherwise
        // created, and then made the active session.
        if(session == null) {
            // Try to restore the session based on cached info
            if(savedInstanceState != null) {
                session= Session.restoreSession(context, null, 
                        sessionStatusCallback, savedInstanceState);
            }

            if(session == null) {
                session= new Session(context);
            }
            Session.setActiveSession(session);
            // Only a new session that found a cached token is opened at once; any other new
            // session is left unopened.
            if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest((Activity) context).setCallback(sessionStatusCallback));
            }

        }
        // The callback is added also when an already active session is returned unchanged.
        Session.getActiveSession().addCallback(sessionStatusCallback);
        
        return session;
    }
    
    public static void reopenSession(Context context, Session.StatusCallback sessionStatusCallback) {
        Session session = Session.getActiveSession();
        // An opened or closed session is replaced through openActiveSession, which may show login
        // UI; a session in any other state is opened for read in place.
        if(session.isOpened() || session.isClosed()) {
            Session.openActiveSession((Activity) context, true, sessionStatusCallback);
        } else {
            Session.OpenRequest request = new Session.OpenRequest((Activity) context);
            request.setCallback(sessionStatusCallback);
            session.openForRead(request);
        }
    }
}
