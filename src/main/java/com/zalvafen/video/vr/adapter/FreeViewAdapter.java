/*
 * Feeds a list whose row 0 is a header of two or three stacked cover images from topList, while
 * each later row n shows recommendList entry n - 1. modelType picks both the header layout and the
 * row builder in getView. Header sizing runs in a fixed order: adjustSpan stores the header height
 * in the itemHeight field, and then layoutTwoImages or layoutThreeImages split that height among
 * the images, so the split must come after adjustSpan. Every width comes from getItemWidth, a
 * third of the screen width after margins. Taps on header images reach onClick, which maps each
 * view id to a topList index.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class FreeViewAdapter extends BaseListAdapter implements View.OnClickListener {
	private Context context;
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	private List<RecommendData> topList = new ArrayList<RecommendData>();
	private LayoutInflater inflater;
	private int modelType;
	/**
	 * Header height in pixels. Only adjustSpan writes it, and the two image-splitting methods read
	 * it; it keeps its last value from one header build to the next.
	 */
	private int itemHeight = 0;
	private String pageCode;
	private String pageName;

	public FreeViewAdapter(Context context,
			List<RecommendData> recommendList, List<RecommendData> topList,
			int modelType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.recommendList = recommendList;
		this.modelType = modelType;
		this.topList = topList;
	}

	/** The code and name of the page the list is on. */
	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	@Override
	public int getCount() {
		// One extra row for the header at position 0.
		return recommendList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes recommendList with position as given, without the one-row header offset that
		// getView applies.
		return recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private static final String TAG = "FreeViewAdapter";

	/**
	 * Divisor in getItemWidth: the usable screen width is split into this many equal columns.
	 */
	private static final int SPAN_A = 3;// 横向最多显示gallery数
	private static final int SPAN_F = 3;//模块间间隔
	private static final int SPAN_G = 6;//左侧边距
	private static final int SPAN_H = 6;//右侧边距
	private static final int SPAN_I = 15;
	private static final int SPAN_J = 12;//总间隔dp
	/**
	 * SIZE_K is the denominator of the width-to-height ratios in setPosterSize and setItemSize,
	 * and getView passes it to computeHeight.
	 */
	private static final int SIZE_K = 140; //用于布局大小的参照
	private static final int SIZE_L = 180; //用于布局大小的参照
	private static final int SIZE_M = 110; //用于布局大小的参照
	private static final int SPAN_N = 3; //上下间隔

	private static final int STYLE_MODEL12 = 1;
	private static final int STYLE_MODEL4 = 2;
	private static final int STYLE_MODEL3 = 3;
	private static final int STYLE_MODEL5 = 4;
	private static final int STYLE_MODEL345 = 5;
	private static final int SPAN_O = 6;
	/**
	 * SIZE_P and SIZE_T weight the two model3 header images in layoutTwoImages; SIZE_Q is the
	 * divisor getView passes to scaledWidth.
	 */
	private static final int SIZE_P = 150;
	private static final int SIZE_Q = 143;
	private static final int SIZE_R = 76;
	private static final int SIZE_S = 115;
	private static final int SIZE_T = 80;

	/**
	 *根据内容高度与最小高度确定条目高度
	 */
	public View adjustSpan(View result, int contentHeight, int minHeight, int spanCount) {
		// The header height is the larger of the stacked image heights plus their 1-pixel gaps, or
		// minHeight. For STYLE_MODEL12, contentHeight is one image, so two images and one gap give
		// 184 * 2 + 1 = 369; a minHeight of 400 would win instead. A spanCount with no case here,
		// such as STYLE_MODEL3, leaves itemHeight unchanged. The view passes through untouched.
		switch (spanCount) {
		case STYLE_MODEL12:
			if (contentHeight * 2 + 1 >= minHeight) {
				itemHeight = contentHeight * 2 + 1;
			} else {
				itemHeight = minHeight;
			}
			break;
		case STYLE_MODEL4:
			if (contentHeight >= minHeight) {
				itemHeight = contentHeight + 1;
			} else {
				itemHeight = minHeight;
			}
			break;
		case STYLE_MODEL5:
			// The extra 2 covers the two 1-pixel top margins of the three-image header.
			if (contentHeight >= minHeight) {
				itemHeight = contentHeight + 2;
			} else {
				itemHeight = minHeight;
			}
			// 模块5单独计算
			break;
		case STYLE_MODEL345:
			if (contentHeight >= minHeight) {
				itemHeight = contentHeight + 1;
			} else {
				itemHeight = minHeight;
			}
			break;
		}
		return result;
	}
	
	/**
	 * Scales the item width by partWeight / basicHeight with integer division; an item width of
	 * 330 with SIZE_T over SIZE_Q gives 330 * 80 / 143 = 184.
	 */
	public int scaledWidth(int partWeight, int basicHeight) {
		int width;
		int itemWdth = getItemWidth();
		width = ( (itemWdth * partWeight ) / basicHeight);
		return width;
	}
	
	/**
	 * Minimum header height: the item width scaled by nection over the SIZE_K parameter (not the
	 * constant of the same name), plus a fixed allowance of 47 dp for STYLE_MODEL12 or 44 dp for
	 * STYLE_MODEL4. Any other spanCount returns 0. Example: 330 * 110 / 140 = 259 before the
	 * allowance.
	 */
	public int computeHeight(int nection, int SIZE_K, int spanCount) {
		int result = 0;
		if (spanCount == STYLE_MODEL12) {
			result = (getItemWidth() * nection) / SIZE_K + DisplayUtils.dpToPx(context, 47.0F);
		} else if (spanCount == STYLE_MODEL4) {
			result = (getItemWidth() * nection) / SIZE_K + DisplayUtils.dpToPx(context, 44.0F);
		}
		return result;
	}

	public int getItemWidth() {
		// If dipToPx turns 12 dp into 36 px and 6 dp into 18 px, size is 72, and a 1080-pixel
		// screen then gives (1080 - 72 - 18) / 3 = 330 px per item.
		int size = DisplayUtils.dipToPx(context, SPAN_J) + 2 * DisplayUtils.dipToPx(context, SPAN_G);//总间隔+左右边距
		return (AppContextHolder.getInstance().getScreenWidth() - size - 18) / SPAN_A;
	}
        
	
	/**
	 * Builds a content row for modelType 76. Position 0 belongs to the header, so a smaller
	 * position logs and returns null, and the item is read at position - 1.
	 */
	public View getModel12View(View convertView, int position) {
		FreeItemHolder holder = null;
		if (position < 1) {
			Logger.error(TAG, "freeadapter position error");
			return null;
		}
		final RecommendData item = recommendList.get(position - 1);
		// A new row is inflated unless the recycled view's id equals this layout's resource id; in
		// that case the holder in its tag supplies the views.
		if (convertView == null || R.layout.freeviewmodel12_items != convertView.getId()) {
			holder = new FreeItemHolder();
			convertView = inflater.inflate(
					R.layout.freeviewmodel12_items, null);
			holder.picture = (MyImageView) convertView
					.findViewById(R.id.freeview_item_picture);
			holder.text = (TextView) convertView
					.findViewById(R.id.freeview_item_text);
			convertView.setTag(holder);
		} else {
			if (R.layout.freeviewmodel12_items == convertView.getId()) {
				holder = (FreeItemHolder) convertView.getTag();
			}
		}
		holder.picture.setImage(item.getCover());
		holder.text.setText(item.getTitle());
		holder.text.setTextSize(15);//设置字体大小
		// Width is one column and height is width * 110 / 140, so 330 gives 259.
		setItemSize(holder.picture, STYLE_MODEL12);
		return convertView;
	}

	/**
	 * Content rows for modelType 77 and 78, with the same position check and position - 1 indexing
	 * as getModel12View.
	 */
	public View getModel345View(View convertView, int position) {
		FreeItemHolder holder = null;
		if (position < 1) {
			Logger.error(TAG, "freeadapter position error");
			return null;
		}
		final RecommendData item = recommendList.get(position - 1);
		if (convertView == null
				|| R.layout.freeviewmodel345_items != convertView.getId()) {
			holder = new FreeItemHolder();
			// The description picks the layout. A missing or blank one inflates
			// freeviewstyle345_items and leaves holder.text null; otherwise freeviewmodel345_items
			// binds a 12 sp text view.
			if (item == null || item.getDescription() == null
					|| item.getDescription().trim().equals("")) {
				convertView = inflater.inflate(R.layout.freeviewstyle345_items,
						null);
				Logger.debug(TAG, "Description==null");
			} else {
				convertView = inflater.inflate(
						R.layout.freeviewmodel345_items, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.freeview_item345_text);
				holder.text.setTextSize(12);
			}
			holder.picture = (MyImageView) convertView
					.findViewById(R.id.freeview_item345_picture);
			holder.title = (TextView) convertView
					.findViewById(R.id.freeview_item345_title);
			holder.title.setTextSize(15);
			// Text sizes are set only at inflation, since recycled holders keep them.
			convertView.setTag(holder);
		} else {
			if (R.layout.freeviewmodel345_items == convertView.getId()) {
				holder = (FreeItemHolder) convertView.getTag();
			}
		}
		holder.picture.setImage(item.getCover());
		holder.title.setText(item.getTitle());
		// The holder.text check skips the description for rows inflated without a text view.
		if (item.getDescription() != null && holder.text != null) {
			holder.text.setText(item.getDescription());
		}
		// Poster width is one column and height is width * 180 / 140, so 330 gives 424.
		setPosterSize(holder.picture);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The header is built unless an earlier header is passed in; a recycled content row (tagged
		// with its holder) is replaced. An unmatched modelType or topList size logs an error and
		// returns an empty view.
		if (position == 0) {
			if (convertView == null || convertView.getTag() != null) {
				switch (modelType) {
				case 76://模块12
					convertView = inflater.inflate(R.layout.freeview_model12_item1,null);
					MyImageView model12_product1 = (MyImageView) convertView.findViewById(R.id.freeviewmodel12_item1above);
					MyImageView model12_product2 = (MyImageView) convertView.findViewById(R.id.freeviewmodel12_item1bottom);
					model12_product1.setOnClickListener(this);
					model12_product2.setOnClickListener(this);
					model12_product1.setImage(topList.get(0).getCover());
					model12_product2.setImage(topList.get(1).getCover());
					RelativeLayout.LayoutParams model12params2 = (RelativeLayout.LayoutParams) model12_product2.getLayoutParams();//调整间隙
					model12params2.topMargin = 1;
					model12_product2.setLayoutParams(model12params2);
					// Each image is SIZE_T / SIZE_Q of the item width high, with a 1-pixel top
					// margin on the lower one. adjustSpan keeps the larger of that total and
					// computeHeight's minimum, and layoutTwoImages then gives each image half of
					// itemHeight.
					convertView = adjustSpan(convertView, scaledWidth(SIZE_T, SIZE_Q), computeHeight(SIZE_M, SIZE_K, STYLE_MODEL12), STYLE_MODEL12);
					layoutTwoImages(model12_product1, model12_product2 ,STYLE_MODEL12);//调整2:1布局大小
					// The header is one column wide and itemHeight high; it needs AbsListView
					// params because it sits directly in the list.
					convertView.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(),itemHeight));
					return convertView;
				case 77://模块4或模块5
					if (3 == topList.size()) {
						convertView = inflater.inflate(R.layout.freeview_model4_item1,null);
						MyImageView model4_product1 = (MyImageView) convertView.findViewById(R.id.freeviewmodel4_item1above);
						MyImageView model4_product2 = (MyImageView) convertView.findViewById(R.id.freeviewmodel4_item1center);
						MyImageView model4_product3 = (MyImageView) convertView.findViewById(R.id.freeviewmodel4_item1bottom);
						model4_product1.setOnClickListener(this);
						model4_product2.setOnClickListener(this);
						model4_product3.setOnClickListener(this);
						model4_product1.setImage(topList.get(0).getCover());
						model4_product2.setImage(topList.get(1).getCover());
						model4_product3.setImage(topList.get(2).getCover());
						RelativeLayout.LayoutParams model4params2 = (RelativeLayout.LayoutParams) model4_product2.getLayoutParams();//调整间隙
						model4params2.topMargin = 1;
						model4_product2.setLayoutParams(model4params2);
						RelativeLayout.LayoutParams model4params3 = (RelativeLayout.LayoutParams) model4_product3.getLayoutParams();//调整间隙
						model4params3.topMargin = 1;
						model4_product3.setLayoutParams(model4params3);
						// The content is three image heights. STYLE_MODEL5 adds 2 pixels for the
						// top margins on the centre and bottom images, and layoutThreeImages then
						// gives each image (itemHeight - 2) / 3.
						convertView = adjustSpan(convertView, scaledWidth(SIZE_R, SIZE_Q) * 3, computeHeight(SIZE_L, SIZE_K, STYLE_MODEL4), STYLE_MODEL5);
						layoutThreeImages(model4_product1,model4_product2,model4_product3);//调整3:1布局大小
						convertView.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(),itemHeight));
						return convertView;
					}
					if (2 == topList.size()) {
						convertView = inflater.inflate(R.layout.freeview_model5_item1,null);
						MyImageView model5_product1 = (MyImageView) convertView.findViewById(R.id.freeviewmodel5_item1above);
						MyImageView model5_product2 = (MyImageView) convertView.findViewById(R.id.freeviewmodel5_item1bottom);
						model5_product1.setOnClickListener(this);
						model5_product2.setOnClickListener(this);
						model5_product1.setImage(topList.get(0).getCover());
						model5_product2.setImage(topList.get(1).getCover());
						RelativeLayout.LayoutParams model5params2 = (RelativeLayout.LayoutParams) model5_product2.getLayoutParams();//调整间隙
						// Here the gap is a bottom margin on the lower image; STYLE_MODEL345 adds
						// its 1 pixel, and layoutTwoImages halves itemHeight.
						model5params2.bottomMargin = 1;
						model5_product2.setLayoutParams(model5params2);
						convertView = adjustSpan(convertView, scaledWidth(SIZE_S, SIZE_Q) * 2, computeHeight(SIZE_L, SIZE_K, STYLE_MODEL4), STYLE_MODEL345);
						layoutTwoImages(model5_product1, model5_product2, STYLE_MODEL12);//调整2:1布局大小
						convertView.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(),itemHeight));
						return convertView;
					}
					break;
				case 78://模块3
					convertView = inflater.inflate(R.layout.freeview_model3_item1,null);
					MyImageView model3_product1 = (MyImageView) convertView.findViewById(R.id.freeviewmodel3_item1above);
					MyImageView model3_product2 = (MyImageView) convertView.findViewById(R.id.freeviewmodel3_item1bottom);
					model3_product1.setOnClickListener(this);
					model3_product2.setOnClickListener(this);
					model3_product1.setImage(topList.get(0).getCover());
					model3_product2.setImage(topList.get(1).getCover());
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) model3_product2.getLayoutParams();//调整间隙
					params2.topMargin = 1;
					model3_product2.setLayoutParams(params2);
					// The upper and lower images are weighted SIZE_T and SIZE_P. STYLE_MODEL4 adds
					// 1 pixel for the gap, and layoutTwoImages case 2 splits the rest in the same
					// ratio.
					convertView = adjustSpan(convertView, scaledWidth(SIZE_P, SIZE_Q) + scaledWidth(SIZE_T, SIZE_Q), computeHeight(SIZE_L, SIZE_K, STYLE_MODEL4), STYLE_MODEL4);
					layoutTwoImages(model3_product1, model3_product2 , STYLE_MODEL4);
					convertView.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(),itemHeight));
					return convertView;
				}
				Logger.error(TAG, "adapter model error");
				convertView = new View(context);
			}
		} else {
			// 76 uses getModel12View, while 77 and 78 share getModel345View; any other modelType
			// returns convertView as passed in.
			switch (modelType) {
			case 76:
				convertView = getModel12View(convertView, position);
				break;
			case 77:
			case 78:
				convertView = getModel345View(convertView, position);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Gives each image the item width and a third of itemHeight less the two gap pixels, so
	 * adjustSpan must already have set itemHeight; 400 gives 132 each.
	 */
	public void layoutThreeImages(View view1, View view2, View view3) {//模块4布局
		ViewGroup.LayoutParams params1 = view1.getLayoutParams();//设置1元素
		params1.width = getItemWidth();
		params1.height = (itemHeight-2)/3;
		view1.setLayoutParams(params1);
		ViewGroup.LayoutParams params2 = view2.getLayoutParams();//设置2元素
		params2.width = getItemWidth();
		params2.height = (itemHeight-2)/3;
		view2.setLayoutParams(params2);
		ViewGroup.LayoutParams params3 = view3.getLayoutParams();//设置3元素
		params3.width = getItemWidth();
		params3.height = (itemHeight-2)/3;
		view3.setLayoutParams(params3);
	}
	/**
	 * Case 1 halves itemHeight for both images. Case 2 splits itemHeight - 1 by SIZE_T and SIZE_P,
	 * so 400 gives 138 above and 260 below. Any other model changes nothing.
	 */
	public void layoutTwoImages(View view1, View view2, int model) {//模块1 2 3布局
		switch(model){
		case 1://模块12
			ViewGroup.LayoutParams params1 = view1.getLayoutParams();//设置1元素
			params1.width = getItemWidth();//单位1占总高度的一半
			params1.height = itemHeight / 2;
			view1.setLayoutParams(params1);
			ViewGroup.LayoutParams params2 = view2.getLayoutParams();//设置2元素
			params2.width = getItemWidth();
			params2.height = itemHeight / 2;
			view2.setLayoutParams(params2);
			break;
		case 2://模块3
			ViewGroup.LayoutParams params3 = view1.getLayoutParams();//设置1元素
			params3.width = getItemWidth();
			params3.height = (itemHeight-1) * SIZE_T / (SIZE_P+SIZE_T) ;
			view1.setLayoutParams(params3);
			ViewGroup.LayoutParams params4 = view2.getLayoutParams();//设置2元素
			params4.width = getItemWidth();
			params4.height = (itemHeight-1) * SIZE_P / (SIZE_P+SIZE_T) ;
			view2.setLayoutParams(params4);
			break;
		}
	}

	public void setPosterSize(View view) {
		android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = getItemWidth();
		int height = width * SIZE_L / SIZE_K;
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * STYLE_MODEL12 and STYLE_MODEL4 use width * 110 / 140; the other listed styles use width *
	 * 180 / 140. An unlisted style leaves the height at 0.
	 */
	public void setItemSize(View view, int style) {
		android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = getItemWidth();
		int height = 0;
		switch (style) {
		case STYLE_MODEL12:
		case STYLE_MODEL4:
			height = width * SIZE_M / SIZE_K;
			break;
		case STYLE_MODEL3:
		case STYLE_MODEL5:
		case STYLE_MODEL345:
			height = width * SIZE_L / SIZE_K;
			break;
		}
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Stored in a content row's tag; getView also treats a non-null tag as the sign of a content
	 * row rather than the header.
	 */
	class FreeItemHolder {
		TextView title;
		MyImageView picture;
		TextView text;
	}

	@Override
	public void onClick(View v) {
		// Header image ids map to topList indexes 0, 1 and 2, and each item handles its own click
		// with the application context. Only the three-image header has an index-2 view.
		switch (v.getId()) {
		case R.id.freeviewmodel12_item1above:
		case R.id.freeviewmodel4_item1above:
		case R.id.freeviewmodel3_item1above:
		case R.id.freeviewmodel5_item1above:
			topList.get(0).dealWithClickType(
					AppContextHolder.getInstance().getContext(), null);
			break;
		case R.id.freeviewmodel4_item1center:
		case R.id.freeviewmodel12_item1bottom:
		case R.id.freeviewmodel3_item1bottom:
		case R.id.freeviewmodel5_item1bottom:
			topList.get(1).dealWithClickType(
					AppContextHolder.getInstance().getContext(), null);
			break;
		case R.id.freeviewmodel4_item1bottom:
			topList.get(2).dealWithClickType(
					AppContextHolder.getInstance().getContext(), null);
			break;
		}
	}

}
