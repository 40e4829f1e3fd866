/*
 * Feeds a grid of search hot words, each cell showing a rank number and the keyword. getView binds
 * each HotWordInfo to a recycled cell through the ViewHolder kept in the view tag. The top three
 * ranks get their own badge drawable. Tapping a keyword stores it through HistoryDao, copies it
 * into the hosting SearchActivity's keyword and search box, and calls startSearch(1). Because the
 * context is cast to that activity on each tap, it must be a SearchActivity.
 */
package com.zalvafen.video.vr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.SearchActivity;
import com.zalvafen.video.vr.beans.HotWordInfo;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.db.HistoryDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;

import java.util.List;

/**
 * 搜索热词gridview的适配器
 *
 */
@SuppressLint("ResourceAsColor")
public class SearchGridViewAdapter extends BaseAdapter {
    private static String TAG = SearchGridViewAdapter.class.getSimpleName();
    /**
     * Overwritten on each keyword tap with the activity's current productId.
     */
    public String productId = "0";
    private List<HotWordInfo> hotWords;
    private LayoutInflater inflater;
    private Context context;
    private EditText editText;
    private HistoryDao historyDao;

    /**
     * 默认构造函数
     *
     * @param context 上下文
     */
    public SearchGridViewAdapter(Context context, List<HotWordInfo> hotWords,
                                 EditText editText) {
        this.inflater = LayoutInflater.from(context);
        this.hotWords = hotWords;
        this.context = context;
        this.editText = editText;
        // One HistoryDao per adapter, built over the OrmLite helper for RichMediaDbHelper; every
        // keyword tap writes search history through it.
        historyDao = new HistoryDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
    }

    @Override
    public int getCount() {
        // Reads the list given at construction live, so the owner's changes show once it calls
        // notifyDataSetChanged.
        return hotWords.size();
    }

    @Override
    public Object getItem(int position) {
        return hotWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 初始化页面布局
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to recycle. The layout is inflated once and
        // its two text views are cached in a ViewHolder tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_hotwords_item, null);
            holder = new ViewHolder();
            holder.hotWordText = (TextView) convertView
                    .findViewById(R.id.tv_hot_words_item);
            holder.hotWordNum = (TextView) convertView
                    .findViewById(R.id.tv_hot_words_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String keyword = hotWords.get(position).getKeyword();
        holder.hotWordText.setText(keyword);
        // Positions 0 to 2 each get their own badge drawable with white text, written as two
        // spaces, the one-based rank and a tab, so position 0 reads as rank 1. Every later
        // position gets a gray plain rank on a transparent drawable, which also clears a badge
        // left on a recycled cell.
        switch (position) {
            case 0:
                holder.hotWordNum.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.tv_search_hot_word_bg1));
                holder.hotWordNum.setTextColor(Color.WHITE);
                holder.hotWordNum.setText("  " + String.valueOf(position + 1) + "\t");
                break;
            case 1:
                holder.hotWordNum.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.tv_search_hot_word_bg2));
                holder.hotWordNum.setTextColor(Color.WHITE);
                holder.hotWordNum.setText("  " + String.valueOf(position + 1) + "\t");
                break;
            case 2:
                holder.hotWordNum.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.tv_search_hot_word_bg3));
                holder.hotWordNum.setTextColor(Color.WHITE);
                holder.hotWordNum.setText("  " + String.valueOf(position + 1) + "\t");
                break;
            default:
                holder.hotWordNum.setTextColor(Color.GRAY);
                holder.hotWordNum.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.transparent));
                holder.hotWordNum.setText(String.valueOf(position + 1));
                break;
        }

        final Bundle bundle = new Bundle();
        // A new listener is attached on every bind so that a recycled cell searches for its
        // current keyword, which is captured as the final local above.
        holder.hotWordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setContext(keyword);
                // The word is written to history before the activity's productId is read, its
                // keyword and input text are updated and the search starts.
                historyDao.saveHistory(searchHistory);
                bundle.putInt("pno", 1);
                bundle.putInt("psize", 20);
                bundle.putString("keyword", keyword);
                productId = ((SearchActivity) context).productId;
                ((SearchActivity) context).keyword = keyword;
                ((SearchActivity) context).searchInput.setText(keyword);

                if (!TextUtils.isEmpty(productId)) {
                    bundle.putString("productId", productId);
                }
                ((SearchActivity) context).startSearch(1);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView hotWordText;
        TextView hotWordNum;
    }

}
