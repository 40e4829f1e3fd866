/*
 * Inflates or reuses one row per item and fills it with the channel title and the programme title
 * from its schedule. The tap handler is set again on every bind.
 */
package com.zalvafen.video.vr.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.LiveScheduleInfo;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.view.adp.ItemAdapter;

import java.util.List;

/**
 * Rows of live channels, each with the programme its schedule names; a tap opens the channel,
 * or goes to the given listener when there is one.
 */
public class ScheduleAdapter extends ItemAdapter {

    /**
     * When this is not null, the same instance is set on every row, so it receives only the tapped
     * row view and must tell the rows apart itself.
     */
    private final View.OnClickListener rowListener;

    public ScheduleAdapter(Context context, View.OnClickListener rowListener, List<RecommendData> items) {
        super(context, items);
        this.rowListener = rowListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_row, parent, false);
        }
        // Read from the items list held by ItemAdapter, so the position must be within its size.
        final RecommendData item = items.get(position);
        ((TextView) convertView.findViewById(R.id.schedule_title)).setText(item.getTitle());
        LiveScheduleInfo schedule = item.getLivescheduleinfo();
        TextView program = (TextView) convertView.findViewById(R.id.schedule_program);
        // A channel with no schedule info shows an empty programme line.
        program.setText(schedule == null ? "" : schedule.getTitle());
        // The listener is replaced on each bind, so a reused row opens its new item rather than
        // the previous one.
        convertView.setOnClickListener(rowListener != null ? rowListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.dealWithClickType(context, null);
            }
        });
        return convertView;
    }
}
