/*
 * Shows search suggestions as a list of text rows and starts a search when one is tapped. getView
 * reuses rows through a ViewHolder tag. A tap logs a BiAgent event. Unless MiscUtils reports a
 * rapid click, it then hides the keyboard, clears SearchActivity.isTyping, stores the suggestion
 * through HistoryDao, sets it as the search keyword and calls startSearch(2). The context is cast
 * to SearchActivity on each tap, so it must be one.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.SearchActivity;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.db.HistoryDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.wbtech.bi.BiAgent;

import java.util.List;

/**
 * 搜索联想词列表的适配器
 */
public class SearchThinkAdapter extends BaseAdapter {

    /**
     * Public and read live by getCount and getView, so the owner can replace or edit the
     * suggestions and then call notifyDataSetChanged.
     */
    public List<String> inputList;
    private Context context;
    private HistoryDao historyDao;

    public SearchThinkAdapter(Context context, List<String> inputList) {
        this.context = context;
        this.inputList = inputList;
        // Each adapter builds its own HistoryDao over the OrmLite helper; tapped suggestions are
        // saved through it.
        historyDao = new HistoryDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
    }

    @Override
    public int getCount() {
        return inputList.size();
    }

    @Override
    public Object getItem(int position) {
        return inputList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View v, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (null == v) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.search_input_listview_item, null);
            viewHolder.inputText = (TextView) v.findViewById(R.id.tv_input_content);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        final String input = inputList.get(i);

        viewHolder.inputText.setText(input);
        // Only the text view takes the tap. The listener is replaced on each bind so it searches
        // for the row's current suggestion.
        viewHolder.inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged before the rapid-click check, so filtered taps are counted too.
                BiAgent.onEvent(context, "search_think", input, 1);

                if (!MiscUtils.isRapidClick()) {
                    MiscUtils.hideKeyboard(v);
                    ((SearchActivity) context).isTyping = false;
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setContext(input);
                    historyDao.saveHistory(searchHistory);
                    ((SearchActivity) context).setSearchKeyword(input);
                    ((SearchActivity) context).startSearch(2);
                }

            }
        });


        return v;
    }


    static class ViewHolder {
        TextView inputText;
    }

}
