package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * This class is named Clear, but its handler calls confirm.
 */
class ChangeNameClearListener implements OnClickListener
{
	final ChangeNameEditText a;

	ChangeNameClearListener(final ChangeNameEditText changeNameEditText)
	{
		a = changeNameEditText;
	}

	@Override
	public void onClick(View view)
	{
		a.confirm();
	}
}
