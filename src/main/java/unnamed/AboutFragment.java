/*
 * Shows an About screen whose buttons open a social page, a website, a mail composer or a Facebook
 * feed share, and ties a Facebook session to the fragment's lifecycle. Each lifecycle callback is
 * passed on to a UiLifecycleHelper built with one SessionCallback, and session changes come back
 * through that callback. Sharing takes two steps. A click sets pendingShare and reopens the
 * session. Once the session reports as open, the callback clears the flag and shows the feed
 * dialog. If no network is found, an error dialog is shown and the flag stays unset.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.google.android.gms.plus.PlusOneButton;
import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.activity.HomeActivity;

public class AboutFragment extends BaseFragment
    implements View.OnClickListener
{

    private ImageButton menuButton;
    private PlusOneButton plusOneButton;
    private LinearLayout mailButton;
    private LinearLayout likeButton;
    private LinearLayout shareButton;
    private LinearLayout sendToFriendButton;
    private TextView versionLabel;
    private LinearLayout websiteButton;
    /**
     * Set only by a share click that found a network. SessionCallback reads it to decide whether
     * an opened session should show the feed dialog, and clears it first, so one click gives at
     * most one dialog.
     */
    Boolean pendingShare;
    private Session.StatusCallback statusCallback;
    private UiLifecycleHelper lifecycleHelper;

    public AboutFragment()
    {
        pendingShare = Boolean.valueOf(false);
        // The callback only holds this fragment, so it can be built here before any view exists.
        // The lifecycle helper receives it later.
        statusCallback = new SessionCallback(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Session session = Session.getActiveSession();
        // Replays the current state of a session that is open or closed. A session in any other
        // state, or no session, is skipped.
        if (session != null && (session.isOpened() || session.isClosed()))
            onSessionStateChange(session, session.getState(), null);
        lifecycleHelper.onResume();
        // Initialized on every resume with request code 0. plusOneButton is set in onCreateView,
        // which runs before onResume.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.example.app", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Lets the helper store its session state in the same bundle that onCreate and
        // onCreateView later receive.
        lifecycleHelper.onSaveInstanceState(bundle);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        lifecycleHelper.onPause();
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Passes activity results on to the helper, which needs them to complete session
        // operations started from this fragment.
        lifecycleHelper.onActivityResult(i, j, intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        lifecycleHelper = new UiLifecycleHelper(getActivity(), statusCallback);
        lifecycleHelper.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        View view = layoutinflater.inflate(R.layout.fragment_about, null);
        lifecycleHelper = new UiLifecycleHelper(getActivity(), statusCallback);
        lifecycleHelper.onCreate(bundle);
        // Restores a session from the saved bundle or opens one, and reports through the same
        // statusCallback used for sharing.
        FacebookSessionHelper.restoreOrOpenSession(getActivity(), bundle, statusCallback);
        initMenuButton(view);
        initViews(view);
        // Must run after initViews, which assigns versionLabel.
        updateVersionLabel();
        return view;
    }

    private void initMenuButton(View view)
    {
        menuButton = (ImageButton)view.findViewById(R.id.imgBtnMenu);
        menuButton.setOnClickListener(this);
    }

    private void initViews(View view)
    {
        versionLabel = (TextView)view.findViewById(R.id.lblVersionAbout);
        likeButton = (LinearLayout)view.findViewById(R.id.btnLikeAbout);
        shareButton = (LinearLayout)view.findViewById(R.id.btnShareAbout);
        plusOneButton = (PlusOneButton)view.findViewById(R.id.plus_one_button);
        sendToFriendButton = (LinearLayout)view.findViewById(R.id.btnSendtoFriendAbout);
        mailButton = (LinearLayout)view.findViewById(R.id.btnMailAbout);
        websiteButton = (LinearLayout)view.findViewById(R.id.btnWebsiteAbout);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendToFriendButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        websiteButton.setOnClickListener(this);
    }

    private void updateVersionLabel()
    {
        versionLabel.setText(DeviceUtils.getAppVersionName());
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.imgBtnMenu:
            ((HomeActivity)getActivity()).toggle();
            break;

        case R.id.btnLikeAbout:
            openFacebookPage();
            break;

        case R.id.btnShareAbout:
            // Cleared first, so a failed network check leaves no share waiting for a later session
            // change.
            pendingShare = Boolean.valueOf(false);
            if (!DeviceUtils.isNetworkAvailable(context))
            {
                showNetworkError();
                break;
            }
            // The share itself happens later, when SessionCallback sees this flag once the
            // reopened session reports as opened.
            pendingShare = Boolean.valueOf(true);
            FacebookSessionHelper.reopenSession(getActivity(), statusCallback);
            break;

        case R.id.btnSendtoFriendAbout:
            sendToFriend();
            break;

        case R.id.btnMailAbout:
            sendMail();
            break;

        case R.id.btnWebsiteAbout:
            openWebsite();
            break;

        default:
            break;
        }
    }

    final void onSessionStateChange(Session session, SessionState sessionstate, Exception exception)
    {
        if (exception == null || exception instanceof FacebookOperationCanceledException)
            session.isClosed();
    }

    /**
     * Builds the name, link and caption from string resources and a fixed site link. It shows them
     * against the active session, not the session argument. FeedDialogListener then reports a
     * completed post.
     */
    void showFeedDialog(Session session)
    {
        String s = getString(R.string.share_message);
        Bundle bundle = new Bundle();
        bundle.putString("name", getString(R.string.share_title));
        bundle.putString("link", "http://www.appsite.example");
        bundle.putString("caption", s);
        (new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), bundle)).setOnCompleteListener(new FeedDialogListener(this)).build().show();
    }

    private void openFacebookPage()
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://m.facebook.com/pages/ExampleApp/000000000000000"));
        startActivity(intent);
    }

    private void sendToFriend()
    {
        // An empty mailto address leaves the recipient to the user, and the chooser lets them pick
        // a mail app.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "", null));
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.share_to_friend_subject));
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_to_friend_body));
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }

    private void sendMail()
    {
        // Works like sendToFriend, but prefills the app's contact address and its own subject and
        // body strings.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "info@appsite.example", null));
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.send_us_subject));
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.send_us_body));
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }

    private void openWebsite()
    {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.appsite.example")));
    }

    private void showNetworkError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(R.string.network_connection_error);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(context.getString(R.string.OK), new DismissListener(this));
        AlertDialog alertdialog = builder.create();
        // The dialog cannot be cancelled, so it can only be left through the OK button.
        // DismissListener does nothing itself, and the button click closes the dialog.
        alertdialog.setCancelable(false);
        alertdialog.show();
    }

}
