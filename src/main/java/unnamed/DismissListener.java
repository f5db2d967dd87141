/*
 * Handles the OK button of the network error dialog. It holds the fragment and leaves closing to
 * the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener
    implements DialogInterface.OnClickListener
{

    final AboutFragment fragment;

    DismissListener(AboutFragment aboutFragment)
    {
        fragment = aboutFragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

}
