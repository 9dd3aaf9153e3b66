/*
 * Builds the tip screen: it inflates the chalktalk layout, fills its ViewPager with two tip
 * images, and lays a dot page indicator over the bottom. The helper is its own page change
 * listener, so onPageSelected redraws the shared pageIndicator inside the stored chalkTalkView.
 * getChalkTalkView must therefore run before setCloseBtnListener or any page event. The view
 * serves as an activity's content or, through showChalkTalkDialog, fills a full-screen Dialog.
 * getHeight, getBottomMargin and getTopMargin derive sizes from the display metrics and the
 * application's device height.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvazo.helper.Log;

public class ChalkTalkHelper implements ViewPager.OnPageChangeListener {

	Context ctx;
	Activity activity;
	HybridApplication appObj;
	private int closeBtnHeight = 100;
	private int closeBtnWidth = 100;
	private ImageButton closeBtn;
	private float rightMargin = 50;
	/**
	 * Shared by getChalkTalkView, which creates it, and onPageSelected, which moves its selection.
	 */
	PageIndicator pageIndicator;
	/**
	 * Set only when getChalkTalkView finishes without an exception; otherwise it stays as before,
	 * possibly null.
	 */
	View chalkTalkView;

	public ChalkTalkHelper(HybridApplication app_Obj, Activity act, Context context) {
		this.appObj = app_Obj;
		this.activity = act;
		this.ctx = context;
	}

	public void setCloseBtnListener(android.view.View.OnClickListener listener) {
		// The null check makes this a no-op before getChalkTalkView has succeeded.
		if (null != chalkTalkView) {
			closeBtn = (ImageButton) chalkTalkView.findViewById(R.id.closeBtn);
			closeBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Maps exact density values to a pixel margin, then adds 15. For example, density 1.5 gives 70
	 * + 15 = 85. Because the doubles are compared with ==, any unlisted density such as 1.33 or
	 * 4.0 keeps 0 and yields 15.
	 */
	private int getTopMargin() {
		int top_margin = 0;
		int ldpi = 26;
		int mdpi = 40;
		int hdpi = 70;
		int xhdpi = 70;
		int xxhdpi = 150;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		double deviceDensity = metrics.density;
		if (deviceDensity == 0.75) {
			top_margin = ldpi;
		} else if (deviceDensity == 1.0) {
			top_margin = mdpi;
		}

		if (deviceDensity == 1.5) {
			top_margin = hdpi;
		}

		if (deviceDensity == 2.0) {
			top_margin = xhdpi;
		}

		if (deviceDensity == 3.0) {
			top_margin = xxhdpi;
		}

		top_margin += 15;
		return top_margin;

	}

	/**
	 * Returns the inflated FrameLayout, or null if inflation throws; an exception after inflation
	 * still returns the partly set up layout but leaves chalkTalkView unset.
	 */
	public View getChalkTalkView() {
		FrameLayout chalkView = null;
		int tipImgs[] = {};
		String manufacturerStr = android.os.Build.MANUFACTURER;
		 // The same two drawables are used on every device; the adapter's count sizes the
		 // indicator below.
		 tipImgs = new int[] { R.drawable.samsung_tip_01,
		 R.drawable.samsung_tip_02};
			try {
			Log.d("ChalkTalkHelper-getChalkTalkView", "in  createGalleryDialog -imgres are ........ "+ tipImgs);
			ImagePageAdapter adapter;

				LayoutInflater inflater = activity.getLayoutInflater();
				chalkView = (FrameLayout) inflater.inflate(R.layout.chalktalk,
						null);
				adapter = new ImagePageAdapter(activity, tipImgs);

				ViewPager viewPager = (ViewPager) chalkView.findViewById(R.id.pager);
				viewPager.setAdapter(adapter);
				// Registering this helper is what lets onPageSelected move the indicator when the
				// user swipes.
				viewPager.setOnPageChangeListener(this);
				pageIndicator = createPageIndicator(adapter.getCount());
				ImageView imageView = (ImageView) chalkView
						.findViewById(R.id.pageindicatorview);
				// The ImageView is sized to the indicator's bounds so the dots draw at their own
				// size, centred at the bottom.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						pageIndicator.getBounds().width(), pageIndicator.getBounds().height());
				params.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM;

				int deviceHeight = this.appObj.getDeviceHeight();
				// Integer math puts the indicator 10% of the device height above the bottom, for
				// example 1920 gives 192 px.
				int margin_bottom = (10 * deviceHeight)/100;
				Log.d("ChalkTalkHelper-getChalkTalkView", "  deviceHeight is : "+ deviceHeight);
				params.bottomMargin = margin_bottom;
				Log.d("margin_bottom", "" + params.bottomMargin);
				
				imageView.setLayoutParams(params);

				imageView.setImageDrawable(pageIndicator);

				chalkTalkView = chalkView;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return chalkView;
	}


	/**
	 * Picks a dp height per density bucket and converts it to pixels; COMPLEX_UNIT_DIP multiplies
	 * by metrics.density and the cast truncates, so DENSITY_HIGH (1.5) turns 292 dp into 438 px.
	 */
	public int getHeight() {
		

		Log.d("ConfigUpdator - getDeviceDensityMetrics. ", "Device density : "
				+ activity.getResources().getDisplayMetrics().densityDpi);
		int deviceHeight = this.appObj.getDeviceHeight();
		int height = 0;
		int densityAsInt = activity.getResources().getDisplayMetrics().densityDpi;
		// Matches densityDpi exactly, so in-between values such as 213 or 420 go to the default
		// branch.
		switch (densityAsInt) {
		case DisplayMetrics.DENSITY_LOW:
			height = 502;
			height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							height,
							activity.getResources().getDisplayMetrics());
				
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			height = 385;
			height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							height,
							activity.getResources().getDisplayMetrics());
			

			break;
		case DisplayMetrics.DENSITY_HIGH:
			height = 292;
			height = (int) TypedValue
			.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					height,
					activity.getResources().getDisplayMetrics());

			break;
		case DisplayMetrics.DENSITY_XHIGH:
			height = 265;
			height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							height,
							activity.getResources().getDisplayMetrics());
			
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			// At density 3.0 this gives 177 × 3 = 531 px for a Samsung manufacturer string,
			// matched case-insensitively, and 164 × 3 = 492 px for others.
			String deviceName = android.os.Build.MODEL;
			Log.d("ConfigUpdator - getDeviceDensityMetrics. ", "deviceName is : " + deviceName);
			String manufacturerStr = android.os.Build.MANUFACTURER;
			if (manufacturerStr.equalsIgnoreCase("samsung")) {
				height = 177;
				height = (int) TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								height,
								activity.getResources().getDisplayMetrics());
				
			} else {
				
				height = 164;
				height = (int) TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								height,
								activity.getResources().getDisplayMetrics());

			}
			

			break;
		// This branch sets the application's density label to "mdpi" and leaves the result at 0.
		default:
			this.appObj.setDeviceDensity("mdpi");
			break;

		}
		return height;
	}
	
	public int getBottomMargin(){
		
		Log.d("ConfigUpdator - getDeviceDensityMetrics. ", "Device density : "
				+ activity.getResources().getDisplayMetrics().densityDpi);
		int deviceHeight = this.appObj.getDeviceHeight();
		
		// 15% of the device height with integer truncation, for example 1280 gives 192.
		int margin_bottom = (15 * deviceHeight)/100;
		Log.d("margin_bottom", "" + margin_bottom);
		return margin_bottom;
		
	}

	
	/**
	 * Both dot bitmaps are decoded again on every call, then passed with count and 0 to the new
	 * indicator.
	 */
	public PageIndicator createPageIndicator(int count) {

		Bitmap unSelectedBm = null;
		Bitmap selectedBm = null;
		unSelectedBm = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.dot_grey);
		Log.d("ChalkTalkHelper-createPageIndicator", "createPageIndicator unselected is :" + unSelectedBm);
		selectedBm = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.dot_white);

		PageIndicator pageIndicator = new PageIndicator(count, 0, unSelectedBm,
				selectedBm, ctx);
		return pageIndicator;
	}
	
	public void showChalkTalkDialog() {
		this.createGalleryDialog();
	}

	/**
	 * Any exception is printed and swallowed, so the caller gets no sign that the dialog was not
	 * shown.
	 */
	private void createGalleryDialog() {
		Log.d("ChalkTalkHelper-createGalleryDialog", "in  createGalleryDialog");
		try {
			FrameLayout v = (FrameLayout) this.getChalkTalkView();
			Dialog dialog = new Dialog(activity,android.R.style.Theme_Wallpaper_NoTitleBar);
			dialog.setContentView(v);
			dialog.show();
			// The dismiss listener is attached after show and has an empty body, so dismissing
			// runs no extra code.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{
			    @Override
			    public void onDismiss(DialogInterface dialog)
			    {
			    }
			});
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		Log.d("onPageScrolled", "onPageScrolled"+position);

	}

	/**
	 * Updates the shared indicator's selection, reassigns it to the ImageView and invalidates it
	 * so the dots redraw; it depends on chalkTalkView and pageIndicator set by getChalkTalkView.
	 */
	@Override
	public void onPageSelected(int position) {
		Log.d("onPageSelected", "onPageSelected"+position);
		ImageView imageView = (ImageView) chalkTalkView
				.findViewById(R.id.pageindicatorview);
		pageIndicator.setSelectedPosition(position);
		imageView.setImageDrawable(pageIndicator);
		imageView.invalidate();
	}
	
	

}
