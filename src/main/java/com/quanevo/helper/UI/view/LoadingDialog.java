/*
 * Wraps a Dialog that shows a progress layout; the Dialog is built on the first successful
 * showDialog() call and reused after that. The static show() keeps only the newest instance in
 * mNewInstance, so the static dismiss() reaches only the dialog shown last.
 */
package com.quanevo.helper.UI.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quanevo.R;

/** 
 * 请等待的提示弹窗
 */

public class LoadingDialog
{
	public interface CancelCallback
	{
		public void onCancel();
	}

	private Dialog mDialog;

	private Context mContext;

	public static LoadingDialog mNewInstance;

	/**
	 * Package-visible so DialogCancelListener can call it on cancel; it may stay null.
	 */
	CancelCallback mCancelCallback;

	public LoadingDialog(Context context)
	{
		mContext = context;
	}

	public void showDialog()
	{
		// The context must be an Activity for this cast. While that Activity is finishing no
		// Dialog is built, so mDialog stays null and nothing is shown.
		if (!((Activity) mContext).isFinishing() && mDialog == null)
		{
			mDialog = new Dialog(mContext, R.style.BasicRequestDialog);
			mDialog.setContentView(R.layout.request_progerssbar);
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(new DialogCancelListener(this));
		}
		if (mDialog != null)
		{
			mDialog.show();
		}
	}

	public void dismissDialog()
	{
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
	}

	/**
	 * 
	 * @param context
	 */
	public static void show(Context context)
	{
		mNewInstance = new LoadingDialog(context);
		mNewInstance.showDialog();
	}

	public static void dismiss()
	{
		if (mNewInstance != null)
		{
			mNewInstance.dismissDialog();
		}
	}
}
