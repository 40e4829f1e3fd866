/*
 * Supplies full-screen pages for a guide gallery, drawn either from three built-in guide drawables
 * or from a drawable list passed in, as useDrawables chooses. getView builds a fresh ImageView on
 * every call and ignores convertView. When the list is used and holds more than one page, the
 * pages get an alternating two-second fade.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.utils.AppContextHolder;

import java.util.ArrayList;

/**
 * 新手引导页Gallery适配器
 */
public class GuideGalleryAdapter extends BaseAdapter {
	private Context context;
	private Integer guideImages[] = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3 };
	private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	private boolean useDrawables = false;

	public GuideGalleryAdapter(Context context) {
		this.context = context;
	}

	public GuideGalleryAdapter(Context context, ArrayList<Drawable> drawables,
			boolean useDrawables) {
		this.context = context;
		this.drawables = drawables;
		this.useDrawables = useDrawables;
	}

	@Override
	public int getCount() {
		return useDrawables ? drawables.size() : guideImages.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		if (useDrawables) {
			iv.setImageDrawable(drawables.get(position));
		} else {
			iv.setImageResource(guideImages[position]);
		}
		// Screens at least 800 pixels high crop the image to fill the page; smaller ones stretch
		// it to fit exactly.
		if (AppContextHolder.getInstance().getScreenHeight() >= 800) {
			// 如果屏幕分辨率较大，直接充满屏幕
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		if (useDrawables && getCount() > 1) {
			AlphaAnimation alphaAnimation;
			// Even positions fade from full to 0.3 opacity and odd ones fade back up, so
			// neighbouring pages fade in opposite directions.
			if (position % 2 == 0) {
				alphaAnimation = new AlphaAnimation(1.0F, 0.3F);
			} else {
				alphaAnimation = new AlphaAnimation(0.3F, 1.0F);
			}
			alphaAnimation.setDuration(2000);
			iv.setAnimation(alphaAnimation);
			// The listener's callbacks do nothing.
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		return iv;
	}
}
