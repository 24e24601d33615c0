/*
 * Draws a vertically scrolling list of network devices as per-row bitmaps on the canvas that
 * NewICheckCheckBase provides. It keeps two ordered lists, lanDevices and wifiDevices, and
 * shownDevices points at one of them. Callers add rows with addLanDevice or addWifiDevice, which
 * save the refresh rate and call startRefresh(0, 0), then call updateLabels to restart refreshing
 * and the staggered entry animation; updateDevice patches rows in place and re-sorts the list when
 * a row's online state changes. Each frame, updateScroll advances touch inertia, overscroll
 * bounce-back and the entry or list-switch animations, and drawOverlay paints every row with its
 * live speed from trafficBytes and its signal icon chosen through iconIndexes. Row bitmaps are
 * rendered on IconLoader threads and recycled once a row leaves the band between visibleTop and
 * visibleBottom; long presses and the periodic tick reach handleMessage as messages 2 and 3
 * through postMessage.
 */
package com.quanevo.helper.UI.view.ICheckCheck;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.DialogWrapper;
import com.quanevo.helper.UI.view.util.MacIconResolver;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ICCDevicesList extends NewICheckCheckBase {
	
	public ICCDevicesList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ICCDevicesList(Context context) {
		super(context);
	}
	public ICCDevicesList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	/**
	 * When false, resetScrollState does nothing, so adding, re-sorting or updateLabels no longer
	 * restart the entry animation.
	 */
	public void setAutoScroll(boolean to) {
		autoScroll = to;
	}	
	
	/**
	 * One row: device data, an animation position (animX/animY easing toward targetX/targetY) and
	 * a cached bitmap of the row's static parts, which getIcon hands out and renderItem fills. It
	 * reads sizes and paints from the enclosing list, so rendering uses whatever onInit and
	 * onLayoutReady last set.
	 */
	public class DeviceItem implements Serializable {
        private String name;
        private String mac;
        private String address;
        
        private int iconIndexA;
        private int iconIndexB;//限速标识 0:未限速    >0:在限速
        private int deviceType;
        /**
         * Rendered row image; getIcon, renderItem and recycleIcon read and replace it under this
         * item's lock.
         */
        private Bitmap iconBitmap=null;
        private int signal;
        private String speedText;//显示用速率
        private String speedUnit;
        
        private boolean flag;
        private long updateTime;
        private boolean online;
        private boolean wireless;
        private long firstSeen;
        /**
         * Current drawing position; drawOverlay draws the row bitmap at (animX, animY), and
         * easeX/easeY move it a fifth of the way toward targetX/targetY per frame.
         */
        public float animX;
        public float animY;
        public float targetX;
        public float targetY;
        /**
         * Any per-frame step of at most this many pixels snaps straight to the target; with
         * divisor 5 that means a remaining gap of 5 px or less.
         */
        private float easeThreshold=1.0f; 
        private float easeDivisor=5.0f;
        /**
         * Passed as unitDev to formatSpeed for speedText, so values above 999 move to the next
         * unit.
         */
        private float unitThreshold=999.0f;
        
        /**
         * Set when getIcon starts an IconLoader and cleared by renderItem, which keeps getIcon
         * from starting a second loader while one is pending.
         */
        private boolean iconLoading=false;
        /**
         * Substitutes the localized unknown text for a null, empty or whitespace-only value; a
         * non-blank value is kept untrimmed.
         */
        private String defaultName(String n){
        	if(n==null)n=getContext().getString(R.string.text_unknown);
            else if(n.trim().length()<=0)n=getContext().getString(R.string.text_unknown);
            return n;
        }
        /**
         * Uses the widened band set in onLayoutReady, so rows a few item heights above or below
         * the view count as on screen and keep their bitmaps. Both bounds are strict, and before
         * layout both are 0, so no row is on screen then.
         */
        public boolean isOnScreen(){
            return (animY<visibleBottom)&&(animY>visibleTop);
        }
        /**
         * Returns a ready bitmap or null. Off screen it recycles and returns null; on screen with
         * no bitmap it starts an IconLoader and returns null, so the row appears on a later frame;
         * while a load is pending it also returns null. Because renderItem holds the same lock, a
         * call made during rendering waits for it.
         */
        public synchronized Bitmap getIcon() {
            if (!isOnScreen()){
                recycleIcon();
            }else if(!iconLoading){
                if(iconBitmap==null){ 
                    iconLoading=true;
                    new IconLoader(this).start();
                }else{
                    return iconBitmap;
                }
            }
            return null; 
            
        }
        /**
         * Called once scrolling stops, to free the bitmaps of rows outside the visible band.
         */
        public void releaseIconIfOffscreen() {
            if (!isOnScreen()) {
                recycleIcon();
            }
        }
        /**
         * Recycles the row bitmap and drops the reference, so the next on-screen getIcon renders
         * it afresh.
         */
        public synchronized void recycleIcon() {
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
            }
            iconBitmap = null;
        }
        /**
         * Draws the row's static parts into a new RGB_565 bitmap of viewWidth by itemHeight:
         * background, optional speed-limit badge, name and MAC, device icon and two divider lines.
         * It runs on an IconLoader thread, or on the caller's thread through updateNowTime.
         * drawOverlay draws the speed column and signal icon live instead.
         */
        public synchronized void renderItem(){
            // The off-screen shortcut applies only once layout has produced a positive width and
            // row height.
            if (!isOnScreen() && viewWidth > 0 && itemHeight > 0) {
                iconLoading=false;
                return;
            }
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG);
            // A bitmap returned earlier by getIcon becomes unusable once this recycles it.
            if (iconBitmap!=null && !iconBitmap.isRecycled()) {
                 iconBitmap.recycle();
            }
            iconBitmap = Bitmap.createBitmap((int)viewWidth, (int)itemHeight, Bitmap.Config.RGB_565);
            if (iconBitmap == null || iconBitmap.isRecycled()) {
                return;
            }
            Canvas cv = new Canvas(iconBitmap);
            cv.setDrawFilter(pfd);
            // The name is cut to nameMaxWidth (30% of the width), measured with the online name
            // paint; offline rows use a paint of the same size.
            String name = ellipsize(getName(), nameMaxWidth, onlineNamePaint);
            cv.drawRect(0, 0, viewWidth, itemHeight, backgroundPaint);
            
            // The badge sits just right of the name. Its box is the text width plus one corner
            // radius on each side, and the text starts one radius inside the box: with radius 9
            // and text width 60, the box spans 78 px and the text fills its middle 60.
            if (getIconIndexB() > 0) {
                float nameWidth = onlineNamePaint.measureText(name);
                float badgeCenterX = nameX + nameWidth + limitBadgeWidth * 0.5f;
                cv.drawText(speedLimitText, badgeCenterX, limitLabelY, limitTextPaint);
                float badgeLeft = badgeCenterX - limitBadgeRadius;
                limitBadgeRect.set(badgeLeft, limitBadgeTop, badgeLeft + limitBadgeWidth, limitBadgeBottom);
                cv.drawRoundRect(limitBadgeRect, limitBadgeRadius, limitBadgeRadius, badgeStrokePaint);
            }
            if(isOnline()){
            	cv.drawText(name, nameX, nameY, onlineNamePaint);
				cv.drawText(getMac(), macX, macY, onlineMacPaint);
				String maclogo = getMac();
				Bitmap bm = null;
				// Online icons are cached per MAC in imageCache, a ConcurrentHashMap because
				// several IconLoader threads may fill it; a row seen again reuses the decoded
				// image.
				if (imageCache.containsKey(maclogo)) {
				bm = (Bitmap) imageCache.get(maclogo);
				cv.drawBitmap(bm, null, iconRect, iconPaint);
				}else{
	                // Bounds-only decoding is switched off again before use, so this decodes the
	                // full image at sample size 1.
	                BitmapFactory.Options opts = new BitmapFactory.Options();
	                opts.inJustDecodeBounds = true;
	                opts.inSampleSize = 1;
	                opts.inJustDecodeBounds = false;
			    bm = BitmapFactory.decodeResource(getResources(),iconResolver.getIconRes(maclogo, getName()), opts);
				cv.drawBitmap(bm, null, iconRect, iconPaint);
				imageCache.put(maclogo, bm);
				}
            }else{
            	cv.drawText(name, nameX, nameY, offlineNamePaint);
				cv.drawText(getMac(), macX, macY, offlineMacPaint);
				String maclogo = getMac();
				Bitmap bm = null;
				// Offline rows use a separate cache and a resolver call with false, so one device
				// can hold an image in each cache.
				if (wifiIconCache.containsKey(maclogo)) {
					bm = (Bitmap) wifiIconCache.get(maclogo);
					cv.drawBitmap(bm, null, iconRect, iconPaint);
				}else{
					bm = BitmapFactory.decodeResource(getResources(),
					iconResolver.getIconRes(maclogo, getName(), false));
					cv.drawBitmap(bm, null, iconRect, iconPaint);
					wifiIconCache.put(maclogo, bm);
				}
            }
            cv.drawLine(0, 0, viewWidth, 0,  rowDividerPaint);
            cv.drawLine(0, itemHeight, viewWidth, itemHeight,  rowDividerPaint);
            
            // Cleared only after drawing, so getIcon returns null and starts no loader until the
            // bitmap is complete.
            iconLoading=false;
        }
        public long getUpdateTime(){
            return updateTime;
        }
        /**
         * Starts at rest at (0, itemY) with equal targets, so the row does not move until a target
         * changes.
         */
        public DeviceItem(String name, String address, String mac, int deviceType,
                boolean online, boolean flag, long updatetime, int signalStrength,
                int iconIndexA, int iconIndexB, int wirelessType,
                float itemY, long firstSeen) {
            this.name = defaultName(name);
            this.address = address;
            // Upper-cased so that findDevice, trafficBytes and iconIndexes, which also upper-case
            // their keys, match by exact equality.
            this.mac = defaultName(mac).toUpperCase(Locale.CHINA);
            this.deviceType = deviceType;
            this.online = online;
            this.flag = flag;
            this.firstSeen = firstSeen;
            this.updateTime = updatetime;
            // speedText and speedUnit come from formatSpeed applied to the update time with unit
            // index 0; copyForSnapshot parses speedText back to a float.
            SpeedValue sv=formatSpeed(updatetime, unitThreshold, 3, 0);
            this.speedText = sv.value;
            this.speedUnit = sv.unit;
            this.signal = signalStrength;
            this.iconIndexA = iconIndexA;
            this.iconIndexB = iconIndexB;
            animX = 0;
            animY = itemY;
            targetX = 0;
            targetY = itemY;
            // Any non-zero wireless type counts as wireless.
            this.wireless = wirelessType != 0;
        }
        public void setIconIndexA(int iconIndexA) {
            this.iconIndexA = iconIndexA;
        }
        public void setIconIndexB(int iconIndexB) {
            this.iconIndexB = iconIndexB;
        }
        public void setOnline(boolean online) {
            this.online = online;
        }
        public boolean isOnline() {
            return online;
        }
        public int getIconIndexA() {
            return iconIndexA;
        }
        public int getIconIndexB() {
            return iconIndexB;
        }
        /**
         * While isOutOfView holds and the step exceeds easeThreshold, moves a fifth of the
         * remaining gap each frame; otherwise snaps to the target. From animX 100 toward 0 it
         * steps to 80, 64, 51.2 and so on, then snaps once the gap is 5 px or less.
         */
        public void easeX() {
            float dX = (animX - targetX) / easeDivisor;
            if (isOutOfView() && (dX > easeThreshold || dX < -easeThreshold)) {
                animX -= dX;
            } else {
                animX = targetX;
            }
        }
        /**
         * Same easing on the vertical axis; the entry animation uses it to slide rows up to their
         * slots.
         */
        public void easeY() {
            float dY = (animY - targetY) / easeDivisor;
            if (isOutOfView() && (dY > easeThreshold || dY < -easeThreshold)) {
                animY -= dY;
            } else {
                animY = targetY;
            }
        }
        /**
         * True when animY is at most viewHeight, or at least listTop minus one row height, or
         * animX lies more than one view width to either side.
         */
        public boolean isOutOfView() {
            return animY <= viewHeight || animY >= listTop - itemHeight || animX > viewWidth
                    || animX < -viewWidth;
        }
        /**
         * speedText always holds a numeric string from formatSpeed, which is parsed here to a
         * float for the DeviceInfo.
         */
        public DeviceInfo copyForSnapshot() {
            float speed = Float.valueOf(speedText);
            return new DeviceInfo(name, address, mac, deviceType, online, flag, speed,
                    signal, iconIndexA, iconIndexB, speedUnit, wireless, firstSeen);
        }
        /**
         * Scales a byte count to a short string and unit, with division = 10^(fd-1). While the
         * value exceeds 1 MiB it is shifted down by 1024 and unitInt rises. Then, if the value
         * exceeds unitDev or unitInt is still 0, it is shown in the next unit with one decimal.
         * When that next-unit value reaches division, the whole number replaces it.
         */
        public SpeedValue formatSpeed(long dataInByte, float unitDev, int fd, int unitInt) {
            int division = 1;
            for (int i = 1; i < fd; i++) {
                division *= 10;
            }
            String ret = String.valueOf(dataInByte);
            String[] units = { "B", "KB", "MB", "GB", "TB", "PB" };
            while(dataInByte>1024*1024){
                dataInByte=dataInByte>>10;
                unitInt++;
            }
            if(dataInByte>unitDev || unitInt==0){
                // With unitDev 999 and fd 3: 5000 at unit index 1 gives floor(48.83)/10 = 4.8 with
                // units[2]. 500000 at index 0 gives 488.2, then kiloValue 488 ≥ 100 replaces it
                // with 488 and units[1]. 0 at index 0 gives 0.0 with units[1].
                ret = "" + Math.floor(dataInByte / 102.4d) / 10d;
                unitInt++;
            }
            long kiloValue = dataInByte >> 10;
            if (kiloValue >= division) {
                ret = String.valueOf(kiloValue);
            }
            String unit = unitInt > units.length ? "" : units[unitInt];
            return new SpeedValue(ret, unit);
        }
        public void setName(String name) {
            this.name = defaultName(name);
        }
        public String getName() {
            return name;
        }
        public String getMac() {
            return mac;
        }
        public String getAddress() {
            return address;
        }
        public int getSignal() {
            return signal;
        }
        public void setSignal(int signal) {
            this.signal = signal;
        }
        public boolean isWireless() {
            return wireless;
        }
        public void setWireless(boolean wireless) {
            this.wireless = wireless;
        }
        
    }
    
    /**
     * Value text and unit returned by formatSpeed; drawOverlay appends /s to the unit.
     */
    public class SpeedValue {
        public String value;
        public String unit;
        public SpeedValue(String v,String u){
            value=v;
            unit=u;
        }
    }
    
	public enum MenuAction {
		CHANGE_NAME, QOS, SHUT_DOWN 
	}

	/**
	 * onDeviceClick fires on a tap that neither moved nor lasted into a long press.
	 */
	public interface OnDeviceClickListener {
		void onDeviceClick(DeviceItem item);

		void onMenuAction(DeviceItem item, MenuAction action);
	}
	/**
	 * Called from handleMessage on message 3, the heartbeat that updateScroll posts.
	 */
	public interface OnTickListener {
		void onTick();
	}

	/** 添加设备后是否重置入场动画 */
	private boolean autoScroll;
	/** 下一个有线设备的初始Y位置 */
	private float lanNextY;
	/** 下一个无线设备的初始Y位置 */
	private float wifiNextY;
	/** 基准文字尺寸 */
	private float baseSize;
	/** 小号文字尺寸 */
	private float smallTextSize;
	/** 设备icon*/
	private RectF iconRect;
	/** 信号icon*/
	private RectF signalIconRect;
	/** 限速标记的圆角框 */
	private RectF limitBadgeRect;
	/**
	 * Top of the list area, taken from getTotalHeight each frame in drawOverlay and during
	 * bounce-back in updateScroll. The header is drawn from here and rows start headerHeight below
	 * it.
	 */
	private float listTop;
	/**
	 * Where the header was last drawn; taps at or above its bottom edge select no row.
	 */
	private float listStartY;
	private float headerHeight;
	/**
	 * Highest position the header may take, 40% of its height above the view, so it sticks near
	 * the top once the list scrolls up.
	 */
	private float headerMinY;
	/**
	 * y just below the last row, recomputed by drawOverlay and used for the overscroll limits.
	 */
	private float listLength;
	/** 设备名字最大长度*/
	private float nameMaxWidth;
	/** 设备名字的y位置 */
	private float nameY;
	/** mac的y位置 */
	private float macY;
	/** 限速文字的y位置 */
	private float limitLabelY;
	/** 限速标记底框的顶部y位置 */
	private float limitBadgeTop;
	/** 限速标记底框的底部y位置 */
	private float limitBadgeBottom;
	/**
	 * Half the badge height, used for its rounded corners and its side padding.
	 */
	private float limitBadgeRadius;
	private float limitBadgeWidth;
	private float iconLeft;
	private float iconSize;
	/**
	 * Row height of four times baseSize, set in onLayoutReady; 0 until then.
	 */
	private float itemHeight;
	/**
	 * Band beyond the view inside which rows keep their bitmaps; see isOnScreen.
	 */
	private float visibleTop;
	private float visibleBottom;
	/**
	 * Largest scroll step per move event, 6.5% of viewHeight after layout.
	 */
	private float maxFling;
	private String speedLimitText = getContext().getString(R.string.text_speed_limit);
	private float nameX;
	private float macX;
	/**
	 * Frame counter of the list-switch animation; rows begin sliding at frame 1 and then every
	 * frameStep frames.
	 */
	private int reverseFrames=0;
	/**
	 * Frame counter of the entry animation, counted the same way.
	 */
	private int forwardFrames=0;
	/**
	 * Frames between successive rows starting to move; chosen on the first updateScroll as
	 * refreshRate/15 when refreshRate is above 30, otherwise 2.
	 */
	private int frameStep;
	/**
	 * Refresh rate saved when addLanDevice or addWifiDevice calls startRefresh(0, 0); updateLabels
	 * restarts refresh with it.
	 */
	private int savedRefreshRate;
	private ArrayList lanDevices;
	private ArrayList wifiDevices;
	/**
	 * An alias of lanDevices or wifiDevices, not a copy, so re-sorting it reorders that list.
	 */
	private ArrayList shownDevices;
	/**
	 * Index of the row under the finger since ACTION_DOWN, or -1.
	 */
	private int selectedIndex;
	/**
	 * True while the entry animation runs; updateScroll clears it once no row is still moving.
	 */
	private boolean isIdle;
	/**
	 * Set by onLoadStart to request the slide-out switch; the entry phase clears it.
	 */
	private boolean isSwitching;
	/** 按下后尚未滑动，抬起时视为点击 */
	private boolean isPressed;
	/**
	 * Records that offscreen bitmaps were already released after scrolling stopped, so this
	 * happens once per stop.
	 */
	private boolean isStopped;
	
	
	private Paint onlineNamePaint;
	private Paint offlineNamePaint;
	private Paint onlineMacPaint;
	private Paint offlineMacPaint;
	private Paint onlineSpeedPaint;
	private Paint offlineSpeedPaint;
	private Paint backgroundPaint;
	private Paint limitTextPaint;
	private Paint onlineUnitPaint;
	private Paint offlineUnitPaint;
	private Paint badgeStrokePaint;
	/** iconPaint变量用于设备icon的画笔 */
	private Paint iconPaint;
	private Paint rowDividerPaint;
	private Paint headerTextPaint;
	private Paint headerLinePaint;
	/**
	 * Count of online devices added through addWifiDevice since the first such add after the last
	 * updateLabels.
	 */
	public int newDeviceCount;
	/**
	 * Set by onInit and updateLabels; the next addWifiDevice zeroes newDeviceCount and clears this
	 * flag.
	 */
	private boolean pendingReset;
	private OnTickListener tickListener;
	/**
	 * Row chosen by the last long press, kept for the menu listener.
	 */
	DeviceItem touchedDevice;
	OnDeviceClickListener deviceClickListener;
	DialogWrapper listAnimator;
	/**
	 * Header image drawn by finishLoading and copied onto the canvas each frame by
	 * drawHeaderBitmap.
	 */
	Bitmap offscreenBitmap;
	View.OnClickListener clickListener = new DeviceListClickListener(this);
	/**
	 * Frames since the last heartbeat message; see updateScroll.
	 */
	private int heartbeatCounter = 0;
	/**
	 * Frames the finger has stayed pressed without dragging, used for long-press detection.
	 */
	private int idleFrames = 0;
	private MacIconResolver iconResolver;
	/**
	 * Decoded online device icons keyed by upper-cased MAC, filled from IconLoader threads.
	 */
	public  Map imageCache;
	public  Map wifiIconCache;
	/**
	 * Signal bitmaps keyed by index; iconIndexes picks one per device.
	 */
	public  HashMap signalIcons;
	/**
	 * Per-MAC byte counts shown as the live speed of online rows.
	 */
	public  HashMap trafficBytes;
	public  HashMap iconIndexes;
	
	

	/**
	 * Stored under the upper-cased MAC to match DeviceItem; drawOverlay uses the value as the key
	 * into signalIcons, not as the row's badge index.
	 */
	public void putIconIndex(String mac, int iconIndexB) {
		mac = mac.toUpperCase(Locale.CHINA);
		 iconIndexes.put(mac, iconIndexB);
	}
	/**
	 * Stored under the upper-cased MAC; drawOverlay formats it with formatSpeed on every frame.
	 */
	public void putTrafficBytes(String mac, long traffic) {
		mac = mac.toUpperCase(Locale.CHINA);
		 trafficBytes.put(mac, traffic);
	}
	public void setDeviceClickListener(
			OnDeviceClickListener deviceClickListener) {
		this.deviceClickListener = deviceClickListener;
	}
	public void setTickListener(OnTickListener tickListener) {
		this.tickListener = tickListener;
	}
	/**
	 * Matches devices by MAC ignoring case. A change of the online state re-sorts the list.
	 */
	public void updateDevice(DeviceInfo wifi) {
		// Every row whose MAC matches ignoring case is updated, because the loop does not stop at
		// the first match. The QoS status becomes the badge index, the QoS upload value the signal
		// field, and the blocked flag the wireless flag.
		boolean updateListView=false;
		for (DeviceItem it : (ArrayList<DeviceItem>) shownDevices) {
			if (it.getMac().equalsIgnoreCase(wifi.getMac())){
				Logger.logDebug("----:", getContext().getString(R.string.text_into_the_mac));
				it.setIconIndexB(wifi.getQosStatus());
				it.setSignal(wifi.getQosUp());
				it.setName(wifi.getName());
				it.setWireless(wifi.isBlocked());
				if(it.isOnline()!=wifi.isOnline()){
					it.setOnline(wifi.isOnline());
                	updateListView=true;
                }
			}
		}
		// Rebuilds shownDevices by insertion into the emptied list, in the same order as
		// addLanDevice: online before offline, then newer update time first, with equal times
		// keeping arrival order. Each insertion before the end calls resetScrollState, which
		// restarts the entry animation when autoScroll is on.
		if(updateListView){
			ArrayList<DeviceItem> devices = new ArrayList<DeviceItem>();
			for(DeviceItem it:(ArrayList<DeviceItem>)shownDevices){
				devices.add(it);
			}
			boolean sorted=false;
			shownDevices.clear();
        	for(DeviceItem it:devices){
        		sorted=true;
        		int i=0;
        		for(DeviceItem vt:(ArrayList<DeviceItem>)shownDevices){
                    if(it.isOnline()){
                        if(!vt.isOnline()){
                        	shownDevices.add(i,it);
                            sorted=false;
                            resetScrollState();
                            break;
                        }
                    }else{
                    	if(vt.isOnline()){
                    		i++;
                    		continue;
                    	}
                    }
                    if(vt.getUpdateTime()<it.getUpdateTime()){
                    	shownDevices.add(i,it);
                        sorted=false;
                        resetScrollState();
                        break;
                    }
                    i++;
                }
        		if(sorted){
        			shownDevices.add(i,it);
                }
        	}
        }
		// Re-renders the row bitmaps so that changes to name, badge and online colour show.
		updateNowTime();
	}
	
	/**
	 * Exact match against the upper-cased MAC, in the wireless list when wl is true and in the
	 * wired list otherwise; returns null when absent.
	 */
	public DeviceItem findDevice(String mac,boolean wl){
        mac=mac.toUpperCase(Locale.CHINA);
        if(wl){
            for(DeviceItem it:(ArrayList<DeviceItem>)wifiDevices){
                if(it.getMac().equals(mac)){
                    return it;
                }
            }
        }else{
            for(DeviceItem it:(ArrayList<DeviceItem>)lanDevices){
                if(it.getMac().equals(mac)){
                    return it;
                }
            }
        }
        return null;
    }
	
	/**
	 * Empties both lists and redraws the header, which then shows a count of 0.
	 */
	public void computeScale() {
		lanDevices.clear();
		wifiDevices.clear();
		finishLoading();
	}
	
	/** 插入到lanDevices：在线的排在前面，同状态按更新时间从大到小 */
	public void addLanDevice(String name, String address, String mac,
			int deviceType, boolean online, boolean flag, long updatetime,
			int signalStrength, int iconIndexA, int iconIndexB,
			int wirelessType, long firstSeen) {
		// Saves the running rate and calls startRefresh(0, 0) for a batch of additions;
		// updateLabels restarts refresh with savedRefreshRate.
		if(refreshRate!=0){
            savedRefreshRate=refreshRate;
            startRefresh(0, 0);
        }
		// Each new row starts one row lower than the previous one: with viewHeight 1000 and
		// itemHeight 216, the first starts at 1216 and the next at 1432. This counter is reset in
		// onInit and onLayoutReady.
		lanNextY+=itemHeight;
		int offset = 0;
		// Example: for [online t50, online t30, offline t90], a new online t40 lands at index 1,
		// and an offline t10 goes to the end.
		for (DeviceItem deviceItem : (ArrayList<DeviceItem>) lanDevices) {
			if(online){
				if(!deviceItem.isOnline()){
				lanDevices.add(offset, new DeviceItem(name,
						address, mac, deviceType, online, flag, updatetime,
						signalStrength, iconIndexA, iconIndexB, wirelessType,lanNextY,firstSeen));
				return;
				}
			}else{
				if(deviceItem.isOnline()){
					offset++;
					continue;
				}
			}
			if (deviceItem.getUpdateTime() < updatetime) {
				lanDevices.add(offset, new DeviceItem(name,
						address, mac, deviceType, online, flag, updatetime,
						signalStrength, iconIndexA, iconIndexB, wirelessType,lanNextY,firstSeen));
				return;
			}
			offset++;
		}
		lanDevices.add(offset, new DeviceItem(name,
				address, mac, deviceType, online, flag, updatetime,
				signalStrength, iconIndexA, iconIndexB, wirelessType,lanNextY,firstSeen)); 	


	}
	/** 插入到wifiDevices：在线的排在前面，同状态按更新时间从大到小 */
	public void addWifiDevice(String name, String address, String mac,
			int deviceType, boolean online, boolean flag, long updatetime,
			int signalStrength, int iconIndexA, int iconIndexB,
			int wirelessType, long firstSeen) {
		if(refreshRate!=0){
            savedRefreshRate=refreshRate;
            startRefresh(0, 0);
        }
		// The first addition after updateLabels starts a new count of online devices.
		if(pendingReset){
			newDeviceCount=0;
			pendingReset=false;
		}
		if(online) newDeviceCount++;
		wifiNextY+=itemHeight;
		int offset = 0;
		for (DeviceItem deviceItem : (ArrayList<DeviceItem>) wifiDevices) {
			if(online){
				if(!deviceItem.isOnline()){
				wifiDevices.add(offset, new DeviceItem(name,
						address, mac, deviceType, online, flag, updatetime,
						signalStrength, iconIndexA, iconIndexB, wirelessType,wifiNextY,firstSeen));
				return;
				}
			}else{
				if(deviceItem.isOnline()){
					offset++;
					continue;
				}
			}
			if (deviceItem.getUpdateTime() < updatetime) {
				wifiDevices.add(offset, new DeviceItem(name,
						address, mac, deviceType, online, flag, updatetime,
						signalStrength, iconIndexA, iconIndexB, wirelessType,wifiNextY,firstSeen));
				return;
			}
			offset++;
		}
		wifiDevices.add(offset, new DeviceItem(name,
				address, mac, deviceType, online, flag, updatetime,
				signalStrength, iconIndexA, iconIndexB, wirelessType,wifiNextY,firstSeen)); 	


	}

	/**
	 * Ends a batch of additions: restarts the entry animation if autoScroll is on, redraws the
	 * header with the new count, arms the count reset and restarts refresh at the saved rate.
	 */
	public void updateLabels() {
		resetScrollState();
		finishLoading();
		pendingReset = true;
		startRefresh(savedRefreshRate, 0);
	}
	/**
	 * Renders row bitmaps of both lists on the calling thread; once layout exists, rows outside
	 * the visible band return early.
	 */
	public void updateNowTime() {
		for(DeviceItem device:(ArrayList<DeviceItem>)wifiDevices){
            device.renderItem();
		}
		for(DeviceItem device:(ArrayList<DeviceItem>)lanDevices){
            device.renderItem();
		}
		
		super.pause();
	}
	/**
	 * Returns 1 while the chart or title is touched or a row is pressed. Otherwise it returns the
	 * overscroll: 0 when the list is pulled down past the top, else scrollY itself, e.g. -30 when
	 * scrolled 30 px up.
	 */
	@Override
	public float getRatio() {
		float trans = 0;
		if (touchZone == TouchZone.CHART || isPressed) {
			trans = 1.0f;
		} else if (touchZone == TouchZone.TITLE) {
			trans = 1.0f;
		} else {
			if (scrollY > 0) {
				trans = 0;
			} else {
				trans = scrollY;
			}
		}
		return trans;
	}

	/**
	 * Creates the caches, paints and lists, and decodes signal icons under keys 0–4, 50–54 and 10;
	 * an iconIndexes value outside these draws no signal icon. Text sizes are pixels derived from
	 * 18 dp, with small text at 70%.
	 */
	@Override
	public void onInit() {

		iconResolver = new MacIconResolver();
		iconRect = new RectF();
		limitBadgeRect = new RectF();
		signalIconRect = new RectF();
		// Concurrent maps, because IconLoader threads write these caches while the UI thread reads
		// them.
		imageCache = new ConcurrentHashMap();
		wifiIconCache = new ConcurrentHashMap();
		signalIcons = new HashMap();
		trafficBytes = new HashMap();
		iconIndexes = new HashMap();
		baseSize = MiscUtils.dpToPx(this.getContext(), 18.0f);
		smallTextSize = baseSize * 0.7f;
		wifiDevices = new ArrayList<DeviceItem>();
		lanDevices = new ArrayList<DeviceItem>();
		badgeStrokePaint=createTextPaint(true, Color.rgb(102, 102, 102),Paint.Style.STROKE, Paint.Align.LEFT, smallTextSize, 1);
		limitTextPaint=createTextPaint(true, Color.rgb(102, 102, 102),Paint.Style.FILL, Paint.Align.LEFT, 0.8f * smallTextSize, 1);
		onlineNamePaint=createTextPaint(true, Color.rgb(70, 152, 236),Paint.Style.FILL, Paint.Align.LEFT, baseSize, 1);
		onlineMacPaint=createTextPaint(true, Color.rgb(102, 102, 102),Paint.Style.FILL, Paint.Align.LEFT, smallTextSize, 1);
		onlineSpeedPaint=createTextPaint(true, Color.rgb(102, 102, 102),Paint.Style.FILL, Paint.Align.LEFT, baseSize, 1);
		onlineUnitPaint=createTextPaint(true, Color.rgb(102, 102, 102),Paint.Style.FILL, Paint.Align.LEFT, smallTextSize, 1);
		offlineNamePaint=createTextPaint(true, Color.rgb(195, 195, 195),Paint.Style.FILL, Paint.Align.LEFT, baseSize, 1);
		offlineMacPaint=createTextPaint(true, Color.rgb(195, 195, 195),Paint.Style.FILL, Paint.Align.LEFT, smallTextSize, 1);
		offlineSpeedPaint=createTextPaint(true, Color.rgb(195, 195, 195),Paint.Style.FILL, Paint.Align.LEFT, baseSize, 1);
		offlineUnitPaint=createTextPaint(true, Color.rgb(195, 195, 195),Paint.Style.FILL, Paint.Align.LEFT, smallTextSize, 1);
		backgroundPaint = createPaint(true, Color.rgb(236, 236, 236),Paint.Style.FILL);
		iconPaint = createPaint(true, Color.rgb(236, 236, 236),Paint.Style.FILL);
		rowDividerPaint = createTextPaint(true, Color.rgb(217, 217, 217),Paint.Style.STROKE, Paint.Align.CENTER, smallTextSize, 1);
		headerTextPaint=createTextPaint(true, Color.rgb(208, 208, 208),Paint.Style.FILL, Paint.Align.CENTER, smallTextSize, 1);
		headerLinePaint=createTextPaint(true, Color.rgb(208, 208, 208),Paint.Style.STROKE, Paint.Align.LEFT, smallTextSize, 2);
		isStopped = false;
		isIdle = true;
		pendingReset = true;
		autoScroll = true;
		isPressed = false;
		flingVelocity = 0;
		newDeviceCount = 0;
		selectedIndex = -1;
		frameStep=0;
		reverseFrames=0;
		visibleTop=0;
		visibleBottom=0;
		maxFling=10;
		// Starting at the threshold makes the first heartbeat fire on the second updateScroll;
		// later ones come every refreshRate*10+2 frames.
		heartbeatCounter = refreshRate * 10;
		// viewHeight may not be known yet; onLayoutReady sets these again.
		wifiNextY=viewHeight;
		lanNextY=viewHeight;
		// The wireless list is shown first.
		shownDevices = wifiDevices;
		signalIcons.put(0, BitmapFactory.decodeResource(getResources(), R.drawable.signal0));
		signalIcons.put(1, BitmapFactory.decodeResource(getResources(), R.drawable.signal1));
		signalIcons.put(2, BitmapFactory.decodeResource(getResources(), R.drawable.signal2));
		signalIcons.put(3, BitmapFactory.decodeResource(getResources(), R.drawable.signal3));
		signalIcons.put(4, BitmapFactory.decodeResource(getResources(), R.drawable.signal4));
		signalIcons.put(50, BitmapFactory.decodeResource(getResources(), R.drawable.five_signal0));
		signalIcons.put(51, BitmapFactory.decodeResource(getResources(), R.drawable.five_signal1));
		signalIcons.put(52, BitmapFactory.decodeResource(getResources(), R.drawable.five_signal2));
		signalIcons.put(53, BitmapFactory.decodeResource(getResources(), R.drawable.five_signal3));
		signalIcons.put(54, BitmapFactory.decodeResource(getResources(), R.drawable.five_signal4));
		signalIcons.put(10, BitmapFactory.decodeResource(getResources(), R.drawable.rj45_icon03));

	}

	/**
	 * Derives all geometry from viewWidth, viewHeight and baseSize, stacks the rows below the
	 * view, draws the header and renders the rows. layoutList needs itemHeight, and rendering
	 * needs the text positions, so both are set before use.
	 */
	@Override
	public void onLayoutReady() {
		headerHeight = viewHeight * 0.07f;
		headerMinY = -headerHeight * 0.4f;
		// With baseSize 54 px, the row is 216 px high and the icon 108 px, placed 54 px from the
		// top so it is centred vertically.
		itemHeight = baseSize * 4;
		iconSize = baseSize *2;
		iconTop = (itemHeight - iconSize) / 2;
		iconLeft = viewWidth / 10 - iconSize / 2;
		// Newer platforms keep bitmaps for four extra rows above and below the view; older ones
		// keep them for two.
		if(Build.VERSION.SDK_INT>11){
			visibleTop=-2*itemHeight*2;
			visibleBottom = viewHeight + 2 * itemHeight*2;
		}else{
			visibleTop=-2*itemHeight;
			visibleBottom = viewHeight + 2 * itemHeight;
		}
		// Splits the row's leftover height into three equal gaps. For baseSize 54 that is (216 -
		// 37.8 - 54)/3 = 41.4, which puts the name baseline at 95.4 and the MAC baseline at 95.4 +
		// 29 + 37.8 ≈ 162.2.
		float paddingY = (itemHeight - smallTextSize - baseSize) / 3;
		layoutList(shownDevices);
		reverseFrames=0;
		// Speed digits end at 75% of the width, and the unit starts there.
		speedX = viewWidth * 0.75f;
		speedY = (itemHeight + baseSize) / 2;
		nameX = viewWidth * 0.2f;
		nameY = baseSize + paddingY;
		macY = nameY + 0.7f * paddingY + smallTextSize;
		macX = nameX;
		nameMaxWidth = viewWidth * 0.3f;
		limitLabelY = smallTextSize * 1.2f + paddingY;
		// The badge box is 1.3 small-text heights tall, with the label baseline inside it.
		limitBadgeTop = paddingY + smallTextSize * 0.3f;
		limitBadgeBottom = smallTextSize * 1.3f+limitBadgeTop;
		limitBadgeRadius = (limitBadgeBottom - limitBadgeTop) / 2;
		limitBadgeWidth = limitTextPaint.measureText(speedLimitText) + limitBadgeRadius * 2;
		listTop = getTotalHeight();
		listStartY = listTop;
		wifiNextY=viewHeight;
		lanNextY =viewHeight;
		maxFling =viewHeight * 0.065f;
		iconRect.set(iconLeft, iconTop, iconLeft + iconSize,
				iconTop + iconSize);
		iconOffsetX = viewWidth * 0.875f;
		finishLoading();
		updateNowTime();
	}

	/**
	 * Lays rows out from listTop + headerHeight, one itemHeight apart. It draws the rows that have
	 * ready bitmaps, then their live speed column and signal icon, and finally the header on top.
	 * Rows outside the visible band have their bitmaps recycled.
	 */
	@Override
	public void drawOverlay(float x, Canvas canvas) {
		listTop = getTotalHeight();
		float itemY = listTop + headerHeight;
		for(DeviceItem device:(ArrayList<DeviceItem>)shownDevices){
            boolean outOfView=device.isOutOfView();
            if(outOfView){
	            // Outside the entry and switch animations, rows are pinned to their slots each
	            // frame instead of eased.
	            if(!isIdle&&!isSwitching){
                	device.animX=0;
                	device.targetX=0;
	            	device.animY=itemY;
	            	device.targetY=itemY;
                }
	            if(device.isOnScreen()){
	            	// Returns null while an IconLoader is still rendering, and the row is then
	            	// skipped this frame.
	            	Bitmap icon = device.getIcon();
		        	if(icon!=null){
		                canvas.drawBitmap(icon,device.animX ,device.animY , badgeStrokePaint);
		                // Only online rows show live speed and signal, and only while isToday()
		                // holds; other rows show a fixed 0 KB/s.
		                if(isToday()&&device.isOnline()){
		                	float bia=1.2f;
		                	float cw=(baseSize*1)*1f;
		                	float ch=cw*bia;
		                	float cx=device.animX+iconOffsetX;
		                	float cy=device.animY +(itemHeight-ch)/2;
		    				int iconIndexB=0;
		    				long trafficBytes=0;
		    				// Missing entries default to 0 bytes and signal key 0.
		    				if(this.trafficBytes.containsKey(device.getMac())) trafficBytes = (Long) this.trafficBytes.get(device.getMac());
		    				if(this.iconIndexes.containsKey(device.getMac())) iconIndexB = (Integer) this.iconIndexes.get(device.getMac());
		    				// The unit index starts at 1 here, so 5000, for example, shows as 4.8
		    				// with units[2].
		    				SpeedValue sp = device.formatSpeed(trafficBytes, 999, 3, 1);
		    				// Measuring with the offline paint, which has the same size,
		    				// right-aligns the value at speedX.
		    				float tl = offlineSpeedPaint.measureText(sp.value);
		    				canvas.drawText(sp.value, device.animX +speedX - tl, device.animY +speedY,onlineSpeedPaint);
		    				canvas.drawText(sp.unit + "/s", device.animX +speedX, device.animY +speedY,onlineUnitPaint);
		    				// The icon is baseSize wide and 1.2 times as tall, centred vertically
		    				// in the row at iconOffsetX.
		    				signalIconRect.set(cx,cy,cx + cw,cy+ch);
		    				if(signalIcons.containsKey(iconIndexB))canvas.drawBitmap((Bitmap)signalIcons.get(iconIndexB),null, signalIconRect, null);
		                }else{
		                	float tl = offlineSpeedPaint.measureText("0");
		                	canvas.drawText("0", device.animX +speedX - tl, device.animY +speedY,offlineSpeedPaint);
		                	canvas.drawText("KB/s", device.animX +speedX, device.animY +speedY,offlineUnitPaint);
		                }
	            	}
	            }else{
	            	device.recycleIcon();
	            }
	        }
	        // Slots advance for every row, drawn or not, so listLength covers the whole list.
	        itemY += itemHeight;
		}
        listLength = itemY;
        drawHeaderBitmap(x, canvas);
	}

	/** 网速值的 Y位置 */
	private float speedY;
	/** 信号图标相对条目的x位置 */
	private float iconOffsetX;
	/** 条目内icon的顶部位置 */
	private float iconTop;
	
	/**
	 * x where speed digits end and the unit begins, 75% of the width.
	 */
	private float speedX;
	/** 惯性滑动速度 */
	private float flingVelocity;


	/**
	 * ACTION_DOWN picks a row and either starts a press or only stops a running fling. ACTION_MOVE
	 * turns finger motion into scrollY changes, with overscroll damping and fling velocity.
	 * ACTION_UP or ACTION_CANCEL ends the gesture and reports a tap if the press survived.
	 */
	@Override
	public void onTouchMove(float x, float y, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) { 
			touchY = y;
			if (flingVelocity != 0f) {
				flingVelocity = 0f;
				isPressed = false;
			} else {
				isPressed = true;
			}
			// Row under the finger: with listTop 200, headerHeight 70, itemHeight 216 and y 600,
			// (600 - 270)/216 = 1.53 gives row 1.
			selectedIndex = (int) ((y - listTop - headerHeight) / itemHeight);
			if(selectedIndex>=shownDevices.size()||y<= listStartY +  headerHeight ){
				selectedIndex=-1;
			}
			System.gc();
			flingVelocity = 0f;
		} else if (me.getAction() == MotionEvent.ACTION_MOVE) {
			float listShort = viewHeight - listLength;
			// Finger motion is scaled by 0.7 before it scrolls the list.
			float change = 0.7f * (y - touchY);
			if (isPressed) {
				// Movement beyond 2% of viewHeight turns the press into a drag, dropping the row
				// and re-anchoring; smaller motion is ignored so a tap stays a tap.
				if (Math.abs(change) > viewHeight * 0.02) {
					isPressed = false;
					touchY = y;
					selectedIndex=-1;
					change = 0;
				} else {
					return;
				}
			}
			// 超出边界时减小滑动幅度
			if (scrollY > 0) {
				// Past the top, motion is divided by 10 (or by scrollY when that is at most 10),
				// and upward steps are capped at 20.
				change = scrollY > 10 ? change / 10 : change / scrollY;
				if (-change > 20)
					change = -20;
			} else {
				if (scrollY < 0) {
					// When the list ends above the view bottom, motion is damped the same way, and
					// downward steps are capped at 20.
					if (listShort > 0) {
						change = listShort > 10 ? change / 10 : change	/ listShort;
						if (change > 20)
							change = +20;
					}
				}
			}
			if (flingVelocity != 0f) {
				// A move much slower than the fling, or against it (ratio under 0.2), drops the
				// fling.
				float times = change / flingVelocity;
				if (times < 0.2f) {
					flingVelocity = 0f;
				}
			}

			// Steps are clamped to maxFling, and the fling velocity keeps the largest step in the
			// current direction; with maxFling 65, a step of 90 becomes 65.
			if (change > 0) {
				if (change > this.maxFling) {
					change = this.maxFling;
				}
				flingVelocity = change > flingVelocity ? change : flingVelocity;

			} else {
				if (change < 0) {
					if (change < -this.maxFling) {
						change = -this.maxFling;
					}
					flingVelocity = change < flingVelocity ? change: flingVelocity;
				} else {
					flingVelocity = 0f;
				}
			}
			scrollY += change;
			touchY = y;
		} else if (me.getAction() == MotionEvent.ACTION_UP|| me.getAction() == MotionEvent.ACTION_CANCEL) {
			// touchY -1 tells updateScroll the finger is up, which enables inertia and
			// bounce-back.
			touchY = -1;
			// Still pressed means there was no drag and no long press, since both clear isPressed.
			if (isPressed) {
				if(deviceClickListener!=null&&selectedIndex>-1){						
					deviceClickListener.onDeviceClick((DeviceItem)shownDevices.get(selectedIndex));
				}
			}
			selectedIndex=-1;
			isPressed = false;
		}
		super.pause();

	}

	/**
	 * Per-frame step that returns true while anything moved. It handles the heartbeat, long press,
	 * inertia and bounce-back, then runs either the switch or the entry animation, and releases
	 * offscreen bitmaps once when motion stops.
	 */
	@Override
	public boolean updateScroll(float offsetX) {
		if(heartbeatCounter++ > refreshRate * 10){
			heartbeatCounter = 0;
			Message msg = new Message();
			msg.what = 3;
			postMessage(msg);
		}
		// offsetX, scaled by 1.1, is the horizontal target rows slide to during a switch.
		offsetX*=1.1f;
		boolean scrolled=false;
		// 长按：按住超过一定帧数后弹出菜单
		if(isPressed){
        	idleFrames++;
        	// A press held for more than refreshRate frames posts message 2 and clears isPressed,
        	// so the release does not also count as a tap.
        	if(idleFrames>refreshRate){
        		Message msg = new Message();
                msg.what=2;
                postMessage(msg);
                isPressed=false;
        	}
        	
		}else{
        	if(idleFrames>0) idleFrames=0;
        }
		if(touchY<0){
			if(flingVelocity!=0f){
				scrollY+=flingVelocity;
				// Fling velocity decays 5% per frame and stops below 0.1; starting from 20, that
				// takes about 104 frames.
				flingVelocity*=0.95f;
				if(flingVelocity<0.1&&flingVelocity>-0.1) flingVelocity=0f;
			}
			float limit=(viewHeight-listLength)/3f+1;
			if(scrollY>0){
				// When pulled past the top, scrollY shrinks by a third plus 0.1 per frame, e.g.
				// 30, 19.9, 13.17.
				scrollY-=scrollY/3f+0.1f;
				flingVelocity=0f;
				scrolled=true;
			}else if(-scrollY>0.5f&&limit>0){
				scrollY+=limit;
				listLength+=limit;
				if(scrollY>0){
					scrollY=0;
				}
				flingVelocity=0f;
				chartTop=scrollY+titleHeight;
				listTop = getTotalHeight();
				scrolled=true;
			}
			if(flingVelocity!=0f){
				scrolled=true;
			}
		}
		if(frameStep==0){
            // For example, refreshRate 60 gives a step of 4 frames.
            frameStep=refreshRate>30? refreshRate/15:2;
        }
		// Switch: at frame 1 and every frameStep frames, the next row gets targetX = offsetX, so
		// with a step of 4, rows 0, 1 and 2 start at frames 1, 4 and 8.
		if(!isIdle&&isSwitching){
            reverseFrames+=1f;
            if (reverseFrames == 1 || reverseFrames % frameStep == 0) {
                int offset = (int) (reverseFrames / frameStep);
                if (offset < shownDevices.size()) {
                    ((DeviceItem) shownDevices.get(offset)).targetX = offsetX;
                }
            }
            // After half of refreshRate frames, the view swaps lists: a negative offset shows
            // wifiDevices, otherwise lanDevices. It then re-stacks both lists below the view,
            // redraws the header, starts the entry animation and logs an analytics event.
            if(reverseFrames>refreshRate*0.5f){
            	if(offsetX<0){
            		layoutList(lanDevices);
            		shownDevices=wifiDevices;
            		finishLoading();
                }else{
	            	layoutList(wifiDevices);
	            	shownDevices=lanDevices;
	            	finishLoading();
                }
            	layoutList(shownDevices);
            	forwardFrames=0;
	            isIdle=true;
	            MobclickAgent.onEvent(getContext(), "toggle_speed_his_date",getContext().getString(R.string.text_i_look_up_page_swith_to_yesterday_today));
            }
            updateItemPositions();
            scrolled=true;
        }else if(isIdle){
        	forwardFrames+=1f;
        	if (forwardFrames == 1 || forwardFrames % frameStep == 0) {
                int offset = (int) (forwardFrames / frameStep);
                float itemY=listTop+headerHeight+itemHeight*offset;
                if(offset<shownDevices.size()&&itemY<viewHeight){
                	((DeviceItem)shownDevices.get(offset)).targetY=itemY;
                }
            }
        	
			updateItemPositions();
			isIdle=hasPendingMovement();
			// A switch requested by onLoadStart during this phase is cleared on the next frame.
			isSwitching=false;
			scrolled=true;
        }else{
        	reverseFrames=0;
        	forwardFrames=0;
        }
		
		// On the first still frame, bitmaps of rows outside the visible band are released once;
		// any motion re-arms this.
		if(!scrolled&&!isStopped){
            isStopped=true;
            for(DeviceItem device:(ArrayList<DeviceItem>)shownDevices){
            	device.releaseIconIfOffscreen();
            }
            System.gc();
        }else if(scrolled){
            isStopped=false;
        }
		return scrolled;
	
	}

	/**
	 * Recycles and clears all three bitmap caches and every row bitmap, then empties both lists.
	 * signalIcons is filled in onInit, so signal icons stay absent until that runs again.
	 */
	public void startLoading() {
		/** 回收缓存的图片以及所有设备条目的图片 */
		if(imageCache !=null&&imageCache.size()>0){
			Iterator<Map.Entry<String, Bitmap>> i = imageCache.entrySet().iterator();  // 获得map的Iterator
			while(i.hasNext()){
			Map.Entry<String, Bitmap> entry = i.next();
			Bitmap bitmap = entry.getValue();
			if (bitmap!=null&&!bitmap.isRecycled()) {
				bitmap.recycle();
			} 
		}
		}
		if(imageCache!=null) imageCache.clear();
		if (wifiIconCache!=null&&wifiIconCache.size() > 0) {
			Iterator<Map.Entry<String, Bitmap>> iwifi = wifiIconCache.entrySet().iterator();  // 获得map的Iterator
			while (iwifi.hasNext()) {
			Map.Entry<String, Bitmap> entry = iwifi.next();
			Bitmap bitmap = entry.getValue();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle(); 
			}
			}
		}
		if(wifiIconCache!=null) wifiIconCache.clear();
		if(signalIcons!=null&&signalIcons.size() > 0){
			Iterator<Map.Entry<Integer, Bitmap>> isignal = signalIcons.entrySet().iterator();  // 获得map的Iterator
			while (isignal.hasNext()) {
			Map.Entry<Integer, Bitmap> entry = isignal.next();
			Bitmap bitmap = entry.getValue();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				}
			}
		}
		if(signalIcons!=null) signalIcons.clear();
		if(wifiDevices!=null&&wifiDevices.size() > 0){
			for(DeviceItem device:(ArrayList<DeviceItem>)wifiDevices){
            	device.recycleIcon();
            }
			wifiDevices.clear();
		}
		if(lanDevices!=null&&lanDevices.size() > 0){
			for(DeviceItem device:(ArrayList<DeviceItem>)lanDevices){
            	device.recycleIcon();
            }
			lanDevices.clear();
		}
	}

	@Override
	public void onLoadStart() {
		isSwitching = true;
	}

	/**
	 * true shows wifiDevices and false shows lanDevices, with no animation and no header redraw.
	 */
	@Override
	public void onTodayChanged(boolean today) {
		if (today) {
			shownDevices = wifiDevices;
		} else {
			shownDevices = lanDevices;  
		}

	}

	/**
	 * Allows loading to finish once the entry animation is over.
	 */
	@Override
	public boolean canFinishLoading() {
		return !isIdle;
	}

	/**
	 * Message 3 is the heartbeat from updateScroll. Message 2 is a long press: it stores the row
	 * under the finger in touchedDevice and opens the menu dialog with a DeviceMenuListener for
	 * this view, which needs the view's context to be an Activity because of the cast.
	 */
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==3){
            if(tickListener!=null) tickListener.onTick();
        }else if(msg.what==2){
            if(selectedIndex>-1){
            	touchedDevice=(DeviceItem)shownDevices.get(selectedIndex);
            	
            	String displayName=touchedDevice.getName();
            	String dots="";
                int tmp=displayName.length();
                while(onlineNamePaint.measureText(displayName)>viewWidth*(0.7f)){
                    displayName=displayName.substring(0, --tmp);
                    dots="...";
                }
                displayName+=dots;
				DialogHelper.showViewDialog(R.layout.alert_dialog,(Activity)this.getContext(), new DeviceMenuListener(this));
            }
        } 
	}
	
	/**
	 * Returns the text unchanged if it fits in width. Otherwise the longest prefix that fits is
	 * cut by one more character and followed by "...": if ABCDE fits but ABCDEF does not, ABCDEFG
	 * becomes ABCD...
	 */
	private String ellipsize(String text,float width,Paint paint){
        boolean dot=true;
        int tmp=text.length();
        while(paint.measureText(text.substring(0,tmp))>width){
            if(dot){
                dot=false;
                text+="...";
                tmp+=1;
            }else{
                tmp--;
            }
        }
        if(!dot){
            text=text.substring(0,--tmp)+"...";
        }
        return text;
    }
	/** 绘制列表标题栏 */
	private void finishLoading() {
		// Returns early only when viewWidth is under 10 and headerHeight is under 1 at the same
		// time.
		if (viewWidth < 10 && headerHeight < 1) { return; }
		// One pixel taller than the header, so the bottom line at y = headerHeight falls inside
		// the bitmap.
		offscreenBitmap = Bitmap.createBitmap((int) viewWidth, 1+(int) headerHeight, Bitmap.Config.RGB_565);
		Canvas drawCanvas = new Canvas(offscreenBitmap);
		float y = headerHeight * 0.8f;
		float devLineX = viewWidth * 0.6f;
		drawCanvas.drawPaint(backgroundPaint);
		if (shownDevices != null) {
			// The device-count label is centred at 30% of the width, and the flow label between
			// the 60% divider and the right edge; both baselines sit at 80% of the header height.
			drawCanvas.drawText(getContext().getString(R.string.text_access_devices) + "(" + shownDevices.size() + ")",
							devLineX / 2, y, headerTextPaint);
		}
		drawCanvas.drawText(getContext().getString(R.string.text_current_flow),(viewWidth + devLineX) / 2, y,headerTextPaint);
		drawCanvas.drawLine(0, headerHeight, viewWidth, headerHeight,headerLinePaint);
		// A short vertical divider at 60% of the width, over the bottom fifth of the header.
		drawCanvas.drawLine(devLineX, headerHeight - headerHeight / 5, devLineX, headerHeight, headerLinePaint);
	}

	/**
	 * The header follows listTop but never rises above headerMinY, and listStartY records where it
	 * was drawn so taps on it can be ignored. Two copies are drawn, at x and at x - viewWidth, so
	 * the header pans with a horizontal page offset: x 300 on a 1080 px view draws them at 300 and
	 * -780.
	 */
	private void drawHeaderBitmap(float x, Canvas canvas) {
		if (offscreenBitmap == null) { return; }
		float top = listTop > headerMinY ? listTop : headerMinY;
		listStartY=top;
		if(x<viewWidth){
            canvas.drawBitmap(offscreenBitmap, x, top, null);
        }
		if(x>0){
            canvas.drawBitmap(offscreenBitmap, x-viewWidth, top, null);
        }
	}

	/** 从下面开始排列数据 */
	private void layoutList(ArrayList list) {
		// Stacks rows one itemHeight apart starting at the view's bottom edge, with zero x offset
		// and targets equal to positions, ready for the entry animation.
		float currY = viewHeight;
		for(DeviceItem device:(ArrayList<DeviceItem>)list){
            device.animY=currY;
            device.targetY=currY;
            device.animX=0;
            device.targetX=0;
            currY += itemHeight;
        }
	}
	/** 每一条数据动态赋值 */
	private void updateItemPositions() {
		// Eases every shown row by one frame; a ConcurrentModificationException from the list
		// changing during the loop ends this frame's easing early.
		try{
            for(DeviceItem device:(ArrayList<DeviceItem>)shownDevices){
                device.easeX();
                device.easeY();
            }
		}catch(ConcurrentModificationException e){
		}
	} 

	/**
	 * True if any row's current position differs from its target on either axis.
	 */
	private boolean hasPendingMovement(){
        boolean pending=false;
        for(DeviceItem device:(ArrayList<DeviceItem>)shownDevices){
            if(device.animY!=device.targetY){
                pending=true;
                break;
            }else if(device.animX!=device.targetX){
                pending=true;
                break;
            }
        }
        return pending;
    }

	/** Renders one row's bitmap off the UI thread, then asks for one redraw. */
	class IconLoader extends Thread {
		private final DeviceItem item;

		IconLoader(DeviceItem item) {
			this.item = item;
		}

		@Override
		public void run() {
			// renderItem and getIcon share the item's lock, so a getIcon call on the UI thread
			// waits while this renders.
			item.renderItem();
			ICCDevicesList.this.pause();
		}
	}

	/**
	 * With autoScroll on, restarts the entry animation from the first row.
	 */
	private void resetScrollState(){
        if(autoScroll){
            forwardFrames=0;
            isIdle=true;
        }
    }

	
}
