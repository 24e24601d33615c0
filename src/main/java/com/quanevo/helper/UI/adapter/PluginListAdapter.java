/*
 * Binds RouterState items to plugin rows and sends switch changes to the server. An unreachable
 * item shows an arrow, plus its message if it has one. A reachable item shows an on or off switch
 * taken from isOnline, and a nonzero retry count shows a spinner. A tap goes through
 * PluginSwitchClickListener to toggleSwitch, which marks the item busy and posts the request;
 * SwitchRequestCallback later clears the mark and stores the new state. The router id, image
 * loader and display options come from setters that must run before rows are bound or tapped.
 */
package com.quanevo.helper.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.UI.PluginListActivity;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.RouterState;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists router plugins with an on/off switch per row. The last bound row's holder is shared with
 * the request callback.
 */
public class PluginListAdapter extends BaseItemAdapter {

    PluginViewHolder holder = null;
    private RouterState currentItem;
    private String routerId;
    private String status = "";
    /**
     * Holds the last value a tap requested, 1 for on and 0 for off. The listener writes it and the
     * callback reads it to restore the drawable.
     */
    String switchState = "";
    private DisplayImageOptions displayOptions;
    /**
     * Kept beside the inherited context; used for the network check, toasts and the request.
     */
    Context context2;
    private PluginListActivity activity;
    protected ImageLoader imageLoader;
    private HttpClient2 source;

    public void setRouterId(String routerId) {
        this.routerId = routerId;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDisplayOptions(DisplayImageOptions dis) {
        this.displayOptions = dis;
    }

    public void setActivity(PluginListActivity paramPluginListActivity) {
        this.activity = paramPluginListActivity;
    }

    public PluginListAdapter(Context context, HttpClient2 source) {
        super(context);
        this.context2 = context;
        this.source = source;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 内容项中View对象以重复使用，设置ViewHolder减少findViewById的调用和资源释放
            holder = new PluginViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.plugs_list, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.plugs_icon);
            holder.name = (TextView) convertView.findViewById(R.id.plugs_name);
            holder.switchView = (ImageView) convertView
                    .findViewById(R.id.plugs_on_off);
            holder.progress = (ProgressBar) convertView
                    .findViewById(R.id.plugs_on_off_progress);
            holder.info = (TextView) convertView.findViewById(R.id.plugs_info);
            holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);


            convertView.setTag(holder);
        } else {
            holder = (PluginViewHolder) convertView.getTag();
        }
        currentItem = (RouterState) items.get(position);
        if (currentItem != null) {
            holder.name.setText(currentItem.getPassword());
            // A fresh listener on each bind captures the current position, so a recycled row's
            // switch acts on the item it now shows.
            holder.switchView.setOnClickListener(new PluginSwitchClickListener(this, position));
            // The message line shows only for an unreachable item with a non-empty message.
            // equalsIgnoreCase(null) is false, so a null message counts as non-empty here.
            if (!"".equalsIgnoreCase(currentItem.getMessage())) {
                if (!currentItem.isReachable()) {
                    holder.info.setText(currentItem.getMessage());
                    holder.info.setVisibility(View.VISIBLE);
                } else {
                    holder.info.setVisibility(View.GONE);
                }
            } else {
                holder.info.setVisibility(View.GONE);
            }

            if (!currentItem.isReachable()) {
                holder.switchView.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                if (!currentItem.isOnline()) {
                    holder.switchView
                            .setBackgroundResource(R.drawable.switch_off);
                    holder.switchView.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.GONE);
                } else {
                    holder.switchView
                            .setBackgroundResource(R.drawable.switch_on);
                    holder.switchView.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.GONE);
                }
            }

            // The retry count serves as a busy flag: toggleSwitch sets it to 1, and the callback's
            // onFinish resets it to 0.
            if (currentItem.getRetryCount() == 0) {
                holder.progress.setVisibility(View.GONE);
            } else {
                holder.progress.setVisibility(View.VISIBLE);
            }

            // imageLoader is used without a null check, so setImageLoader must be called before
            // the list is bound.
            imageLoader.displayImage(currentItem.getAddress(),
                    holder.icon, displayOptions);
        }
        return convertView;
    }

    final void toggleSwitch(String switchValue, RouterState item) {
        // When offline, shows the error text stored under key 110 and sends nothing. The drawable
        // the listener already flipped stays until the row is bound again.
        if (!MiscUtils.isNetworkConnected(context2)) {
            ToastUtil.show(context2, QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
            return;
        }

        // Marking the item busy and rebinding shows the spinner before the request is sent.
        item.setRetryCount(1);
        notifyDataSetChanged();

        // Reads the token from the login cache, with an empty default when none is saved.
        String token = (String) PreferencesUtil.getValue(context, CacheKey.LOGIN_CACHE.getKey(), "token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("rid", this.routerId);
        map.put("sid", item.getName());
        map.put("switch", switchValue);
        RequestParams params = new RequestParams(map);
        // The callback receives this item and value, so it updates the tapped item even if the
        // rows have been rebound since.
        source.post(context2, ApiConstants.setAppSwitchUrl, params, new SwitchRequestCallback(this, item, switchValue));
    }


    static class PluginViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
        ImageView switchView;
        ProgressBar progress;
        ImageView arrow;
    }

}
