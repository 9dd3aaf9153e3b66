/*
 * Supplies a view pager with one full-size page per drawable resource id given at construction.
 * instantiateItem creates a new ImageView, adds it to the container and returns that same view as
 * the page key. isViewFromObject can therefore compare by identity, and destroyItem can cast the
 * key back to a View to remove it.
 */
package com.renvazo.catalog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvazo.helper.Log;

public class ImagePageAdapter extends PagerAdapter{
	
	ImageView chalkimage = null;
	int[] imageids = null;
	 Context cxt;
	  
	public ImagePageAdapter(Context cxt , int[] imageids) {
		this.cxt = cxt;
		this.imageids = imageids;
	}
	  
	  @Override
	  public int getCount() {
		  // A null id array yields zero pages, so instantiateItem is never asked for a position.
		  return (imageids != null) ? imageids.length : 0 ;
	  }
	  @Override
	  public boolean isViewFromObject(View view, Object object) {
		  Log.d(" ","isViewFromObject " + object );
	    return view == object;
	  }
	   	  
	  @Override
	  public Object instantiateItem(ViewGroup container, int position) {
		  Log.d(" ","instantiateItem " + position + " " + imageids[position] );
		  // The drawable is loaded from resources anew each time the pager creates the page. The
		  // position must lie within imageids.
		  Drawable d = cxt.getResources().getDrawable(imageids[position] );
		  ImageView chalkimage = new ImageView(cxt);
			chalkimage.setBackgroundDrawable(d);
			RelativeLayout.LayoutParams chalkImageParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			chalkImageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chalkImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			chalkimage.setLayoutParams(chalkImageParam);		
			container.addView(chalkimage);			
	      return chalkimage;
	  }
	  
	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
		  Log.d(" ","destroyItem " + position );
		  // The cast holds because instantiateItem returned the ImageView itself as the key.
		  container.removeView((View) object);
	  }
}
