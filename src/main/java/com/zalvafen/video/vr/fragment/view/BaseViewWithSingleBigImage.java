/*
 * Item view base that binds one RecommendData into a big-image block: cover, optional subscript,
 * title and a click handler, with the image resized by one of two modes. The block's stub is
 * inflated on the first bind, and the inflated view is kept so it can be hidden later when the
 * data is null or hideBigImage is called.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.ImageSizer;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.view.MyImageView;

/**
 * Description: 抽象基类视图，绑定大图
 */
public abstract class BaseViewWithSingleBigImage extends BaseItemView {

    public static final int SINGLE_IMAGE_MODE_1 = 1;

    public static final int SINGLE_IMAGE_MODE_2 = 2;

    /**
     * Set only when the stub is inflated; if the layout holds the image views directly, this stays
     * null and hiding does nothing.
     */
    private View bigImageView;

    public BaseViewWithSingleBigImage(Context context) {
        super(context);
    }

    /**
     * 绑定一张大图
     */
    protected void bindSingleBigImage(View view, final RecommendData recommendData, final int fixedWidth, final int fixedHeight, final int dimenWidth, final int singleImageMode) {
        if (recommendData != null) {

            TextView bigImgSubscript = null;
            TextView bigImgTitle = null;
            MyImageView bigImageImgView = null;
            // After the first inflation the stub is replaced, so later calls normally find the
            // image, subscript and title directly under the passed view.
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewsub_single_big_image);
            if (viewStub != null) {
                bigImageView = viewStub.inflate();
                bigImageImgView = (MyImageView) bigImageView.findViewById(R.id.iv_big_image);
                bigImgSubscript = (TextView) bigImageView.findViewById(R.id.tv_subscript);
                bigImgTitle = (TextView) bigImageView.findViewById(R.id.tv_title);
            } else {
                bigImageImgView = (MyImageView) view.findViewById(R.id.iv_big_image);
                bigImgSubscript = (TextView) view.findViewById(R.id.tv_subscript);
                bigImgTitle = (TextView) view.findViewById(R.id.tv_title);
            }
            if (bigImageView != null) {
                bigImageView.setVisibility(VISIBLE);
            }
            if (bigImageImgView != null) {
                // Mode 1 calls ImageSizer.resizeFixed and mode 2 calls resizeScaled with the same
                // width, height and dimension arguments; any other mode leaves the size unchanged.
                switch (singleImageMode) {
                    case SINGLE_IMAGE_MODE_1:
                        ImageSizer.resizeFixed(bigImageImgView, fixedWidth, fixedHeight, dimenWidth);
                        break;
                    case SINGLE_IMAGE_MODE_2:
                        ImageSizer.resizeScaled(bigImageImgView, fixedWidth, fixedHeight, dimenWidth);
                        break;
                    default:
                        break;
                }
                bigImageImgView.setImage(recommendData.getCover());
                bigImageImgView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the application context from AppContextHolder, not the view's own
                        // context.
                        recommendData.dealWithClickType(AppContextHolder.getInstance().getContext());
                    }
                });
            }
            if (bigImgSubscript != null) {
                // The subscript is shown only when non-empty, so rebinding with an empty subscript
                // hides one that was shown earlier.
                if (!StringUtils.isEmpty(recommendData.getSubscript())) {
                    bigImgSubscript.setText(recommendData.getSubscript());
                    bigImgSubscript.setVisibility(VISIBLE);
                } else {
                    bigImgSubscript.setVisibility(GONE);
                }
            }
            if (bigImgTitle != null) {
                bigImgTitle.setText(recommendData.getTitle());
            }
        } else {
            if (bigImageView != null) {
                bigImageView.setVisibility(GONE);
            }
        }

    }

    protected void hideBigImage() {
        if (bigImageView != null) {
            bigImageView.setVisibility(GONE);
        }
    }
}
