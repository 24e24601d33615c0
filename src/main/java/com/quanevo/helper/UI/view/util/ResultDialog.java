package com.quanevo.helper.UI.view.util;

/**
 * The dialog that shows a check-up result. Nothing shows one, so there is nothing to dismiss.
 */
public class ResultDialog {

	/**
	 * Nothing is held, so this has no effect.
	 */
	public void dismiss() {
	}
}
