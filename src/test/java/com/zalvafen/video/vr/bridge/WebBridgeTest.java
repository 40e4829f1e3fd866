/*
 * Drives the interactive web screen end to end under Robolectric. A web list item opens
 * InteractiveDetailActivity on a page served by a local ContentServer, and the tests call the
 * JavaScript interface that screen registers on its WebView directly, as the page's script would.
 * Results are read back as started intents, view state, the clipboard, dialogs, toasts, the last
 * evaluated script and the messages recorded in a static list. Each test starts a fresh server
 * with an empty session and message list, and afterwards stops the server and closes the shared
 * database helper.
 */
package com.zalvafen.video.vr.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.InteractiveDetailActivity;
import com.zalvafen.video.vr.LiveInteractActivity;
import com.zalvafen.video.vr.LoginAndRegisterActivity;
import com.zalvafen.video.vr.ShakeShakeActivity;
import com.zalvafen.video.vr.VideoDetailNewActivity;
import com.zalvafen.video.vr.VideoDetailNewActivityTest;
import com.zalvafen.video.vr.beans.staticbean.StaticBean;
import com.zalvafen.video.vr.db.DataTestSupport;
import com.zalvafen.video.vr.utils.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

	/**
	 * Activities started through this application are read back with
	 * shadowOf(...).getNextStartedActivity().
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// The server's base URL feeds both the item URLs and the expected values, so the two stay
		// in step.
		server = ContentServer.start();
		// Clearing the session and the recorded message list keeps logins and sent messages from
		// one test out of the next; the share tests read index 0 of that list.
		UserSession.getInstance().clear();
		com.tencent.a.b.h.c.sent.clear();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// Closes the shared ORMLite helper so the next test opens the database afresh.
		DataTestSupport.closeDatabase();
	}

	/** Opens the web item of the page as a list row does. */
	private InteractiveDetailActivity openWebItem(String path) {
		StaticBean item = new StaticBean();
		item.setClickType(StaticBean.CLICK_TYPE_WEB);
		item.setClickParam(server.getBaseUrl() + path);
		item.setTitle("互动活动");
		// dealWithClickType starts the web screen through the application, so the intent is read
		// from the application's shadow and then used to build and set up the activity, which
		// loads the page.
		item.dealWithClickType(context);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(InteractiveDetailActivity.class, opened).setup().get();
	}

	/** The screen the page's jumpToClient call starts, with the page's params (none when null). */
	private static Intent jump(InteractiveDetailActivity activity, String className, String params) throws Exception {
		// The call goes through the bridge just as a page call would; idling the main looper runs
		// anything the bridge queued on the main thread before the started intent is read.
		bridge(activity).invokeJsApi(JsBridge.JUMP_TO_CLIENT, new JSONObject().put("className", className).put("params", params).toString());
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static WebView webView(InteractiveDetailActivity activity) {
		return (WebView) activity.findViewById(R.id.interactive_webview);
	}

	@SuppressWarnings("unchecked")
	private static ProxyBridge<Object> bridge(InteractiveDetailActivity activity) {
		// The interface is looked up by the name the screen registers it under; it is null on
		// pages that don't get the bridge.
		return (ProxyBridge<Object>) shadowOf(webView(activity)).getJavascriptInterface(JsBridge.INTERFACE_NAME);
	}

	private static String lastScript(InteractiveDetailActivity activity) {
		// Idling first lets queued script evaluations run, so the returned script is the answer to
		// the latest bridge call.
		ShadowLooper.idleMainLooper();
		return shadowOf(webView(activity)).getLastEvaluatedJavascript();
	}

	@Test
	public void theWebScreenLoadsItsPageAndTitle() throws Exception {
		InteractiveDetailActivity activity = openWebItem("/web/activity.html");
		assertEquals(server.getBaseUrl() + "/web/activity.html", shadowOf(webView(activity)).getLastLoadedUrl());
		assertEquals("互动活动", ((TextView) activity.findViewById(R.id.ty_title_tv)).getText().toString());

		// Fetching the page over HTTP confirms the server serves HTML whose script calls the
		// bridge's goBackHomeView action.
		HttpURLConnection page = (HttpURLConnection) new URL(server.getBaseUrl() + "/web/activity.html").openConnection();
		assertTrue(page.getContentType().startsWith("text/html"));
		try (InputStream in = page.getInputStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			assertTrue(text.next().contains("ProxyBridge.invokeJsApi('goBackHomeView'"));
		}
	}

	@Test
	public void thePagesCallsReachTheBridge() throws Exception {
		InteractiveDetailActivity activity = openWebItem("/web/activity.html");
		ProxyBridge<Object> bridge = bridge(activity);

		// goBackHomeView starts the loading screen with FLAG_ACTIVITY_CLEAR_TOP, which clears the
		// activities above it in the task.
		bridge.invokeJsApi(JsBridge.GO_BACK_HOME_VIEW, "{}");
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zalvafen.video.vr.ui.activity.LoadingActivity", home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The params value is itself a JSON string; the bridge passes it on unparsed as the
		// "params" extra of the named screen.
		bridge.invokeJsApi(JsBridge.JUMP_TO_CLIENT, "{\"className\":\"VideoDetailNewActivity\",\"params\":\"{\\\"contentId\\\":\\\"v101\\\"}\"}");
		ShadowLooper.idleMainLooper();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zalvafen.video.vr.VideoDetailNewActivity", video.getComponent().getClassName());
		assertEquals("{\"contentId\":\"v101\"}", video.getStringExtra("params"));

		bridge.invokeJsApi(JsBridge.JUMP_TO_CLIENT, "{\"className\":\"LoginAndRegisterActivity\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("com.zalvafen.video.vr.LoginAndRegisterActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Opening login from a page sets the static isToLogin flag on the web screen.
		assertTrue(InteractiveDetailActivity.isToLogin);
		// a screen that takes no page params isn't opened from a page
		assertNull(jump(activity, "BackdoorActivity", null));

		// getDataFromAndroid answers code -1 while nobody is logged in, and code 0 with the user's
		// info after login.
		assertEquals(-1, new JSONObject(bridge.getDataFromAndroid()).getInt("code"));
		AccountTestSupport.login("13800000001", "123456");
		JSONObject user = new JSONObject(bridge.getDataFromAndroid());
		assertEquals(0, user.getInt("code"));
		assertEquals("10001", user.getJSONObject("info").getString("userId"));
		// successCb names the page function that receives the user data as its argument.
		bridge.invokeJsApi(JsBridge.GET_USER_INFO, "{\"successCb\":\"gotUser\"}");
		assertEquals("gotUser(" + bridge.getDataFromAndroid() + ")", lastScript(activity));
		// a later call naming no callback answers the default one again
		bridge.invokeJsApi(JsBridge.GET_USER_INFO, "{}");
		assertEquals(JsBridge.SUCCESS_CB + "(" + bridge.getDataFromAndroid() + ")", lastScript(activity));

		// isShow 0 hides the tool bar with View.GONE.
		bridge.invokeJsApi(JsBridge.SET_TOOL_VISIBLE, "{\"isShow\":0}");
		assertEquals(View.GONE, activity.findViewById(R.id.interactive_tool_bar).getVisibility());
		bridge.invokeJsApi(JsBridge.COPY_TO_CLIPBOARD, "{\"content\":\"邀请码 42\"}");
		assertEquals("邀请码 42", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** The bridge is the app's own pages': a link to another site opens in the browser, and a page there has none. */
	@Test
	public void onlyTheAppsOwnPagesGetTheBridge() throws Exception {
		WebView view = webView(openWebItem("/web/activity.html"));
		android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
		// Pages on the local server and on the app's own web host stay in the WebView (false);
		// another host is handed to the system as an ACTION_VIEW intent (true).
		assertFalse(client.shouldOverrideUrlLoading(view, server.getBaseUrl() + "/web/shake.html"));
		assertFalse(client.shouldOverrideUrlLoading(view, "http://h5.video.example/zt/special/vr"));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://other.test/x.html"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// Built directly with another site's URL, the screen registers no bridge at all.
		InteractiveDetailActivity other = Robolectric.buildActivity(InteractiveDetailActivity.class,
				new Intent(context, InteractiveDetailActivity.class).putExtra("url", "http://other.test/x.html")).setup().get();
		assertNull(shadowOf(webView(other)).getJavascriptInterface(JsBridge.INTERFACE_NAME));
	}

	/** A page without params opens the login screen; the right password logs in and the screen returns. */
	@Test
	public void aPageLogsInThroughTheLoginScreen() throws Exception {
		// The login screen is built from the intent that the page's jump produced, so it is
		// exactly the screen a page would open.
		final LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class,
				jump(openWebItem("/web/activity.html"), "LoginAndRegisterActivity", null)).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login completes asynchronously, so the test waits until the screen finishes; the session
		// then reports a login.
		AccountTestSupport.waitFor(() -> login.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(UserSession.getInstance().isLoggedIn());
	}

	/** The video and the live a page opens are the ones its params name. */
	@Test
	public void aPageOpensTheVideoAndTheLiveItNames() throws Exception {
		InteractiveDetailActivity activity = openWebItem("/web/activity.html");
		final VideoDetailNewActivity video = Robolectric.buildActivity(VideoDetailNewActivity.class,
				jump(activity, "VideoDetailNewActivity", "{\"contentId\":\"v101\"}")).setup().get();
		// The detail screen loads its data asynchronously; once its name view exists, the title
		// reflects content v101 from the server.
		VideoDetailNewActivityTest.waitFor(() -> video.findViewById(R.id.vd_name) != null);
		assertEquals("海底世界", ((TextView) video.findViewById(R.id.detail_title)).getText().toString());
		final LiveInteractActivity live = Robolectric.buildActivity(LiveInteractActivity.class, jump(activity,
				"LiveInteractActivity", "{\"contentId\":\"live-1\",\"ptype\":\"3\",\"auth_action\":\"play_video\"}")).setup().get();
		final Intent[] player = new Intent[1];
		// The live screen goes on to start a player; the loop keeps the intent it reads so the one
		// that appeared can be checked for the live's title.
		AccountTestSupport.waitFor(() -> (player[0] = shadowOf(live).getNextStartedActivity()) != null);
		assertEquals("球场全景直播", player[0].getStringExtra("title"));
	}

	/** The shake screen shows the server's shake page, which reports its state through the bridge made on the screen. */
	@Test
	public void theShakePageReportsItsStateToTheShakeScreen() throws Exception {
		// The shake screen builds its own WebView and bridge without a list item and loads the
		// shake page from the server.
		ShakeShakeActivity shake = Robolectric.buildActivity(ShakeShakeActivity.class).setup().get();
		WebView page = (WebView) shake.findViewById(R.id.shake_webview);
		assertEquals(server.getBaseUrl() + "/web/shake.html", shadowOf(page).getLastLoadedUrl());
		try (Scanner text = new Scanner(new URL(server.getBaseUrl() + "/web/shake.html").openStream(), "UTF-8").useDelimiter("\\A")) {
			assertTrue(text.next().contains("ProxyBridge.invokeJsApi('setShakeState', '摇一摇开始')"));
		}
		((ProxyBridge<?>) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).invokeJsApi(JsBridge.SET_SHAKE_STATE, "摇一摇开始");
		assertEquals("摇一摇开始", ((TextView) shake.findViewById(R.id.shake_state)).getText().toString());
	}

	/**
	 * A page's payment: the billing stand-in answers unpaid, a later screen result does not make it
	 * paid, and the paying dialog goes when the screen is back.
	 */
	@Test
	public void aPagesPaymentIsPaidOnlyOnTheBillingAnswer() throws Exception {
		BillingService.reset();
		InteractiveDetailActivity activity = openWebItem("/web/activity.html");
		bridge(activity).invokeJsApi(JsBridge.INVOKE_PAY, "{\"productId\":\"p2\",\"contentId\":\"v103\",\"fee\":500}");
		// the paying dialog was shown and is gone once the billing service answered
		assertEquals("正在支付…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A later OK result for request code 7 still gives the page onJsApiError with code -1,
		// because only the billing answer decides the payment.
		shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
		assertEquals("onJsApiError({\"code\":-1,\"msg\":\"支付未完成\"})", lastScript(activity));
	}

	@Test
	public void sharingBuildsTheWechatMessageAndShowsItsAnswer() throws Exception {
		InteractiveDetailActivity activity = openWebItem("/web/activity.html");
		// shareType 4 with a title, a text and a URL; idling the looper lets the share request be
		// built and recorded.
		bridge(activity).invokeJsApi(JsBridge.GET_SHARE_DIALOG,
				"{\"shareType\":4,\"share_title\":\"互动活动\",\"share_content\":\"一起来玩\",\"shareUrl\":\"" + server.getBaseUrl()
						+ "/web/activity.html\"}");
		ShadowLooper.idleMainLooper();
		// Reads the first recorded message from the static list that setUp cleared.
		com.tencent.a.b.f.d.a sent = com.tencent.a.b.h.c.sent.get(0);
		assertEquals(2, sent.g);
		assertEquals(server.getBaseUrl() + "/web/activity.html", sent.f.a.a_4);
		// The sent title is the page's title joined to the app name with " - ".
		assertEquals("互动活动 - " + context.getString(R.string.app_name), sent.f.c);
		assertEquals("一起来玩", sent.f.d);
		assertTrue(sent.f.e.length > 0 && sent.f.e.length < 32 * 1024);
		assertTrue(sent.a_4.startsWith("webpage"));
		// The message is recorded first, and the toast then reports that the share was not sent
		// because the app is not installed.
		assertEquals("没有安装微信，分享未发出", ShadowToast.getTextOfLatestToast());
	}

	/** The share fields: moments is scene 1, a missing text is made from the title, a missing url from the resource. */
	@Test
	public void shareMessageFieldsFallBackWhereThePageGivesNone() throws Exception {
		InteractiveDetailActivity activity = openWebItem("/web/activity.html");
		// shareType 3 with only a title: the URL falls back to the dhq_wx_share_url string, and
		// the text wraps the full title between the two activity_page_sms_share strings.
		bridge(activity).invokeJsApi(JsBridge.GET_SHARE_DIALOG, "{\"shareType\":3,\"share_title\":\"雪山\"}");
		ShadowLooper.idleMainLooper();
		com.tencent.a.b.f.d.a sent = com.tencent.a.b.h.c.sent.get(0);
		String title = "雪山 - " + context.getString(R.string.app_name);
		assertEquals(1, sent.g);
		assertEquals(context.getString(R.string.dhq_wx_share_url), sent.f.a.a_4);
		assertEquals(context.getString(R.string.activity_page_sms_share1) + title
				+ context.getString(R.string.activity_page_sms_share2), sent.f.d);

		// isTempVIP 1 takes another path: nothing new is recorded (the size stays 1) and
		// MyDialogActivity is started instead.
		bridge(activity).invokeJsApi(JsBridge.GET_SHARE_DIALOG, "{\"isTempVIP\":1,\"shareType\":4,\"title\":\"体验会员\"}");
		ShadowLooper.idleMainLooper();
		assertEquals(1, com.tencent.a.b.h.c.sent.size());
		assertEquals("com.zalvafen.video.vr.MyDialogActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The dispatch: actions match in any case; an unknown or null action answers the page with an error. */
	@Test
	public void actionsDispatchByNameAndUnknownOnesAnswerAnError() throws Exception {
		InteractiveDetailActivity activity = openWebItem("/web/activity.html");
		ProxyBridge<Object> bridge = bridge(activity);
		bridge.invokeJsApi("SETTOOLVISIBLE", "{\"isShow\":0}");
		assertEquals(View.GONE, activity.findViewById(R.id.interactive_tool_bar).getVisibility());

		bridge.invokeJsApi("fly", "{}");
		// An unknown action gets onJsApiError with code -1 and the action name in the message; a
		// null action gets the bare error JSON with no function wrapped around it.
		assertEquals("onJsApiError({\"code\":-1,\"msg\":\"暂不支持该方法：action =fly\"})", lastScript(activity));
		bridge.invokeJsApi(null, "{}");
		assertEquals("{\"code\":-1,\"msg\":\"action为null\"}", lastScript(activity));

		// checkJsApi answers through onJsApiSuccess; the regex strips that wrapper so checkResult
		// can be read as a map from each requested name to whether the bridge supports it.
		bridge.checkJsApi("{\"jsApiList\":[\"getUserInfo\",\"fly\"]}");
		JSONObject checked = new JSONObject(lastScript(activity).replaceAll("^onJsApiSuccess\\((.*)\\)$", "$1"))
				.getJSONObject("checkResult");
		assertTrue(checked.getBoolean("getUserInfo"));
		assertTrue(!checked.getBoolean("fly"));

		AccountTestSupport.login("13800000001", "123456");
		// A bridge made directly takes five strings; the user info it returns carries the last one
		// as preTime and the third as startTime.
		JSONObject info = new JSONObject(new ProxyBridge<Object>("a1", "10:00", "09:00", "11:00", "08:55")
				.getDataFromAndroid()).getJSONObject("info");
		assertEquals("08:55", info.getString("preTime"));
		assertEquals("09:00", info.getString("startTime"));
	}
}
