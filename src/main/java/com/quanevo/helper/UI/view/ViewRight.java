/*
 * Panel that shows a ChooseAdapter list of items with an "add" footer row. Item clicks and footer
 * clicks are handled by separate listener objects that receive this view. The selection and
 * add-click listeners are stored in package-visible fields.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quanevo.R;
import com.quanevo.helper.UI.adapter.ChooseAdapter;
import com.quanevo.helper.model.RouterInfo;

import java.util.ArrayList;

public class ViewRight extends RelativeLayout implements ProgressCallback {
	private ListView listView;
	private ChooseAdapter adapter;
	private Context context;
	private View footerView ;
	/**
	 * Given only by the data constructor; the XML constructors leave it null before it is passed
	 * to the adapter.
	 */
	ArrayList dataList;
	private String currentItem = "item1";
	OnItemSelectListener selectListener;
	OnAddClickListener addListener;

	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ViewRight(Context context, ArrayList dataList) {
		super(context);
		this.dataList = dataList;
		initView(context);

	}

	/**
	 * The footer is added before setAdapter, because ListView on older platform levels rejects
	 * footers added after an adapter is set.
	 */
	private void initView(Context context) {
		this.context = context;

		LayoutInflater layoutInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with attachToRoot true places the layout's views inside this RelativeLayout,
		// so lookups go through the returned root.
		View view = layoutInflator.inflate(R.layout.view_distance, this, true);

		this.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.index_list_bg));
		listView = (ListView) view.findViewById(R.id.listView);
		addFooter();
		adapter = new ChooseAdapter(context,
				R.drawable.router_list_bg_active,

				
				R.drawable.choose_eara_item_selector);
		adapter.setListView(listView);
		adapter.setItems(dataList);
		adapter.setTextSize(18.0f);

		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ViewRightItemClickListener(this));
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.selectListener = listener;

		

	}

	public void setOnAddClickListener(OnAddClickListener listener) {
		this.addListener = listener;

		

	}

	@Override
	public void onComplete() {
		

	}

	@Override
	public void onReset() {
		

	}

	public interface OnItemSelectListener {
		void onItemSelect(RouterInfo routerInfo);
	}
	public interface OnAddClickListener {
		void onAddClick();
	}

	/**
	 * The footer view is inflated once and reused, but each call adds it to the list and replaces
	 * its click listener.
	 */
	public void addFooter() {
		if (footerView == null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.click_add_footer, null);
		}
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new ViewRightClickListener(this));
	}

	/**
	 * This method will notify list view components that data has been changed
	 */
	public void notifyDataChanged(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Passes the position to the adapter's selectWithoutNotify.
	 */
	public void selectItem(int position) {
		adapter.selectWithoutNotify(position);
	}
}
