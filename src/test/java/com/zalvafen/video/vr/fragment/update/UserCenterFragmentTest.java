/*
 * Drives the user-center tab of the loading screen through Robolectric against the local content
 * server. Each test logs a user in through AccountTestSupport or stays logged out, opens the tab
 * with open(), clicks its rows, and checks the labels, badges, stored preferences and the screen
 * each click starts. Server and background work is awaited with waitFor polls, and
 * controller.pause().resume() makes the tab load the user again after a login. open() must run
 * before any helper that reads fragment. setUp clears the session and stored messages so no user
 * or badge carries over between tests.
 */
package com.zalvafen.video.vr.fragment.update;

import static com.zalvafen.video.vr.AccountTestSupport.findByText;
import static com.zalvafen.video.vr.AccountTestSupport.login;
import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.ModifyCropNewActivity;
import com.zalvafen.video.vr.ModifyNicknameActivity;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.broadcast.NotifyBroadcastReceiver;
import com.zalvafen.video.vr.db.MessageDao2;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

	/**
	 * The tests read started activities and granted permissions from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;
	private ActivityController<LoadingActivity> controller;
	private UserCenterFragment fragment;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		UserSession.getInstance().clear();
		AccountTestSupport.clearMessages();
	}

	@After
	public void tearDown() {
		// Pending requests are cancelled before the server stops, so requests still in flight are
		// dropped rather than sent to a stopped server.
		AccountTestSupport.cancelRequests();
		server.stop();
	}

	private void open() {
		controller = Robolectric.buildActivity(LoadingActivity.class).setup();
		controller.get().findViewById(R.id.tab_mine).performClick();
		fragment = (UserCenterFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_MINE);
		// Cleared so that starts made while setting up the screen are not mistaken for ones caused
		// by a later click.
		shadowOf(app).clearNextStartedActivities();
	}

	private TextView text(int id) {
		return (TextView) fragment.getView().findViewById(id);
	}

	private void click(int id) {
		fragment.getView().findViewById(id).performClick();
	}

	private String nextScreen() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Gives only the simple class name of the next started activity, for example
		// LoginAndRegisterActivity, or null when nothing was started. Each call consumes one entry
		// of the queue.
		return next == null ? null : next.getComponent().getClassName().substring(next.getComponent().getClassName().lastIndexOf('.') + 1);
	}

	/** Resumes the tab, as coming back from another screen does, and waits for its queries. */
	private void resumeAndWait(final String name) throws InterruptedException {
		// A pause and resume is what a return from another screen looks like. The wait needs both
		// the expected name and a favorite count other than "0", since these come from separate
		// queries.
		controller.pause().resume();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return text(R.id.usercenter_newlayout_tv_name).getText().toString().equals(name)
						&& !text(R.id.usercenter_newlayout_favoritevalue).getText().toString().equals("0");
			}
		});
	}

	/** Starts the screen the last click asked for, and gives the list it added to its page. */
	@SuppressWarnings("unchecked")
	private ListView nextList() throws ClassNotFoundException {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Building the intent into a real activity is what attaches the list; the list is child 1
		// of the page R.id.simple_page.
		Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		return (ListView) ((ViewGroup) screen.findViewById(R.id.simple_page)).getChildAt(1);
	}

	private void addMessages(int count) {
		// Each bean is empty apart from an id from nextId(), so only the count matters, and counts
		// add up across calls within one test.
		MessageDao2 dao = new MessageDao2(OpenHelperManager.getHelper(app, RichMediaDbHelper.class));
		for (int i = 0; i < count; i++) {
			MessageBean bean = new MessageBean();
			bean.setId(dao.nextId());
			dao.insert(bean);
		}
	}

	@Test
	public void loginEntryThenTheTabShowsTheUser() throws Exception {
		open();
		// When logged out, the name label shows user_center_un_login.
		assertEquals(app.getString(R.string.user_center_un_login), text(R.id.usercenter_newlayout_tv_name).getText().toString());
		click(R.id.usercenter_newlayout_tv_un_login);
		assertEquals("LoginAndRegisterActivity", nextScreen());

		// On the server the first user has a nickname, 3 favorites, one unpaid order and a head
		// image URL; the 2 stored messages give the news count.
		login("13800000001", "123456");
		addMessages(2);
		resumeAndWait("昵称：小明");
		assertEquals("3", text(R.id.usercenter_newlayout_favoritevalue).getText().toString());
		assertEquals("2", text(R.id.usercenter_newlayout_newsvalue).getText().toString());
		assertEquals(View.VISIBLE, text(R.id.usercenter_newlayout_myorder_num).getVisibility());
		assertEquals("1笔待支付", text(R.id.usercenter_newlayout_myorder_num).getText().toString());
		assertEquals(server.getBaseUrl() + "/img/head_l.png", AppPrefs.getHeadImage(app));
		assertEquals(View.GONE, text(R.id.usercenter_newlayout_tv_vip).getVisibility());
		assertEquals(View.GONE, text(R.id.usercenter_newlayout_tv_login).getVisibility());
		// The trial-VIP mark comes from its own query, so it is waited for after the name and
		// counts have loaded.
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return text(R.id.usercenter_tem_vip_tv).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, text(R.id.usercenter_tem_vip_tv).getVisibility());

		// a 4G VIP
		login("user2@example.com", "abcdef");
		// The second login is picked up only on the next resume.
		controller.pause().resume();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return text(R.id.usercenter_newlayout_tv_vip).getVisibility() == View.VISIBLE
						&& !text(R.id.usercenter_newlayout_tv_name).getText().toString().equals("昵称：小明");
			}
		});
		assertEquals(View.VISIBLE, text(R.id.usercenter_newlayout_tv_vip).getVisibility());
		// no nickname: the user name stored at this login, not the last user's nickname
		assertEquals("user2@example.com", text(R.id.usercenter_newlayout_tv_name).getText().toString());
		// This user has no unpaid orders, so the order badge is hidden.
		assertEquals(View.GONE, text(R.id.usercenter_newlayout_myorder_num).getVisibility());
	}

	@Test
	public void eachRowOpensItsScreenAndAsksForLoginFirst() throws Exception {
		open();
		int[] needLogin = {R.id.usercenter_newlayout_favorite, R.id.usercenter_newlayout_myaccount,
				R.id.usercenter_newlayout_myorder, R.id.usercenter_newlayout_myvip, R.id.usercenter_newlayout_mycardactive,
				R.id.usercenter_newlayout_mycoupon, R.id.usercenter_newlayout_myaddress, R.id.usercenter_newlayout_myinteract,
				R.id.user_center_headimg, R.id.user_center_heading_ll};
		for (int id : needLogin) {
			click(id);
			// The resource entry name of the row is the assertion message, so a failure names the
			// row.
			assertEquals(app.getResources().getResourceEntryName(id), "LoginAndRegisterActivity", nextScreen());
		}
		// messages ask first, and their login button opens the login screen
		click(R.id.usercenter_newlayout_news);
		// The messages row opens a dialog first; its register_login button is found by its text
		// among the dialog's views.
		findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.register_login)).performClick();
		assertEquals("LoginAndRegisterActivity", nextScreen());
		// Rows that open their screen without a login.
		Object[][] open = {{R.id.usercenter_newlayout_focus, "VBeanActivity"},
				{R.id.usercenter_newlayout_mywatch, "FavoriteWatchRecordActivity"},
				{R.id.usercenter_newlayout_mydownload, "OffLineActivity"},
				{R.id.usercenter_newlayout_mysetting, "SystemSettingActivity"},
				{R.id.usercenter_newlayout_base_about, "AboutActivity"},
				{R.id.usercenter_newlayout_vr_glasses, "InteractiveDetailActivity"},
				{R.id.usercenter_newlayout_mymall, "InteractiveDetailActivity"},
				{R.id.usercenter_newlayout_contact_us, "InteractiveDetailActivity"}};
		for (Object[] row : open) {
			click((Integer) row[0]);
			assertEquals(row[1], nextScreen());
		}
		login("13800000001", "123456");
		resumeAndWait("昵称：小明");
		// Cleared so the checks below start from an empty queue, whatever the earlier steps left
		// in it.
		shadowOf(app).clearNextStartedActivities();
		Object[][] loggedIn = {{R.id.usercenter_newlayout_favorite, "FavoriteWatchRecordActivity"},
				{R.id.usercenter_newlayout_news, "MessageActivity"},
				{R.id.usercenter_newlayout_myaccount, "MyAccountActivity"},
				{R.id.usercenter_newlayout_myorder, "PersonalMyOrderActivity"},
				{R.id.usercenter_newlayout_myvip, "VipCouponsActivity"},
				{R.id.usercenter_newlayout_mycardactive, "InteractiveDetailActivity"},
				{R.id.usercenter_newlayout_mycoupon, "CouponsActivity"},
				{R.id.usercenter_newlayout_myaddress, "DeliveryAddressActivity"},
				{R.id.usercenter_newlayout_myinteract, "InteractionRecordActivity"},
				{R.id.usercenter_newlayout_tv_modify_pwd, "ModifyPasswordActivity"},
				{R.id.usercenter_newlayout_tv_modify_nickname, "ModifyNicknameActivity"}};
		for (Object[] row : loggedIn) {
			click((Integer) row[0]);
			assertEquals(row[1], nextScreen());
		}
	}

	@Test
	public void messagesListsThePolledMessageAndATapOpensItAsItsNotification() throws Exception {
		login("13800000001", "123456");
		final MessageDao2 dao = new MessageDao2(OpenHelperManager.getHelper(app, RichMediaDbHelper.class));
		// The receiver's poll stores one message from the server. The test waits for it in the
		// database before opening the tab, so that both the badge and the list include it.
		new NotifyBroadcastReceiver().onReceive(app, new Intent());
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return dao.getMessageCount() == 1;
			}
		});
		open();
		click(R.id.usercenter_newlayout_news);
		ListView list = nextList();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("跨年晚会直播提醒", list.getAdapter().getItem(0));
		// Tapping the message opens LiveNotificationsActivity rather than a plain message screen.
		shadowOf(list).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertEquals("LiveNotificationsActivity", nextScreen());
	}

	@Test
	public void myOrdersListsTheUnpaidOrdersOfTheBadge() throws Exception {
		login("13800000001", "123456");
		open();
		click(R.id.usercenter_newlayout_myorder);
		final ListView list = nextList();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				// The list has no adapter until the orders arrive from the server, hence the poll.
				return list.getAdapter() != null;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		// The item text is the product name, two spaces, then the amount with two decimals; it is
		// the one unpaid order counted in the tab's badge.
		assertEquals("VR会员包月  15.00", list.getAdapter().getItem(0));
	}

	@Test
	public void myCouponsAndMyVipListTheUsersCoupons() throws Exception {
		login("13800000001", "123456");
		open();
		// Both rows list the same two coupons of the user, in the same order.
		for (int row : new int[]{R.id.usercenter_newlayout_mycoupon, R.id.usercenter_newlayout_myvip}) {
			click(row);
			final ListView list = nextList();
			waitFor(new AccountTestSupport.Check() {
				public boolean done() {
					return list.getAdapter() != null;
				}
			});
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("7天会员体验券", list.getAdapter().getItem(0));
			assertEquals("VR会员月卡券", list.getAdapter().getItem(1));
		}
	}

	@Test
	public void clearCacheEmptiesTheCacheAndShowsTheSize() throws Exception {
		// A 2048-byte file in the cache directory gives the clear something to delete.
		File cached = new File(app.getCacheDir(), "page.json");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		open();
		assertTrue(cached.exists());
		click(R.id.usercenter_newlayout_clean_cache);
		// The label shows ( 0B ) right after the click. The toast with the freed size comes later
		// from background work, hence the wait.
		assertTrue(text(R.id.usercenter_newlayout_clean_cache_tv).getText().toString().contains("( 0B )"));
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return ShadowToast.getTextOfLatestToast() != null
						&& ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.clean_cache));
			}
		});
		assertFalse(cached.exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.clean_cache) + "  ( "));
	}

	@Test
	public void headImageNeedsTheCameraThenPicksCropsAndShows() throws Exception {
		login("13800000001", "123456");
		open();
		resumeAndWait("昵称：小明");
		click(R.id.user_center_headimg);
		// The camera permission is asked for first; the grant is then fed back with request code
		// 104, and that is what opens the picker dialog.
		assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		controller.get().onRequestPermissionsResult(104, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_GRANTED});
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the picker starts the image-capture intent for a result.
		shadowOf(picker).clickOnItem(0);
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// The test writes the camera's output itself, a 300 by 200 JPEG at cache/head/camera.jpg.
		// After REQUEST_CAMERA the fragment hands that path to the crop screen under
		// HEAD_IMAGE_PATH_KEY.
		File photo = new File(new File(app.getCacheDir(), "head"), "camera.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		fragment.onActivityResult(UserCenterFragment.REQUEST_CAMERA, Activity.RESULT_OK, null);
		Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(photo.getAbsolutePath(), crop.getStringExtra(UserCenterFragment.HEAD_IMAGE_PATH_KEY));

		final ModifyCropNewActivity cropScreen = Robolectric.buildActivity(ModifyCropNewActivity.class, crop).setup().get();
		// Saving the crop finishes the screen with RESULT_OK and stores a path ending in
		// head_image.jpg as the head image.
		cropScreen.findViewById(R.id.crop_save).performClick();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return cropScreen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
		String kept = AppPrefs.getHeadImage(app);
		assertTrue(kept, kept.endsWith("head_image.jpg"));
		// the tab asks the server for the user's info again
		final boolean[] answered = new boolean[1];
		// A finished-request listener on the shared queue notes whether a request to the user-info
		// path went out after the crop result.
		RequestQueue.RequestFinishedListener<Object> userInfo = new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				answered[0] |= request.getUrl().contains(HttpRequestBuilder.PATH_USER_INFO);
			}
		};
		UserSession.getInstance().getRequestQueue().addRequestFinishedListener(userInfo);
		fragment.onActivityResult(UserCenterFragment.REQUEST_CROP, Activity.RESULT_OK, null);
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return answered[0];
			}
		});
		UserSession.getInstance().getRequestQueue().removeRequestFinishedListener(userInfo);
		assertTrue(answered[0]);
		assertEquals("昵称：小明", text(R.id.usercenter_newlayout_tv_name).getText().toString());
		// the server's sized images gave way to the new one
		assertEquals(kept, AppPrefs.getHeadImage(app));
	}

	@Test
	public void nicknameChangeReachesTheServerAndTheTab() throws Exception {
		login("13800000001", "123456");
		open();
		resumeAndWait("昵称：小明");
		// The nickname screen is built on its own; its save sends 大明 to the server and then
		// finishes the screen.
		final ModifyNicknameActivity screen = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.nickname_input)).setText("大明");
		screen.findViewById(R.id.nickname_save).performClick();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return screen.isFinishing();
			}
		});
		// Delivering REQUEST_NICKNAME makes the tab reload the user, after which the label reads
		// 昵称：大明.
		fragment.onActivityResult(UserCenterFragment.REQUEST_NICKNAME, Activity.RESULT_OK, null);
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return text(R.id.usercenter_newlayout_tv_name).getText().toString().equals("昵称：大明");
			}
		});
		assertEquals("昵称：大明", text(R.id.usercenter_newlayout_tv_name).getText().toString());
	}

	@Test
	public void logoutThroughChangePhoneClearsTheStoredUser() throws Exception {
		login("13800000001", "123456");
		open();
		resumeAndWait("昵称：小明");
		assertTrue(AppPrefs.isLoggedIn());
		// Change phone opens the login screen and also logs the user out. The logout completes in
		// the background, hence the wait.
		click(R.id.usercenter_newlayout_tv_change_phone);
		assertEquals("LoginAndRegisterActivity", nextScreen());
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return !UserSession.getInstance().isLoggedIn();
			}
		});
		assertFalse(AppPrefs.isLoggedIn());
		assertEquals(null, UserSession.getInstance().getToken());
		// The stored account is left as an empty string, not removed, so the default null would
		// fail this check.
		assertEquals("", app.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).getString("user_account", null));
		assertEquals(null, AppPrefs.getHeadImage(app));
		assertEquals(app.getString(R.string.user_center_cancel_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageBadgeLimits() {
		open();
		// Counts accumulate: 0, then 5, then 5+37=42, then 42+58=100 stored messages, and the
		// badge shows 100 as 99.
		int[][] cases = {{0, 0}, {5, 5}, {37, 42}, {58, 99}};
		for (int[] c : cases) {
			addMessages(c[0]);
			// Called directly, so each case reads the database without a resume.
			fragment.refreshMessageCount();
			assertEquals(String.valueOf(c[1]), text(R.id.usercenter_newlayout_newsvalue).getText().toString());
		}
	}

	@Test
	public void trialDaysLeftMakeTheUserVip() throws Exception {
		open();
		login("13800000001", "123456");
		// Called directly after the login, since the tab was opened before there was a user.
		fragment.loadTempVip();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return text(R.id.usercenter_tem_vip_tv).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, text(R.id.usercenter_tem_vip_tv).getVisibility());
		// an ended trial leaves the mark as it was: hidden, as the tab shows it with no user
		UserSession.getInstance().clear();
		controller.pause().resume();
		login("user2@example.com", "abcdef");
		fragment.loadTempVip();
		// No visible change is expected, so instead of a waitFor the test idles the main looper
		// twenty times, 50 ms apart, for about one second. Only then does it check that the mark
		// stayed hidden.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, text(R.id.usercenter_tem_vip_tv).getVisibility());
	}
}
