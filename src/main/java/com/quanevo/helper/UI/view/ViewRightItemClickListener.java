package com.quanevo.helper.UI.view;

import android.view.View;

import com.quanevo.helper.UI.adapter.RightListAdapter;
import com.quanevo.helper.bean.RightItem;

/**
 * Maps a row click in the right-hand list to the matching RightItem and passes it to
 * onSelectListener.
 */
class ViewRightItemClickListener implements RightListAdapter.OnItemClickListener
{
	final ViewRight a;

	ViewRightItemClickListener(final ViewRight viewRight)
	{
		a = viewRight;
	}

	@Override
	public void onItemClick(View view, int position)
	{
		/* check if callback is set */
		if (a.onSelectListener != null)
		{
			/* callback selected entry */
			a.onSelectListener.onSelect((RightItem) a.itemList.get(position));
		}
	}
}
