/*
 * Exercises two custom views under Robolectric. MessageDialog is tried in its one-button,
 * two-button and confirm forms, each button reaching its matching listener method, and in its
 * toast form. MyImageView loads a PNG from a file URL and clears it on null. Buttons are found by
 * walking the dialog's view tree for visible Button instances, so their order is the tree's child
 * order.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so the PNG needs no
	 * cleanup.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static List<Button> visibleButtons(View view, List<Button> out) {
		// A visible Button is collected and not looked into. A hidden Button adds nothing, and
		// only view groups are walked into.
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			out.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleButtons(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void messageDialogShowsTextsAndEachButtonCallsItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		MessageDialog.ButtonClickListener listener = new MessageDialog.ButtonClickListener() {
			public void btnRightClickListener(View v) {
				calls.add("right");
			}

			public void btnNeutralClickListener(View v) {
				calls.add("neutral");
			}

			public void btnLeftClickListener(View v) {
				calls.add("left");
			}

			public void btnCloseClickListener(View v) {
				calls.add("close");
			}
		};
		// SearchActivity's form: a left and a right button
		MessageDialog dialog = new MessageDialog(activity);
		dialog.showDialog("语音", "没有语音识别", "确定", "取消", listener, true);
		Dialog shown = ShadowDialog.getLatestDialog();
		List<Button> buttons = visibleButtons(shown.getWindow().getDecorView(), new ArrayList<Button>());
		assertEquals(3, buttons.size()); // close, left, right
		buttons.get(2).performClick();
		// The right button both records "right" and closes the dialog.
		assertFalse(dialog.isShowing());
		// the one-button form shows only the left button beside the close button
		dialog.showDialog(null, "确定订阅?", "确定", listener, false);
		// The second form is read through the window found earlier, so the test depends on the
		// dialog reusing it.
		buttons = visibleButtons(shown.getWindow().getDecorView(), new ArrayList<Button>());
		assertEquals(2, buttons.size());
		assertEquals("确定", buttons.get(1).getText().toString());
		buttons.get(1).performClick();
		dialog.showConfirmDialog(listener);
		buttons = visibleButtons(shown.getWindow().getDecorView(), new ArrayList<Button>());
		// In the confirm form, the first visible button reaches btnCloseClickListener, the last
		// entry in calls.
		buttons.get(0).performClick();
		assertEquals("[right, left, close]", calls.toString());
		// a dialog without a listener just closes
		dialog.showDialog("t", "m", "ok", null);
		// With no listener, the second visible button only closes the dialog.
		visibleButtons(shown.getWindow().getDecorView(), new ArrayList<Button>()).get(1).performClick();
		assertFalse(dialog.isShowing());
		// short messages are toasts
		new MessageDialog(activity).show("已加载完毕", Toast.LENGTH_LONG);
		assertEquals("已加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void myImageViewShowsThePictureAtItsUrl() throws Exception {
		File png = folder.newFile("p.png");
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyImageView view = new MyImageView(activity);
		// Puts the view in the activity's window at 40 by 30 pixels.
		activity.setContentView(view, new ViewGroup.LayoutParams(40, 30));
		view.setImage("file://" + png.getAbsolutePath());
		// The image arrives asynchronously, so the loop sleeps and runs queued main-looper tasks
		// up to 100 times, about 5 s, until a drawable appears.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(view.getDrawable());
		// A null URL clears the picture at once, with no waiting.
		view.setImage(null);
		assertNull(view.getDrawable());
	}
}
