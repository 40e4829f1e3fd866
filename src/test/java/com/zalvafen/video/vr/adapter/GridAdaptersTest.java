/*
 * Robolectric tests that build four grid and list adapters directly with the application context
 * and check what their public calls return. They cover item counts, a cell sized from the screen
 * width, a page scale type chosen by screen height, cell text and height, and which title is
 * highlighted as selected.
 */
package com.zalvafen.video.vr.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Info;
import com.zalvafen.video.vr.beans.InfoTitle;
import com.zalvafen.video.vr.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The grid adapters that no screen hosts: each one's public calls. */
@RunWith(RobolectricTestRunner.class)
public class GridAdaptersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void goldZoneCellIsHalfTheScreenAt220To130() {
		// Two drawables given, so two cells; the constructor with no array gives none.
		GoldZoneGridAdapter adapter = new GoldZoneGridAdapter(context, new int[]{R.drawable.guide1, R.drawable.guide2});
		assertEquals(2, adapter.getCount());
		View cell = adapter.getView(1, null, new FrameLayout(context));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.findViewById(R.id.img_gold_zone_title).getLayoutParams();
		// The cell is half the screen wide at a 220:130 ratio, using integer arithmetic. A 1080 px
		// screen gives a width of 540 and a height of 540 * 130 / 220 = 319.
		int width = AppContextHolder.getInstance().getScreenWidth() / 2;
		assertEquals(width, params.width);
		assertEquals(width * 130 / 220, params.height);
		assertEquals(0, new GoldZoneGridAdapter(context).getCount());
	}

	@Test
	public void guideGalleryShowsBuiltInOrGivenPages() {
		// With no pages given, the gallery has three built-in ones.
		assertEquals(3, new GuideGalleryAdapter(context).getCount());
		ArrayList<Drawable> pages = new ArrayList<Drawable>(Arrays.<Drawable>asList(new ColorDrawable(1), new ColorDrawable(2)));
		GuideGalleryAdapter given = new GuideGalleryAdapter(context, pages, true);
		assertEquals(2, given.getCount());
		ImageView page = (ImageView) given.getView(1, null, null);
		// Screens at least 800 px tall crop the page to fill; shorter ones stretch it.
		ImageView.ScaleType expected = AppContextHolder.getInstance().getScreenHeight() >= 800
				? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY;
		assertEquals(expected, page.getScaleType());
		assertEquals(pages.get(1), page.getDrawable());
		// With the flag false, the given pages do not set the count: it is three, as with the
		// built-in pages.
		assertEquals(3, new GuideGalleryAdapter(context, pages, false).getCount());
	}

	@Test
	public void infoGridBindsEachCellAtTheFixedHeight() {
		Info info = new Gson().fromJson("{\"title\":\"新闻\",\"description\":\"正文\",\"aspect\":\"2\"}", Info.class);
		// The height passed to the constructor, 120, becomes the cell's layout height.
		View cell = new InfoGridAdapter(Arrays.asList(info), context, 120).getView(0, null, null);
		assertEquals("新闻", ((TextView) cell.findViewById(R.id.info_title)).getText().toString());
		assertEquals("正文", ((TextView) cell.findViewById(R.id.info_content)).getText().toString());
		assertEquals(120, cell.getLayoutParams().height);
	}

	@Test
	public void infoTitleHighlightsTheSelectedTitle() {
		InfoTitleAdapter adapter = new InfoTitleAdapter(context, Arrays.asList(new InfoTitle("要闻", "/a"), new InfoTitle("民生", "/b")));
		TextView first = (TextView) adapter.getView(0, null, null).findViewById(R.id.info_home_title);
		// With no selection made, the first title is white. After index 1 is selected, the first
		// turns grey and the second is white.
		assertEquals(0xffffffff, first.getCurrentTextColor());
		adapter.setSelectedIndex(1);
		first = (TextView) adapter.getView(0, null, null).findViewById(R.id.info_home_title);
		TextView second = (TextView) adapter.getView(1, null, null).findViewById(R.id.info_home_title);
		assertEquals(0xff666666, first.getCurrentTextColor());
		assertEquals(0xffffffff, second.getCurrentTextColor());
		assertEquals("民生", second.getText().toString());
	}
}
