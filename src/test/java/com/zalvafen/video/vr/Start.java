/*
 * Starts ContentServer, has Robolectric create, start and resume LoadingActivity, and draws the
 * whole window into a bitmap that is written out as a PNG. It then prints the texts of the visible
 * view tree. Nothing is asserted: the screenshot and the printed texts are the only output.
 */
package com.zalvafen.video.vr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the program in its host: starts the content server stand-in, runs LoadingActivity under Robolectric, saves what the screen
 * shows to target/screen.png and prints its visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start();
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		// Runs the tasks the activity posted during setup, so layout and any quick answers land
		// before the window is drawn.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// The decor view's size comes from the layout pass under the configured screen qualifiers;
		// createBitmap throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png; visible texts:");
		printTexts(root);
		server.stop();
	}

	/**
	 * Walks the tree depth-first in child order. A view that is INVISIBLE or GONE is skipped
	 * together with all of its children. Button labels print too, since buttons are TextViews.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
