/*
 * Clears the shared pending notification dialog reference once that dialog is dismissed.
 */
package com.quanevo.helper.Util;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener{

	@Override
	public void onDismiss(DialogInterface arg0) {
		NotificationDialogs.pendingNotifyDialog=null;
		
	}

}
