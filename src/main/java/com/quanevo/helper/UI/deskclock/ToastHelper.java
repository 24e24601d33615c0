/*
 * Cancels the stored toast, if any, and then clears the reference.
 */
package com.quanevo.helper.UI.deskclock;

import android.widget.Toast;

public class ToastHelper {

	private static Toast toast=null;
	
	public static void cancel(){
		if (toast != null) {
			toast.cancel();
		}
		toast = null;
	}
}
