package com.zalvafen.video.vr.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.UserBean;
import com.zalvafen.view.MessageDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of the running app's session: the login, token and user, the free live channels,
 * timings the reports read, and the tip and warning switches of this run.
 */
public class UserSession {

	private static UserSession instance;

	/** The voucher tip on the home tab; turned off once closed. */
	public boolean vipTicketTipEnabled = true;

	private boolean loggedIn;
	private String token;
	private String savedToken;
	private boolean tokenReady;
	private boolean online = true;
	private UserBean userBean;
	private UserBean.UserInfo userInfo;
	private Object record;
	private int openFreeTrail;
	private boolean userChanged;
	private boolean agreementViewed;
	private Object clickInfo;
	private String ppvid;
	private final Map<String, Object> freeLiveChannels = new HashMap<String, Object>();

	private long urlRequestTime;
	private long launchTime;
	private long playStartTime;
	private long lastPlayTime;

	private boolean flowWarningActive = true;
	private boolean flowWarningEnabled = true;
	private boolean audioFlowWarningEnabled = true;
	private boolean notLoginTipEnabled = true;
	private boolean inPlayer;
	private boolean fromFound;

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	// network

	private RequestQueue requestQueue;
	private Context queueContext;

	/** The app's one Volley queue (cache in the app's cache folder); it answers on the main thread. */
	public synchronized RequestQueue getRequestQueue() {
		Context context = AppContextHolder.getInstance().getContext();
		if (requestQueue == null || queueContext != context) {
			if (requestQueue != null) {
				requestQueue.stop();
			}
			requestQueue = Volley.newRequestQueue(context);
			queueContext = context;
		}
		return requestQueue;
	}

	// login and token

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** Keeps the token of a play authorisation for the next request. */
	public void saveToken(String token) {
		this.savedToken = token;
	}

	public String getSavedToken() {
		return savedToken;
	}

	public void setTokenReady(boolean tokenReady) {
		this.tokenReady = tokenReady;
	}

	/** A token must be fetched before login until one is ready. */
	public boolean isTokenRequired() {
		return !tokenReady;
	}

	public String getUserId() {
		return userInfo == null ? "" : userInfo.getUserId();
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/** Forgets the user and the token. */
	public void clear() {
		loggedIn = false;
		token = null;
		savedToken = null;
		tokenReady = false;
		userBean = null;
		userInfo = null;
		record = null;
		openFreeTrail = 0;
	}

	// the user

	public UserBean.UserInfo getUserInfo() {
		return userInfo;
	}

	/** The info of a signed-in user; a non-null info logs the session in. */
	public void setUserInfo(UserBean.UserInfo userInfo) {
		this.userInfo = userInfo;
		this.loggedIn = userInfo != null;
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
		if (userBean != null) {
			if (userBean.getInfo() != null) {
				userInfo = userBean.getInfo();
			}
			if (!StringUtils.isEmpty(userBean.getToken())) {
				token = userBean.getToken();
			}
			loggedIn = true;
		}
	}

	/** The third-party account bound to the user; none is kept. */
	public Object getBoundAccount() {
		return null;
	}

	public void setUserChanged(boolean userChanged) {
		this.userChanged = userChanged;
	}

	public void setRecord(Object record) {
		this.record = record;
	}

	public void setOpenFreeTrail(int openFreeTrail) {
		this.openFreeTrail = openFreeTrail;
	}

	/** The one-key registration offer; none is kept. */
	public Object getOneKeyRegisterInfo() {
		return null;
	}

	public int getOneKeyRegisterMode() {
		return 0;
	}

	public void setAgreementViewed(boolean agreementViewed) {
		this.agreementViewed = agreementViewed;
	}

	/** The remaining-quota text of the order dialog; the session keeps none. */
	public CharSequence getRemainText(boolean month, boolean sms) {
		return "";
	}

	public CharSequence getDownloadInstruction() {
		return "";
	}

	// live and messages

	/** Free live channels by content id (values are FreeLiveChannel). */
	public Map<String, Object> getFreeLiveChannels() {
		return freeLiveChannels;
	}

	/** Shows a pushed message inside the app. */
	public void showMessage(MessageBean bean) {
		new MessageDialog(AppContextHolder.getInstance().getContext()).showMessage(
				StringUtils.isEmpty(bean.getDescription()) ? bean.getTitle() : bean.getTitle() + "\n" + bean.getDescription(), 1);
	}

	// timings

	public long getUrlRequestTime() {
		return urlRequestTime;
	}

	public void setUrlRequestTime(long urlRequestTime) {
		this.urlRequestTime = urlRequestTime;
	}

	public String getReportExtra() {
		return "";
	}

	public long getLaunchTime() {
		return launchTime;
	}

	public void setLaunchTime(long launchTime) {
		this.launchTime = launchTime;
	}

	public long getPlayStartTime() {
		return playStartTime;
	}

	public void setPlayStartTime(long playStartTime) {
		this.playStartTime = playStartTime;
	}

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	// switches

	/** The mobile-data warning applies while on mobile data, until closed. */
	public boolean isFlowWarningActive() {
		return flowWarningActive && NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_MOBILE;
	}

	public void setFlowWarningActive(boolean flowWarningActive) {
		this.flowWarningActive = flowWarningActive;
	}

	public boolean isFlowWarningEnabled() {
		return flowWarningEnabled;
	}

	public void setFlowWarningEnabled(boolean flowWarningEnabled) {
		this.flowWarningEnabled = flowWarningEnabled;
	}

	public boolean isAudioFlowWarningEnabled() {
		return audioFlowWarningEnabled && NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_MOBILE;
	}

	public void setAudioFlowWarningEnabled(boolean audioFlowWarningEnabled) {
		this.audioFlowWarningEnabled = audioFlowWarningEnabled;
	}

	public void setNotLoginTipEnabled(boolean notLoginTipEnabled) {
		this.notLoginTipEnabled = notLoginTipEnabled;
	}

	public boolean isTempVipTipEnabled() {
		return notLoginTipEnabled;
	}

	public boolean isRestricted() {
		return false;
	}

	public boolean isPauseOnLeaveEnabled() {
		return true;
	}

	public boolean isOfflineMode() {
		return !online;
	}

	public void setInPlayer(boolean inPlayer) {
		this.inPlayer = inPlayer;
	}

	public void setFromFound(boolean fromFound) {
		this.fromFound = fromFound;
	}

	/** A screen or play waits for the login to finish. */
	public boolean isJumpPending() {
		return clickInfo != null;
	}

	public boolean isPlayPending() {
		return false;
	}

	public void setClickInfo(Object clickInfo) {
		this.clickInfo = clickInfo;
	}

	public void setPpvid(String ppvid) {
		this.ppvid = ppvid;
	}
}
