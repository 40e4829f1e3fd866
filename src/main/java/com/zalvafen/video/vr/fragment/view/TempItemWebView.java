/*
 * Shows the screen that waits for an auction: a header with a title image, a six-character
 * countdown to the next session and a product grid, above a list of interaction records. The
 * constructor parses the auction entity first and stores the gap between server and device clocks
 * in auctionId. The header countdown and the choice of product list both read that gap later.
 * Timer callbacks and refreshed auction data reach the UI through the one Handler built in the
 * constructor: ticks redraw the digits, a reached message requests the auction again, and an
 * updated message replaces the entity and reports it to LiveInteractActivity. Records and product
 * data load asynchronously, each with its own empty and error views and a tap-to-retry path.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.datasource.DataSource;
import com.zalvafen.callback.datasource.DefaultDataSource;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.BaseApplication;
import com.zalvafen.video.vr.LiveInteractActivity;
import com.zalvafen.video.vr.adapter.AdapterState;
import com.zalvafen.video.vr.adapter.RecommendGridAdapter;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.InteractRecordBean;
import com.zalvafen.video.vr.beans.InteractRecordEntity;
import com.zalvafen.video.vr.beans.InteractRecordInfo;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.vr.utils.ActivityStack;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.AuctionInfoParser;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.video.vr.utils.TimerManager;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.FragmentCallback;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TempItemWebView extends BaseAuctionView implements View.OnClickListener {
	private static final String LOG_TAG = "AreaCodeNewRecommend";
	private RecommendGridAdapter gridAdapter;
	private View waitView;
	private MyGridView gridView;
	private TextView countOneView;
	private TextView countTwoView;
	private TextView countThreeView;
	private TextView countFourView;
	private TextView countFiveView;
	private TextView countSixView;
	protected CountDownTimer countDownTimer;
	private MyImageView titleImage;
	private LinearLayout timeLayout;
	private static final String NOON_TIME = "13:00:00";
	private BaseEntity<List<AuctionActivityInfo>> auctionEntity;
	private AuctionActivityInfo auctionInfo;
	private DataSource recordRequest = new DefaultDataSource(); // 网络数据获取工具
	private AdapterState recordAdapter;

	private View emptyFooter;
	private View errorFooter;
	private ListView listView;
	/**
	 * sortRecords replaces this with a new list each time, so an adapter holding the old reference
	 * has to be given the new one.
	 */
	private List<InteractRecordBean> records = new ArrayList<InteractRecordBean>();
	private int totalRecords;
	private RelativeLayout headLayout;
	private ImageView refreshImage;
	private int shownCount = 0;
	private int loadedCount = 0;
	private CacheableRequest<DataStaticEntity<List<RecommendData>>> staticRequest;
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> staticData;

	private final int retryCount = 0;

	/**
	 * Pattern used to parse the server and pre-notice timestamps; a string in any other shape
	 * makes parse throw, and every caller catches that.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Handler handler;
	private String pageCode;
	private long lastRefreshTime;


	public TempItemWebView(Context context, FragmentActivity activity ,
			BaseEntity<List<AuctionActivityInfo>> auctionEntity  ,String  pageCode ,long lastRefreshTime,FragmentCallback  fragmentCallback) {
		super(context,fragmentCallback);
		// Built before anything else in the constructor because the header countdown created in
		// initListView and the timer in startCountdown both post to it.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case AuctionInfoParser.MSG_UPDATE_FAILED:
					Logger.warn("AuctionView", "MESSAGE_UPDATE_FAILURE ");
					handler.removeMessages(1000);
					handler.removeMessages(TimerManager.MSG_TICK);
					break;
				// The timer from startCountdown has reached its target: record the refresh time
				// and request the auction again, passing this handler for the reply.
				case TimerManager.MSG_REACHED:
					TempItemWebView.this.lastRefreshTime = System.currentTimeMillis();
					dataLoader.requestAuction(TempItemWebView.this.pageCode, handler);
					break;

				case AuctionInfoParser.MSG_UPDATED:
					handler.removeMessages(1000);
					handler.removeMessages(TimerManager.MSG_TICK);
					TempItemWebView.this.auctionEntity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;
					parseAuctionInfo();
					// After reselection, the chosen entry's server time is set to its pre-notice
					// time. The activity then gets the entity and that entry's index in the list;
					// the context must be a LiveInteractActivity or the cast throws.
					auctionInfo.setServerTime(auctionInfo.getExt().getPreTime());
					((LiveInteractActivity)TempItemWebView.this.context).updateAuction(TempItemWebView.this.auctionEntity,
							TempItemWebView.this.auctionEntity.getInfo().indexOf(TempItemWebView.this.auctionInfo));
					break;
				// Posted by the header CountDownTimer with the remaining milliseconds in arg1,
				// rounded to whole seconds: 59,600 ms becomes 60.
				case 1005:
					TempItemWebView.this.showCountdown( TimeUtils.formatCountdown( Math.round(msg.arg1 / 1000F) ) );
					break;
				}
			}
		};
		this.pageCode = pageCode;
		this.lastRefreshTime = lastRefreshTime ;
		this.auctionEntity = auctionEntity;
		// Order matters: this sets auctionInfo and the clock gap before initListView builds the
		// header, whose countdown and product-list choice read both.
		parseAuctionInfo();
		initListView(parentView);
		startCountdown();

		loadRecords();
	}

	private void startCountdown(){
		try {
			// Play type 0 with extension data switches the activity straight to auction mode.
			// Otherwise a timer runs for the milliseconds from server time to pre-notice time, so
			// a pre-notice 10 minutes ahead gives 600,000. A null auctionInfo or a bad date lands
			// in the catch and is only logged.
			if(auctionInfo !=null && auctionInfo.getExt() !=null  && auctionInfo.getPlayType() == 0){
				((LiveInteractActivity)context).setMode(LiveInteractActivity.Mode.AUCTION);
			}else {
				// 计算距离预告时间的间隔
				long timestamp = dateFormat.parse(
						auctionInfo.getExt().getPreTime())
						.getTime()
						- dateFormat.parse(
						auctionInfo.getServerTime())
						.getTime();
				dataLoader.startTimer(auctionInfo,timestamp,pageCode,handler,1000L,1000L);

			}
		}catch (Exception e){
			Logger.error("活动内容解析出错   MSG:= %s",e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public void initView() {
		// Inflates the root layout into parentView, which initListView then searches for the
		// record list.
		parentView = inflateView(context, R.layout.fragment_auction_wait_fragment_layout, this);
		setParentView(parentView);

	}

	private void parseAuctionInfo() {
		try {
			if (auctionEntity != null && auctionEntity.getInfo() != null){
				// selectAuction picks one entry. The stored gap is server time minus device time:
				// a server 5,000 ms ahead gives 5000, so currentTimeMillis() plus it later
				// approximates server time. On any failure the previous auctionInfo and gap stay
				// in place.
				auctionInfo = dataLoader.selectAuction(auctionEntity.getInfo()) ;
				setDuration(dateFormat.parse(auctionInfo.getServerTime()).getTime() - System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the header countdown so it no longer posts tick messages once the view has left
		// the window.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	void refreshData() {
	}
	public void initViews() {
		// The header is inflated on its own so initListView can attach it to the list as a header
		// view.
		waitView = LayoutInflater.from(context).inflate(R.layout.fragment_wait_auction_fragment_layout, null);
		titleImage = (MyImageView) waitView.findViewById(R.id.aucotion_product_title);
		gridView = (MyGridView) waitView.findViewById(R.id.free_gridview);
		initHeaderViews();
		loadStaticData();
	}

	private void initListView(View view) {
		listView = (ListView) view.findViewById(R.id.interact_wait_list);
		initViews();
		// The header is added before any adapter is set, because the adapter only arrives later in
		// the async record callbacks.
		listView.addHeaderView(waitView);
	}

	public View createEmptyView(String empty) {
		View emptyView = LayoutInflater.from(context).inflate(R.layout.push_video_empty_layout, null);
		TextView textView = (TextView) emptyView.findViewById(R.id.tv_nodata_reming);
		textView.setVisibility(View.VISIBLE);
		textView.setText(empty);
		// Tapping the message clears the current footer and repeats the record request.
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TempItemWebView.this.hideErrorView();
				TempItemWebView.this.showLoadingView();
				removeFooter();
				loadRecords();
			}
		});
		return emptyView;
	}

	public void removeFooter() {
		// Removes at most one footer per call, and the error footer first when both exist.
		if (errorFooter != null) {
			listView.removeFooterView(errorFooter);
			errorFooter = null;
		} else if (emptyFooter != null) {
			listView.removeFooterView(emptyFooter);
			emptyFooter = null;
		}
	}

	public void loadRecords() {
		// The request is asynchronous; the success and failure callbacks below update the list
		// themselves.
		recordRequest.queryRecords(1, 10, new ResponseCallback() {
			@Override
			public void onRequestSuccess(int taskId, Object obj) {
				handleRecordResponse(taskId, (ResponseInfo<InteractRecordInfo>) obj);
			}

			@Override
			public void onRequestFail(int taskId, Response errmsg) {
				showLoadError(true, errmsg);
			}

			public void handleRecordResponse(int taskId, ResponseInfo<InteractRecordInfo> response) {
				// A null or empty response keeps any records already shown. Only when none are
				// held does it add a non-selectable empty footer and an empty adapter.
				if (response == null || response.getInfo() == null || response.getInfo().getData() == null
						|| response.getInfo().getData() != null && response.getInfo().getData().size() == 0) {
					hideLoadingView();
					if (records.size() == 0) {
						showSubContentViews();
						emptyFooter = createEmptyView(BaseApplication.getAppContext()
								.getString(R.string.interact_empty));
						listView.addFooterView(emptyFooter, null, false);
						recordAdapter = new AdapterState(context, records);
						listView.setAdapter(recordAdapter);
					}
					return;
				}
				List<InteractRecordBean> temp = new ArrayList<InteractRecordBean>();
				totalRecords = response.getInfo().getTotal();
				for (int i = 0; i < response.getInfo().getData().size(); i++) {
					try {
						InteractRecordEntity entity = response.getInfo().getData().get(i);
						
						// Each entry's ext JSON becomes a bean, and type 5 with guess info also
						// parses that nested JSON. A bad entry, including a non-numeric type,
						// throws inside the try and is skipped, so the other entries still show.
						InteractRecordBean bean = new Gson().fromJson(entity.getExt(), InteractRecordBean.class);
						if (bean.getGuessInfo() != null && Integer.parseInt(bean.getType()) == 5) {
							bean.setGuessBean(new Gson().fromJson(bean.getGuessInfo(), InteractRecordBean.GuessInfo.class));
						}
						bean.setCreateTime(entity.getCreateTime());
						temp.add(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				showRecords(temp);

			}
		});

	}

	private void showRecords(List<InteractRecordBean> temp) {

		hideLoadingView();
		hideEmptyView();
		showSubContentViews();

		// First load: append, sort, then create the adapter, so the adapter is built on the
		// already sorted list.
		if (recordAdapter == null) {
			records.addAll(temp);
			sortRecords();
			recordAdapter = new AdapterState(context, records);
			listView.setAdapter(recordAdapter);
		} else {
			records.clear();
			// The list was just cleared, so this check passes only when totalRecords is positive;
			// a total of 0 leaves the list empty.
			if (records.size() < totalRecords) {
				records.addAll(temp);
			}
			sortRecords();
			// setData must come after sorting because sortRecords swaps records for a new list.
			recordAdapter.setData(records);
			recordAdapter.notifyDataSetChanged();

		}
	}

	private void sortRecords() {
		List<InteractRecordBean> temp = new ArrayList<InteractRecordBean>();
		// Moves beans with status 2 whose auction time parses (not -1) and is less than one hour
		// (3,600,000 ms) before now to the front. Future times also qualify, since the difference
		// is negative. Both groups keep their order. Example: status 2 at 30 minutes ago moves up;
		// at 2 hours ago it stays.
		for (Iterator<InteractRecordBean> iterator = records.iterator(); iterator.hasNext();) {
			InteractRecordBean bean = iterator.next();
			long now = System.currentTimeMillis();
			long then = TimeUtils.parseTime(bean.getAuctionTime());
			if (bean.getStatus() == 2 && then != -1
					&& ( now - then < 1 * 60 * 60 * 1000)) {
				temp.add(bean);
				iterator.remove();
			}
		}
		temp.addAll(records);
		records = temp;
	}

	private void showLoadError(boolean showFooter, Response errmsg) {
		// A fresh adapter over the current records is built even on failure, so the list can be
		// reset together with the error footer.
		recordAdapter = new AdapterState(context, records);
		hideLoadingView();
		showSubContentViews();
		if (errmsg == null) {
			this.errorFooter = createEmptyView(context.getString(R.string.unknow));
		} else {
			this.errorFooter = createEmptyView(StringUtils.formatMessage(context.getString(R.string.error),
					errmsg.getMsg(), errmsg.getCode()));
		}

		// false shows only a dialog. true adds the tappable error footer and then sets the adapter
		// after it.
		if (!showFooter) {
			new MessageDialog(context).show(context.getString(R.string.err_msg), 0);
		} else {
			listView.addFooterView(errorFooter);
			listView.setAdapter(recordAdapter);
		}

	}

	private void initHeaderViews() {
		countOneView = (TextView) waitView.findViewById(R.id.tv_auciton_product_count_time_one);
		countTwoView = (TextView) waitView.findViewById(R.id.tv_auciton_product_count_time_two);
		countThreeView = (TextView) waitView.findViewById(R.id.tv_auciton_product_count_time_three);
		countFourView = (TextView) waitView.findViewById(R.id.tv_auciton_product_count_time_four);
		countFiveView = (TextView) waitView.findViewById(R.id.tv_auciton_product_count_time_five);
		countSixView = (TextView) waitView.findViewById(R.id.tv_auciton_product_count_time_six);
		timeLayout = (LinearLayout) waitView.findViewById(R.id.auction_product_time_ll);
		headLayout = (RelativeLayout) waitView.findViewById(R.id.head);
		headLayout.setVisibility(View.VISIBLE);
		refreshImage = (ImageView) waitView.findViewById(R.id.refresh_img);
		// The refresh button reloads the record list only; the product grid is not requested
		// again.
		refreshImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TempItemWebView.this.showLoadingView();
				TempItemWebView.this.hideSubContentViews();
				TempItemWebView.this.hideEmptyView();
				TempItemWebView.this.hideErrorView();
				removeFooter();
				loadRecords();
			}
		});
		// The title image appears only when the first notice entry exists and has a title cover.
		if (auctionInfo != null && auctionInfo.getNotice() != null && !CollectionUtils.isEmpty(auctionInfo.getNotice().getData()) && auctionInfo.getNotice().getData().get(0) != null
				&& auctionInfo.getNotice().getData().get(0).getTitlecover() != null) {
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setImage(auctionInfo.getNotice().getData().get(0).getTitlecover());
		}
		// The countdown is drawn once right away. A timer starts only for a positive remainder,
		// and it posts each tick through the handler as message 1005 instead of touching the views
		// itself.
		int remainingSeconds = computeRemainingSeconds();
		showCountdown( TimeUtils.formatCountdown(remainingSeconds) );
		if ( remainingSeconds > 0) {
			countDownTimer = new CountDownTimer(computeRemainingSeconds() *1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1005;
						msg.arg1 = (int) millisUntilFinished;
						handler.sendMessage(msg);
					}

				}

				@Override
				public void onFinish() {
					// On finish a message is posted only when LiveInteractActivity is the top
					// activity; otherwise the event is just logged.
					if (ActivityStack.getInstance().getTopActivity().getClass().equals(LiveInteractActivity.class)) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = 1002;
							msg.arg1 = (int) 0;
							handler.sendMessage(msg);
						}
					} else {
						Logger.info("auction", "活动界面已经退出");
					}
				}
			};
			countDownTimer.start();
		}
	}

	/**
	 * 获取当前时间距离下次拍卖场次的时间
	 */
	private int computeRemainingSeconds() {
		// Server-aligned time: the device clock plus the gap stored by setDuration.
		long serverTime = System.currentTimeMillis() + auctionId;
		Date now = new Date(serverTime);
		Date nextTime = new Date();
		GregorianCalendar ca = new GregorianCalendar();
		try {
			// startTime1 and startTime2 are parsed as hours. Before startTime1 the target is today
			// at startTime1:00:00; at or after startTime2 it is tomorrow at startTime1; otherwise
			// it is today at startTime2. With 10 and 20, a server time of 15:30:00 targets
			// 20:00:00, which leaves 16,200 seconds.
			if (now.getHours() < Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1())) {
				//今天第一场
				nextTime.setHours(Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1()));
				nextTime.setMinutes(0);
				nextTime.setSeconds(0);
				ca.setTime(nextTime);
				ca.add(Calendar.DATE, 0);
				nextTime = ca.getTime();
				Logger.debug(LOG_TAG, "今天中午时间毫秒-->" + nextTime.getTime() + "normal time-->" + dateFormat.format(nextTime).toString());
			} else if (now.getHours() >= Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime2())) {
				//明天第一场
				nextTime.setHours(Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1()));
				nextTime.setMinutes(0);
				nextTime.setSeconds(0);
				ca.setTime(nextTime);
				// Adding a day through the calendar carries over month and year ends.
				ca.add(Calendar.DATE, 1);
				nextTime = ca.getTime();
				Logger.debug(LOG_TAG, "今天中午时间毫秒-->" + nextTime.getTime() + "normal time-->" + dateFormat.format(nextTime).toString());
			} else {
				//今天第二场
				nextTime.setHours(Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime2()));
				nextTime.setMinutes(0);
				nextTime.setSeconds(0);
				ca.setTime(nextTime);
				ca.add(Calendar.DATE, 0);
				nextTime = ca.getTime();
				Logger.debug(LOG_TAG, "今天中午时间毫秒-->" + nextTime.getTime() + "normal time-->" + dateFormat.format(nextTime).toString());
			}
		}catch (Exception exception){
			exception.printStackTrace();
		}
		// Integer division truncates toward zero, so anything under one second gives 0 and the
		// header timer is not started.
		int remainingSeconds = (int) ((nextTime.getTime() - serverTime) / 1000);
		return remainingSeconds;
	}

	/**
	 * 显示倒计时
	 */
	protected void showCountdown(String countdown) {
		// Each of the first six characters goes to its own view in order; a string shorter than
		// six throws at the first missing index.
		for (int i = 0; i < 6; i++) {
			switch (i) {
			case 0:
				countOneView.setText(countdown.subSequence(0, 1));
				break;
			case 1:
				countTwoView.setText(countdown.subSequence(1, 2));
				break;
			case 2:
				countThreeView.setText(countdown.subSequence(2, 3));
				break;
			case 3:
				countFourView.setText(countdown.subSequence(3, 4));
				break;
			case 4:
				countFiveView.setText(countdown.subSequence(4, 5));
				break;
			case 5:
				countSixView.setText(countdown.subSequence(5, 6));
				break;
			}
		}
	}


	private void loadStaticData() {
		// The listener sends a successful response through onDataLoaded to parseStaticData, and an
		// error to showStaticError.
		staticRequest = new CacheableRequest<DataStaticEntity<List<RecommendData>>>(
				new CacheableRequest.ResponseListener() {

					@Override
					public void responseSuccess(Object response) {
						onDataLoaded((String) response);
					}

					@Override
					public void onDataLoaded(String data) {
						parseStaticData(data);
					}

					@Override
					public void responseError(Response reason) {
						showStaticError(reason);
					}
				});

		Map<String, String> params = new HashMap<String, String>();
		// Hours before startTime1 request list 1, and hours between the two start times request
		// list 2. If any lookup or parse fails, params has no path, but the URL is still built and
		// queued.
		Date now = new Date(auctionId + System.currentTimeMillis());
		try {
			// The comparison against startTime2 includes its hour, so the hour equal to startTime2
			// uses list 3, matching the countdown.
			if(now.getHours() < Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime1())){
				params.put("path", auctionInfo.getNotice().getData().get(0).getCommoditylist1());
			} else if(now.getHours() >= Integer.parseInt(auctionInfo.getNotice().getData().get(0).getStartTime2())) {
				params.put("path", auctionInfo.getNotice().getData().get(0).getCommoditylist3());
			}else {
				params.put("path", auctionInfo.getNotice().getData().get(0).getCommoditylist2());
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		String url = HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params);

		// The request runs on the session's queue, and its result comes back through the listener
		// above.
		UserSession.getInstance().getRequestQueue().add(staticRequest.toRequest(url));
	}

	private void parseStaticData(String data) {
		// Null, empty and unparsable data all end the same way: the time row is hidden and the
		// grid shows an empty view with the product-info message.
		if (data != null && !TextUtils.isEmpty(data)) {
			try {
				staticData = new Gson().fromJson(data,
						new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
						}.getType());
				showStaticData(staticData);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug(LOG_TAG, "StaticData:"+data);
				timeLayout.setVisibility(View.GONE);
				gridView.setEmptyView(showEmptyView(StringUtils.formatMessage(
						AppContextHolder.getInstance().getContext().getString(R.string.empty), "商品信息")));
			}
		} else {
			timeLayout.setVisibility(View.GONE);
			gridView.setEmptyView(showEmptyView(StringUtils.formatMessage(
					AppContextHolder.getInstance().getContext().getString(R.string.empty), "商品信息")));
		}
	}

	private void showStaticData(
			LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> data) {
		hideLoadingView();
		// Only the first child's data feeds the grid; the adapter is created once and afterwards
		// just given the new data.
		if(!CollectionUtils.isEmpty(data.getChildren())) {
			showSubContentViews();
			if (gridAdapter == null) {
				gridAdapter = new RecommendGridAdapter(context, data.getChildren().get(0).getData());
				gridView.setAdapter(gridAdapter);
			} else {
				gridAdapter.setData(data.getChildren().get(0).getData());
			}
		}else{
			timeLayout.setVisibility(View.GONE);
			gridView.setEmptyView(
					showEmptyView(StringUtils.formatMessage(AppContextHolder.getInstance().getContext().getString(R.string.empty), "")));
		}

	}

	private void showStaticError(Response reason) {
		timeLayout.setVisibility(View.GONE);
		hideLoadingView();
		hideSubContentViews();
		// With a null reason the views are only hidden and nothing offers a retry. Otherwise a tap
		// on the error view reaches onClick.
		if (reason != null) {
			View errorView = AppContextHolder.getInstance()
					.showErrorView(waitView,
							StringUtils.formatMessage(
									AppContextHolder.getInstance().getContext().getString(R.string.error),
									reason.getMsg(), reason.getCode()));
			errorView.requestFocus();
			errorView.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Retry for product data: hide the error view and request the static data again. The time
		// row hidden by the error is not shown again here.
		AppContextHolder.getInstance().hideErrorView(waitView);
		hideSubContentViews();
		loadStaticData();
	}

	/**
	 * Stores the server-minus-device clock gap in the inherited auctionId field.
	 * computeRemainingSeconds and loadStaticData add it to the device time.
	 */
	public void setDuration(long duration){
		this.auctionId = duration;
	}

}
