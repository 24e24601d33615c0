package com.quanevo.helper.UI.view;

import android.view.View;

import com.quanevo.helper.UI.adapter.ChooseAdapter;
import com.quanevo.helper.model.RouterInfo;

/**
 * Maps a row click in the right-hand list to the matching RouterInfo and passes it to
 * selectListener.
 */
class ViewRightItemClickListener implements ChooseAdapter.OnItemClickListener
{
	final ViewRight panel;

	ViewRightItemClickListener(final ViewRight viewRight)
	{
		panel = viewRight;
	}

	@Override
	public void onItemClick(View view, int position)
	{
		/* check if callback is set */
		if (panel.selectListener != null)
		{
			/* callback selected entry */
			panel.selectListener.onItemSelect((RouterInfo) panel.dataList.get(position));
		}
	}
}
