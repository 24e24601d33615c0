/*
 * Shows a static tips screen, opened from the channel page's help button, with a back button that
 * closes it.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.Util.MiscUtils;

public class ChannelRecommendActivity extends Activity implements View.OnClickListener {
    private TextView tipView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.channel_recommend_activity);

        TextView titleView = (TextView) findViewById(R.id.center_title);
        ImageView backButton2 = (ImageView) findViewById(R.id.back_btn);
        this.tipView = (TextView) findViewById(R.id.tv_remmond_one);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so 20 dp is converted to pixels first and the text
        // keeps the same physical size at any density.
        this.tipView.setTextSize(0, MiscUtils.dpToPx(this, 20.0F));
        titleView.setText(R.string.text_tips);
        backButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
            default:
        }
    }
}
