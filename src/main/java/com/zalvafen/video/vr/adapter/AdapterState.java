/*
 * Binds each InteractRecordBean of a list to an item_interact_record row that shows a title, a
 * detail and a creation time. The adapter reads the list it was given directly, so its rows follow
 * whatever that list holds the next time the view redraws. getView reuses a given convertView and
 * inflates a new row only when none is given.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.InteractRecordBean;

import java.util.List;

/**
 * The list of the user's interaction records: what it was for, the guess or the state, and when.
 */
public class AdapterState extends BaseAdapter {

    /** Set once a live view shows the record list. */
    public static boolean showAuctionRecord = false;

    private final Context context;
    /**
     * Held by reference, not copied, and must not be null, since getCount calls size() on it.
     */
    private List<InteractRecordBean> records;

    public AdapterState(Context context, List<InteractRecordBean> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Swaps the list but does not notify; call notifyDataSetChanged afterwards so the rows are
     * redrawn.
     */
    public void setData(List<InteractRecordBean> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public InteractRecordBean getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interact_record, parent, false);
        }
        // The title is the commodity name, or the activity name when the commodity name is null.
        InteractRecordBean record = records.get(position);
        ((TextView) convertView.findViewById(R.id.record_title)).setText(
                record.getCommodityName() != null ? record.getCommodityName() : record.getActivityName());
        // A record with a guess bean shows the guess's value; otherwise status 2 shows record_won
        // and every other status record_taken.
        String detail = record.getGuessBean() != null ? record.getGuessBean().getValue()
                : context.getString(record.getStatus() == 2 ? R.string.record_won : R.string.record_taken);
        ((TextView) convertView.findViewById(R.id.record_detail)).setText(detail);
        ((TextView) convertView.findViewById(R.id.record_time)).setText(record.getCreateTime());
        return convertView;
    }
}
