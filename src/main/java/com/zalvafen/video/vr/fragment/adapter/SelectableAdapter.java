/*
 * Draws each entry as a centred TextView whose text and background depend on the entry, the
 * selection index and whether the grid is enabled. The selection starts at -1, meaning nothing is
 * chosen, and changes only through setSelection. Cells show the new selection the next time the
 * grid asks for their views.
 */
package com.zalvafen.video.vr.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvafen.video.vr.beans.AuctionActivityInfo.BlockInfo;
import com.zalvafen.video.vr.beans.AuctionActivityInfo.BlockOption;

import java.util.ArrayList;

/**
 * Cells of a grid of which one can be chosen: each shows its entry on its own colour, and the
 * chosen one is marked; a disabled grid shows its cells greyed.
 */
public class SelectableAdapter<T> extends BaseAdapter {

    /** An entry with its cell colour. */
    public static class SelectItem<T> {
        /**
         * A colour int, used as the cell background only when the cell is neither chosen nor
         * disabled.
         */
        private final int color;
        private final T data;

        public SelectItem(int color, T data) {
            this.color = color;
            this.data = data;
        }

        public int getColor() {
            return color;
        }

        public T getData() {
            return data;
        }
    }

    private final GridView grid;
    private final Context context;
    private final ArrayList<SelectItem<T>> items;
    /**
     * -1 means nothing is chosen, and getSelectItem returns null for it.
     */
    private int selection = -1;

    public SelectableAdapter(GridView grid, Context context, ArrayList<SelectItem<T>> items) {
        this.grid = grid;
        this.context = context;
        this.items = items;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int getSelection() {
        return selection;
    }

    /** The entry at the position, or null when there is none there (as for no selection, -1). */
    public SelectItem<T> getSelectItem(int position) {
        // Unlike getItem, which indexes the list directly, this bounds check returns null for -1
        // or any other out-of-range position.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SelectItem<T> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        SelectItem<T> item = items.get(position);
        cell.setGravity(Gravity.CENTER);
        // 40 dp in pixels: at density 2.0 a cell is at least 80 px tall, and the cast drops any
        // fraction.
        cell.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        // BlockInfo shows its name and BlockOption its value; any other data goes through
        // String.valueOf, so null data shows as "null".
        cell.setText(item.getData() instanceof BlockInfo ? ((BlockInfo) item.getData()).getName()
                : item.getData() instanceof BlockOption ? ((BlockOption) item.getData()).getValue() : String.valueOf(item.getData()));
        cell.setSelected(position == selection);
        // Disabled grey takes priority over the chosen dark grey, which takes priority over the
        // entry's colour, so a disabled grid hides the selection too.
        cell.setBackgroundColor(!grid.isEnabled() ? Color.LTGRAY : position == selection ? Color.DKGRAY : item.getColor());
        cell.setTextColor(Color.WHITE);
        return cell;
    }
}
