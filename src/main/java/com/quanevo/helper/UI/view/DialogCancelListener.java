package com.quanevo.helper.UI.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Passes a dialog cancel on to mCancelCallback, if one has been set.
 */
class DialogCancelListener implements OnCancelListener
{
	final LoadingDialog a;

	DialogCancelListener(final LoadingDialog loadingDialog)
	{
		a = loadingDialog;
	}

	@Override
	public void onCancel(final DialogInterface dialog)
	{
		if (a.mCancelCallback != null)
		{
			a.mCancelCallback.onCancel();
		}
	}
}
