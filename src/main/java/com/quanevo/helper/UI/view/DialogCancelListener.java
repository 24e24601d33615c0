/*
 * Relays a cancel of the LoadingDialog's Dialog, such as a back press on the cancelable dialog, to
 * the owner's mCancelCallback. Nothing happens while no callback is set.
 */
package com.quanevo.helper.UI.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class DialogCancelListener implements OnCancelListener
{
	final LoadingDialog ownerDialog;

	DialogCancelListener(final LoadingDialog loadingDialog)
	{
		ownerDialog = loadingDialog;
	}

	@Override
	public void onCancel(final DialogInterface dialog)
	{
		if (ownerDialog.mCancelCallback != null)
		{
			ownerDialog.mCancelCallback.onCancel();
		}
	}
}
