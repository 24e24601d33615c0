/*
 * Adapter for a list of speed-up items, each shown with an icon, its name in a progress bar, and
 * either an add button or a running animation. getView moves an item with status 1 to the front,
 * then binds the row, starting its bar and attaching ProgressCompleteListener.
 * AddSpeedClickListener and StopSpeedClickListener change item status and bar state through the
 * package-private viewsByPosition, listenerEnabled and selectionListener fields. Row views are
 * cached per position for the adapter's lifetime instead of being recycled.
 */
package com.quanevo.helper.UI.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanevo.R;
import com.quanevo.helper.UI.view.HorizitalProgressFullBar;
import com.quanevo.helper.model.SingleAddSpeedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpeedListAdapter extends BaseItemAdapter {
    /**
     * Holder of the row being bound; getView reassigns it on each call.
     */
    private ViewHolder holder = null;
    protected ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private ArrayList pendingItems = new ArrayList();
    private HashMap speedByPosition = new HashMap();
    private HashMap progressByPosition = new HashMap();
    private HashMap stateByPosition = new HashMap();
    private String netAddress;
    private boolean autoStart = true;
    private Map tagByPosition = new HashMap();
    private Map durationByPosition = new HashMap();
    private Map addressByPosition = new HashMap();
    private Handler handler = new SpeedListHandler(this);
    /**
     * One row view per list position, created once and kept; the click and progress listeners look
     * rows up here by position.
     */
    Map viewsByPosition = new HashMap();
    /**
     * Selection callbacks are sent only when this is true and a listener is set.
     */
    boolean listenerEnabled = false;
    SpeedListAdapter.OnSelectionChangedListener selectionListener;

    static class ViewHolder {
        ImageView addButton;
        TextView address;
        ImageView animationView;
        HorizitalProgressFullBar progressBar;
        ImageView icon;
        int state;
    }

    public SpeedListAdapter(Context context) {
        super(context);
    }
    public void setListenerEnabled(boolean enabled) {
        this.listenerEnabled = enabled;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }

    public void setNetAddress(String address) {
        this.netAddress = address;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View location;
        // convertView is ignored: a position gets a freshly inflated row the first time and the
        // same cached view afterwards, with its ViewHolder stored as the view's tag.
        if(this.viewsByPosition.get(position) == null) {
            this.holder = new ViewHolder();
            location = LayoutInflater.from(this.context).inflate(R.layout.add_single_speed_list_item,
                    (ViewGroup)null);
            this.holder.icon = (ImageView)location.findViewById(R.id.single_speed_icon);
            this.holder.progressBar = (HorizitalProgressFullBar)location
                    .findViewById(R.id.single_horprogressBar);
            this.holder.addButton = (ImageView)location.findViewById(R.id.addspeed_btn);
            this.holder.address = (TextView)location.findViewById(R.id.netaddress);
            this.holder.animationView = (ImageView)location.findViewById(R.id.animation_begin);
            // Starts with no drawable so the running branch below knows to create the animation.
            this.holder.animationView.setImageDrawable(null);
            location.setTag(this.holder);
            this.viewsByPosition.put(position, location);
        } else {
            location = (View)this.viewsByPosition.get(position);
            this.holder = (ViewHolder)location.getTag();
        }

        if(this.items != null && this.items.size() > 0) {
            int index = 0;

            int i;
            // The loop keeps the last item with status 1, so with several running items the latest
            // in the list wins; index stays 0 when none is running.
            for(i = 0; i < this.items.size(); ++i) {
                if(((SingleAddSpeedModel)this.items.get(i)).getStatus() == 1) {
                    index = i;
                }
            }

            // the running item is moved to the top of the list
            if(index != 0) {
                // Done before binding so position 0 reads the running item: with A,B,C and C
                // running, the list becomes C,A,B.
                this.items.add(0, (SingleAddSpeedModel)this.items.remove(index));
            }

            this.holder.state = ((SingleAddSpeedModel)this.items.get(position)).getStatus();
            this.holder.progressBar.setMaxProgress(((SingleAddSpeedModel)this.items.get(position))
                    .getTimeTotal());
            this.holder.progressBar.setProgress(((SingleAddSpeedModel)this.items.get(position))
                    .getTimeOver());
            this.holder.progressBar.setText(((SingleAddSpeedModel)this.items.get(position)).getName());
            if(((SingleAddSpeedModel)this.items.get(position)).getStatus() == 1) {
                this.holder.addButton.setVisibility(View.GONE);
                AnimationDrawable animation = (AnimationDrawable)this.holder.animationView.getDrawable();
                // The animation is built and started once per row; later binds reuse the drawable
                // already set.
                if(animation == null) {
                    animation = (AnimationDrawable)this.context.getResources().getDrawable(R.drawable.addspeed_animation_list);
                    this.holder.animationView.setImageDrawable(animation);
                    animation.start();
                }

                this.holder.animationView.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind so its callbacks refer to this
                // position.
                this.holder.progressBar.setProgressListener(
                        new ProgressCompleteListener(this, position));
                // The running check keeps a bar that is already counting down from being restarted
                // when the row is redrawn.
                if(!this.holder.progressBar.running) {
                    this.holder.progressBar.setRunning(true);
                    this.holder.progressBar.start();
                }
            } else {
                // Idle rows stop and reset their bar and drop the animation drawable, so a later
                // run builds it again.
                this.holder.addButton.setVisibility(View.VISIBLE);
                this.holder.animationView.setVisibility(View.GONE);
                this.holder.animationView.setImageDrawable(null);
                this.holder.progressBar.setRunning(false);
                this.holder.progressBar.release();
                this.holder.progressBar.reset();
            }

            this.holder.address.setVisibility(View.GONE);
            this.holder.icon.setImageResource(((SingleAddSpeedModel)this.items.get(position)).getIcon());
            // Both click listeners capture the position at bind time.
            this.holder.addButton.setOnClickListener(new AddSpeedClickListener(this, position));
            this.holder.animationView.setOnClickListener(new StopSpeedClickListener(this, position));
        }

        return location;
    }

    /**
     * Bars are stopped before the list is emptied; cached row views stay in viewsByPosition.
     */
    public void clearItems() {
        this.stopAllProgress();
        if(this.items != null && this.items.size() > 0) {
            this.items.clear();
        }

    }

    /**
     * Stops and releases every cached bar without changing any item's status.
     */
    public void stopAllProgress() {
        Iterator iterator = this.viewsByPosition.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            ViewHolder holder = (ViewHolder)((View)entry.getValue()).getTag();
            holder.progressBar.setRunning(false);
            holder.progressBar.release();
        }

    }

    public void reset() {
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Receives the full item list, the affected position and its new state, 1 when started and 0
     * when stopped.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList items, int position, int state);
    }
}
