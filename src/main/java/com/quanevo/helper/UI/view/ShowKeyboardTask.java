package com.quanevo.helper.UI.view;

import java.util.TimerTask;

/**
 * Timer task that toggles the soft keyboard, but only while the input manager reports itself
 * active.
 */
class ShowKeyboardTask extends TimerTask
{
	final ChangeNameEditText a;

	ShowKeyboardTask(final ChangeNameEditText changeNameEditText)
	{
		a = changeNameEditText;
	}

	@Override
	public void run()
	{
		if (a.inputManager.isActive())
		{
			a.inputManager.toggleSoftInput(1, 0);
		}
	}
}
