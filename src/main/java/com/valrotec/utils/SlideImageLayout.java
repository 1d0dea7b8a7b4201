/*
 * Builds the views for an image slideshow. Each page wraps an ImageView in a LinearLayout and is
 * added to imageList. A dot indicator per page is made after setCircleImageLayout has sized the
 * array. Every page image gets a click listener that reads the shared mUrl when clicked, so the
 * latest setPageImageUrl call decides the link for all pages.
 */
package com.valrotec.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenberia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SlideImageLayout {
	private ArrayList<ImageView> imageList = null;
	private Activity activity = null;
	private String mUrl;
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private HashMap<Integer,String> mUrlMap;
	private int pageIndex = 0;

	public SlideImageLayout(Activity a) {
		activity = a;
		imageList = new ArrayList<ImageView>();
	}

	/*
	 * @param 图片id
	 */
	public View getSlideImageLayout(int payd) {
		// payd is a drawable resource ID, set as the image background; the weight of 1 lets pages
		// share space in a parent layout.
		final LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		ImageView image = new ImageView(activity);
		image.setBackgroundResource(payd);
		image.setOnClickListener(new ImageOnClickListener());
		layout.addView(image, vp);
		imageList.add(image);
		return layout;
	}

	public View getSlideImageLayout(Bitmap bitmap) {
		// Same as the resource version, but the bitmap fills the parent layout.
		final LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		ImageView image = new ImageView(activity);
		Drawable drawable = new BitmapDrawable(bitmap);
		image.setBackgroundDrawable(drawable);
		image.setOnClickListener(new ImageOnClickListener());
		layout.addView(image, vp);
		imageList.add(image);
		return layout;
	}

	public View getLinearLayout(View view, int lpw, int lph) {
		// Wraps any view at the caller's width and height with 10-pixel padding on the left and
		// right.
		final LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(lpw, lph,
				1.0f);
		layout.setPadding(10, 0, 10, 0);
		layout.addView(view, vp);
		return layout;
	}

	public void setCircleImageLayout(int pageNumber) {
		// Must be called before getCircleImageLayout, and any later index must be below pageNumber
		// or the array store throws.
		imageViews = new ImageView[pageNumber];
	}

	public ImageView getCircleImageLayout(int number) {
		imageView = new ImageView(activity);
		// Each dot is 10 by 10 pixels. With pageNumber 3, dot 0 starts selected and dots 1 and 2
		// start unselected.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Each call creates a new view for the slot, and the imageView field keeps only the last
		// dot made.
		imageViews[number] = imageView;
		if (number == 0) {
			imageViews[number].setBackgroundResource(R.drawable.dot_selected);
		} else {
			imageViews[number].setBackgroundResource(R.drawable.dot_none);
		}

		return imageViews[number];
	}

	public void setPageIndex(int paramInt) {
		pageIndex = paramInt;
	}

	public void setPageImageUrl(String paramString) {
		mUrl = paramString;
	}

	// Opens the page URL in a browser when it is an http(s) link
	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View paramView) {
			// Errors while starting the activity, such as no app to handle the link, are caught
			// and ignored.
			try {
				if (mUrl != null) {
					boolean bool1 = URLUtil.isHttpUrl(mUrl);
					boolean bool2 = URLUtil.isHttpsUrl(mUrl);
					// Only http and https links open; any other scheme is ignored.
					if ((bool1) || (bool2)) {
						Intent localIntent = new Intent("android.intent.action.VIEW");
						Uri localUri = Uri.parse(mUrl);
						localIntent.setData(localUri);
						activity.startActivity(localIntent);
					}
				}
			} catch (Exception localException) {
			}
		}
	}
	public void setPageImageUrlMap(HashMap<Integer,String> map){
		mUrlMap = map;
	}
}
