/*
 * Click listener that holds the help fragment; its onClick takes no action of its own, so a click
 * only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class HelpDialogListener implements DialogInterface.OnClickListener {
	final HelpFragment helpFragment;
	
	HelpDialogListener(HelpFragment helpfragment) {
		super();
		helpFragment = helpfragment;
	}

	public void onClick(DialogInterface dialog, int which) {
	}	  
}
