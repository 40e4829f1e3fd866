package com.zalvafen.video.vr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.stubs.server.DetailRoutes;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VisualTmpTest {
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		DetailRoutes.reset();
		BillingService.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	static void shot(Activity a, String name) throws Exception {
		shot(a.getWindow().getDecorView(), name);
	}

	static void shot(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/visual/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " " + root.getWidth() + "x" + root.getHeight());
		dump(root, "");
	}

	static void dump(View v, String ind) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = "";
		try { if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
		String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]" + t);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + " ");
		}
	}

	@Test
	public void tabs() throws Exception {
		LoadingActivity a = Robolectric.setupActivity(LoadingActivity.class);
		settle();
		shot(a, "tab0_home");
		int[] ids = {R.id.tab_jingping, R.id.tab_live, R.id.tab_found, R.id.tab_mine};
		String[] names = {"tab1_jingping", "tab2_live", "tab3_found", "tab4_mine"};
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			settle();
			shot(a, names[i]);
		}
	}

	@Test
	public void search() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		settle();
		shot(a, "search");
	}

	@Test
	public void login() throws Exception {
		LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class, new Intent()).setup().get();
		settle();
		shot(a, "login");
	}

	@Test
	public void detail() throws Exception {
		LoadingActivity home = Robolectric.setupActivity(LoadingActivity.class);
		final ListView rows = ((PullToRefreshListView) home.findViewById(R.id.fragment_pulltorefresh_home_listview)).getRefreshableView();
		settle();
		GridView grid = (GridView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.vm6l_gridview);
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		VideoDetailNewActivity item = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup().get();
		settle();
		shot(item, "detail");
		VideoDetailNewActivity paid = VideoDetailNewActivityTest.open("v103", "0");
		settle();
		shot(paid, "detail_paid");
		paid.findViewById(R.id.detail_play_btn).performClick();
		settle();
		android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) paid.getSupportFragmentManager().findFragmentByTag("order");
		if (d != null && d.getDialog() != null) {
			shot(d.getDialog().getWindow().getDecorView(), "order");
		} else {
			System.out.println("no order dialog");
		}
	}
}
