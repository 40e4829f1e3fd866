package com.zalvafen.video.vr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.account.AccountServiceImpl;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.UserBean;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.utils.UserSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.sql.SQLException;

/**
 * What the account tests share: waiting for the server's answers, signing in a user of the
 * server's data, and finding a view by its text.
 */
public class AccountTestSupport {

	public interface Check {
		boolean done();
	}

	/** Runs the main looper until the check holds (or 5 s pass). */
	public static void waitFor(Check check) throws InterruptedException {
		for (int i = 0; i < 100 && !check.done(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Cancels the requests still on their way, so that no late answer lays out this test's views
	 * while the next test starts.
	 */
	public static void cancelRequests() {
		UserSession.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/** Signs the user in as the login screen does, and waits for the answer. */
	public static void login(String account, String password) throws InterruptedException {
		UserSession.getInstance().clear();
		final boolean[] done = new boolean[1];
		new AccountServiceImpl().login(RuntimeEnvironment.getApplication(), account, password,
				new ResponseCallback<UserBean>() {
					@Override
					public void onRequestSuccess(int requestId, UserBean result) {
						UserSession.getInstance().setUserInfo(result.getInfo());
						done[0] = true;
					}

					@Override
					public void onRequestFail(int requestId, Response response) {
						done[0] = true;
					}
				});
		waitFor(new Check() {
			public boolean done() {
				return done[0];
			}
		});
	}

	/** Empties the message box, which the database helper keeps from one test to the next. */
	public static void clearMessages() throws SQLException {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), RichMediaDbHelper.class)
				.getDao(MessageBean.class).deleteBuilder().delete();
	}

	/** The first view under root that shows the text. */
	public static View findByText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
