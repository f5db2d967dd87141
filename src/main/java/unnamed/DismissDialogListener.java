/*
 * Closes the network fragment's warning dialog through its callWarningDialog field; the dialog
 * passed to onClick is ignored.
 */
package unnamed;

import android.content.DialogInterface;

//Dismisses the warning dialog when clicked
class DismissDialogListener implements DialogInterface.OnClickListener{
	final NetworkFragment fragment;
	
	DismissDialogListener(NetworkFragment networkfragment){
		fragment = networkfragment;
	}
	
	public void onClick(DialogInterface dialog, int which){							
		fragment.callWarningDialog.dismiss();
	}	 
}
