package unnamed;

import android.content.DialogInterface;

/**
 * OK of the "device boosted" dialog: the dialog closes itself, nothing else happens.
 */
class BoostDialogListener implements DialogInterface.OnClickListener {
    final MemoryFragment fragment;

    BoostDialogListener(MemoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
    }
}
