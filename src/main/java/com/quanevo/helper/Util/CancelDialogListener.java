/*
 * Cancels the shared pending notification dialog and then clears its static reference on click.
 */
package com.quanevo.helper.Util;

import android.view.View;

class CancelDialogListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		NotificationDialogs.pendingNotifyDialog.cancel();
		NotificationDialogs.pendingNotifyDialog=null;
		
		
	}
	
	
	
	
}
