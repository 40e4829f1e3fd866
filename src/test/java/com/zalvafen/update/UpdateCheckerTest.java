/*
 * Checks the app's update check against a local content server, with the connectivity shadow
 * reporting a connected Wi-Fi network. An installed version older than the server's 1.2.0 makes
 * the loading screen add an update dialog fragment tagged "update". An equal version checked from
 * the settings screen only shows the no-update toast. installedVersion sets the version name that
 * Robolectric's package manager reports for the app.
 */
package com.zalvafen.update;

import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.SystemSettingActivity;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void installedVersion(String version) {
		// Edits Robolectric's package record in place, so the app's own version lookup returns
		// this name.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheUpdateAtStart() throws Exception {
		installedVersion("1.1.9");
		final FragmentActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The dialog appears only after the server answers, so waitFor runs the main looper until
		// the fragment tagged "update" is added.
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return activity.getSupportFragmentManager().findFragmentByTag("update") != null;
			}
		});
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.upate_warning_title), dialog.getTitle().toString());
		// The message's first line carries the server's version, 1.2.0, which is newer than the
		// installed 1.1.9.
		assertTrue(dialog.getMessage().toString().startsWith("发现新版本：1.2.0\n"));
	}

	@Test
	public void noNewerVersionSaysSoWhenAskedFromSettings() throws Exception {
		// Equal to the server's 1.2.0, so there is nothing newer to offer.
		installedVersion("1.2.0");
		final SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_check_update).performClick();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(app.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
		// When the versions match, no update fragment is added.
		assertEquals(null, settings.getSupportFragmentManager().findFragmentByTag("update"));
	}
}
