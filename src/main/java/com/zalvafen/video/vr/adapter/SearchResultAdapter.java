/*
 * Backs the search result list with two row layouts. The first portraitCount positions use a
 * detailed poster row; the rest use a compact row with title, description, play count and a wide
 * cover. getView picks the layout from getItemViewType and reuses rows through a typed holder in
 * the view tag. For poster rows it asks resolveViewType for the content type, which decides the
 * detail lines, episode grid and variety text shown. Every row's click packs the video's ids,
 * title, content type and cover into a Bundle for the video's dealWithClickType. With
 * portraitCount left at 0, every row uses the compact layout.
 */
package com.zalvafen.video.vr.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoBeans;
import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.listener.ItemCallback;
import com.zalvafen.video.vr.fragment.CategoryTypes;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.ImageSizer;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 搜索结果列表显示adapter
 */
public class SearchResultAdapter extends BaseListAdapter {
    /**
     * Stored without copying and read live, so the owner's changes show after
     * notifyDataSetChanged.
     */
    List<VideoEntity.VidoeInfo.VideoBean> videos;
    private Context context;
    /**
     * Layout type ids must stay within 0 to VIEW_TYPE_COUNT minus 1, because ListView uses them to
     * index its recycled views.
     */
    private static final int VIEW_TYPE_PORTRAIT = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * -1 means no category was chosen; resolveViewType reads this only when the video is null.
     */
    private int selectedCategory = -1;
    private LayoutInflater inflater;
    /**
     * Number of leading positions drawn with the portrait layout; set through setPortraitCount.
     */
    private int portraitCount = 0;
    private ItemCallback callback;

    public SearchResultAdapter(Context context,
                               List<VideoEntity.VidoeInfo.VideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    public SearchResultAdapter(Context context,
                               List<VideoEntity.VidoeInfo.VideoBean> videos, ItemCallback callback) {
        this.context = context;
        this.videos = videos;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    public SearchResultAdapter(Context context,
                               List<VideoEntity.VidoeInfo.VideoBean> videos, ItemCallback callback,
                               boolean pagerPost, Activity activity) {
        this.context = context;
        this.videos = videos;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedCategory(int selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    /**
     * Returns the content type that picks a poster row's details and is sent as clickParam. For a
     * non-null video it comes from CategoryTypes.resolveContentType, with the category id parsed
     * as a decimal int, so getCategoryId must hold a number. The selectedCategory fallback, or
     * VIEW_TYPE_PORTRAIT when none is set, applies only to a null video.
     */
    private int resolveViewType(VideoEntity.VidoeInfo.VideoBean video) {
        int viewType = (selectedCategory != -1) ? selectedCategory
                : VIEW_TYPE_PORTRAIT;
        if (video != null) {
            viewType = CategoryTypes.resolveContentType(
                    Integer.parseInt(video.getCategoryId()),
                    video.getContentType());
        }
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // With portraitCount 2, positions 0 and 1 get the portrait layout and positions 2 onward
        // get the item layout.
        return (position < portraitCount) ? VIEW_TYPE_PORTRAIT : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the video at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPortraitCount(int count) {
        portraitCount = count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoEntity.VidoeInfo.VideoBean video = videos.get(position);
        int type = getItemViewType(position);
        PortraitViewHolder portraitHolder = null;
        ItemViewHolder itemHolder = null;
        // Views are inflated and cached only when there is nothing to recycle. ListView passes
        // back a convertView of the same view type, so the tag cast in the else branch matches the
        // layout.
        if (convertView == null) {
            switch (type) {
                case VIEW_TYPE_PORTRAIT:
                    portraitHolder = new PortraitViewHolder();
                    convertView = View.inflate(context,
                            R.layout.search_result_portrait, null);
                    portraitHolder.cover = (MyImageView) convertView.findViewById(R.id.iv_search_result_firstone_img);
                    portraitHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    portraitHolder.episodeState = (TextView) convertView
                            .findViewById(R.id.tv_search_result_episode_state);
                    portraitHolder.directorText = (TextView) convertView
                            .findViewById(R.id.tv_publish_time);
                    portraitHolder.starringText = (TextView) convertView.findViewById(R.id.tv_actor);
                    portraitHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                    portraitHolder.playButton = (TextView) convertView.findViewById(R.id.tv_play);
                    portraitHolder.varietyInfoText = (TextView) convertView.findViewById(R.id.varierty_info_text);
                    portraitHolder.divider = convertView.findViewById(R.id.line_search_result);
                    portraitHolder.seriesGrid = (MyGridView) convertView.findViewById(R.id.series_list_activity_tv);
                    // One SeriesAdapter per portrait holder, reused for whatever video the row
                    // shows later.
                    portraitHolder.seriesAdapter = new SeriesAdapter(context);

                    convertView.setTag(portraitHolder);
                    // The episode grid starts hidden; content type 3 with episode data is the only
                    // case that shows it.
                    portraitHolder.seriesGrid.setVisibility(View.GONE);
                    break;
                case VIEW_TYPE_ITEM:
                    itemHolder = new ItemViewHolder();
                    convertView = View.inflate(context,
                            R.layout.search_result_item, null);
                    itemHolder.title = (TextView) convertView.findViewById(R.id.tv_search_result_item_title);
                    itemHolder.cover = (MyImageView) convertView.findViewById(R.id.iv_search_result_item_img);
                    itemHolder.lengthText = (TextView) convertView
                            .findViewById(R.id.tv_search_result_item_length);
                    itemHolder.descText = (TextView) convertView
                            .findViewById(R.id.tv_search_result_item_desc);
                    itemHolder.clickIcon = (ImageView) convertView.findViewById(R.id.img_click_icon_normal);
                    itemHolder.playCountText = (TextView) convertView.findViewById(R.id.tv_play_count);
                    itemHolder.clickArea = (LinearLayout) convertView.findViewById(R.id.tv_click_area);
                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            switch (type) {
                case VIEW_TYPE_PORTRAIT:
                    portraitHolder = (PortraitViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_ITEM:
                    itemHolder = (ItemViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case VIEW_TYPE_PORTRAIT:
                // Poster width is a fixed share of the screen. A 1080-pixel screen gives 1080 /
                // 3.5 = 308 after truncation, which is passed to ImageSizer along with 137 and
                // 180.
                int width = (int) (AppContextHolder.getInstance().getScreenWidth() / 3.5);
                ImageSizer.resizeView(portraitHolder.cover, 137, 180, width);
                portraitHolder.cover.setImage(video.getImgM7());
                portraitHolder.title.setText(video.getTitle());

                // 按内容类型显示不同的详情信息
                switch (resolveViewType(video)) {
                    // Content type 0 shows director, starring and release year lines, each falling
                    // back to the unknow string when empty. The grid, variety text and divider are
                    // hidden.
                    case 0:
                        portraitHolder.episodeState.setVisibility(View.GONE);
                        portraitHolder.directorText.setVisibility(View.VISIBLE);
                        portraitHolder.starringText.setVisibility(View.VISIBLE);
                        portraitHolder.typeText.setVisibility(View.VISIBLE);
                        portraitHolder.directorText.setText(context.getResources()
                                .getString(R.string.details_director)
                                + (!TextUtils.isEmpty(video.getDirector()) ? video
                                .getDirector() : AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)));
                        portraitHolder.starringText.setText(context.getResources()
                                .getString(R.string.details_starring)
                                + (!TextUtils.isEmpty(video.getCast()) ? video
                                .getCast() : AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)));
                        portraitHolder.typeText.setText(context.getResources()
                                .getString(R.string.details_releasetime)
                                + (!TextUtils.isEmpty(video.getReleasyear()) ? video
                                .getReleasyear() : AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)));
                        portraitHolder.seriesGrid.setVisibility(View.GONE);
                        portraitHolder.varietyInfoText.setVisibility(View.GONE);
                        portraitHolder.divider.setVisibility(View.GONE);
                        break;
                    // Content type 4 puts release year and host on the first two lines. The third
                    // line shows guests and is hidden when there are none.
                    case 4:
                        portraitHolder.directorText.setVisibility(View.VISIBLE);
                        portraitHolder.starringText.setVisibility(View.VISIBLE);
                        portraitHolder.directorText.setText(context.getResources()
                                .getString(R.string.details_releasetime)
                                + (!TextUtils.isEmpty(video.getReleasyear()) ? video
                                .getReleasyear() : AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)));
                        portraitHolder.starringText.setText(context.getResources()
                                .getString(R.string.details_compere)
                                + (!TextUtils.isEmpty(video.getHost()) ? video
                                .getHost() : AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)));
                        portraitHolder.seriesGrid.setVisibility(View.GONE);
                        portraitHolder.episodeState.setVisibility(View.GONE);

                        if (TextUtils.isEmpty(video.getGuests())) {
                            portraitHolder.typeText.setVisibility(View.GONE);
                        } else {
                            portraitHolder.typeText
                                    .setText(context.getResources().getString(R.string.details_guest)
                                            + (!TextUtils.isEmpty(video
                                            .getGuests()) ? video
                                            .getGuests() : AppContextHolder
                                            .getInstance().getContext()
                                            .getString(R.string.unknow)));
                            portraitHolder.typeText.setVisibility(View.VISIBLE);
                        }
                        // Shows the title of the last VideoBeans entry when the first entry has a
                        // title; with three entries, index is 3 and get(2) supplies the text. The
                        // divider's visibility follows this text's.
                        if (video.getVideoItem() != null
                                && !CollectionUtils.isEmpty(video.getVideoItem().getData())
                                && ((VideoBeans) video.getVideoItem().getData().get(0)).getTitle() != null) {
                            int index = video.getVideoItem().getData().size();
                            portraitHolder.varietyInfoText.setText(((VideoBeans) video
                                    .getVideoItem().getData().get(index - 1))
                                    .getTitle());
                            portraitHolder.varietyInfoText.setVisibility(View.VISIBLE);
                            portraitHolder.divider.setVisibility(View.VISIBLE);
                        } else {
                            portraitHolder.varietyInfoText.setVisibility(View.GONE);
                            portraitHolder.divider.setVisibility(View.GONE);
                        }
                        break;
                    // Content type 3 shows the episode state as a complete count when seriescount
                    // equals nowseriescount, so 30 of 30 gives 30集全. Otherwise it shows an
                    // updated-to count, so 12 of 30 gives 更新至12集.
                    case 3:
                        portraitHolder.episodeState.setVisibility(View.VISIBLE);
                        if (video.getSeriescount() == video.getNowseriescount()) {
                            portraitHolder.episodeState.setText(video
                                    .getNowseriescount() + "集全");
                        } else {
                            portraitHolder.episodeState.setText("更新至"
                                    + video.getNowseriescount() + "集");
                        }
                        portraitHolder.directorText.setVisibility(View.GONE);
                        portraitHolder.starringText.setVisibility(View.VISIBLE);
                        portraitHolder.typeText.setVisibility(View.VISIBLE);
                        portraitHolder.starringText.setText(context.getResources()
                                .getString(R.string.details_years)
                                + (!TextUtils.isEmpty(video.getReleasyear()) ? video
                                .getReleasyear() : AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)));
                        // The type text joins category and country. Category A with country B
                        // gives A/B; only A gives A; only B leaves an empty string, so the unknow
                        // label shows.
                        String typeStr = null;
                        if (!TextUtils.isEmpty(video.getCategoryName())) {
                            typeStr = video.getCategoryName();
                        }
                        if (!TextUtils.isEmpty(video.getCountryName())) {
                            typeStr = null == typeStr ? "" : typeStr + "/"
                                    + video.getCountryName();
                        }
                        portraitHolder.typeText.setText(context.getResources()
                                .getString(R.string.details_type)
                                + (TextUtils.isEmpty(typeStr) ? AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)
                                : typeStr));
                        // The episode grid and divider appear only when there is a parent id and a
                        // non-empty data list. The holder's SeriesAdapter receives both before it
                        // is set on the grid.
                        if (video.getVideoItem() != null
                                && video.getVideoItem().getParentId() != null
                                && !CollectionUtils.isEmpty(video.getVideoItem().getData())) {
                            portraitHolder.seriesAdapter.setParentId(video.getVideoItem().getParentId());
                            portraitHolder.seriesAdapter.setVideo(video);
                            portraitHolder.seriesGrid.setAdapter(portraitHolder.seriesAdapter);
                            portraitHolder.seriesGrid.setVisibility(View.VISIBLE);
                            portraitHolder.divider.setVisibility(View.VISIBLE);
                        } else {
                            portraitHolder.seriesGrid.setVisibility(View.GONE);
                            portraitHolder.divider.setVisibility(View.GONE);
                        }
                        portraitHolder.varietyInfoText.setVisibility(View.GONE);
                        break;
                    case 5:
                    case 6:
                        // Content types 5 and 6 show the director line only when a director is
                        // present.
                        if (TextUtils.isEmpty(video.getDirector())) {
                            portraitHolder.directorText.setVisibility(View.GONE);
                        } else {
                            portraitHolder.directorText.setVisibility(View.VISIBLE);
                            portraitHolder.directorText.setText(context.getResources()
                                    .getString(R.string.details_director)
                                    + video.getDirector());
                        }
                        portraitHolder.starringText.setText(context.getResources()
                                .getString(R.string.details_starring)
                                + (!TextUtils.isEmpty(video.getCast()) ? video
                                .getCast() : AppContextHolder
                                .getInstance().getContext().getString(R.string.unknow)));
                        // Publish time decides the second line. With ten or more characters, its
                        // first ten replace the cast text set just above, so a 19-character
                        // timestamp is cut to 10. With fewer, the line is hidden.
                        if (!TextUtils.isEmpty(video.getPublishTime()) && video.getPublishTime().length() >= 10) {
                            portraitHolder.starringText.setVisibility(View.VISIBLE);
                            portraitHolder.starringText.setText(context.getResources()
                                    .getString(R.string.details_uptatetime)
                                    + video.getPublishTime().substring(0, 10));
                        } else {
                            portraitHolder.starringText.setVisibility(View.GONE);
                        }
                        // Joined the same way as the content type 3 type text; an empty result
                        // falls back to the unknow label.
                        String typeStr2 = null;
                        if (!TextUtils.isEmpty(video.getCategoryName())) {
                            typeStr2 = video.getCategoryName();
                        }
                        if (!TextUtils.isEmpty(video.getCountryName())) {
                            typeStr2 = null == typeStr2 ? "" : typeStr2 + "/"
                                    + video.getCountryName();
                        }

                        portraitHolder.typeText
                                .setText(context.getResources()
                                        .getString(R.string.details_type)
                                        + (TextUtils.isEmpty(typeStr2) ? AppContextHolder
                                        .getInstance().getContext().getString(
                                                R.string.unknow)
                                        : typeStr2));
                        portraitHolder.typeText.setVisibility(View.VISIBLE);
                        portraitHolder.seriesGrid.setVisibility(View.GONE);
                        portraitHolder.varietyInfoText.setVisibility(View.GONE);
                        portraitHolder.divider.setVisibility(View.GONE);
                        break;
                }
                break;
            case VIEW_TYPE_ITEM:
                // Compact rows show the play count shortened by formatPlayCount and keep the
                // duration line hidden.
                itemHolder.playCountText.setText(formatPlayCount(video
                        .getPlayCount()));
                itemHolder.title.setText(video.getTitle());
                itemHolder.lengthText.setVisibility(View.GONE);
                itemHolder.descText.setText(video.getDescription());
                RelativeLayout.LayoutParams paraItem = (android.widget.RelativeLayout.LayoutParams) itemHolder.cover
                        .getLayoutParams();
                // Cover size is derived in three steps: a quarter of the screen width, a 4:3
                // height from that width, then a 16:9 width from that height. On a 1080-pixel
                // screen this gives 270, then 202, then 359.
                paraItem.width = AppContextHolder.getInstance().getScreenWidth() * 2 / 8;
                paraItem.height = paraItem.width * 150 / 200;
                paraItem.width = paraItem.height * 160 / 90;
                itemHolder.cover.setLayoutParams(paraItem);
                // Prefers the HimgM7 image and falls back to getCover when it is empty; the click
                // handler makes the same choice for the Bundle.
                itemHolder.cover.setImage(TextUtils.isEmpty(video.getHimgM7()) ? video.getCover() : video.getHimgM7());
                break;
        }

        // The listener is rebound on every getView so that a recycled row opens its current video,
        // captured as the final local at the top.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle b = new Bundle();
                b.putString("productId", video.getProductId());
                b.putString("contentId", video.getContentId());
                b.putString("title", video.getTitle());
                // clickParam carries resolveViewType's content type as a string, not the row's
                // layout type.
                b.putString("clickParam", String.valueOf(resolveViewType(video)));
                b.putString("auth_action", "play_video");
                String cover = TextUtils.isEmpty(video.getHimgM7()) ? video.getCover() : video.getHimgM7();
                b.putString("cover", cover);
                video.dealWithClickType(context, b);
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Shortens a count string by truncation, not rounding. Up to 4 characters are shown as they
     * are. 5 to 8 keep the digits above ten thousands plus one more digit, with 万, so 123456 gives
     * 12.3万. 9 or more do the same above hundred millions with 亿, so 123456789 gives 1.2亿. Only
     * length is checked, and empty or null gives 0.
     */
    private String formatPlayCount(String playcount) {
        String playcountstr = "0";
        if (TextUtils.isEmpty(playcount) || playcount == null) {
            playcountstr = "0";
        } else {
            int numLen = playcount.length();
            if (numLen > 4) {
                if (numLen > 4 && numLen <= 8) {
                    playcountstr = playcount.substring(0, numLen - 4) + "."
                            + playcount.substring(numLen - 4, numLen - 3)
                            + "万";
                } else {
                    playcountstr = playcount.substring(0, numLen - 8) + "."
                            + playcount.substring(numLen - 8, numLen - 7)
                            + "亿";
                }
            } else {
                playcountstr = playcount;
            }
        }
        return playcountstr;
    }

    /**
     * Views of a compact result row, cached in the row's tag.
     */
    public class ItemViewHolder {
        public MyImageView cover;
        public TextView title;
        public TextView lengthText;
        public TextView descText;
        public TextView playCountText;
        public ImageView clickIcon;
        private LinearLayout clickArea;
    }

    /**
     * Views of a portrait result row. seriesAdapter lives with the holder, so the episode grid
     * keeps one adapter across recycled rows.
     */
    public class PortraitViewHolder {
        public MyImageView cover;
        public TextView title;
        public TextView extraText;
        public TextView typeText;
        public TextView episodeState;
        public TextView directorText;
        public TextView starringText;
        public TextView playButton;
        public TextView varietyInfoText;
        public View divider;
        public MyGridView seriesGrid;
        public SeriesAdapter seriesAdapter;
    }
}
