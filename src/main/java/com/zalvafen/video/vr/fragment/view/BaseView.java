/*
 * Relative-layout base view that offers the same title binding as BaseItemView but keeps no
 * reference to the title.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.LableStaticArea;
import com.zalvafen.video.vr.fragment.CategoryTypes;
import com.zalvafen.video.vr.utils.CollectionUtils;

import java.util.List;

/**
 * Description: 基类 view
 */
public class BaseView extends RelativeLayout {

    private Context context;

    public BaseView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 绑定标题内容区域
     */
    protected void bindTitleArea(View view, LableStaticArea<RecommendData, RecommendData, RecommendData, List<RecommendData>> staticInfo) {
        if (staticInfo != null) {
            int areaCode = staticInfo.getAreaCode();

            List<RecommendData> labelPics = staticInfo.getTags();
            RecommendData leftBtn = staticInfo.getLink();
            RecommendData rightBtn = staticInfo.getMore();
            RecommendData label = staticInfo.getLabel();

            // The title stub is inflated only when label, link, more or tags is present. Because
            // the inflated view is not kept, a later call after the stub is gone, or with every
            // part empty, leaves the existing title unchanged.
            if (label != null || leftBtn != null || rightBtn != null || !CollectionUtils.isEmpty(labelPics)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewsub_title);
                if (viewStub != null) {
                    View titleView = viewStub.inflate();
                    CategoryTypes.bindTitleView(titleView, labelPics, rightBtn, leftBtn, label, areaCode);
                }
            }
        }
    }
}
