/*
 * Click listener that forwards every click to confirm() on its ChangeNameEditText, without looking
 * at the clicked view.
 */
package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

class ChangeNameClearListener implements OnClickListener
{
	final ChangeNameEditText editText;

	ChangeNameClearListener(final ChangeNameEditText changeNameEditText)
	{
		editText = changeNameEditText;
	}

	@Override
	public void onClick(View view)
	{
		editText.confirm();
	}
}
