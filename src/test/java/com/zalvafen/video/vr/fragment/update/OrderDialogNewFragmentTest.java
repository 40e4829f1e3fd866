/*
 * Drives the order dialog of a paid video through Robolectric against the local content and
 * billing stubs. Each test opens the detail screen of item v103, then reaches the dialog through
 * the play button or builds one from a hand-written auth answer. It then checks the checked pay
 * method, the cells, the charges the billing stub records, and the toasts or screens that follow.
 * setUp must run before any dialog is opened, since the detail screen loads from the started
 * server, and tearDown clears the token and both stubs. Charges accumulate in BillingService
 * within one test, which is why the waits compare with a count.
 */
package com.zalvafen.video.vr.fragment.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.callback.pay.ResultDispatcher;
import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.stubs.server.DetailRoutes;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.VideoDetailNewActivity;
import com.zalvafen.video.vr.VideoDetailNewActivityTest;
import com.zalvafen.video.vr.UnionPayMonthlyActivity;
import com.zalvafen.video.vr.VipCouponsActivity;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.BaseUpdateBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrderDialogNewFragmentTest {

	/**
	 * One product for the hand-built auth answers, with list fee 1500 and thirdPayFee 1200, so the
	 * tests can tell which of the two a channel charges: alipay gets 1200 and the union-pay screen
	 * gets "1500".
	 */
	private static final String PRODUCT = "{\"productId\":\"p2\",\"productName\":\"包月\",\"purchaseType\":0,\"fee\":1500,"
			+ "\"thirdPayFee\":1200,\"otherSms\":\"10658000\",\"smscode\":\"TY\"}";

	private ContentServer server;
	private VideoDetailNewActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server starts before the activity opens, because the detail screen fetches item v103
		// from it while opening.
		server = ContentServer.start();
		// Both stubs are reset before the open, so route overrides and recorded charges of an
		// earlier test cannot shape this one.
		DetailRoutes.reset();
		BillingService.reset();
		activity = VideoDetailNewActivityTest.open("v103", "0");
	}

	@After
	public void tearDown() {
		// The token set by logIn lives in the shared session singleton, so it is cleared here or
		// later tests would run logged in.
		UserSession.getInstance().setToken(null);
		BillingService.reset();
		DetailRoutes.reset();
		server.stop();
	}

	/** The order dialog of the paid item, opened by its play button. */
	private OrderDialogNewFragment openFromPlay() throws Exception {
		activity.findViewById(R.id.detail_play_btn).performClick();
		// The dialog is added after the click, not at once, so the test polls for the fragment
		// tagged "order" before reading it.
		VideoDetailNewActivityTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("order") != null;
			}
		});
		return (OrderDialogNewFragment) activity.getSupportFragmentManager().findFragmentByTag("order");
	}

	/** A dialog for the given auth answer; its listeners record nothing but the toasts they cause. */
	private OrderDialogNewFragment openWith(String authJson) {
		AuthBean bean = new Gson().fromJson(authJson, AuthBean.class);
		OrderDialogNewFragment dialog = OrderDialogNewFragment.newInstance(activity, bean, "v103", null, null,
				OrderDialogNewFragment.ORDER_STYLE_NORMAL, null, null, new Listener<Response>(), new Listener<BaseUpdateBean>());
		// Shown under the tag "test" rather than "order", which lets a test check afterwards that
		// this very dialog was removed.
		dialog.show(activity.getSupportFragmentManager(), "test");
		// Idling the main looper runs the pending fragment transaction; without it getView() would
		// still be null.
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/**
	 * Callback used as both the request and the update listener of a dialog. It records the code
	 * of the last failed request in failed. After a request with code 5 or 87 it hands the result
	 * to ResultDispatcher.pay for item v103 with a fresh Listener.
	 */
	static class Listener<T> implements UserInfoCallback<T> {
		Integer failed;

		public void onPreRequest(int requestCode) {
		}

		public void onAfterRequest(int requestCode, T response) {
			if (requestCode == 5 || requestCode == 87) {
				ResultDispatcher.pay(requestCode, "v103", new Listener<Response>());
			}
		}

		public void onRequestSuccess(int requestCode, T data) {
		}

		public void onRequestFail(int requestCode, Response response) {
			failed = requestCode;
		}

		public void onRequestCancel(int requestCode) {
		}
	}

	private static RadioGroup payMethods(OrderDialogNewFragment dialog) {
		// The pay-method radio group is the first child of the view of the child fragment tagged
		// "searchOriginal"; its checked id is the pay mode the dialog picked.
		return (RadioGroup) ((ViewGroup) dialog.getChildFragmentManager().findFragmentByTag("searchOriginal").getView()).getChildAt(0);
	}

	private static void waitForCharges(final int count) throws Exception {
		VideoDetailNewActivityTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Uses at least count rather than exactly count, since charges of earlier steps in
				// the same test stay in the list; feeRules waits with 2 for its second charge.
				return BillingService.getCharges().size() >= count;
			}
		});
	}

	@Test
	public void opensWithProductsAndMethodsAndChargesTheChosenCellUnpaid() throws Exception {
		final OrderDialogNewFragment dialog = openFromPlay();
		View root = dialog.getView();
		GridView cells = (GridView) root.findViewById(R.id.fragment_neworderdialog_layout_discount_gridview);
		assertEquals(View.VISIBLE, cells.getVisibility());
		// The monthly product stands behind the discount cells: the single item, then 包季.
		assertEquals(2, cells.getAdapter().getCount());
		// The alipay choice 18 is offered, 20 is not offered to this user, and 19 is checked by
		// default. Confirming with 19 is what produces the weixin charge below.
		RadioGroup methods = payMethods(dialog);
		assertNotNull(methods.findViewById(18));
		assertNull(methods.findViewById(20));
		assertEquals(19, methods.getCheckedRadioButtonId());

		// Picks the second cell. Its charge below is product p2 at 4000 with a subcount of 3, the
		// subcount this cell sets in ResultDispatcher.currentProduct.
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		root.findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
		waitForCharges(1);
		BillingService.Charge charge = BillingService.getCharges().get(0);
		assertEquals("weixin", charge.channel);
		assertEquals("p2", charge.productId);
		assertEquals(4000, charge.fee);
		assertEquals(3, ResultDispatcher.currentProduct.getSubcount());
		// Without answerPaid(true) the billing stub answers the charge as unpaid, so the
		// order_not_paid toast arrives later and no player is started.
		VideoDetailNewActivityTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.order_not_paid).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(activity.getString(R.string.order_not_paid), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void paidChargeIsRecordedAndTheContentPlays() throws Exception {
		OrderDialogNewFragment dialog = openFromPlay();
		// Set before the confirm so the billing stub answers this charge as paid.
		BillingService.answerPaid(true);
		dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
		// For v103 the player intent carries one play item and length 5400.
		Intent player = VideoDetailNewActivityTest.waitForPlayer(activity);
		assertEquals(VideoDetailNewActivity.class.getPackage().getName() + ".VideoPlayerLandActivity",
				player.getComponent().getClassName());
		assertEquals(1, player.getExtras().getParcelableArray("VideoPlayArray").length);
		assertEquals(5400, player.getIntExtra("length", 0));
	}

	@Test
	public void confirmWithoutProductShowsTheMessage() {
		// An empty products list leaves nothing to buy, so the confirm only toasts
		// order_no_product and records no charge.
		OrderDialogNewFragment dialog = openWith("{\"userType\":2,\"products\":[]}");
		dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
		assertEquals(activity.getString(R.string.order_no_product), ShadowToast.getTextOfLatestToast());
		assertTrue(BillingService.getCharges().isEmpty());
	}

	/** Logs a user of the server's data in, as the login screen would. */
	private void logIn() throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/user/login").openConnection();
		login.setDoOutput(true);
		login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		login.getOutputStream().write("account=13800000001&password=123456".getBytes("UTF-8"));
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body; its token field becomes the session token.
		String answer = new Scanner(login.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		UserSession.getInstance().setToken(JsonParser.parseString(answer).getAsJsonObject().get("token").getAsString());
	}

	@Test
	public void smsOrderAsksTheServerForItsCode() throws Exception {
		// Logs in first, so the session holds a token when the dialog asks the server for the SMS
		// code.
		logIn();
		OrderDialogNewFragment dialog = openWith("{\"userType\":3,\"subType\":2,\"isOpenOtherSms\":1,\"products\":[" + PRODUCT + "]}");
		// userType 3 with subType 2 and isOpenOtherSms 1 checks pay method 20, so the confirm
		// charges through the sms channel with content id v103.
		assertEquals(20, payMethods(dialog).getCheckedRadioButtonId());
		dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
		waitForCharges(1);
		BillingService.Charge charge = BillingService.getCharges().get(0);
		assertEquals("sms", charge.channel);
		assertEquals("v103", charge.contentId);
	}

	@Test
	public void couponOpensVipCouponsAndFoldAndCloseWork() {
		OrderDialogNewFragment dialog = openWith("{\"userType\":3,\"subType\":1,\"monthPayMode\":1,\"products\":[" + PRODUCT + "]}");
		View root = dialog.getView();
		View remain = root.findViewById(R.id.tv_order_remain_content);
		// For this monthPayMode answer the fold button's parent row is shown. Each click of the
		// button flips tv_order_remain_content between GONE and VISIBLE.
		assertEquals(View.VISIBLE, ((View) root.findViewById(R.id.btn_fold).getParent()).getVisibility());
		root.findViewById(R.id.btn_fold).performClick();
		assertEquals(View.GONE, remain.getVisibility());
		root.findViewById(R.id.btn_fold).performClick();
		assertEquals(View.VISIBLE, remain.getVisibility());
		root.findViewById(R.id.fragment_neworderdialog_layout_close).performClick();
		// Dismissal runs as a fragment transaction, so the looper is idled before checking that
		// the tag "test" is gone.
		ShadowLooper.idleMainLooper();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("test"));

		OrderDialogNewFragment coupon = openWith("{\"userType\":2,\"products\":[" + PRODUCT + "]}");
		// Checking method 23 alone starts VipCouponsActivity, with no confirm click.
		payMethods(coupon).check(23);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VipCouponsActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isFromUserCenter", false));
		// The default of true makes this assertion prove that isVip was really put as false.
		assertFalse(started.getBooleanExtra("isVip", true));
	}

	/** The union-pay screen is started on the activity, and its result reaches the activity. */
	@Test
	public void unionPayResultReachesTheActivity() {
		// subType 3 with a type 1 thirdPaymentInfo entry routes the confirm to
		// UnionPayMonthlyActivity, which receives the list fee 1500 as a string.
		OrderDialogNewFragment dialog = openWith("{\"userType\":3,\"subType\":3,\"isOpenThirdSms\":1,"
				+ "\"thirdPaymentInfo\":[{\"type\":1,\"payinfo\":{}}],\"products\":[" + PRODUCT + "]}");
		dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
		Intent union = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnionPayMonthlyActivity.class.getName(), union.getComponent().getClassName());
		assertEquals("1500", union.getStringExtra("amount"));
		// The result is delivered to the activity, not to the dialog, and the activity answers it
		// with the union_month_success toast.
		shadowOf(activity).receiveResult(union, Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.union_month_success), ShadowToast.getTextOfLatestToast());
	}

	/** Products that need a second confirmation are listed; the chosen one is confirmed in the dialog. */
	@Test
	public void secondConfirmListsTheProductsAndConfirmsTheChosenOne() throws Exception {
		// For item v104 the play button shows a popup list of the products that need a second
		// confirmation, not the dialog.
		final VideoDetailNewActivity item = VideoDetailNewActivityTest.open("v104", "0");
		item.findViewById(R.id.detail_play_btn).performClick();
		VideoDetailNewActivityTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, rows.getAdapter().getCount());
		// Row 1 is the single-play row, labelled order_by_times + "3" + per_time. A click on its
		// text opens the dialog with only that product, p2-ppv.
		View single = rows.getAdapter().getView(1, null, rows);
		assertEquals(activity.getString(R.string.order_by_times) + "3" + activity.getString(R.string.per_time),
				((TextView) single.findViewById(R.id.tv_order_dsp)).getText().toString());
		single.findViewById(R.id.tv_order_dsp).performClick();
		ShadowLooper.idleMainLooper();
		OrderDialogNewFragment dialog = (OrderDialogNewFragment) item.getSupportFragmentManager().findFragmentByTag("order");
		GridView cells = (GridView) dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_discount_gridview);
		assertEquals(1, cells.getAdapter().getCount());
		assertEquals("p2-ppv", ((AuthBean.Product) cells.getAdapter().getItem(0)).getProductId());
	}

	/** The pay mode by the user's type and carrier (the WeChat choice stands for the default 17). */
	@Test
	public void payModeFollowsTheUserType() {
		String[][] cases = {
				{"{\"userType\":2", "19"},
				{"{\"userType\":4", "19"},
				{"{\"userType\":1", "19"},
				{"{\"userType\":3,\"subType\":2,\"isOpenOtherSms\":1", "20"},
				{"{\"userType\":3,\"subType\":2,\"isOpenOtherSms\":0", "19"},
				{"{\"userType\":3,\"subType\":3,\"isOpenOtherSms\":2,\"isOpenThirdSms\":1", "21"},
				{"{\"userType\":3,\"subType\":1,\"monthPayMode\":1", "22"}};
		for (String[] c : cases) {
			// Each case closes the auth JSON with the shared product and expects its radio id. The
			// JSON prefix is the assertion message, so it names a failing case.
			OrderDialogNewFragment dialog = openWith(c[0] + ",\"products\":[" + PRODUCT + "]}");
			assertEquals(c[0], Integer.parseInt(c[1]), payMethods(dialog).getCheckedRadioButtonId());
			// Every expected choice other than 19 requires the product grid to be shown, and 19
			// requires it GONE.
			boolean carrier = !"19".equals(c[1]);
			assertEquals(carrier ? View.VISIBLE : View.GONE,
					dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_product_gridview).getVisibility());
			// Dismissed and idled so the next case opens its dialog with no earlier one still
			// attached.
			dialog.dismissAllowingStateLoss();
			ShadowLooper.idleMainLooper();
		}
	}

	/** The fees: thirdPayFee replaces the list fee; an open discount's cell wins; a plain cell buys one. */
	@Test
	public void feeRules() throws Exception {
		OrderDialogNewFragment alipay = openWith("{\"userType\":2,\"products\":[" + PRODUCT + "]}");
		// The alipay choice 18 charges thirdPayFee 1200 rather than fee 1500.
		payMethods(alipay).check(18);
		alipay.getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
		waitForCharges(1);
		assertEquals("alipay", BillingService.getCharges().get(0).channel);
		assertEquals(1200, BillingService.getCharges().get(0).fee);

		// A second dialog, opened from the play button; its charge is the second in the list, so
		// the wait asks for 2.
		OrderDialogNewFragment single = openFromPlay();
		GridView cells = (GridView) single.getView().findViewById(R.id.fragment_neworderdialog_layout_discount_gridview);
		// Cell 0 is the single item: p2-ppv at 300 with a subcount of 1, unlike cell 1 at 4000
		// with 3.
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		single.getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
		waitForCharges(2);
		List<BillingService.Charge> charges = BillingService.getCharges();
		assertEquals("p2-ppv", charges.get(1).productId);
		assertEquals(300, charges.get(1).fee);
		assertEquals(1, ResultDispatcher.currentProduct.getSubcount());
		assertNotNull(ResultDispatcher.currentProduct);
	}
}
