package com.zalvafen.video.vr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.BaseUpdateBean;
import com.zalvafen.video.vr.beans.NewLiveInteractNavigation;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VideoBeans;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoUrlInfo;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.download.DownloadController;
import com.zalvafen.video.vr.fragment.update.OrderDialogNewFragment;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.listener.ItemCallback;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.NetworkUtils;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.OrderPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The on-demand detail screen: a header with the cover, the title and the play button, and the
 * tabs of VideoDetailPagerTabAdapter (details, episodes or album, related, comments; which ones
 * by the item's click param). Play runs the authorisation ($18): the server's play info opens
 * the player, and content that needs a purchase opens the order dialog. A tapped episode runs
 * the in-place flow ($25) for that episode; a tapped related item opens its own detail.
 */
public class VideoDetailNewActivity extends BaseActivity {

	private static final String TAG = "VideoDetailNewActivity";
	/** The player screen, named so that the detail reaches it without building it. */
	static final String PLAYER = "com.zalvafen.video.vr.VideoPlayerLandActivity";

	/** Told when the detail request of the details tab answers. */
	public interface OnDetailRequestListener {
		void onDetailLoaded(ResponseInfo<VideoDetailItem> info);

		void onDetailFailed();
	}

	/** The header that stands where the player plays: the cover, long-clickable. */
	public static class PlayerView extends FrameLayout {
		public PlayerView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setLongClick(OnLongClickListener listener) {
			setOnLongClickListener(listener);
		}
	}

	/** Whether the item is being cast to a DLNA renderer; while it is, the header doesn't play. */
	public class CastController {
		public boolean isCasting;

		public void refreshState() {
			findViewById(R.id.detail_play_btn).setEnabled(!isCasting);
		}
	}

	Context context;
	ContentRequesterImpl contentRequester;
	ContentRequesterImpl videoUrlRequester;
	ResultDispatcher resultDispatcher;
	MessageDialog messageDialog;
	public CastController castController = new CastController();

	String contentId;
	String productId;
	String siteFolderId;
	String videoId;
	String albumId;
	String authToken;
	boolean authDone;
	boolean authSucceeded;
	AuthBean secondConfirmBean;
	String noticeContentId;
	String detailLoadTime;
	/** The episodes of the episode (or album) tab as the player reads them, and their order. */
	ArrayList<VideoDetailItem> episodes;
	boolean episodesAscend;

	View loadingView;
	public LinearLayout commentLayout;
	public Button sendButton;
	public EditText commentEditText;
	private PlayerView playerView;
	private TextView titleText;
	private ViewPager viewPager;
	private VideoDetailPagerTabAdapter tabAdapter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail_new);
		context = this;
		messageDialog = new MessageDialog(this);
		contentRequester = new ContentRequesterImpl();
		videoUrlRequester = contentRequester;
		if (!TextUtils.isEmpty(getIntent().getStringExtra("params"))) {
			getIntent().putExtras(GsonHelper.getInstance().parseParams(getIntent().getStringExtra("params"), this));
		}
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		contentId = extras.getString("contentId");
		productId = extras.getString("productId");
		siteFolderId = extras.getString("siteFolderId");
		videoId = contentId;
		albumId = extras.getString("parentContentid");

		loadingView = findViewById(R.id.detail_loading);
		commentLayout = (LinearLayout) findViewById(R.id.detail_comment_layout);
		commentEditText = (EditText) findViewById(R.id.detail_comment_et);
		sendButton = (Button) findViewById(R.id.comment_sender_btn);
		playerView = (PlayerView) findViewById(R.id.detail_player_view);
		titleText = (TextView) findViewById(R.id.detail_title);
		titleText.setText(extras.getString("title"));
		updateHeader("cover", extras.getString("cover"), false);
		findViewById(R.id.detail_play_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
		tabAdapter = new VideoDetailPagerTabAdapter(buildTabs(extras), this, new ItemCallback() {
			@Override
			public void onItemClick(Bundle bundle) {
				openItem(bundle);
			}
		});
		tabAdapter.bindArguments(extras);
		tabAdapter.setDetailListener(new OnDetailRequestListener() {
			@Override
			public void onDetailLoaded(ResponseInfo<VideoDetailItem> info) {
				if (info.getInfo() != null && !TextUtils.isEmpty(info.getInfo().getTitle())) {
					titleText.setText(info.getInfo().getTitle());
				}
			}

			@Override
			public void onDetailFailed() {
				Logger.warn(TAG, "detail of " + contentId + " failed");
			}
		});
		tabAdapter.setOnListLoadedListener(new VideoDetailPagerTabAdapter.OnListLoadedListener() {
			@Override
			public void onListLoaded(List<VideoBeans> data, int loadType, boolean desc) {
				if (data != null) {
					episodes = new ArrayList<VideoDetailItem>(Arrays.asList(new Gson().fromJson(new Gson().toJson(data), VideoDetailItem[].class)));
					episodesAscend = !desc;
				}
			}
		});
		viewPager.setAdapter(tabAdapter);
	}

	/**
	 * The tabs by the item's click param: every item has details, related and comments; a series
	 * (3) has its episodes and a variety show (4) its album after the details.
	 */
	static List<NewLiveInteractNavigation.LiveInteractNewTab> buildTabs(Bundle extras) {
		Object param = extras.get("clickParam");
		String clickParam = param == null ? "" : String.valueOf(param);
		List<NewLiveInteractNavigation.LiveInteractNewTab> tabs = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
		tabs.add(tab("详情", VideoDetailPagerTabAdapter.AreaType.AREA_DETAIL));
		if ("3".equals(clickParam)) {
			tabs.add(tab("剧集", VideoDetailPagerTabAdapter.AreaType.AREA_EPISODE));
		} else if ("4".equals(clickParam)) {
			tabs.add(tab("专辑", VideoDetailPagerTabAdapter.AreaType.AREA_SPECIAL));
		}
		tabs.add(tab("相关", VideoDetailPagerTabAdapter.AreaType.AREA_RELATED));
		tabs.add(tab("评论", VideoDetailPagerTabAdapter.AreaType.AREA_COMMENT));
		return tabs;
	}

	private static NewLiveInteractNavigation.LiveInteractNewTab tab(String name, int areaType) {
		NewLiveInteractNavigation.LiveInteractNewTab tab = new NewLiveInteractNavigation.LiveInteractNewTab();
		tab.setName(name);
		tab.setAreaType(areaType);
		tab.setNeedLoad(true);
		return tab;
	}

	/**
	 * Play: the order dialog may open once if the answer asks for a purchase. A series plays the
	 * episode it is updated to.
	 */
	void play() {
		Bundle episode = seriesEpisode();
		if (episode != null) {
			openItem(episode);
			return;
		}
		Bundle args = new Bundle(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
		if (!args.containsKey("auth_action")) {
			args.putString("auth_action", "play_video");
		}
		requestAuth(new ResultDispatcher(new VideoDetailNewActivity$18(this, args)), contentId, productId);
	}

	/** Asks for the authorisation of the content through the dispatcher, with the loading view up. */
	private void requestAuth(ResultDispatcher dispatcher, String id, String product) {
		BaseApplication.orderFloatPending = true;
		resultDispatcher = dispatcher;
		setLoading(true);
		resultDispatcher.requestAuth(id, product, siteFolderId);
	}

	/**
	 * A tapped episode (it names its position as "indexid" among the item's episodes) plays in
	 * place through $25; any other item opens its own detail.
	 */
	void openItem(Bundle bundle) {
		if (bundle.containsKey("indexid") && !TextUtils.isEmpty(bundle.getString("contentId"))) {
			videoId = bundle.getString("contentId");
			albumId = contentId;
			Bundle playArgs = new Bundle();
			playArgs.putString("contentId", videoId);
			playArgs.putString("parentContentid", contentId);
			playArgs.putString("siteFolderId", siteFolderId);
			requestAuth(new ResultDispatcher(new VideoDetailNewActivity$25(this, bundle, playArgs), 1), videoId,
					bundle.getString("productId"));
		} else {
			startActivity(new Intent(this, VideoDetailNewActivity.class).putExtras(bundle));
		}
	}

	/**
	 * The episode a series is updated to (the detail's nowseriescount, kept as the tab adapter's
	 * sort position), as a tapped episode names it; null when there is none.
	 */
	Bundle seriesEpisode() {
		for (int i = 0; episodes != null && i < episodes.size(); i++) {
			if (String.valueOf(VideoDetailPagerTabAdapter.getSortPosition()).equals(episodes.get(i).getShowNum())) {
				Bundle bundle = new Bundle();
				bundle.putString("contentId", episodes.get(i).getContentId());
				bundle.putString("productId", episodes.get(i).getProductId());
				bundle.putString("title", episodes.get(i).getTitle());
				bundle.putInt("indexid", i);
				return bundle;
			}
		}
		return null;
	}

	/**
	 * The download entry: the download address of the chosen episode ($25's action 2), the tapped
	 * one, else the one Play plays, else the item itself.
	 */
	public void download() {
		Bundle episode = TextUtils.equals(videoId, contentId) ? seriesEpisode() : null;
		if (episode != null) {
			videoId = episode.getString("contentId");
		}
		requestAuth(new ResultDispatcher(new VideoDetailNewActivity$25(this, new Bundle(), new Bundle()), 2), videoId, productId);
	}

	/** The play bundle of $18: the player opens with it. */
	void returnResult(Intent intent) {
		setLoading(false);
		startActivity(intent.setClassName(this, PLAYER));
	}

	/** No play info: nothing plays. */
	void returnFailure(Intent intent) {
		setLoading(false);
		authSucceeded = false;
	}

	void handleResponseError(Response response) {
		handleRequestError(response);
	}

	void handleRequestError(Response response) {
		setLoading(false);
		String msg = response == null || TextUtils.isEmpty(response.getMsg())
				? getString(R.string.server_return_error) : response.getMsg();
		messageDialog.show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Products that need a second confirmation: they are listed, and the one chosen is confirmed
	 * in the order dialog.
	 */
	void handleAuthBean(final AuthBean authBean) {
		setLoading(false);
		new OrderPopupWindow(this, authBean, new OrderPopupWindow.OnOrderSelectListener() {
			@Override
			public void onOrderSelect(AuthBean.Product product) {
				showOrder(authBean, OrderDialogNewFragment.ORDER_STYLE_SECOND_CONFIRM, product);
			}
		}).show(playerView);
	}

	/** The purchase the auth answer asks for: the order dialog. */
	void showOrderFloatView(AuthBean authBean, final ResultDispatcher dispatcher) {
		setLoading(false);
		showOrder(authBean, OrderDialogNewFragment.ORDER_STYLE_NORMAL, null);
	}

	private void showOrder(AuthBean authBean, int orderStyle, AuthBean.Product product) {
		secondConfirmBean = authBean;
		showOrder(this, authBean, contentId, orderStyle, product, siteFolderId, resultDispatcher);
	}

	/** The order dialog of a screen's item (this one's and the live screen's); a paid order carries the dispatcher's auth on. */
	static void showOrder(FragmentActivity activity, AuthBean authBean, String contentId, int orderStyle, AuthBean.Product product,
			String siteFolderId, ResultDispatcher dispatcher) {
		OrderResultCallback result = new OrderResultCallback(activity, dispatcher, authBean);
		OrderDialogNewFragment.newInstance(activity, authBean, contentId, null, null, orderStyle, product,
				siteFolderId, result, new PayStarter(contentId, result)).show(activity.getSupportFragmentManager(), "order");
	}

	/** The answers of the order: a success carries the auth on with its code. */
	static class OrderResultCallback implements UserInfoCallback<Response> {
		private final Context context;
		private final ResultDispatcher resultDispatcher;
		private final AuthBean authBean;

		OrderResultCallback(Context context, ResultDispatcher resultDispatcher, AuthBean authBean) {
			this.context = context;
			this.resultDispatcher = resultDispatcher;
			this.authBean = authBean;
		}

		@Override
		public void onPreRequest(int requestCode) {
		}

		@Override
		public void onAfterRequest(int requestCode, Response response) {
		}

		@Override
		public void onRequestSuccess(int requestCode, Response data) {
			if (resultDispatcher != null) {
				resultDispatcher.orderPending = false;
				resultDispatcher.dispatchAuth(authBean, requestCode, null);
			}
		}

		@Override
		public void onRequestFail(int requestCode, Response response) {
			String msg = response == null || TextUtils.isEmpty(response.getMsg())
					? context.getString(R.string.order_not_paid) : response.getMsg();
			new MessageDialog(context).show(msg, Toast.LENGTH_SHORT);
		}

		@Override
		public void onRequestCancel(int requestCode) {
			new MessageDialog(context).show(context.getString(R.string.order_not_paid), Toast.LENGTH_SHORT);
		}
	}

	/** Starts the third-party payment that the order dialog asks for (codes 5, 87 and 135). */
	static class PayStarter implements UserInfoCallback<BaseUpdateBean> {
		private final String contentId;
		private final OrderResultCallback result;

		PayStarter(String contentId, OrderResultCallback result) {
			this.contentId = contentId;
			this.result = result;
		}

		@Override
		public void onPreRequest(int requestCode) {
		}

		@Override
		public void onAfterRequest(int requestCode, BaseUpdateBean bean) {
			com.zalvafen.callback.pay.ResultDispatcher.pay(requestCode, contentId, result);
		}

		@Override
		public void onRequestSuccess(int requestCode, BaseUpdateBean data) {
		}

		@Override
		public void onRequestFail(int requestCode, Response response) {
		}

		@Override
		public void onRequestCancel(int requestCode) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onUnionPayResult(this, requestCode, resultCode, resultDispatcher, secondConfirmBean);
	}

	/**
	 * The union-pay screen is started on the activity by the order dialog, so its result arrives
	 * there (here and on the live screen): a monthly order carries the auth on with code 1004.
	 */
	static void onUnionPayResult(Context context, int requestCode, int resultCode, ResultDispatcher dispatcher, AuthBean authBean) {
		if (requestCode == OrderDialogNewFragment.REQUEST_UNION_PAY && resultCode == RESULT_OK) {
			Toast.makeText(context, context.getString(R.string.union_month_success), Toast.LENGTH_SHORT).show();
			new OrderResultCallback(context, dispatcher, authBean).onRequestSuccess(1004, null);
		}
	}

	void refreshState() {
		castController.refreshState();
	}

	void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	void showProgressDialog(Context context, String text) {
		progressDialog = ProgressDialog.show(context, null, text);
	}

	void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The download address of the video ($25's action 2): the episode is downloaded from there,
	 * titled by the chosen episode, else by the header.
	 */
	void handleVideoUrlInfo(VideoUrlInfo info) {
		Download download = new Download();
		download.setType(Download.DownloadType.VIDEO);
		download.setContentId(videoId);
		download.setTitle(titleText.getText().toString());
		for (int i = 0; episodes != null && i < episodes.size(); i++) {
			if (TextUtils.equals(videoId, episodes.get(i).getContentId())) {
				download.setTitle(episodes.get(i).getTitle());
			}
		}
		download.setUrl(info.getUrl());
		DownloadController.getInstance().start(getSupportFragmentManager(), download, true,
				NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_WIFI, true);
	}

	void resetAuthState() {
		authToken = null;
		secondConfirmBean = null;
		setLoading(false);
	}

	/** Plays the episode of the album with the play bundle of $25. */
	void startPlayback(String videoId, String authToken, String albumId, int indexId, Bundle playArgs) {
		setLoading(false);
		playArgs.putString("contentId", videoId);
		playArgs.putString("parentContentid", albumId);
		playArgs.putInt("nextEpisode", indexId);
		if (episodes != null) {
			playArgs.putParcelableArrayList("episodes", episodes);
			playArgs.putBoolean("episodevisiable", true);
			playArgs.putBoolean("orderBy", episodesAscend);
		}
		startActivity(new Intent().setClassName(this, PLAYER).putExtras(playArgs));
	}

	/** A comment was added: the comments are read again from the first page. */
	public void onCommentAdded() {
		tabAdapter.onPullDownToRefresh(null);
	}

	/** The keyboard hides the header while the comment is typed. */
	public void onKeyboardStateChanged(boolean shown) {
		playerView.setVisibility(shown ? View.GONE : View.VISIBLE);
	}

	/** Updates a header part; "cover" loads the image into the header. */
	public void updateHeader(String key, String value, boolean force) {
		if ("cover".equals(key) && !TextUtils.isEmpty(value) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(value, (android.widget.ImageView) findViewById(R.id.detail_cover));
		}
	}

	public void setNoticeContentId(String noticeContentId) {
		this.noticeContentId = noticeContentId;
	}

	public PlayerView getPlayerView() {
		return playerView;
	}

	public void setDetailLoadTime(String time) {
		this.detailLoadTime = time;
	}

	/** Shows the details tab (the page's script asks for it). */
	public void showVideoDetail(String param) {
		viewPager.setCurrentItem(0);
	}
}
