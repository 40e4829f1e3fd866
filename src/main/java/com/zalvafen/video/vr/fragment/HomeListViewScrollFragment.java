/*
 * Shows a pull-to-refresh home list built from the "data" array of a JSON response, above banners
 * for traffic, VIP tickets and a four-panel tip layout. On creation it binds an array handed in by
 * setCachedJsonArray, or else parses the Volley cache entry for getCachePath() and then refreshes
 * from the network when online. Network successes are parsed and, when caching is enabled, written
 * under type "home" by a background SyncStaticTask. The tip layout follows the chain
 * checkHuanlesongTip, queryTempVip, queryWatchHistory, and the three *Shown flags stop a panel
 * from returning within this fragment instance. Lifecycle callbacks pass state codes 1, 2 and 3 to
 * the adapter.
 */
package com.zalvafen.video.vr.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.RequestListeners;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.callback.coupon.CouponRequester;
import com.zalvafen.callback.request.RequestSender;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.callback.user.UserInfoRequest;
import com.zalvafen.callback.user.UserInfoRequestImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.LoginAndRegisterActivity;
import com.zalvafen.video.vr.VipCouponsActivity;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.CouponInfo;
import com.zalvafen.video.vr.beans.HistoryBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VipTEMPBean;
import com.zalvafen.video.vr.beans.staticbean.JsonPath;
import com.zalvafen.video.vr.beans.staticbean.StaticData;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.db.StaticDataDao;
import com.zalvafen.video.vr.fragment.view.adapter.RecommendListAdapter;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.NetworkUtils;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚动首页的列表
 */
@SuppressLint("HandlerLeak") public class HomeListViewScrollFragment extends BaseFragment implements OnClickListener, OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Delay before hideHandler hides the tip layout after the history panel appears: 10000 ms is
     * 10 seconds.
     */
    private static final int HIDE_DELAY_MS = 10000;
    private static final int MSG_HIDE_HISTORY = 100;
    public static final int LOAD_MODE_FIRST = 1;
    public static final int LOAD_MODE_SECOND = 2;
    public static final int LOAD_MODE_THIRD = 3;
    private static final long MILLIS_PER_DAY = 86400000L;

    private static final String TAG = HomeListViewScrollFragment.class.getSimpleName();

    /**
     * Passed with each home-data request; setRecommendId ignores null, so the last non-null id is
     * kept.
     */
    private String recommendId;

    private PullToRefreshListView pullListView;

    private ListView listView;
    private RecommendListAdapter adapter;
    private View adapterEmptyView;
    /**
     * Both counters are reset to 0 at the start of every loadData; itemCount then takes the length
     * of the parsed "data" array.
     */
    private int pageNumber = 0;
    private int itemCount = 0;

    private List<JsonPath> jsonPaths = new ArrayList<JsonPath>();
    /**
     * When set before onCreateView, this array is bound at once and the cache read is skipped.
     */
    private JSONArray cachedJsonArray;
    private RequestSender requestSender = new RequestSenderImpl();
    /**
     * The application context from AppContextHolder, assigned in onCreateView before initViews,
     * which needs it for resources and to start activities.
     */
    private Context context;
    /**
     * Feeds the request tag base 1000 * (tabPosition + 1), so the default -1 gives base 0 and tab
     * 2 gives 3000.
     */
    private int tabPosition = -1;
    
    private LinearLayout vipTicketLayout;
    private TextView vipTicketUseText;
    private ImageView vipTicketCloseImage;
    private TextView vipTicketTipText;
    
    private RelativeLayout huanlesongTipLayout;
    
    private TextView huanlesongCancelNotLoginText;
    private TextView huanlesongCancelLoginText;
    private TextView huanlesongRegistText;
    /**
     * Source of the temp-VIP query used by queryTempVip.
     */
    private UserInfoRequest vipService = new UserInfoRequestImpl();
    
    /**
     * Hides the whole tip layout when MSG_HIDE_HISTORY arrives, whichever panel is showing at that
     * moment; any other message is ignored.
     */
    private Handler hideHandler = new Handler(){
        
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_HIDE_HISTORY:
                    huanlesongTipLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Should be called before the first load, because loadData reads it to build the request tags.
     */
    public void setTabPosition(int position) {
        tabPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_view_layout, container, false);
        // The context must be set before initViews, which reads drawables and strings from it.
        context = AppContextHolder.getInstance().getContext();
        initViews(root, inflater);
        initBaseView(pullListView);
        setContentViews(new View[]{listView});
        // With a pre-supplied array the list is shown at once and put into the refreshing state
        // with its header visible, instead of reading the cache.
        if (cachedJsonArray != null) {
            bindAdapter(cachedJsonArray);
            hideLoading();
            showContentViews();
            pullListView.setShowViewWhileRefreshing(true);
            pullListView.setRefreshing(true);
        } else {
            // Otherwise the cache path decides between immediate content, a loading view with a
            // network request, or the empty view when offline.
            loadFromCache();
        }
        return root;
    }
    
    /**
     * Counts the coupons whose status is 1 and, when there is at least one, shows the ticket
     * banner with that count; for example statuses 1, 0, 1 give a count of 2 in the formatted tip.
     * The values 1 and 20 are passed straight to queryCoupons.
     */
    public void queryVipCoupon(){
        Logger.debug(TAG, "queryVipCoupon()");
        CouponRequester requester = new CouponRequester();
        requester.queryCoupons(new ResponseCallback() {
            
            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                handleCoupons(requestCode,(ResponseInfo<List<CouponInfo>>)response);
            }

           public void handleCoupons(int requestCode,ResponseInfo<List<CouponInfo>> response){
               try{
                  // A null response or an empty coupon list leaves the banner as it is.
                  if(response!=null && response.getInfo()!=null && response.getInfo().size()!=0){
                      int count = 0;
                      for(CouponInfo coupon : response.getInfo()){
                         if(coupon.getStatus() == 1){
                             count++;
                         }
                      }
                      
                      // The tip layout takes precedence: while it is visible the ticket banner is
                      // not shown.
                      if(count>0  && huanlesongTipLayout.getVisibility()!=View.VISIBLE){
                          vipTicketTipText.setText(StringUtils.format(getResources().getString(R.string.vip_ticket_tip), count));
                          vipTicketLayout.setVisibility(View.VISIBLE);
                      }
                  }
               }catch(Exception e){
                   e.printStackTrace();
               }
               
            }

            // A failed coupon query changes nothing on screen.
            @Override
            public void onRequestFail(int requestCode, Response response) {
                
            }
            
        }, 1, 20);
    }

    private void initViews(View root, LayoutInflater inflater) {
        pullListView = (PullToRefreshListView) root.findViewById(R.id.fragment_pulltorefresh_home_listview);
        listView = (ListView) pullListView.getRefreshableView();
        // Only pull-from-start is enabled, so onPullDownToRefresh is the single refresh path.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        pullListView.setOnRefreshListener(this);
        
        Drawable divide = context.getResources().getDrawable(R.drawable.home_mult_listdriver);
        listView.setDivider(divide);
        // The divider height is given in pixels, not dp.
        listView.setDividerHeight(20);
        
        
        // 流量提醒
        if (UserSession.getInstance().isFlowWarningActive() && UserSession.getInstance().isFlowWarningEnabled()) {
            ((TextView) root.findViewById(R.id.tv_note)).setText(context.getString(R.string.flow_warning_content));
            final LinearLayout audioFlowLayout = (LinearLayout) root.findViewById(R.id.audio_flow_include);
            audioFlowLayout.setVisibility(View.VISIBLE);
            ImageView audioFlowCloe = (ImageView) root.findViewById(R.id.img_close);
            audioFlowCloe.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    UserSession.getInstance().setFlowWarningEnabled(false);
                    audioFlowLayout.setVisibility(View.GONE);
                }
            });
        }
        
        vipTicketLayout = (LinearLayout) root.findViewById(R.id.vip_ticket_include);
        vipTicketUseText = (TextView) root.findViewById(R.id.vip_ticket_use_tv);
        vipTicketTipText = (TextView) root.findViewById(R.id.vip_ticket_tip);
        vipTicketCloseImage = (ImageView)root.findViewById(R.id.vip_ticket_img_close);
        // Draws the "use" text underlined.
        vipTicketUseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opening the coupons screen also hides the banner and turns off vipTicketTipEnabled on
        // the session.
        vipTicketUseText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VipCouponsActivity.class);
                startActivity(intent);
                vipTicketLayout.setVisibility(View.GONE);
                UserSession.getInstance().vipTicketTipEnabled = false;
            }
        });
        
        vipTicketCloseImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              vipTicketLayout.setVisibility(View.GONE);
              UserSession.getInstance().vipTicketTipEnabled = false;
            }
        });
        
        // One layout holds four panels (notlogin, login, more_free, history); each branch below
        // shows exactly one of them.
        huanlesongTipLayout = (RelativeLayout) root.findViewById(R.id.huanlesong_tip_include);
        huanlesongCancelNotLoginText = (TextView)root.findViewById(R.id.tv_huanlesong_cancel_notlogin);
        huanlesongCancelLoginText = (TextView)root.findViewById(R.id.tv_huanlesong_cancel_login);
        huanlesongRegistText = (TextView)root.findViewById(R.id.tv_huanlesong_regist);
        huanlesongCancelNotLoginText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               huanlesongTipLayout.setVisibility(View.GONE);
               UserSession.getInstance().setNotLoginTipEnabled(false);
            }
        });
        
        
        // This dismissal is stored through AppPrefs, while the not-logged-in one above goes to
        // UserSession.
        huanlesongCancelLoginText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               huanlesongTipLayout.setVisibility(View.GONE);
               AppPrefs.setLoginTipEnabled(false);
            }
        });
        
        huanlesongRegistText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              huanlesongTipLayout.setVisibility(View.GONE);
              Intent intent = new Intent(context, LoginAndRegisterActivity.class);
              // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
              // application context rather than an Activity.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            
            }
        });
        // Runs last, after every tip view has been looked up and wired.
        checkHuanlesongTip();

        
    }
    
    /**
     * Returns when the views are not created yet or the host activity is not a LoadingActivity.
     * Otherwise it hides any panel left from earlier, then queries only for logged-in users while
     * the temp-VIP tip is enabled on the session.
     */
    public void checkHuanlesongTip(){
        if(huanlesongTipLayout==null || !(getActivity() instanceof LoadingActivity)){
            return;
        }
        huanlesongTipLayout.setVisibility(View.GONE);
        if(!UserSession.getInstance().isTempVipTipEnabled()){
            return;
        }
        if(!AppPrefs.isLoggedIn()){
            return;
        }
               
        queryTempVip();
    }
    
    /**
     * Picks a panel from the temp-VIP answer: more_free when the trial ends tomorrow, login when
     * at least seven days remain, and the watch-history query in every other case, including a
     * failed request.
     */
    protected void queryTempVip() {
       
        vipService.queryTempVip(new ResponseCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object response) {
               handleTempVip(requestCode,(ResponseInfo<VipTEMPBean>)response);
            }

           public void handleTempVip(int requestCode,ResponseInfo<VipTEMPBean> response){
               // With no answer or no info the history tip is tried instead.
               if(response==null || response.getInfo()==null){
                   queryWatchHistory();
                   
               }else{
                   try{
                   // Only free trials (isfreeTrail 1) with an end time are examined; pend and
                   // pstart are millisecond strings, and a missing or non-numeric value throws
                   // inside Long.valueOf and lands in the catch below.
                   if(response.getInfo().getIsfreeTrail() == 1 && response.getInfo().getPend()!=null){
                       Date thisTodayD1 = new Date(System.currentTimeMillis());
                       // start of tomorrow, counted from the current hour and minute
                       long thisTimeMillis= System.currentTimeMillis()-(thisTodayD1.getHours()*60+thisTodayD1.getMinutes())*60*1000+24*60*60*1000;
                       String pstart = response.getInfo().getPstart();
                       String pend = response.getInfo().getPend();
                       // Whole trial length in days, truncated: pend - pstart of 7.5 days gives 7.
                       long dayVIPTime = (Long.valueOf(pend) - Long.valueOf(pstart))/(24*60*60*1000);
                       // Days from the start of tomorrow to pend, rounded up by the remainder
                       // check. If pend is 30 hours after that point, the quotient 1 plus a
                       // positive remainder gives 2. If pend falls before that point, the
                       // remainder is not positive and nothing is added.
                       long day = (Long.valueOf(pend) - thisTimeMillis)/(24*60*60*1000);
                       if((Long.valueOf(pend) - thisTimeMillis)%(24*60*60*1000)>0){
                          day = day+1;
                       }
                       Logger.debug(TAG, "queryTempVIP()>>>>>>>>>>"+
                       "day is "+day+", timeVIPTime is "+dayVIPTime+" , isSecond is "+response.getInfo().getIsSecond());
                       // The trial ends within tomorrow, lasted 1 to 7 days, and isSecond is 0.
                       if(day == 1 && dayVIPTime <= 7 && dayVIPTime>0 
                               && response.getInfo().getIsSecond() == 0){
                                // Once dismissed, more_free is not shown again, and the history
                                // tip is not tried in its place.
                                if(moreFreeTipShown){
                                    return;
                                }
                                
                               vipTicketLayout.setVisibility(View.GONE);
                               huanlesongTipLayout.setVisibility(View.VISIBLE);
                               huanlesongTipLayout.findViewById(R.id.rl_huanlesong_notlogin).setVisibility(View.GONE);
                               huanlesongTipLayout.findViewById(R.id.rl_huanlesong_login).setVisibility(View.GONE);
                               huanlesongTipLayout.findViewById(R.id.rl_huanlesong_more_free).setVisibility(View.VISIBLE);
                               huanlesongTipLayout.findViewById(R.id.rl_huanlesong_history).setVisibility(View.GONE);
                               
                               // Both the close text and the panel itself dismiss it through
                               // hideMoreFree.
                               huanlesongTipLayout.findViewById(R.id.rl_huanlesong_more_free).findViewById(
                                       R.id.tv_huanlesong_close).setOnClickListener(new OnClickListener() {
                                   
                                   @Override
                                   public void onClick(View v) {
                                       hideMoreFree();
                                   }
                               });
                               huanlesongTipLayout.findViewById(R.id.rl_huanlesong_more_free).setOnClickListener(new OnClickListener() {
                                   
                                   @Override
                                   public void onClick(View v) {
                                      hideMoreFree();
                                   }
                               });
                               
                               
                       }else if(day>=7 && dayVIPTime<15 && response.getInfo().getIsSecond()==0){
                           if(loginTipShown){
                               return;
                           }
                               
                           vipTicketLayout.setVisibility(View.GONE);
                           huanlesongTipLayout.setVisibility(View.VISIBLE);
                           huanlesongTipLayout.findViewById(R.id.rl_huanlesong_notlogin).setVisibility(View.GONE);
                           huanlesongTipLayout.findViewById(R.id.rl_huanlesong_login).setVisibility(View.VISIBLE);
                           huanlesongTipLayout.findViewById(R.id.rl_huanlesong_more_free).setVisibility(View.GONE);
                           huanlesongTipLayout.findViewById(R.id.rl_huanlesong_history).setVisibility(View.GONE);
                           // If this is the same view initViews found by this id, this listener
                           // replaces the one that turned off the AppPrefs login tip.
                           huanlesongTipLayout.findViewById(R.id.rl_huanlesong_login).findViewById(
                                   R.id.tv_huanlesong_cancel_login).setOnClickListener(new OnClickListener() {
                               
                               @Override
                               public void onClick(View v) {
                                  hideLoginTip();
                               }
                           });
                           huanlesongTipLayout.findViewById(R.id.rl_huanlesong_login).setOnClickListener(new OnClickListener() {
                               
                               @Override
                               public void onClick(View v) {
                                  hideLoginTip();
                               }
                           });
                           
                       }else{
                           queryWatchHistory();
                       }
                   }else{
                       queryWatchHistory();
                   }
               }catch(Exception e){
                   e.printStackTrace();
               }
              }
           }
           
           // Hides the layout and records the dismissal so later queryTempVip calls skip the
           // more_free branch.
           private void hideMoreFree(){
             huanlesongTipLayout.setVisibility(View.GONE);
             if(!moreFreeTipShown){
                 moreFreeTipShown = true;
             }
           }
           
           // Same as hideMoreFree, for the login panel.
           private void hideLoginTip(){
               huanlesongTipLayout.setVisibility(View.GONE);
               if(!loginTipShown){
                   loginTipShown = true;
               }
           }

            @Override
            public void onRequestFail(int requestCode,Response response) {
                Logger.error(TAG, "queryTempVIP()>>>>>>>>>>"+
                "reuqestCode is %d , response is %s",requestCode,response.getMsg());
                // A failed temp-VIP query still falls back to the history tip.
                queryWatchHistory();
            }
       });
    }
    
    /**
     * These flags live only in this fragment instance and start false again when it is re-created.
     */
    private boolean loginTipShown = false;
    private boolean moreFreeTipShown = false;
    private boolean historyTipShown = false;
    
    
    /**
     * Runs at most until the history tip has been shown once. It asks for 20 entries from offset
     * "0", with the listed fields, and shows the first entry whose content type is "1"; an empty
     * list, no match, or a failure shows nothing.
     */
    private void queryWatchHistory(){
          if(historyTipShown){
              return;
          }
          
          ContentRequesterImpl requester = new ContentRequesterImpl();
          requester.queryHistory("0", "20", new String[]{"length","himgM7","categoryId"
                  ,"contenttype","indexid","productId"}, new ResponseCallback() {
            
            @Override
            public void onRequestSuccess(int requestCode, Object response) {
                handleHistoryResponse(requestCode, (BaseEntity<List<HistoryBean>>)response);
            }
            
            public void handleHistoryResponse(int requestCode, BaseEntity<List<HistoryBean>> response){
                if(response==null || CollectionUtils.isEmpty(response.getInfo())){
                    return ;
                }
                HistoryBean temp = null;
                List<HistoryBean> list = response.getInfo();
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getContentType().equals("1")){
                        temp = list.get(i);
                        break;
                    }
                }
                if(temp == null){
                    return;
                }
                
                showHistoryTip(temp);
            }
            
            @Override
            public void onRequestFail(int requestCode, Response response) {
                
            }
        });
    }
    
    /**
     * The flag is set before anything else, so an exception while filling the panel still prevents
     * another try.
     */
    private void showHistoryTip(final HistoryBean historyBean){
        try{
            historyTipShown = true;
            huanlesongTipLayout.setVisibility(View.VISIBLE);
            huanlesongTipLayout.findViewById(R.id.rl_huanlesong_notlogin).setVisibility(View.GONE);
            huanlesongTipLayout.findViewById(R.id.rl_huanlesong_login).setVisibility(View.GONE);
            huanlesongTipLayout.findViewById(R.id.rl_huanlesong_more_free).setVisibility(View.GONE);
            View view = huanlesongTipLayout.findViewById(R.id.rl_huanlesong_history);
            view.setVisibility(View.VISIBLE);
            TextView inserTitle = (TextView)view.findViewById(R.id.user_history_title);
            TextView insertWatched = (TextView)view.findViewById(R.id.user_history_watched_time);
            Button insertBtn = (Button)view.findViewById(R.id.user_history_button);
            ImageView insertClose = (ImageView)view.findViewById(R.id.user_history_close);
            
            inserTitle.setText(historyBean.getContentName());
            // The last played time is formatted from played time and length into the
            // user_center_played_lasttime string.
            insertWatched.setText(String.format(getActivity().getResources().getString(R.string.user_center_played_lasttime), TimeUtils.formatPlayedTime(historyBean.getPlayedtime(), historyBean.getLength())));
            
            // Tapping the panel and tapping its button do the same thing: dealWithClickType with
            // the application context and two null arguments.
            view.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    historyBean.dealWithClickType( AppContextHolder.getInstance().getContext(), null, null);                }
            });
            
            insertBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    historyBean.dealWithClickType( AppContextHolder.getInstance().getContext(), null, null);

                }
            });
            
            insertClose.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   huanlesongTipLayout.setVisibility(View.GONE);
                }
            });
            
            // The panel closes by itself after HIDE_DELAY_MS, even if the close icon is never
            // tapped.
            scheduleHideHistory();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Earlier pending messages are not removed, so each one queued hides the layout when it fires.
     */
    private void scheduleHideHistory(){
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_HISTORY,HIDE_DELAY_MS);
    }


    public void setRecommendId(String recommendId) {
        if (recommendId != null) {
            this.recommendId = recommendId;
            Logger.debug("recommendId:s%", recommendId);
        }
    }



    //load network data
    private void loadData(final boolean goon) {
        itemCount = 0;
        pageNumber = 0;
        long net = NetworkUtils.getNetworkType();

        // A negative network type means offline. loadFromCache only calls back here when the
        // network type is not negative, so offline the two do not loop.
        if (net < 0) {
            loadFromCache();
            return;
        }
        
        Logger.debug(TAG, "position:"+tabPosition);
        int tagAppendPart = 1000*(tabPosition + 1);
        Logger.debug(TAG, "tagAppendPart:"+tagAppendPart);
        // The request tag is the tab base plus 11, for example 3011 for tab 2.
        requestSender.setRequestTag(tagAppendPart + 11);   
        requestSender.requestHomeData(isCacheEnabled(), tagAppendPart, getCachePath(), recommendId, new RequestListeners.ResponseListener() {

            @Override public void responseSuccess(Object data) {
                String temp = (String) data;
                handleResponse(temp);
            }

            // Ends the refresh animation before parsing. Only non-empty bodies are saved off the
            // main thread, and only when caching is enabled.
            @Override public void handleResponse(final String data) {
                pullListView.onRefreshComplete();
                parseDataResponse(data);
                if (isCacheEnabled() && !TextUtils.isEmpty(data)) {
                    new SyncStaticTask(true).execute(data);
                }
            }

            // Errors end the refresh and switch to the error view.
            @Override public void responseError(Response res) {
                pullListView.onRefreshComplete();
                handleLoadError(goon, res);
            }
        });
    }

    /**
     * Expects a top-level object with a "data" array. Empty text, invalid JSON or a missing "data"
     * key shows the empty view with the page title, or an empty title when none is set.
     */
    private void parseDataResponse(String data) {
        hideLoading();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                itemCount = jsonArray.length();
                bindAdapter(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG, "StaticData:" + data);
                pullListView.setEmptyView(showEmptyView(StringUtils.format(context.getString(R.string.empty),
                        TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
            }
        } else {
            pullListView.setEmptyView(
                    showEmptyView(StringUtils.format(context.getString(R.string.empty), TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
        }

        // The first parse after launch reports the milliseconds since launch as an ActionReport
        // with code 405. The launch time is then reset to 0, so it is reported only once, and a
        // non-positive span is dropped.
        if (UserSession.getInstance().getLaunchTime() != 0) {
            int myperiod = (int) (System.currentTimeMillis() - UserSession.getInstance().getLaunchTime());
            if (myperiod > 0) {
                ActionReport startReport = new ActionReport(405, null, myperiod);
                ReportManager.getInstance().getReports().add(startReport);
            }
            UserSession.getInstance().setLaunchTime(0L);
        }
    }

    /**
     * A null response shows a generic message with no click handling. Otherwise the message and
     * code are formatted into the error view, and tapping it retries through onClick.
     */
    private void handleLoadError(boolean goon, Response response) {
        hideLoading();
        hideContentViews();
        if (response == null) {
            showErrorView(context.getString(R.string.unknow));
        } else {
            showErrorView(StringUtils.format(context.getString(R.string.error), response.getMsg(), response.getCode())).setOnClickListener(this);
        }
        if (!goon) {
            new MessageDialog(context).show(context.getString(R.string.err_msg), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only takes effect if called before onCreateView.
     */
    public void setCachedJsonArray(JSONArray cachedJsonArray) {
        this.cachedJsonArray = cachedJsonArray;
    }

    /**
     * Builds a new adapter on every call. The previous empty view is taken out of its parent
     * before a new one is added, so repeated binds do not stack empty views. The new view is
     * centred in the list's parent, whose layout params are RelativeLayout ones.
     */
    public void bindAdapter(JSONArray arrays) {
        adapter = new RecommendListAdapter(arrays);

        listView.setAdapter(adapter);
        if (adapterEmptyView != null && adapterEmptyView.getParent() != null) {
            ((ViewGroup) adapterEmptyView.getParent()).removeView(adapterEmptyView);
        }
        View view = AppContextHolder.getInstance().createEmptyView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
        adapterEmptyView = view;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ((ViewGroup) listView.getParent()).addView(view, params);
        listView.setEmptyView(view);
    }

    /**
     * Reached from the error view's click: it reloads with goon false, so a second failure also
     * shows the dialog.
     */
    @Override public void onClick(View view) {
        hideErrorView();
        showLoading();
        loadData(false);
    }

    @Override public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        if (adapter != null) {
            // The adapter receives 2 on resume, 1 on pause and 3 on destroy.
            adapter.setState(2);
            adapter.refreshItems();
        }

    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();

        // Clearing the active flag keeps the traffic banner from reappearing when this view is
        // built again.
        if (UserSession.getInstance().isFlowWarningActive()) {
            UserSession.getInstance().setFlowWarningActive(false);
        }

        if (adapter != null) {
            adapter.setState(3);
        }

    }

    @Override public void onPause() {
        Logger.debug(TAG, "onPause");
        if (adapter != null) {
            adapter.setState(1);
        }

        super.onPause();
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int possition, long itemid) {
    }

    public AreacodeCommentFragment.AreacodeListener areacodeListener;

    public void setAreacodeListener(AreacodeCommentFragment.AreacodeListener areacodeListener) {
        this.areacodeListener = areacodeListener;
    }

    /**
     * Clears the error and empty views first, so a failed refresh draws a fresh state.
     */
    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        hideErrorView();
        hideEmptyView();
        loadData(false);
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * The cache key is the cache path with every "/" replaced by "_", so a/b becomes a_b. The
     * entry bytes are decoded as UTF-8. Cached content is shown at once and then refreshed when
     * online. An empty entry or any exception, including a missing request queue, falls back to
     * loadWithoutCache.
     */
    private void loadFromCache() {
        try {

            Uri.encode(getCachePath().replace("/", "_"));
            Cache.Entry entry = UserSession.getInstance().getRequestQueue().getCache().get(
                    getCachePath().replace("/", "_"));
            String data = null;
            Logger.debug(TAG, "getDataFromCache");
            if (entry != null && entry.data != null) {
                data = new String(entry.data, "UTF-8");
            }
            if (!TextUtils.isEmpty(data)) {
                pullListView.onRefreshComplete();
                parseDataResponse(data);
                if (NetworkUtils.getNetworkType() >= 0) {
                    loadData(true);
                }
            } else {
                loadWithoutCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
            loadWithoutCache();
        }

    }

    /** No usable cached page: offline shows the empty view, online loads from the network. */
    private void loadWithoutCache() {
        if (NetworkUtils.getNetworkType() < 0) {
            pullListView.setEmptyView(showEmptyView(
                    StringUtils.format(context.getString(R.string.empty), TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
        } else {
            // Content is hidden while the first network load runs with goon true, so an error
            // shows no dialog.
            hideContentViews();
            showLoading();
            loadData(true);
        }
    }

    /**
     * handle static data sync
     */
    private void saveStaticData(String data) {
        StaticData staticData = new StaticData();
        staticData.setType("home");
        staticData.setStaticData(data);
        StaticDataDao.save(context, staticData);
    }

    /**
     * Reads back the body stored under "home", using the database helper from OpenHelperManager.
     */
    private String loadStaticData() {
        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
        String data = dao.queryByType("home");
        return data;
    }

    /**
     * With saveMode true it writes params[0] and returns "", and with false it returns the stored
     * body. On the main thread it then ends the refresh, hides loading and, in load mode only,
     * parses the result.
     */
    private class SyncStaticTask extends AsyncTask<String, Void, String> {
        private boolean saveMode;

        @Override protected String doInBackground(String... params) {
            return syncStaticData(params);
        }

        @Override protected void onPostExecute(String data) {
            finishSync(data);
        }

        public SyncStaticTask(boolean saveMode) {
            this.saveMode = saveMode;
        }

        /**
         * Only params[0] is read, so a task must be executed with at least one argument in save
         * mode.
         */
        protected String syncStaticData(String[] params) {
            String savedData = "";
            if (saveMode) {
                String data = params[0];
                saveStaticData(data);
            } else {
                savedData = loadStaticData();
            }
            return savedData;
        }

        /**
         * In save mode the list was already parsed, so only the refresh and loading indicators are
         * cleared.
         */
        protected void finishSync(String data) {
            super.onPostExecute(data);
            pullListView.onRefreshComplete();
            hideLoading();
            if (!saveMode) {
                parseDataResponse(data);
            }
        }
    }

}
