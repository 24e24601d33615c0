/*
 * Screen titled "Device" that shows control_time_layout and passes clicks on its addtime button to
 * a DeskClockClickListener built with this activity; its other hooks do nothing.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.Button;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;

public class ControlTimeActivity extends BaseActivity{

    private Button addTimeButton;


    @Override
    protected void onButtonClick(View v) {

    }

    @Override
    protected void initData() {
        // Needs initViews to have set the layout first, or the button is null and initLayout fails
        // on it.
        addTimeButton = (Button) findViewById(R.id.addtime);
        setTitle("Device");
        initLayout();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.control_time_layout);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initListeners() {

    }

    private void initLayout() {
        addTimeButton.setOnClickListener(new DeskClockClickListener(this));

    }
}
