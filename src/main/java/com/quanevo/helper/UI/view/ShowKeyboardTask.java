/*
 * Timer task that toggles the soft keyboard through the edit text's inputManager, and only while
 * isActive() reports true.
 */
package com.quanevo.helper.UI.view;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{
	final ChangeNameEditText editText;

	ShowKeyboardTask(final ChangeNameEditText changeNameEditText)
	{
		editText = changeNameEditText;
	}

	@Override
	public void run()
	{
		if (editText.inputManager.isActive())
		{
			editText.inputManager.toggleSoftInput(1, 0);
		}
	}
}
