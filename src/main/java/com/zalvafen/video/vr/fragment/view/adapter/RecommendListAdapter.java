package com.zalvafen.video.vr.fragment.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvafen.video.vr.fragment.view.BaseItemView;
import com.zalvafen.video.vr.fragment.view.InteractApi;
import com.zalvafen.video.vr.fragment.view.ItemData;
import com.zalvafen.video.vr.fragment.view.ItemView124;
import com.zalvafen.video.vr.fragment.view.ItemView34;
import com.zalvafen.video.vr.fragment.view.ItemView59;
import com.zalvafen.video.vr.fragment.view.ItemView6;
import com.zalvafen.video.vr.fragment.view.ItemView65;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one row per element of the home JSON array, shown by the item view of the row's
 * area code.
 */
public class RecommendListAdapter extends BaseAdapter {

    public static final int STATE_PAUSE = 1;
    public static final int STATE_RESUME = 2;
    public static final int STATE_DESTROY = 3;

    /** The area codes that have an item view; the index is the view type. */
    private static final int[] AREA_CODES = {6, 34, 59, 65, 124};

    private final List<ItemData> items = new ArrayList<ItemData>();
    private final List<BaseItemView> itemViews = new ArrayList<BaseItemView>();
    private int state = STATE_RESUME;

    public RecommendListAdapter(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            if (row != null) {
                items.add(new ItemData(row.toString(), row.optInt("areaCode", -1)));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return AREA_CODES.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int areaCode = items.get(position).getAreaCode();
        for (int i = 0; i < AREA_CODES.length; i++) {
            if (AREA_CODES[i] == areaCode) {
                return i;
            }
        }
        return AREA_CODES.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemData item = items.get(position);
        View view = convertView;
        if (view == null) {
            view = createItemView(parent.getContext(), item.getAreaCode());
            if (view instanceof BaseItemView) {
                itemViews.add((BaseItemView) view);
            }
        }
        if (view instanceof InteractApi) {
            ((InteractApi) view).setItem(item);
        }
        return view;
    }

    /**
     * The view for an area code; a code without a view gets an empty row.
     */
    public static View createItemView(Context context, int areaCode) {
        switch (areaCode) {
            case 6:
                return new ItemView6(context);
            case 34:
                return new ItemView34(context);
            case 59:
                return new ItemView59(context);
            case 65:
                return new ItemView65(context);
            case 124:
                return new ItemView124(context);
            default:
                return new View(context);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Follows the host's pause (1), resume (2) and destroy (3); a destroyed list lets go of its
     * item views.
     */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_DESTROY) {
            for (BaseItemView view : itemViews) {
                view.onCleared();
            }
            itemViews.clear();
        }
    }

    /** Binds the shown rows again, unless the list is destroyed. */
    public void refreshItems() {
        if (state != STATE_DESTROY) {
            notifyDataSetChanged();
        }
    }
}
