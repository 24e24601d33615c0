package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plug-in list's name for ResultTijianLisview: a list that measures all its rows, so it shows
 * them in full inside a scrolling parent.
 */
public class MyListView extends ResultTijianLisview {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
