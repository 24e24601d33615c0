/*
 * Static entry points for the app's dialogs. Confirm, plain and view dialogs each get a new
 * DialogWrapper whose window is filled by a matching callback class, so several of them can be
 * open at once. The loading dialog is instead a single Dialog kept in a static field; the
 * DialogCancelListener classes and dismissLoadingDialog clear it, and a new one is only built
 * while that field is null. Calls with a finishing activity show nothing.
 */
package com.quanevo.helper.UI.view.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.Util.log.Logger;

/**
 * 封装dialog工具类
 */
public class DialogHelper {
	  /**
	   * The loading dialog on screen, or null; package-visible so the DialogCancelListener classes
	   * can clear it when the user cancels.
	   */
	  static Dialog dialog;
	  public interface DialogButtonListener{
		public void onSure();
		public void onCancel();
	}
	public static void showConfirmDialog(final Activity activity, boolean flag, String messageText, String rightButtonText, String leftButtonText, final DialogButtonListener callback){
		// flag lets the caller skip the dialog; nothing is shown when it is false or when the
		// activity is null or already finishing.
		if(activity == null || activity.isFinishing() || !flag) return;
		final DialogWrapper dialog = new DialogWrapper(activity);
		dialog.show(R.layout.notification_dialog, new ConfirmDialogCallback(
				rightButtonText,
				leftButtonText,
				messageText,
				activity,
				dialog,
				callback
		));
	}
	
  /**
   * A null status falls back to the loading dialog without a status line; an empty status hides
   * the status view, and any other text is shown in it.
   */
  public static void showLoadingDialog(Context context,String status,final LoadingCancelCallback cancelCallback) {
    if(status == null){
		showLoadingDialog(context, cancelCallback);
	}else{	
        // The context must be an Activity or the cast throws; while a dialog is already held a
        // second call shows nothing, so loading dialogs never stack.
        if( !((Activity)context).isFinishing() &&  dialog == null ){
      // dialog cancel when pressing backkey
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_loading);
      TextView tv = (TextView)dialog.findViewById(R.id.tv_laoding_status);
      if (! "".equals(status)){
     	 tv.setVisibility(View.VISIBLE);
     	 tv.setText(status+"");
      }else{
     	 tv.setVisibility(View.GONE);
      }
        // The back key cancels the dialog and so runs the cancel listener, but a touch outside the
        // dialog does not close it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
      dialog.setOnCancelListener(new DialogCancelListener(cancelCallback));
        dialog.setOnCancelListener(new DialogCancelListener2(cancelCallback));
      dialog.show();
    	}
 	}
  }
  /**
   * 
   * @param cancelCallback 对话框取消时触发的回调
   */
  public static void showLoadingDialog(final Context context,final LoadingCancelCallback cancelCallback) {
	    // Same guard as the status version: the context must be an Activity that is not finishing,
	    // and no loading dialog may be held already.
	    if( !((Activity)context).isFinishing() &&  dialog == null ){
	      // dialog cancel when pressing backkey //自定义提示窗口
	        dialog = new Dialog(context, R.style.MyDialog);
	        dialog.setContentView(R.layout.dialog_loading);
	        dialog.setCancelable(true);
	      dialog.setOnCancelListener(new DialogCancelListener3(cancelCallback));
	      dialog.show();
	    	}
 	  }
  /**
   * 安全地关闭加载对话框
   */
  public static void dismissLoadingDialog() {
    // The field is cleared in finally as well, so even if dismiss throws, the next
    // showLoadingDialog can build a new dialog.
    try {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
        dialog = null;
      }
    } catch (Exception e) {
      Logger.logError("Exception", "dismiss Loading Exception");
    } finally{
      dialog = null;
    }
  }
 public interface LoadingCancelCallback{
 	public void onCancel();
 }
	 /**
	  * Like showConfirmDialog but with no flag and a layout chosen by the caller, which must
	  * contain the same surebtn, cancelbtn and text ids.
	  */
	 public static void showPlainDialog(int resId, final Activity activity, String messageText, String rightButtonText, String leftButtonText, final DialogButtonListener callback){
		if(activity == null || activity.isFinishing()) return;
		final DialogWrapper dialog = new DialogWrapper(activity);
		dialog.show(resId, new PlainDialogCallback(
				rightButtonText,
				leftButtonText,
				messageText,
				activity,
				dialog,
				callback
		));
	}
	/**
	 * Leaves the content of the caller's layout to WindowCallback, which receives the window and
	 * the wrapper so it can find its views and dismiss.
	 */
	public static void showViewDialog(int resId, final Activity activity, final WindowCallback callback){
		if(activity == null || activity.isFinishing()) return;
		final DialogWrapper dialog = new DialogWrapper(activity);
		dialog.show(resId, new ViewDialogCallback(
				callback,
				dialog
		));
	}
	public interface WindowCallback{
		void onWindowReady(Window window, DialogWrapper wrapper);
	}
}
