/*
 * Checks that RecommendListAdapter, built from a JSON array of areas, picks an item view class and
 * a view type from each area's areaCode, and that it still counts every area after being set to
 * STATE_DESTROY and refreshed.
 */
package com.zalvafen.video.vr.fragment.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;

import com.zalvafen.video.vr.fragment.view.ItemView124;
import com.zalvafen.video.vr.fragment.view.ItemView34;
import com.zalvafen.video.vr.fragment.view.ItemView59;
import com.zalvafen.video.vr.fragment.view.ItemView6;
import com.zalvafen.video.vr.fragment.view.ItemView65;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendListAdapterTest {

    /**
     * Each area code has its own view type and item view; an unknown code gets a plain row of its
     * own type, so it never reuses an item view.
     */
    @Test
    public void mapsAreaCodesToItemViews() throws Exception {
        // Seven areas: five known codes, code 7, and one with no areaCode at all.
        RecommendListAdapter adapter = new RecommendListAdapter(new JSONArray(
                "[{\"areaCode\":124},{\"areaCode\":65},{\"areaCode\":59},{\"areaCode\":34},{\"areaCode\":6},{\"areaCode\":7},{}]"));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        Class<?>[] expected = {ItemView124.class, ItemView65.class, ItemView59.class, ItemView34.class, ItemView6.class};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getView(i, null, parent).getClass());
        }
        // Code 7 and the area without a code both get a plain View and share one view type, which
        // differs from those of the known codes.
        assertEquals(android.view.View.class, adapter.getView(5, null, parent).getClass());
        assertEquals(adapter.getItemViewType(5), adapter.getItemViewType(6));
        assertNotEquals(adapter.getItemViewType(4), adapter.getItemViewType(5));
        // Five item view types plus the shared fallback make six.
        assertEquals(6, adapter.getViewTypeCount());

        // Even in the destroy state a refresh leaves all seven areas counted.
        adapter.setState(RecommendListAdapter.STATE_DESTROY);
        adapter.refreshItems();
        assertEquals(7, adapter.getCount());
    }
}
