/*
 * ListView with a pull-down refresh header and a pull-up or automatic load-more footer. Touch
 * moves grow the header's visible height or the footer's bottom margin by the drag distance
 * divided by 1.8. Release decides whether to call the OnLoadListener, and a shared Scroller then
 * animates the header or footer back, with scrollMode choosing which. onScroll records
 * totalItemCount and starts loading more when the last row appears. Callers end each operation
 * with stopRefresh or stopLoadMore, which clear the flags that block new ones.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quanevo.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Scroll listener that is also told when the header height or the scroller animation changes.
	 */
	public static interface ScrollCallback extends OnScrollListener{
		void onListAttached(View v);
	}
	public static interface OnLoadListener {
		public void onRefresh();
		public void onLoadMore();
	}
    private boolean pullRefreshEnabled = true;
    private boolean loadingMore;
    private boolean pullLoadEnabled;
    private boolean autoLoadEnabled = true;
    
    private boolean refreshing = false;
    
    /**
     * -1 marks that no reference Y is held; onTouchEvent then takes the current event's Y.
     */
    private float lastY = -1;
    private Scroller scroller;
	/**
	 * 0 means the Scroller drives the header height, and 1 means it drives the footer's bottom
	 * margin.
	 */
	private int scrollMode;
    private OnScrollListener scrollListener;
    
    private OnLoadListener loadListener;
 
    private XListViewHeader header;
    private TextView headerTime;
    
    RelativeLayout headerContent;
    /**
     * Visible header height above which releasing starts a refresh; refreshing also settles the
     * header at this height.
     */
    int headerThreshold;
    
    public XListViewFooter footer;
    
    private boolean footerAdded = false;
  
    private int totalItemCount;
    
	public XListView(Context context) {
		super(context);
		initView(context);
	}
    public void setAutoLoadEnabled(boolean autoLoadEnabled){
    	this.autoLoadEnabled = autoLoadEnabled;
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
   }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The superclass gets this view as its scroll listener, while the overridden
        // setOnScrollListener only stores the caller's listener, which is forwarded to from here.
        super.setOnScrollListener(this);
        
        // init header view
        header = new XListViewHeader(context);
       
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);
        
        // init footer view
        footer = new XListViewFooter(context);
        
        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));
    }

    /**
     * footerAdded keeps repeated setAdapter calls from adding the footer more than once.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // add XListViewFooter only once, when the adapter is set.
        if (footerAdded == false) {
        	footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }
    
    /**
     * enable or disable pull down refresh feature; disabling hides the header content.
     */
    public void setPullRefreshEnabled(boolean enable) {
        this.pullRefreshEnabled = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * enable or disable pull up load more feature.
     * 
     * @param enable
     */
    public void setPullLoadEnabled(boolean enable) {
    	this.pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
        	footer.hideContent();
            footer.setOnClickListener(null);
        } else {
        	// Re-enabling clears any loading flag and resets the footer, so a load left running is
        	// treated as finished.
        	loadingMore = false;
        	footer.showContent();
        	footer.setState(XListViewFooter.STATE_NORMAL);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    
    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Clearing refreshing first makes resetHeader animate the header fully closed.
        if (refreshing == true) {
        	refreshing = false;
            resetHeader();
        }
    }
    
    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (loadingMore == true) {
        	loadingMore = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }
    
    public void setHeaderTimeText(String text){
    	this.headerTime.setText(text);
    }
    
    /**
     * Fires only when the stored listener is a ScrollCallback.
     */
    private void invokeScrollCallback() {
        if (scrollListener instanceof ScrollCallback) {
        	((ScrollCallback)scrollListener).onListAttached(this);
        }
    }
    
    /**
     * A negative delta shrinks the header, and XListViewHeader clamps the height at 0. The state
     * is not touched while a refresh is running.
     */
    private void updateHeaderHeight(float delta) {
    	header.setVisibleHeight((int) delta
                + header.getVisibleHeight());

// if pullRefreshEnable, then show state READY or NORMAL
        if (pullRefreshEnabled && !refreshing) {
            if (header.getVisibleHeight() > this.headerThreshold) {
            	header.setState(XListViewHeader.STATE_READY);
            } else {
            	header.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to its first row while the header is being pulled.
        setSelection(0); // scroll to top each time
    }
    
    private void resetHeader() {
        // getVisibleHeight reports the last laid-out height, so it can lag behind a height just
        // set.
        int height = header.getVisibleHeight();
        // The method returns early when the header is hidden, or when it is refreshing at or below
        // the threshold. Otherwise the header animates to the threshold while refreshing, or to 0.
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show complete height.
        if (height == 0 || (refreshing && height<=headerThreshold)) { 
            return;
        }
        if (refreshing && height > this.headerThreshold) {
            finalHeight = this.headerThreshold;
        }
        scrollMode = 0;
        // The scroller runs from the current height by finalHeight - height over 400 ms. For
        // example, a height of 300 with a threshold of 120 while refreshing gives a delta of -180.
        scroller.startScroll(0, height, 0, finalHeight - height,400);
        // trigger computeScroll
        invalidate();
    }
    
    /**
     * Pulling the footer more than 50 px while load-more is enabled and idle marks it ready and
     * starts loading at once, before any release. The margin is updated either way.
     */
    private void updateFooterHeight(float delta) {
    	int height = footer.getBottomMargin() + (int) delta;
    	if (pullLoadEnabled && !loadingMore) { //pull up state
            if (height > 50) {
//pullLoadEnabled state: if height>50, state -> SATE_READY
            	footer.setState(XListViewFooter.STATE_READY);
            	startLoadMore();
            } else {
//pullLoadEnabled state: if height<=50, state -> SATE_NORMAL
            	footer.setState(XListViewFooter.STATE_NORMAL);
            }
        }
    	footer.setBottomMargin(height);
    }
    
    /**
     * Animates the footer's bottom margin from its current value back to 0 over 400 ms; a margin
     * of 0 needs no animation.
     */
    private void resetFooter() {
    	int height = footer.getBottomMargin();
        if (height > 0) {
        	scrollMode = 1;
            scroller.startScroll(0, height, 0, -height, 400);
            invalidate();
        }
    }
    
    /**
     * Puts the footer into its loading state before notifying the listener, so listeners see
     * loadingMore already true.
     */
    final void startLoadMore() {
    	loadingMore = true;
//start load more, so: footer set STATE_LOADING
        footer.setState(XListViewFooter.STATE_LOADING);
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    /**
     * Every event is passed on to ListView afterwards, so normal scrolling continues alongside the
     * header and footer handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose ACTION_DOWN was not seen here.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            lastY = ev.getRawY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	            // lastY advances on each move, so deltaY is the distance since the previous event.
	            final float deltaY = ev.getRawY() - lastY;
	            lastY = ev.getRawY();
//firstVisible position==0, and deltaY>0 or header.visibleHeight> 0, then update header height
	            if (getFirstVisiblePosition() == 0
	                    && (header.getVisibleHeight() > 0 || deltaY > 0)) {
	                // Dividing by 1.8 makes the header trail the finger; for example, a 90 px drag
	                // adds 50 px of header.
	                updateHeaderHeight(deltaY / 1.8f);
	                invokeScrollCallback();
	            } else if (getLastVisiblePosition() == totalItemCount-1 && getLastVisiblePosition()>=8
	                    && ( footer.getBottomMargin() > 0 || deltaY < 0)) {
	                // The footer is pulled only when the last position is the final item and at
	                // least 8. Upward drags give a negative deltaY, so it is negated.
	                updateFooterHeight(-deltaY / 1.8f);
	            }
	            break;
	        // ACTION_UP, ACTION_CANCEL and any other action end the drag.
	        default:
	            lastY = -1; // reset
	            if (getFirstVisiblePosition() == 0) {
// touch up: if firstVisible==0, pullRefresh enabled and height > threshold, start refreshing
	                if (pullRefreshEnabled
	                        && header.getVisibleHeight() > this.headerThreshold) {
	                    // Refresh starts even if one is already running; the header then settles
	                    // back to the threshold height.
	                    refreshing = true;
	                    header.setState(XListViewHeader.STATE_REFRESHING);
	                    if (loadListener != null) {
	                        loadListener.onRefresh();
	                    }
	                }
	                // Runs whether or not a refresh started: it collapses the header, or settles
	                // it at the threshold while refreshing.
	                resetHeader();
	            } else if (getLastVisiblePosition() >= totalItemCount-2 || loadingMore) {
// touch up: if visible>=count-2, or loadingMore
	                resetFooter();
	            }
	            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
	public void computeScroll() {
        // Once the scroller finishes, computeScrollOffset returns false and no further height
        // changes are applied.
        if (scroller.computeScrollOffset()) { // 如果滚回到header完了，那么scroller就停了
        	if (scrollMode == 0) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
            	footer.setBottomMargin(scroller.getCurrY());
            }
            // Requests the next frame so computeScroll runs again until the animation ends.
            postInvalidate();
            invokeScrollCallback();
        }
        super.computeScroll();
    }

    /**
     * Stores the caller's listener instead of replacing this view as the ListView's listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
    	this.scrollListener = l;
    }

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
        	scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * totalItemCount comes from ListView and includes header and footer rows, so the last position
     * equals totalItemCount - 1 when the footer is showing.
     */
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
    	this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
        	scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if(footer != null){
        	// Auto-load needs the list's end showing, the last position to be at least 8, and no
        	// load already running. With auto-load disabled, only the pull or a footer click loads
        	// more.
        	if (getLastVisiblePosition() >= 8 && getLastVisiblePosition() == this.totalItemCount - 1 && footer.getBottomMargin()>=0 && !loadingMore){ //add check on footer's bottome margin
        		if(autoLoadEnabled){
        			startLoadMore();
        			resetFooter();
        		}   	
	        }
        }
    }
    
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }
    
}
