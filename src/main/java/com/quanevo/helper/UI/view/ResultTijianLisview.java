/*
 * ListView that measures itself to the height of all its rows rather than a bounded viewport.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ResultTijianLisview extends ListView {

	public ResultTijianLisview(Context context) {
		super(context);
	}
	 public ResultTijianLisview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
}
	 public ResultTijianLisview(Context context, AttributeSet attrs) {
			super(context, attrs);
	}
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; AT_MOST with it makes ListView
	  // sum every row's height.
	  int expandSpec = MeasureSpec.makeMeasureSpec(  
              Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);   
	  super.onMeasure(widthMeasureSpec, expandSpec);
	 } 

}
