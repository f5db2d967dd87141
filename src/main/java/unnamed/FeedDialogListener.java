/*
 * Receives the result of the Facebook feed dialog and shows a long toast only when a post went
 * through.
 */
package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;
import com.meldatra.battery.saver.R;

class FeedDialogListener
    implements WebDialog.OnCompleteListener
{

    final AboutFragment fragment;

    FeedDialogListener(AboutFragment aboutFragment)
    {
        fragment = aboutFragment;
    }

    @Override
    public void onComplete(Bundle bundle, FacebookException facebookexception)
    {
        if (bundle != null)
        {
            String s = bundle.getString("post_id");
            // A post counts as made only when there is no error and the result carries a post_id.
            // In every other case, errors included, nothing is shown.
            if (facebookexception == null && s != null)
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.share_facebook_successfully), 1).show();
        }
    }

}
