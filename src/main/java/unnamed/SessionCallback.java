/*
 * Receives Facebook session state changes for AboutFragment. When the session is open and a share
 * is pending, it shows the feed dialog. It then forwards each change to the fragment.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionCallback
    implements Session.StatusCallback
{

    final AboutFragment fragment;

    SessionCallback(AboutFragment aboutFragment)
    {
        fragment = aboutFragment;
    }

    @Override
    public void call(Session session, SessionState sessionstate, Exception exception)
    {
        if (session.isOpened() && fragment.pendingShare.booleanValue())
        {
            // Cleared before the dialog is shown, so a later change on the open session cannot
            // show a second dialog.
            fragment.pendingShare = Boolean.valueOf(false);
            fragment.showFeedDialog(session);
        }
        fragment.onSessionStateChange(session, sessionstate, exception);
    }

}
