/*
 * Robolectric tests of LoginAndRegisterActivity against a ContentServer that is started before
 * each test and stopped after it, with UserSession cleared so each test begins signed out. open
 * builds the activity and also delivers window focus, type fills the account and password fields,
 * and clickAndWait taps a view and waits for one of three outcomes: the activity finishing, a
 * fragment being added, or a toast. Error dialogs are found by fragment tag, and their text is
 * read from the latest alert dialog. Some tests reopen the activity, so the helpers always act on
 * the activity field as it stands.
 */
package com.zalvafen.video.vr;

import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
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

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

	/**
	 * Replaced by a restarted server in the network-error test, so tearDown stops whichever server
	 * is current.
	 */
	private ContentServer server;
	private LoginAndRegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		// UserSession is a singleton shared across tests, so a login left by an earlier test would
		// otherwise make isLoggedIn true from the start.
		UserSession.getInstance().clear();
		activity = open(new Intent());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginAndRegisterActivity open(Intent intent) {
		// setClass fills in the component, so callers can pass a bare Intent that carries only the
		// extras under test.
		intent.setClass(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class);
		ActivityController<LoginAndRegisterActivity> controller =
				Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup();
		// Window focus is reported by hand after setup, so any focus-dependent work in the
		// activity has run before the test touches it.
		controller.get().onWindowFocusChanged(true);
		return controller.get();
	}

	private void type(String account, String password) {
		((EditText) activity.findViewById(R.id.login_username)).setText(account);
		((EditText) activity.findViewById(R.id.password)).setText(password);
	}

	private void clickAndWait(int id) throws InterruptedException {
		// Clearing toasts first keeps a toast from an earlier step from ending the wait below at
		// once.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				// Success finishes the activity, server errors add a dialog fragment, and other
				// failures toast, so waiting for any one of the three covers every login outcome.
				return activity.isFinishing() || activity.getSupportFragmentManager().getFragments().size() > 0
						|| ShadowToast.getLatestToast() != null;
			}
		});
	}

	private String dialogMessage(String tag) {
		// The fragment tag shows which dialog was raised, and its text is read from the latest
		// alert dialog, so this relies on that fragment's dialog being the latest one shown.
		assertNotNull(tag, activity.getSupportFragmentManager().findFragmentByTag(tag));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void rightPasswordLogsInKeepsUserAndReturns() throws Exception {
		type("13800000001", "123456");
		clickAndWait(R.id.btn_login);
		assertTrue(activity.isFinishing());
		assertTrue(UserSession.getInstance().isLoggedIn());
		assertEquals("10001", UserSession.getInstance().getUserId());
		assertNotNull(UserSession.getInstance().getToken());
		assertTrue(AppPrefs.isLoggedIn());
		// The session token must also be saved in the app's shared preferences under "user_token",
		// so the login outlives the in-memory session.
		assertEquals(UserSession.getInstance().getToken(), RuntimeEnvironment.getApplication()
				.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).getString("user_token", null));
	}

	@Test
	public void afterLoginJumpsToThePageInParams() throws Exception {
		// params holds JSON whose url is opened after login, as an InteractiveDetailActivity
		// started with that url as an extra.
		activity = open(new Intent().putExtra("params", "{\"url\":\"http://127.0.0.1/h5/after\"}"));
		type("13800000001", "123456");
		clickAndWait(R.id.btn_login);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InteractiveDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1/h5/after", next.getStringExtra("url"));
		// without params, no page follows the login
		UserSession.getInstance().clear();
		// A fresh activity with no extras repeats the same login from a signed-out state, so only
		// the missing params differs.
		activity = open(new Intent());
		type("13800000001", "123456");
		clickAndWait(R.id.btn_login);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndClearsPassword() throws Exception {
		type("13800000001", "wrong");
		clickAndWait(R.id.btn_login);
		assertFalse(UserSession.getInstance().isLoggedIn());
		// The wrong-password reply appears in the dialog tagged "responseError" with the server's
		// own text, and the password field is emptied for retyping.
		assertTrue(dialogMessage("responseError").contains("密码错误"));
		assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void emptyFieldShowsMessageAndSendsNothing() throws Exception {
		// Cases: account empty, password empty, both empty.
		String[][] cases = {{"", "123456"}, {"13800000001", ""}, {"", ""}};
		for (String[] c : cases) {
			ShadowToast.reset();
			type(c[0], c[1]);
			assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
			// The button stays disabled while a field is empty, so the test calls loginWithToken
			// directly to reach the empty-input check behind it.
			activity.loginWithToken(R.id.btn_login, null);
			waitFor(new AccountTestSupport.Check() {
				public boolean done() {
					return ShadowToast.getLatestToast() != null;
				}
			});
			assertEquals(activity.getString(R.string.dialog_content_input_empty), ShadowToast.getTextOfLatestToast());
			// No dialog of any kind was shown, which means no server reply was handled.
			assertNull(ShadowDialog.getLatestDialog());
			assertFalse(UserSession.getInstance().isLoggedIn());
		}
	}

	@Test
	public void slipButtonShowsAndHidesPassword() {
		EditText password = (EditText) activity.findViewById(R.id.password);
		// The slip button alternates the password field between two input types: the first click
		// sets one and the second restores the other.
		activity.findViewById(R.id.sbut_password).performClick();
		assertEquals(0x90, password.getInputType());
		activity.findViewById(R.id.sbut_password).performClick();
		assertEquals(0x81, password.getInputType());
	}

	@Test
	public void emailSuffixesAreOfferedAndPicked() {
		((EditText) activity.findViewById(R.id.login_username)).setText("abc@q");
		// Text containing '@' brings up the email-suffix popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// typing on after '@' keeps the same popup up
		((EditText) activity.findViewById(R.id.login_username)).append("q");
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.register_list);
		// With "abc@qq" typed, only one suffix still matches the part after '@'.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("abc@qq.com", ((TextView) row).getText().toString());
		row.performClick();
		// Idling the main looper runs anything the row click posted before the field and popup are
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals("abc@qq.com", ((EditText) activity.findViewById(R.id.login_username)).getText().toString());
		assertFalse(popup.isShowing());
	}

	/** A password with '@' in it is offered no email suffixes. */
	@Test
	public void passwordWithAtSignOffersNoSuffixes() {
		EditText password = (EditText) activity.findViewById(R.id.password);
		// Characters are appended one at a time, so every intermediate text, including those after
		// the '@', is checked for a popup.
		for (char c : "pa@ss".toCharArray()) {
			password.append(String.valueOf(c));
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup == null || !popup.isShowing());
		}
	}

	@Test
	public void registrationForgotPasswordAndAgreementOpenTheirScreens() {
		activity.findViewById(R.id.btn_one_reister).performClick();
		assertEquals(AKeyRegisterActivity.class.getName(), nextScreen());
		activity.findViewById(R.id.tv_email_register).performClick();
		assertEquals(EmailRegisterActivity.class.getName(), nextScreen());
		String[] byPhoneOrEmail = {FindPasswordByPhoneNumberActivity.class.getName(), FindPasswordByEmailActivity.class.getName()};
		// Each pass reopens the forgot-password popup and taps its child i, expecting
		// byPhoneOrEmail[i]: the first child leads to phone recovery, the second to email
		// recovery.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.tv_forgetpwd).performClick();
			ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			menu.getChildAt(i).performClick();
			assertEquals(byPhoneOrEmail[i], nextScreen());
		}
		TextView agreement = (TextView) activity.findViewById(R.id.know_detail);
		((SpannableString) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
		assertEquals(UserAgreementActivity.class.getName(), nextScreen());
	}

	private String nextScreen() {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tokenErrorAndNetworkErrorShowTheirMessages() throws Exception {
		// With the server down, the request fails and the dialog tagged "login" shows error code
		// -1.
		server.stop();
		type("13800000001", "123456");
		clickAndWait(R.id.btn_login);
		assertTrue(dialogMessage("login").contains("错误码：-1"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, loginWithToken shows the netError dialog instead of the request
		// error.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.loginWithToken(R.id.btn_login, null);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.net_error_warning), dialogMessage("netError"));
		// The server is restarted so tearDown has a running server to stop.
		server = ContentServer.start();
	}

	@Test
	public void thirdPartySignInEndsInNotSignedIn() throws Exception {
		// All three third-party buttons must end in the same toast and leave the session signed
		// out.
		for (int id : new int[]{R.id.login_wechat_btn, R.id.login_tecentBtn, R.id.login_tecentQQBtn}) {
			clickAndWait(id);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("没有已登录的微信账号"));
			assertFalse(UserSession.getInstance().isLoggedIn());
		}
	}
}
