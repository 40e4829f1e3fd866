package com.zalvafen.video.vr.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;

import java.util.List;

/**
 * Binds the title row of a page area: its label, its link and "more" buttons, and its tags. Each
 * part that has an entry opens it on a tap.
 */
public class CategoryTypes {

    public static void bindTitleView(View titleView, List<RecommendData> tags, RecommendData more, RecommendData link,
                                     RecommendData label, int areaCode) {
        bindEntry((TextView) titleView.findViewById(R.id.area_title_label), label);
        bindEntry((TextView) titleView.findViewById(R.id.area_title_link), link);
        bindEntry((TextView) titleView.findViewById(R.id.area_title_more), more);
        LinearLayout tagLayout = (LinearLayout) titleView.findViewById(R.id.area_title_tags);
        tagLayout.removeAllViews();
        if (tags != null) {
            for (RecommendData tag : tags) {
                TextView tagView = new TextView(titleView.getContext());
                tagLayout.addView(tagView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                bindEntry(tagView, tag);
            }
        }
    }

    /**
     * The row layout of a search result: 0 film, 3 series, 4 variety, 5 and 6 other kinds, as the
     * item's content type says; an empty or unknown type shows as a film.
     */
    public static int resolveContentType(int categoryId, String contentType) {
        try {
            int type = Integer.parseInt(contentType);
            if (type == 3 || type == 4 || type == 5 || type == 6) {
                return type;
            }
        } catch (NumberFormatException e) {
            // no type: shown as a film
        }
        return 0;
    }

    private static void bindEntry(TextView view, final RecommendData entry) {
        if (entry == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(entry.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry.dealWithClickType(v.getContext(), null);
            }
        });
    }
}
