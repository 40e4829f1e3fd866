/*
 * Runs the screen where a user signs in with an account and password, starts the one-key or email
 * registration screens, picks a password-recovery route, or signs in through WeChat. A login or
 * WeChat click first goes through loginWithToken, which makes sure the session has a token and
 * then calls handleAction to dispatch to login or loginWithWeixin. A WeChat result arrives later
 * in wxLoginReceiver, which exchanges the code for user info and finishes through
 * loginWithPassword. Typing in the username field drives an email-suffix popup through
 * afterTextChanged, fillEmailSuggestions and handleMessage, and popupDismissed tracks whether that
 * popup is showing. The popup is only built after the first window focus, because its width comes
 * from the laid-out login panel.
 */
package com.zalvafen.video.vr;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.account.AccountService;
import com.zalvafen.callback.account.AccountServiceImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.EmailSuggestionAdapter;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.UserBean;
import com.zalvafen.video.vr.beans.WxAccessToken;
import com.zalvafen.video.vr.beans.WxUserInfo;
import com.zalvafen.video.vr.fragment.update.DialogFragment;
import com.zalvafen.video.vr.fragment.update.ResponseErrorDialog;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.NetworkUtils;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.AnchoredPopup;
import com.zalvafen.view.LoadingDialog2;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.SlipButton;

import org.apache.http.NameValuePair;

public class LoginAndRegisterActivity extends BaseActivity implements Handler.Callback,
		TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Bundle key that handleMessage reads the chosen suggestion from when a MSG_SELECT_INDEX
	 * message arrives.
	 */
	private static final String SELECT_INDEX_KEY = "selIndex";
	private static final int MSG_SELECT_INDEX = 1;
	private static final int MSG_DISMISS_POPUP = 2;
	private static final String TAG = "LoginAndRegisterActivity";
	/**
	 * Holds the service used only for the WeChat token and user-info requests, created in
	 * initViews; password and third-party logins use accountService instead.
	 */
	private AccountService wechatApi = null;
	private EditText passwordInput;
	private Button loginButton;
	private EditText usernameInput;
	private String username;
	private String password;
	private TextView forgotPasswordView;
	private TextView emailRegisterView;
	private Button oneKeyRegisterButton;
	private Context context;
	/**
	 * Set after the first window focus so that measureWindow and popup creation run only once.
	 */
	private boolean initialized = false;
	private SlipButton passwordVisibleToggle;
	private AccountServiceImpl accountService;
	private LoadingDialog2 loadingDialog;
	private TextView titleText;
	private TextView backButton;
	private TextView errorView;
	private TextView agreementView;
	private String cachedText;
	private LinearLayout registerParent;
	private LinearLayout loginWindowParent;
	/**
	 * Width of the login panel in pixels, read after layout and used as the email popup's width.
	 */
	private int windowWidth;
	private ListView emailListView = null;
	@SuppressWarnings("rawtypes")
	private EmailSuggestionAdapter emailAdapter;
	private PopupWindow emailPopup;
	private Handler handler;
	/**
	 * True while the email popup is hidden; it stops the popup from being shown twice and tells
	 * the back key whether to close the popup or the screen.
	 */
	private Boolean popupDismissed = true;
	private static final int REQUEST_CODE_PICK_NAME = 100;
	public boolean flagDisabled = false;

	/**
	 * Pop-up menu anchored to the forgot-password text that offers recovery by phone or by email,
	 * plus a cancel button; each button's tag picks the action in onClick.
	 */
	private class ForgotPasswordMenu extends AnchoredPopup implements
			View.OnClickListener {

		public ForgotPasswordMenu(View view) {
			super(view);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onCreateContent() {

			ViewGroup mPopupViewGroup = (ViewGroup) ((LayoutInflater) anchor
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_sub_menu, null);
			// Clears whatever the inflated layout contained so that only the three buttons added
			// below appear.
			mPopupViewGroup.removeAllViews();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 20, 20, 20);

			Button phoneBtn = new Button(anchor.getContext());
			phoneBtn.setTextColor(Color.BLACK);
			phoneBtn.setText(R.string.btn_find_pwd_by_phone);
			phoneBtn.setGravity(Gravity.CENTER);
			phoneBtn.setTextSize(12.5f);
			phoneBtn.setTag(0);
			phoneBtn.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			phoneBtn.setOnClickListener(this);

			Button closeBtn = new Button(anchor.getContext());
			closeBtn.setTextColor(Color.BLACK);
			closeBtn.setText(R.string.cancel);
			closeBtn.setGravity(Gravity.CENTER);
			closeBtn.setTextSize(12.5f);
			closeBtn.setTag(2);
			closeBtn.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			closeBtn.setOnClickListener(this);

			mPopupViewGroup.setBackgroundResource(R.drawable.bg_reset_password);

			// Buttons appear in the order they are added: phone, email, then cancel, even though
			// cancel is built before email.
			mPopupViewGroup.addView(phoneBtn, params);
			Button emailBtn = new Button(anchor.getContext());
			emailBtn.setTextColor(Color.BLACK);
			emailBtn.setText(R.string.btn_find_pwd_by_email);
			emailBtn.setTextSize(12.5f);
			emailBtn.setTag(1);
			emailBtn.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			emailBtn.setOnClickListener(this);
			mPopupViewGroup.addView(emailBtn, params);
			mPopupViewGroup.addView(closeBtn, params);

			setContent(mPopupViewGroup);
		}

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				Button b = (Button) v;
				// Reads the integer tag back from its string form: 0 opens phone recovery, 1 opens
				// email recovery, 2 only closes the menu.
				int pos = Integer.parseInt(b.getTag().toString().trim());

				if (pos == 0) {
					startActivity(new Intent(LoginAndRegisterActivity.this,
							FindPasswordByPhoneNumberActivity.class));
					dismiss();
				} else if (pos == 1) {
					startActivity(new Intent(LoginAndRegisterActivity.this,
							FindPasswordByEmailActivity.class));
					dismiss();
				} else if (pos == 2) {
					dismiss();
				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_login2);
		context = this;
		initViews(savedInstanceState);
		// Queues action report 47 for screen creation; login() and the one-key button queue 49 and
		// 50 in the same way.
		ActionReport report = new ActionReport(47, null);
		ReportManager.getInstance().getActionReports().add(report);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The body runs once, because initialized is set inside it. Views have a real width only
		// after layout, so the popup width is measured here and not in onCreate.
		while (!initialized) {
			measureWindow();
			initialized = true;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Keeps the typed username and password across recreation; onRestoreInstanceState puts them
	 * back under the same keys.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("phonenum", usernameInput.getText().toString());
		outState.putString("pwd", passwordInput.getText().toString());
		outState.putBoolean("saveinfo", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver may never have been registered, or it may already have unregistered itself
		// after a WeChat result, so the IllegalArgumentException from unregistering is ignored.
		try {
			unregisterReceiver(wxLoginReceiver);
		} catch (IllegalArgumentException e) {
		}
		// The stored click info is kept only while a jump or play is pending; otherwise it is
		// cleared when the screen closes.
		if (UserSession.getInstance().isJumpPending() || UserSession.getInstance().isPlayPending()) {

		} else {
			UserSession.getInstance().setClickInfo(null);
		}
	}

	private void reservedHook() {
	}

	private void reservedTimestamp(long startTime, String tag) {
	}

	private void measureWindow() {
		loginWindowParent = (LinearLayout) findViewById(R.id.login_window_parent);
		windowWidth = loginWindowParent.getWidth();

		// Needs windowWidth set just before, since the popup is sized to the panel width.
		initEmailPopup();

	}

	private void initViews(Bundle savedInstanceState) {
		wechatApi = new AccountServiceImpl();
		passwordInput = (EditText) findViewById(R.id.password);
		usernameInput = (EditText) findViewById(R.id.login_username);
		usernameInput.setOnClickListener(this);
		usernameInput.setOnFocusChangeListener(this);
		loginButton = (Button) findViewById(R.id.btn_login);
		oneKeyRegisterButton = (Button) findViewById(R.id.btn_one_reister);
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		agreementView = (TextView) findViewById(R.id.know_detail);
		emailRegisterView = (TextView) findViewById(R.id.tv_email_register);
		forgotPasswordView = (TextView) findViewById(R.id.tv_forgetpwd);
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleText.setText(R.string.register_login);
		usernameInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		// The handler routes messages to handleMessage here and is also passed to
		// EmailSuggestionAdapter.
		handler = new Handler(this);
		passwordVisibleToggle = (SlipButton) findViewById(R.id.sbut_password);
		errorView = (TextView) findViewById(R.id.login_error);
		registerParent = (LinearLayout) findViewById(R.id.regist_parent);
		// The one-key button text changes only when one-key register info exists and its mode is
		// 1.
		if (UserSession.getInstance().getOneKeyRegisterInfo() != null
				&& UserSession.getInstance().getOneKeyRegisterMode() == 1) {
			oneKeyRegisterButton.setText(R.string.register_one_key);
		}
		// One loading dialog is created here and reused; login() shows it and both login callbacks
		// cancel it.
		loadingDialog = LoadingDialog2
				.create(context, "", context.getString(R.string.user_loging), true);
		passwordVisibleToggle.setCheck(true);
		// Switches the password field's input type each time the slider changes: one value when
		// checked, another when unchecked.
		passwordVisibleToggle.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void onChanged(boolean check) {
				if (check) {
					passwordInput.setInputType(0x81);
				} else {
					passwordInput.setInputType(0x90);
				}
			}
		});
		String tempStr = getString(R.string.register_login_text_new_title);
		SpannableString spannableString = new SpannableString(tempStr);
		// Makes the agreement text clickable from the first "了" to the end. The string resource
		// must contain that character, otherwise indexOf returns -1 and setSpan rejects the range.
		// A click opens the agreement screen and records in the session that it was viewed.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.RED);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(LoginAndRegisterActivity.this,
						UserAgreementActivity.class);
				startActivity(intent);
				UserSession.getInstance().setAgreementViewed(true);
			}
		}, tempStr.indexOf("了"), tempStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementView.setText(spannableString);
		// A highlight color of 0 stops the clicked span from being shaded.
		agreementView.setHighlightColor(0);
		// LinkMovementMethod is what forwards taps on the text to the ClickableSpan.
		agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		loginButton.setOnClickListener(this);
		oneKeyRegisterButton.setOnClickListener(this);
		forgotPasswordView.setOnClickListener(this);
		emailRegisterView.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// 登录记住密码
		if (!TextUtils.isEmpty(AppPrefs.getSavedUsername(getApplication()))) {
			usernameInput.setText(AppPrefs.getSavedUsername(getApplication()));
		}
		// Prefills the fields from saved credentials. Setting the text fires afterTextChanged, but
		// emailAdapter is still null here, so no suggestions are built.
		if (!TextUtils.isEmpty(AppPrefs.getSavedPassword(getApplication()))) {
			passwordInput.setText(AppPrefs.getSavedPassword(getApplication()));
		}

		// Clears the saved credentials right after use, so they prefill only the next time this
		// screen opens.
		AppPrefs.setSavedUsername(this, "");
		AppPrefs.setSavedPassword(this, "");
	}

	private void initEmailPopup() {
		// 初始化邮箱后缀选择的Popup
		View view = getLayoutInflater().inflate(R.layout.email_options_listview, null);
		emailListView = (ListView) view.findViewById(R.id.register_list);
		// The adapter's suggestions list is filled by fillEmailSuggestions; the handler is passed
		// in alongside it.
		emailAdapter = new EmailSuggestionAdapter(this, handler);
		emailListView.setAdapter(emailAdapter);
		// The last argument is false, so the popup does not take focus and typing can continue in
		// the username field; outside touches can close it.
		emailPopup = new PopupWindow(view, windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
				false);
		emailPopup.setOutsideTouchable(true);
	}

	private void reservedStep() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for REQUEST_CODE_PICK_NAME with RESULT_OK passes the returned "NAME" extra to
		// loginWithPassword together with a fixed type string.
		switch (requestCode) {
			case REQUEST_CODE_PICK_NAME:
				if (resultCode == RESULT_OK) {
					String name = data.getStringExtra("NAME");
					this.loginWithPassword(
							"d2a578533b384dacb98b90c968172151",
							name);
				}
				break;
		}
	}

	/**
	 * Shows the email popup directly under the login panel, overlapping it by one pixel.
	 */
	public void initPermissionHelper() {
		emailPopup.showAsDropDown(loginWindowParent, 0, -1);
	}

	/**
	 * Hides the email popup and records that it is hidden, so the next "@" input can show it
	 * again.
	 */
	public void isDatabaseAbsent() {
		emailPopup.dismiss();
		popupDismissed = true;
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			if (this.usernameInput != null) {
				this.usernameInput.setText(savedInstanceState
						.getString("phonenum"));
			}

			if (this.passwordInput != null) {
				this.passwordInput.setText(savedInstanceState.getString("pwd"));
			}
		}
	}

	public void showNetErrorDialog() {
		DialogFragment dialog = new DialogFragment();
		dialog.title(getString(R.string.dialog_title_error))
				.message(getString(R.string.net_error_warning))
				.button(1, "确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
		// The dialog is shown only while the activity is not finishing; its button opens the
		// system settings screen.
		if (!this.isFinishing()) {
			dialog.show(getSupportFragmentManager(), "netError");
		}
	}

	/**
	 * Signs in with the typed username and password. Empty fields show a message and send no
	 * request. On success the returned user data is stored in UserSession, a notification
	 * broadcast is sent if user info is present, any "params" page is opened, and the screen
	 * closes. On failure the password field is cleared and an error dialog is shown.
	 */
	private void login() {
		ActionReport report = new ActionReport(49, null);
		ReportManager.getInstance().getActionReports().add(report);
		username = usernameInput.getText().toString();
		password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			new MessageDialog(getApplication()).show(
					getString(R.string.dialog_content_input_empty), 0);

		} else {
			loadingDialog.show();
			// accountService is created on first use here, in loginWithToken and in
			// loginWithPassword, and then shared by all three.
			if (accountService == null) {
				accountService = new AccountServiceImpl();
			}
			accountService.login(this, username, password,
					new ResponseCallback<UserBean>() {
						@Override
						public void onPreRequest(int operreq) {
						}

						@Override
						public void onRequestSuccess(int operreq, UserBean result) {
							if (loadingDialog != null) {
								loadingDialog.cancel();
							}
							new MessageDialog(context).show(
									context.getString(R.string.toast_login), 0);

							// When the result has an info object, that object and its user group
							// are stored; otherwise the whole bean goes into the session.
							if (result.getInfo() != null) {
								UserSession.getInstance().setUserInfo(result.getInfo());
								AppPrefs.setUserGroup(AppContextHolder.getInstance().getContext(), result.getInfo().getUserGroup());
							} else {
								UserSession.getInstance().setUserBean(result);
							}
							if (UserSession.getInstance().getUserInfo() != null) {
								Intent mNotificationIntent = new Intent(
										"com.zalvafen.video.vr.NotificationReceive");
								context.sendBroadcast(mNotificationIntent);
							}

							// Starts the follow-up page before finish so that it opens as this
							// screen closes.
							jumpToParamsPage();
							finish();
						}

						@Override
						public void onRequestFail(int operreq, Response response) {
							passwordInput.setText("");

							// For response code 707002, schedules LoadingActivity to start one
							// second later through AlarmManager (RTC, wall-clock time plus 1000
							// ms) and then calls initAppData.
							if(response != null && response.getCode() == 707002) {
								Toast.makeText(LoginAndRegisterActivity.this, "抱歉！程序异常，重新启动", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
								PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
										intent, PendingIntent.FLAG_IMMUTABLE);
								AlarmManager mgr = (AlarmManager)getApplication().getSystemService(Context.ALARM_SERVICE);
								mgr.set(AlarmManager.RTC,
										System.currentTimeMillis() + 1000, restartIntent);
								initAppData();
							}

							if (loadingDialog != null) {
								loadingDialog.cancel();
							}
							if (response != null) {
								ResponseErrorDialog updateDialog = new ResponseErrorDialog(context);
								// The error dialog is shown only when isStateRestored is true.
								if (isStateRestored()) {
									updateDialog.show(response);
								}
							}
						}
					});
		}
	}

	/**
	 * Dispatches by the id of the clicked view: the login button runs login(),
	 * login_button_default runs loginWithPassword with a fixed type and the given code, and the
	 * three WeChat/QQ ids all run loginWithWeixin. Unknown ids do nothing.
	 */
	public void handleAction(int id, String code) {
		switch (id) {
			case R.id.btn_login:
				login();
				break;
			case R.id.login_button_default:// 登录
				this.loginWithPassword("39601af47ec287560a7713feadf5ac04",
						code);
				break;
			case R.id.login_wechat_btn:
			case R.id.login_tecentBtn:
			case R.id.login_tecentQQBtn:
				loginWithWeixin();
				break;
		}
	}

	/**
	 * Gatekeeper for login actions. With no network (a type below 0) it shows the network dialog
	 * and stops. If the session needs a token and has none, it requests one first and calls
	 * handleAction only after the token is stored. Otherwise it calls handleAction right away.
	 */
	public void loginWithToken(final int id, final String code) {
		if (NetworkUtils.getNetworkType() < 0) {
			showNetErrorDialog();

		} else if (UserSession.getInstance().isTokenRequired()) {

			if (StringUtils.isEmpty(UserSession.getInstance().getToken())) {
				if (accountService == null) {
					accountService = new AccountServiceImpl();
				}
				accountService.requestToken(new ResponseCallback<ResponseInfo<UserBean>>() {
					@Override
					public void onRequestSuccess(int operreq,
												 ResponseInfo<UserBean> result) {
						// Stores the QAS flag only when the server returned a non-empty value, so
						// an empty value leaves the old preference in place.
						if (!TextUtils.isEmpty(result.getInfo().getIsQAS())) {
							AppPrefs.setQas(result.getInfo().getIsQAS());
						}
						UserSession.getInstance().setToken(
								result.getInfo().getToken());

						Logger.info(TAG, "set token");
						UserSession.getInstance().setTokenReady(true);
						UserSession.getInstance().setOpenFreeTrail(
								result.getInfo().getIsOpenFreeTrail());

						// The original action resumes only after the token, its ready flag and the
						// free-trial flag are all set in the session.
						handleAction(id, code);

					}

					@Override
					public void onRequestFail(int operreq, Response response) {
						// Formats the server message and code into the error template; the dialog
						// button reruns initAppData rather than retrying the action.
						String contenMsg = String.format(
								context.getString(R.string.error_no_refresh),
								response.getMsg(), response.getCode());
						DialogFragment dialog = new DialogFragment();

						dialog.title(getResources().getString(
								R.string.dialog_title_error))
								.message(contenMsg)
								.button(1, "确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												initAppData();

											}
										});
						dialog.show(getSupportFragmentManager(), "login");
					}

				}, new NameValuePair[0]);
			} else {
				handleAction(id, code);
			}

		} else {
			handleAction(id, code);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				MiscUtils.hideKeyboard(backButton);
				finish();
				break;
			// Tapping the username field shows the popup again only when it is hidden, the text
			// has an "@" and at least one suggestion exists.
			case R.id.login_username:
				if (popupDismissed && usernameInput != null
						&& usernameInput.getText().toString().contains("@")
						&& usernameInput.length() > 0) {
					if (emailAdapter.getCount() != 0) {
						initPermissionHelper();
						popupDismissed = false;
					}
				}
				break;
			case R.id.btn_login:
			case R.id.login_wechat_btn:
			case R.id.login_tecentBtn:
			case R.id.login_tecentQQBtn:
				// All login entry points go through loginWithToken with a null code, so they share
				// the network and token checks.
				loginWithToken(v.getId(), null);
				break;
			case R.id.btn_one_reister:
				startActivity(new Intent(getApplication(), AKeyRegisterActivity.class));
				//action report一键注册
				ActionReport report = new ActionReport(50, null);
				ReportManager.getInstance().getActionReports().add(report);
				break;
			case R.id.tv_forgetpwd:
				// Opens the recovery menu at offset 0,0 from the forgot-password text and hides
				// the keyboard so it does not cover the menu.
				new ForgotPasswordMenu(forgotPasswordView).show(0, 0);
				MiscUtils.hideKeyboard(forgotPasswordView);
				break;
			case R.id.tv_email_register:
				startActivity(new Intent(this, EmailRegisterActivity.class));
				break;
		}
	}

	/**
	 * If the starting intent carried a "params" extra, parses it and opens
	 * InteractiveDetailActivity with its "url" value. Nothing happens when either is empty.
	 */
	private void jumpToParamsPage() {
		if (!TextUtils.isEmpty(getIntent().getStringExtra("params"))) {
			String param = getIntent().getStringExtra("params");
			String url = GsonHelper.getInstance().parseParams(param, context).getString("url", "");
			if (!TextUtils.isEmpty(url)) {
				Intent intent2 = new Intent(getApplicationContext(),
						InteractiveDetailActivity.class);
				intent2.putExtra("title", "登录成功");
				intent2.putExtra("url", url);
				startActivity(intent2);
			}
		}
	}

	private void fillEmailSuggestions(String str) {
		String[] emailOptions = getResources().getStringArray(
				R.array.email_arrays);
		if (str.length() > 0) {
			for (int i = 0; i < emailOptions.length; i++) {
				if (str.contains("@")) {
					String subEnd = str.substring(str.indexOf("@") + 1,
							str.length());
					if (emailOptions[i].contains(subEnd)) {
						String subFront = str.substring(0, str.indexOf("@"));
						emailAdapter.suggestions.add(subFront + emailOptions[i]);
					}
				} else {
					emailAdapter.suggestions.add(str + emailOptions[i]);
				}
			}
		}
	}

	/**
	 * Runs for both fields, since both share this watcher. It enables login only when both fields
	 * are non-empty and hides any previous error.
	 */
	@SuppressLint("NewApi")
	@Override
	public void afterTextChanged(Editable s) {
		errorView.setVisibility(View.GONE);
		username = usernameInput.getText().toString();
		password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			loginButton.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
		}

		String editTxt = s.toString();
		// Compares object identity so that only edits to the username field rebuild suggestions.
		// The check also skips everything before the popup is built in the first window-focus
		// callback.
		if (emailAdapter != null && s == usernameInput.getText()) {
			emailAdapter.suggestions.clear();
			this.fillEmailSuggestions(editTxt);
			emailAdapter.notifyDataSetChanged();
			// The popup may be shown here and hidden again below. For "bob@zz" with no matching
			// entry, it is shown and then hidden because the adapter is empty.
			if (editTxt.contains("@") && editTxt.length() > 0
					&& popupDismissed) {
				initPermissionHelper();
				popupDismissed = false;
			} else if (!editTxt.contains("@")) {
				isDatabaseAbsent();
			}
			if (editTxt.length() == 0) {
				isDatabaseAbsent();
			}
			if (emailAdapter.getCount() == 0) {
				isDatabaseAbsent();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
			case MSG_SELECT_INDEX:
				// 选择指定的index
				String selString = bundle.getString(SELECT_INDEX_KEY);
				// Puts the chosen suggestion in the field, hides the popup and moves the cursor to
				// the end of the text.
				usernameInput.setText(selString);
				isDatabaseAbsent();
				usernameInput.setSelection(usernameInput.length());
				break;
			default:
				break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	/**
	 * Back first closes a visible email popup and only a second press closes the screen; the key
	 * event is consumed either way.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!popupDismissed) {
				isDatabaseAbsent();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Focus leaving the username field, its only registered view, hides the email popup.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {

		} else {
			isDatabaseAbsent();
		}
	}

	/**
	 * Starts WeChat sign-in. If the check on the API object fails, a toast is shown and nothing is
	 * sent. Otherwise an auth request with scope "snsapi_userinfo" is sent, and wxLoginReceiver is
	 * registered to wait for the result broadcast.
	 */
	private void loginWithWeixin() {

		// 获取微信API实例
		com.tencent.a.b.h.a api = com.tencent.a.b.h.c.a(this,
				"YOUR_WECHAT_APP_ID", false);

		// 将应用的appId注册到微信
		api.a("YOUR_WECHAT_APP_ID");

		//判断是否安装微信
		if (!api.b()) {
			Toast.makeText(
					LoginAndRegisterActivity.this,
					getResources().getString(R.string.share_weixin_toast),
					Toast.LENGTH_SHORT).show();
		} else {

			final com.tencent.a.b.f.c.a req = new com.tencent.a.b.f.c.a();
			req.c = "snsapi_userinfo";
			req.d = "com.zalvafen.video.vr";
			api.a(req);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zalvafen.video.vr.wxapi.WXEntryActivity");
			// RECEIVER_NOT_EXPORTED means the receiver gets only broadcasts sent from within this
			// app.
			registerReceiver(wxLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * Signs in through accountService.thirdPartyLogin with a type string and account. If either is
	 * empty it silently does nothing. Success shows a toast, sends the notification broadcast when
	 * user info exists and closes the screen. It does not store the result or open the params page
	 * as login() does.
	 */
	private void loginWithPassword(String UUtype, String UUaccount) {

		if (TextUtils.isEmpty(UUtype) || TextUtils.isEmpty(UUaccount)) {

		} else {
			if (accountService == null) {
				accountService = new AccountServiceImpl();
			}
			accountService.thirdPartyLogin(UUtype, UUaccount,
					new ResponseCallback<UserBean>() {
						@Override
						public void onPreRequest(int operreq) {
						}

						@Override
						public void onRequestSuccess(int operreq, UserBean result) {
							if (loadingDialog != null) {
								loadingDialog.cancel();
							}
							new MessageDialog(context).show(
									context.getString(R.string.toast_login), 0);

							if (UserSession.getInstance().getUserInfo() != null) {
								Intent mNotificationIntent = new Intent(
										"com.zalvafen.video.vr.NotificationReceive");
								context.sendBroadcast(mNotificationIntent);
							}
							finish();
						}

						@Override
						public void onRequestFail(int operreq, Response response) {
							if (loadingDialog != null) {
								loadingDialog.cancel();
							}
							// Errors are shown in this fragment manager only when isStateRestored
							// is true.
							if (response != null) {
								ResponseErrorDialog updateDialog = new ResponseErrorDialog(context);
								if (isStateRestored()) {
									updateDialog.showIn(
											getSupportFragmentManager(),
											response);
								}
							}
						}
					});
		}
	}

	/**
	 * Click listener that opens phone-number password recovery.
	 */
	class ForgotPasswordClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getApplication(),
					FindPasswordByPhoneNumberActivity.class));
		}
	}

	/**
	 * Handles one WeChat result broadcast. Error code 0 starts a chain of three requests: access
	 * token from the login code, then user info from the token, then loginWithPassword with a
	 * fixed type and the union id. Any failure along the way shows a toast built from the
	 * error_no_refresh template.
	 */
	private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "wxErrCode" extra defaults to 1, so it is handled as a failure and never
			// starts the token request.
			int wxErrCode = intent.getIntExtra("wxErrCode", 1);
			if (wxErrCode == 0) {
				String wxCode = intent.getStringExtra("wxLoginCode");
				wechatApi.requestWxAccessToken(wxCode, new ResponseCallback<WxAccessToken>() {

					@Override
					public void onRequestSuccess(int operreq, final WxAccessToken token) {

						wechatApi.requestWxUserInfo(token, new ResponseCallback<WxUserInfo>() {

							@Override
							public void onRequestSuccess(int operreq, WxUserInfo result) {

								loginWithPassword("3c30f536622443eb7c0d0e98c0fa5a99",
										result.getUnionid());
							}

							@Override
							public void onRequestFail(int operreq, Response response) {
								String format = getResources().getString(
										R.string.error_no_refresh);
								Toast.makeText(
										LoginAndRegisterActivity.this.getBaseContext(),
										String.format(format, response.getMsg(),
												response.getCode()),
										Toast.LENGTH_SHORT).show();
							}
						});

					}

					@Override
					public void onRequestFail(int operreq, Response response) {
						String format = getResources().getString(
								R.string.error_no_refresh);
						Toast.makeText(
								LoginAndRegisterActivity.this.getBaseContext(),
								String.format(format, response.getMsg(), response.getCode()),
								Toast.LENGTH_SHORT).show();

					}
				});

			} else {
				String wxMsg = intent.getStringExtra("wxContent");
				String wxCode = String.valueOf(wxErrCode);
				String format = getResources().getString(
						R.string.error_no_refresh);
				Toast.makeText(LoginAndRegisterActivity.this.getBaseContext(),
						String.format(format, wxMsg, wxCode), Toast.LENGTH_SHORT).show();

			}
			// Unregisters itself after every broadcast, whether it succeeded or failed, so each
			// loginWithWeixin call handles one result; onDestroy tolerates the receiver already
			// being gone.
			LoginAndRegisterActivity.this
					.unregisterReceiver(LoginAndRegisterActivity.this.wxLoginReceiver);
		}

	};

}
