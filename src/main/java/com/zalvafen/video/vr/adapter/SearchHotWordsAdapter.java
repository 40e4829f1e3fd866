/*
 * Lists search hot words as plain text rows and turns a tap on a row into a search. getView reuses
 * rows through a ViewHolder tag and binds each HotWordInfo keyword. The click listener logs a
 * BiAgent event. Unless MiscUtils reports a rapid click, it then hides the keyboard, clears
 * SearchActivity.isTyping, saves the word through HistoryDao, sets it as the activity's search
 * keyword and calls startSearch(1). The context is cast to SearchActivity on each tap, so it must
 * be one.
 */
package com.zalvafen.video.vr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.zalvafen.video.vr.utils.MiscUtils;
import com.wbtech.bi.BiAgent;

import java.util.List;

/**
 * 搜索热词的适配器
 */
@SuppressLint("ResourceAsColor")
public class SearchHotWordsAdapter extends BaseAdapter {
    private static String TAG = "SearchHotWordsAdapter_new";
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
    public SearchHotWordsAdapter(Context context, List<HotWordInfo> hotWords,
                                 EditText editText) {
        this.inflater = LayoutInflater.from(context);
        this.hotWords = hotWords;
        this.context = context;
        this.editText = editText;
        // Each adapter builds its own HistoryDao over the OrmLite helper; taps write search
        // history through it.
        historyDao = new HistoryDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
    }

    @Override
    public int getCount() {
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
        // Only the keyword TextView is cached; a recycled row brings its holder back through the
        // view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_hotwords_item_new, null);
            holder = new ViewHolder();
            holder.hotWordText = (TextView) convertView
                    .findViewById(R.id.tv_hot_words_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String keyword = hotWords.get(position).getKeyword();
        holder.hotWordText.setText(keyword);

        // The listener sits on the whole row and is replaced on each bind, so it always searches
        // for the row's current keyword.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is sent before the rapid-click check, so every tap is counted even
                // when the search is skipped.
                BiAgent.onEvent(context, "search_hot", keyword, 1);
                // A tap passing this check runs the steps in order: hide the keyboard, mark typing
                // done, save history, set the keyword, then start the search.
                if (!MiscUtils.isRapidClick()) {
                    MiscUtils.hideKeyboard(v);
                    ((SearchActivity) context).isTyping = false;
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setContext(keyword);
                    historyDao.saveHistory(searchHistory);
                    ((SearchActivity) context).setSearchKeyword(keyword);
                    ((SearchActivity) context).startSearch(1);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView hotWordText;
    }

}
