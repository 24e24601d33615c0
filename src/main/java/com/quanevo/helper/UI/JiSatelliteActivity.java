/*
 * Shows the signal extender devices bound to one router, whose id arrives as the "rid" intent
 * extra. initViews sets the layout, initData binds the views and an empty SatelliteAdapter, and
 * initListeners wires the clicks and then posts the device-list request with a
 * JiSatelliteCallback. handleSatelliteResult takes an ApiResult and either hands satelliteList to
 * the adapter or swaps the list for the empty view with scaled intro images. Tapping a device
 * opens its detail screen for a result, and a returned name is written back into that list entry.
 * onDestroy cancels the timer and the dialog and recycles the kept intro bitmap.
 */
package com.quanevo.helper.UI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.adapter.SatelliteAdapter;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.bitmap.BitmapScaler;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.ConfigModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class JiSatelliteActivity extends BaseActivity
    implements SatelliteAdapter.OnSatelliteClickListener
{

    /**
     * Each instance starts with its own Timer, which onDestroy cancels, and with loading set to
     * false until initData begins a load.
     */
    public JiSatelliteActivity()
    {
        timer = new Timer();
        loading = false;
    }

    @Override
    protected void initData()
    {
        // loading stays true until handleSatelliteResult sees a successful result, so a failed
        // result or no network leaves it set.
        httpClient = QuanevoApplication.getHttpClient();
        loading = true;
        Intent intent = getIntent();
        if (intent != null)
        {
            // Without an intent these keep their defaults, null rid and 0 rptCount, and the
            // request is then posted with a null rid.
            rid = intent.getStringExtra("rid");
            rptCount = intent.getIntExtra("rpt_count", 0);
        }
        satelliteList = new ArrayList();
        titleView = (TextView)findViewById(R.id.center_title);
        // rptCount only picks the title: for example, rpt_count 2 gives the "my signal extender"
        // title and a missing extra gives the generic one.
        if (rptCount > 0)
            titleView.setText(R.string.text_my_signal_extender);
        else
            titleView.setText(R.string.text_signal_extender);
        backButton4 = (ImageView)findViewById(R.id.back_btn);
        noSatelliteView = (LinearLayout)findViewById(R.id.no_satellite_device);
        satelliteIntroImage = (ImageView)findViewById(R.id.satellite_intro);
        oneKeyBuyLayout = (RelativeLayout)findViewById(R.id.onekey_buy);
        mySatelliteTitle = (RelativeLayout)findViewById(R.id.my_satellite_title);
        introImageView = (ImageView)findViewById(R.id.iv_shit);
        satelliteContainer = (LinearLayout)findViewById(R.id.sate_container);
        setupDevices();
        satelliteListView = (ListView)findViewById(R.id.my_satellite_list);
        // The adapter gets its items only through setItems in handleSatelliteResult.
        satelliteAdapter = new SatelliteAdapter(this);
        satelliteListView.setAdapter(satelliteAdapter);
    }

    // Scales the intro images to the screen width
    private void setIntroImages()
    {
        // The casts need both drawables to be bitmap drawables. Only the second scaled image is
        // kept in introBitmap, so that onDestroy can recycle it.
        android.graphics.drawable.BitmapDrawable bitmapdrawable1 = (android.graphics.drawable.BitmapDrawable)getResources().getDrawable(R.drawable.satellite_intro);
        satelliteIntroImage.setImageBitmap(BitmapScaler.scaleToWidth(bitmapdrawable1.getBitmap(), screenWidth));
        android.graphics.drawable.BitmapDrawable bitmapdrawable = (android.graphics.drawable.BitmapDrawable)getResources().getDrawable(R.drawable.satellite_set_intro2);
        introBitmap = BitmapScaler.scaleToWidth(bitmapdrawable.getBitmap(), screenWidth);
        introImageView.setImageBitmap(introBitmap);
    }

    private void setupDevices()
    {
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.jisatellite_activity);
    }

    @Override
    protected void refreshData()
    {
    }

    @Override
    protected void onButtonClick(View view)
    {
        switch (view.getId())
        {
        // The ids handled here are the views that initListeners registers with this activity as
        // their click listener.
        case R.id.back_btn:
            finish();
            break;

        case R.id.onekey_buy:
        {
            MobclickAgent.onEvent(this, "click_rpt_buy", getResources().getString(R.string.tongji_click_rpt_buy));
            Intent intent = new Intent(this, CommonWebviewActivity.class);
            intent.putExtra("type", "buy_jisatellite");
            // The web page gets a form-encoded body with the current account token, built fresh on
            // each click.
            intent.putExtra("postData", (new StringBuilder("act=BuyJwxFromPhone&token=")).append(AccountStore.getInstance().getToken()).toString());
            intent.putExtra("url", "https://www.vendor.example/twxredirect/?type=buyjwx");
            intent.putExtra("title", getResources().getString(R.string.buy_satellite));
            startActivity(intent);
            break;
        }
        }
    }

    @Override
    protected void initListeners()
    {
        backButton4.setOnClickListener(this);
        satelliteAdapter.setOnSatelliteClickListener(this);
        oneKeyBuyLayout.setOnClickListener(this);
        // The request starts only after the adapter listener is set, so clicks on a filled list
        // always reach onSatelliteClick.
        loadSatelliteList(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    void loadSatelliteList(boolean flag)
    {
        // When offline, a toast with code 110 is shown and nothing is posted.
        if (!MiscUtils.isNetworkConnected(this))
        {
            ToastHelper.show(this, 110, "", 0);
            return;
        } else
        {
            // The body carries the token, the router id and a "path" naming the device-list
            // endpoint on the deprecated API URL.
            HashMap hashmap = new HashMap();
            hashmap.put("token", AccountStore.getInstance().getToken());
            hashmap.put("rid", rid);
            hashmap.put("path", "api/network/device_list_rpt");
            RequestParams requestparams = new RequestParams(hashmap);
            httpClient.post(this, ApiConstants.deprecatedTwxApiUrl, requestparams, new JiSatelliteCallback(this, flag));
            return;
        }
    }

    /**
     * This dismisses the loading dialog that bindViews shows, so the two are meant to be called as
     * a pair.
     */
    protected void initLayout()
    {
        DialogHelper.dismissLoadingDialog();
    }

    protected void bindViews()
    {
        JiSatelliteFinishListener finishlistener = new JiSatelliteFinishListener(this);
        DialogHelper.showLoadingDialog(this, finishlistener);
    }

    final void showConfirmDialog(String s, String s1)
    {
        if (this == null || isFinishing())
            return;
        // The two strings are passed to the dialog in reverse order, s1 before s. The retry
        // listener is built with this activity.
        DialogHelper.showConfirmDialog(this, attached, s1, s, null, new JiSatelliteRetryListener(this));
    }

    @Override
    public void onSatelliteClick(int i)
    {
        // i must be a valid index into satelliteList, because the adapter position is used
        // directly.
        ConfigModel configmodel = (ConfigModel)satelliteList.get(i);
        Intent intent = new Intent(this, JiSateliteDetailActivity.class);
        intent.putExtra("satelliteInfo", configmodel);
        intent.putExtra("position", i);
        intent.putExtra("rid", rid);
        intent.putExtra("token", AccountStore.getInstance().getToken());
        // Request code 1101 is the one onActivityResult checks before renaming an entry.
        startActivityForResult(intent, 1101);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        if (intent != null)
        {
            // A missing position gives -1, which fails the k >= 0 test, so no entry is touched.
            // Only result code 1201 for request 1101 renames one; for example, position 0 with
            // name "Hall" sets the first entry's title and redraws the list.
            int k = intent.getIntExtra("position", -1);
            String s = intent.getStringExtra("name");
            intent.getStringExtra("mac");
            if (i == 1101 && j == 1201 && k >= 0)
            {
                ((ConfigModel)satelliteList.get(k)).setTitle(s);
                satelliteAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(i, j, intent);
    }

    @Override
    protected void onDestroy()
    {
        // Teardown runs after the superclass call. Each step is null-guarded and then cleared, so
        // a repeated call is harmless.
        super.onDestroy();
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (dialog != null)
        {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
        // The check skips a bitmap that is already recycled, because recycling it twice is an
        // error.
        if (introBitmap != null && !introBitmap.isRecycled())
            introBitmap.recycle();
    }

    void handleSatelliteResult(ApiResult apiresult)
    {
        // On success, a non-empty list fills the adapter and logs a list-view event. An empty list
        // hides the ListView, shows the no-device view and scales the intro images only then.
        if (apiresult.isSuccess())
        {
            if (satelliteList.size() != 0)
            {
                satelliteAdapter.setItems(satelliteList);
                satelliteAdapter.notifyDataSetChanged();
                MobclickAgent.onEvent(this, "view_rpt_list", getResources().getString(R.string.tongji_view_rpt_list));
            } else
            if (satelliteList.size() == 0)
            {
                satelliteListView.setVisibility(View.GONE);
                noSatelliteView.setVisibility(View.VISIBLE);
                setIntroImages();
                MobclickAgent.onEvent(this, "view_rpt_no_bind", getResources().getString(R.string.tongji_view_rpt_no_bind));
            }
            loading = false;
        } else
        {
            // On failure the toast uses the result code, and loading is left true.
            ToastHelper.show(this, apiresult.code, dialogTitle, 0);
        }
    }

    private HttpClient2 httpClient;
    /**
     * Holds ConfigModel entries, indexed by adapter position in onSatelliteClick and
     * onActivityResult.
     */
    ArrayList satelliteList;
    private int rptCount;
    private LinearLayout noSatelliteView;
    private TextView titleView;
    private ListView satelliteListView;
    private SatelliteAdapter satelliteAdapter;
    private ImageView introImageView;
    private ImageView satelliteIntroImage;
    private Timer timer;
    private Bitmap introBitmap;
    private ImageView backButton4;
    private RelativeLayout oneKeyBuyLayout;
    private RelativeLayout mySatelliteTitle;
    private LinearLayout satelliteContainer;
    private String dialogTitle;
    private String rid;
    boolean loading;
    private Dialog dialog;

}
