package com.zalvafen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that shows a remote picture, loaded by the universal image loader (set up at
 * start by BaseApplication).
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Loads the picture at the URL; an empty URL clears the picture. */
	public void setImage(String url) {
		if (TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().cancelDisplayTask(this);
			setImageDrawable(null);
			return;
		}
		ImageLoader.getInstance().displayImage(url, this);
	}

	/** Loads the picture at the URL, kept in the image loader's caches when cache is set. */
	public void setImage2(String url, boolean cache) {
		if (TextUtils.isEmpty(url)) {
			setImage(url);
			return;
		}
		ImageLoader.getInstance().displayImage(url, this, new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(cache).cacheOnDisk(cache).build());
	}
}
