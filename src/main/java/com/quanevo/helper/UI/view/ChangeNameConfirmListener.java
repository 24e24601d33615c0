/*
 * Click listener that forwards every click to clearText() on its ChangeNameEditText; the clicked
 * view itself is never inspected.
 */
package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

class ChangeNameConfirmListener implements OnClickListener
{
	final ChangeNameEditText editText;

	ChangeNameConfirmListener(final ChangeNameEditText changeNameEditText)
	{
		editText = changeNameEditText;
	}

	@Override
	public void onClick(View view)
	{
		editText.clearText();
	}
}
