/*
 * Click listener that calls hide() on the ChangeNameEditText it was built with, whatever view was
 * clicked.
 */
package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

class ChangeNameCancelListener implements OnClickListener
{
	final ChangeNameEditText editText;

	ChangeNameCancelListener(final ChangeNameEditText changeNameEditText)
	{
		editText = changeNameEditText;
	}

	@Override
	public void onClick(View view)
	{
		editText.hide();
	}
}
