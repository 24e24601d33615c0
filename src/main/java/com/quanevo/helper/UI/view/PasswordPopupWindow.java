/*
 * Popup with two password fields, each paired with a check box that switches its field between
 * masked and visible text. The window is itself the change listener for both boxes and tells them
 * apart by identity. setHeight and getHeight only pass through to PopupWindow.
 */
package com.quanevo.helper.UI.view;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;

public class PasswordPopupWindow extends PopupWindow implements OnCheckedChangeListener
{
	/**
	 * passwordCheckBox controls passwordEdit, and repeatCheckBox controls repeatEdit.
	 */
	private EditText passwordEdit, repeatEdit;

	private CheckBox passwordCheckBox, repeatCheckBox;

	/**
	 * 修改高度
	 * 
	 * @param height
	 */
	@Override
	public void setHeight(int height)
	{
		super.setHeight(height);
	}

	/**
	 * 获取高度
	 */
	@Override
	public int getHeight()
	{
		return super.getHeight();
	}

	/** 
	 * @param buttonView :CompoundButton 的实例
	 * @param isChecked  :选中：true 未选中：false
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Matching is by reference, so any other compound button is ignored. TYPE_CLASS_TEXT is
		// combined with each variation because a variation flag alone leaves no input class set.
		if (buttonView == repeatCheckBox)
		{
			// 二次 CheckBox
			if (isChecked)
			{
				// 显示为普通文本
				repeatEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			} else
			{
				// 不选中时，每一个字符都将显示为一个密码符号“・”
				repeatEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			}
		} else if (buttonView == passwordCheckBox)
		{
			// 一次 CheckBox
			if (isChecked)
			{
				// 显示为普通文本
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			} else
			{
				// 不选中时，每一个字符都将显示为一个密码符号“・”
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			}
		}
	}

}
