/*
 * Shows a swipeable guide gallery of welcome images with one indicator dot per image. Setup reads
 * guid/show.txt from assets and sizes the bitmap array by its images list. It then decodes four
 * drawable images into that array and attaches the edge listener, the image adapter and the dots.
 * currentIndex is shared state: bindViews highlights the dot at it and updatePoint moves the
 * highlight, while onDestroy recycles the decoded bitmaps.
 */
package com.quanevo.helper.UI;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.GuideGallery;
import com.quanevo.helper.Util.AssetReader;
import com.quanevo.helper.Util.bitmap.BitmapScaler;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyAppActivity extends BaseActivity{
	
	private  Bitmap[] bitmaps;
	
	private int currentIndex;
	
	LinearLayout pointerContainer;
	
	public GuideGallery gallery;
	
	private Bitmap currentBitmap = null;


	@Override
	protected void initData() {
		// These lookups rely on initViews having set the layout first.
		gallery = (GuideGallery) findViewById(R.id.image_wall_gallery);
		pointerContainer = (LinearLayout)findViewById(R.id.help_pointers_ll);
		initLayout();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_study);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void initListeners() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back on key-down finishes the activity, and the event is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 更新标示点
	 * @param index 当前选中的页
	 */
	public void updatePoint(int index) {

		// Both the old and new dots must exist; an index outside the dot row leaves the highlight
		// and currentIndex unchanged. Example: with four dots and currentIndex 1, updatePoint(2)
		// resets dot 1 to normal, enables dot 2 and stores 2.
		View v1 = pointerContainer.getChildAt(currentIndex);
		View v2 = pointerContainer.getChildAt(index);
		if (v1 == null || v2 == null) {
			return;
		}
		((ImageView) v1).setImageResource(R.drawable.welcome_point_normal);
		((ImageView) v2).setImageResource(R.drawable.welcome_point_enable);
		currentIndex = index;
	}
	

	
	/**
	 * 初始化引导页
	 */
	@SuppressWarnings("static-access")
	protected void initLayout() {
		String showText = AssetReader.readAssetText(this, "guid/show.txt");
		try {
			// Expects an object with a "data" member holding a "show_bg" string and an "images"
			// array; a missing key throws JSONException, which is caught at the end, and nothing
			// below runs.
			JSONObject root = new JSONObject(showText);
			root = root.getJSONObject("data");
			String backgroundImg = root.getString("show_bg");
			JSONArray imagesArr = root.getJSONArray("images");

			
			// One slot per entry in images. The four stores below need at least four entries; with
			// fewer, an index exception skips the adapter and dots, and with more, slots past the
			// fourth stay null.
			bitmaps = new Bitmap[imagesArr.length()];
			
			AssetManager am = getAssets();
			String[] names = am.list("guid");//读取.asset/guid目录下所有文件名称
			InputStream image = am.open("guid/" + backgroundImg);
			System.out.println(screenWidth + "-=-" + screenHeight);
			for (int i = 0; i < imagesArr.length(); i++) {
				for (String name : names) {
					if (name.equals(imagesArr.getString(i))) {
						image = am.open("guid/" + name);
						break;
					}
				}
			}

	        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_1);
			bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_2);
			bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_3);
			bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_4);

			gallery.setEdgeListener(new GuideFinishListener(this));
			GuideImageAdapter guideImgAdapter = new GuideImageAdapter(this);
			gallery.setAdapter(guideImgAdapter);
			bindViews();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public class GuideImageAdapter extends BaseAdapter {

		private Context context;
		int galleryStyle;

		public GuideImageAdapter(Context context) {
			this.context = context;
			// Reads the resource id at index 0 of the Gallery styleable (0 when unset) and uses it
			// as each image's background.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery);
			galleryStyle = typedArray.getResourceId(0, 0);
		}

		@Override
		public int getCount() {
			return bitmaps.length;
		}

		@Override
		public Object getItem(int position) {
			return bitmaps[position];
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View imageWallItem = null;
			// A new item view stores its bitmap in its tag; a reused view shows the bitmap kept in
			// its tag. Either way currentBitmap ends up as the last bitmap shown, which onDestroy
			// recycles.
			if (convertView == null) {
				imageWallItem = LayoutInflater.from(context).inflate(R.layout.newbie_help_item, null);
				imageWallItem.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				currentBitmap = bitmaps[position];
				imageWallItem.setTag(currentBitmap);
			} else {
				imageWallItem = convertView;
				currentBitmap = (Bitmap) imageWallItem.getTag();
			}

			ImageView image = (ImageView) imageWallItem.findViewById(R.id.gallery_image);
			image.setBackgroundResource(galleryStyle);
			// Scaling to screenWidth runs again on every getView call.
			image.setImageBitmap(BitmapScaler.scaleToWidth(currentBitmap, screenWidth));

			return imageWallItem;
		}
	}

	/**
	 * 初始化标示点并绑定页面切换监听
	 */
	private void bindViews() {

		// Clearing first keeps repeated calls from stacking a second row of dots.
		pointerContainer.removeAllViews();

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 5 on the left and right of each dot.
		params.setMargins(5, 0, 5, 0);

		for (int i = 0; i < bitmaps.length; i++) {
			ImageView imageView = new ImageView(pointerContainer.getContext());
			// currentIndex starts at 0, so on first setup the first dot is the highlighted one.
			if (i == currentIndex) {
				imageView.setImageResource(R.drawable.welcome_point_enable);
			} else {
				imageView.setImageResource(R.drawable.welcome_point_normal);
			}
			imageView.setLayoutParams(params);
			pointerContainer.addView(imageView);
		}
		// Registered only after the dots exist.
		gallery.setOnItemSelectedListener(new StudyAppItemSelectListener(this));
	}



	/**
	 * 销毁各类资源
	 */
	@Override
	protected void onDestroy() {
		// currentBitmap is also an element of bitmaps, so the isRecycled checks keep it from being
		// recycled twice.
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (bitmaps != null) {
			for (Bitmap bm : bitmaps) {
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}

			}

		}
		gallery = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onButtonClick(View v) {

	}

	@Override
	public void onClick(View v) {

	}

}
