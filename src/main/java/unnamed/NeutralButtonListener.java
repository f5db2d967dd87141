package unnamed;

import android.content.DialogInterface;

/**
 * OK handler for the not-rooted notice. Clicking the button dismisses the dialog.
 */
class NeutralButtonListener implements DialogInterface.OnClickListener
{
    final PowerFragment fragment;
    
    NeutralButtonListener(PowerFragment powerfragment)
    {
        fragment = powerfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Nothing to do; the dialog closes by itself
    }
}
