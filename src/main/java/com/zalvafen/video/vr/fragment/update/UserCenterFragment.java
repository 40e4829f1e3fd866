/*
 * Drives a user-center screen that shows either a logged-in profile (head image, nickname, VIP
 * labels, badges and counts) or a logged-out prompt, and routes each row's taps to other screens.
 * onCreateView inflates and binds the views, opens the message DAO, registers a refresh broadcast
 * receiver and calls refreshLoginState. onResume and several activity results call
 * refreshLoginState again. When the user is logged in, it starts independent asynchronous queries
 * whose callbacks each update their own view. The favorite and watch counts are fetched one after
 * the other and summed into one label. A local message count is refreshed from the database on
 * each refresh and on each matching broadcast. onDestroyView unregisters the receiver and releases
 * the database helper taken in onCreateView.
 */
package com.zalvafen.video.vr.fragment.update;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.callback.favorite.FavoriteService;
import com.zalvafen.callback.favorite.FavoriteServiceImpl;
import com.zalvafen.callback.account.AccountService;
import com.zalvafen.callback.account.AccountServiceImpl;
import com.zalvafen.callback.user.UserInfoRequest;
import com.zalvafen.callback.user.UserInfoRequestImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AboutActivity;
import com.zalvafen.video.vr.BaseActivity;
import com.zalvafen.video.vr.CouponsActivity;
import com.zalvafen.video.vr.DeliveryAddressActivity;
import com.zalvafen.video.vr.FavoriteWatchRecordActivity;
import com.zalvafen.video.vr.InteractionRecordActivity;
import com.zalvafen.video.vr.InteractiveDetailActivity;
import com.zalvafen.video.vr.LoginAndRegisterActivity;
import com.zalvafen.video.vr.MessageActivity;
import com.zalvafen.video.vr.ModifyCropNewActivity;
import com.zalvafen.video.vr.ModifyNicknameActivity;
import com.zalvafen.video.vr.ModifyPasswordActivity;
import com.zalvafen.video.vr.MyAccountActivity;
import com.zalvafen.video.vr.OffLineActivity;
import com.zalvafen.video.vr.PersonalMyOrderActivity;
import com.zalvafen.video.vr.SystemSettingActivity;
import com.zalvafen.video.vr.VBeanActivity;
import com.zalvafen.video.vr.VipCouponsActivity;
import com.zalvafen.video.vr.asynctasks.ClearCacheTask;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.FavoriteEntity;
import com.zalvafen.video.vr.beans.FourGBean;
import com.zalvafen.video.vr.beans.Pages;
import com.zalvafen.video.vr.beans.Record;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.UserInfoEntity;
import com.zalvafen.video.vr.beans.VipTEMPBean;
import com.zalvafen.video.vr.db.MessageDao2;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.order.MyOrder;
import com.zalvafen.video.vr.order.PersionOrderMod;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.PhotoPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles every click on the screen itself through onClick, so each clickable view must be bound
 * in bindClickListeners and given a case in onClick's switch on the view id.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    public final static int REQUEST_LOGIN = 100;

    public final static int REQUEST_CODE_200 = 200;

    /**
     * Used both as the camera request code and, in cropHeadImage, as the image type telling the
     * crop screen to read a file path.
     */
    public final static int REQUEST_CAMERA = 201;

    /**
     * Used both as the gallery request code and as the image type telling the crop screen to read
     * a content Uri.
     */
    public final static int REQUEST_GALLERY = 202;

    public final static int REQUEST_CROP = 203;

    public final static int REQUEST_NICKNAME = 300;

    /**
     * Result code that, when any result falls into onActivityResult's default branch, turns off
     * needRefresh so later refreshes use the cached nickname and head image.
     */
    public final static int RESULT_LOGOUT = 301;

    public final static String HEAD_ICON_BYTES_KEY = "HeadIconByteArrayKey";

    /**
     * Bundle key for the gallery image Uri passed to the crop screen.
     */
    public final static String HEAD_IMAGE_URI_KEY = "HeadImageUriKey";

    /**
     * Bundle key for the camera file's absolute path passed to the crop screen.
     */
    public final static String HEAD_IMAGE_PATH_KEY = "HeadImagePathKey";

    /**
     * Bundle key for the image type, REQUEST_GALLERY or REQUEST_CAMERA, passed to the crop screen.
     */
    public final static String HEAD_IMAGE_TYPE_KEY = "HeadImageTypeKey";

    private static String TAG = "UserCenterFragment";

    private View rootView;

    /**
     * Application context from AppContextHolder, not the host activity; it is used for resources,
     * preferences, dialogs, intents and receiver registration, and must be set before
     * refreshLoginState runs.
     */
    private Context context;

    /**
     * Local message store read by refreshMessageCount; created in onCreateView from a helper that
     * onDestroyView releases.
     */
    private MessageDao2 dbHelper;

    private MyImageView headImage;

    private LinearLayout headLayout;

    private TextView loginText;

    private Button unLoginButton;

    private LinearLayout nameLayout;

    private TextView nameText;

    private TextView tempVipText;

    private TextView vipText;

    private LinearLayout modifyLayout;

    private TextView changePhoneText;

    private TextView modifyPwdText;

    private TextView modifyNicknameText;

    private LinearLayout favoriteLayout;

    private TextView favoriteValue;

    private LinearLayout focusLayout;

    private TextView focusValue;

    private LinearLayout newsLayout;

    private TextView newsValue;

    private RelativeLayout myAccountLayout;

    private RelativeLayout myOrderLayout;

    private TextView myOrderNumText;

    private RelativeLayout myCouponLayout;

    private RelativeLayout myVipLayout;

    private TextView couponNewIcon;

    private RelativeLayout myAddressLayout;

    private RelativeLayout myInteractLayout;

    private RelativeLayout myWatchLayout;

    private RelativeLayout myDownloadLayout;

    private RelativeLayout myCardActiveLayout;

    private RelativeLayout customerServiceLayout;

    private RelativeLayout mySettingLayout;

    private RelativeLayout vrGlassesLayout;

    private RelativeLayout cleanCacheLayout;

    private TextView cleanCacheText;

    private RelativeLayout contactUsLayout;

    private RelativeLayout aboutLayout;

    private RelativeLayout myMallLayout;

    private PersionOrderMod orderModel = null;

    /**
     * Count of unpaid orders from the last order query, reset to zero before each query so a
     * failed or empty response leaves no stale badge value.
     */
    private int orderCount = 0;

    private static final String PREFIX_MARK = "+x";

    private PhotoPicker photoPicker;

    private AccountService accountService = null;

    private FavoriteService favoriteService = null;

    /**
     * Favorite and watch counts are filled by two chained requests and summed in
     * updateFavoriteTotal; both are reset in loadFavoriteCounts before each reload.
     */
    private int favoriteCount = 0;

    private int watchCount = 0;

    /**
     * Refreshes only the message badge when the user-center refresh action is broadcast; the rest
     * of the screen is updated elsewhere.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zalvafen.video.vr.user.refresh.user.center")) {
                refreshMessageCount();
            }
        }
    };

    UserInfoRequest userInfoRequest = new UserInfoRequestImpl();

    /**
     * Starts true, so every refreshLoginState call refetches user info from the server until a
     * RESULT_LOGOUT result sets it false; the change-phone click sets it back to true.
     */
    private boolean needRefresh = true;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 milliseconds, which fits in an int before widening to long.
     */
    private final static long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Builds the view and starts the first load; context, dbHelper and the receiver must exist
     * before refreshLoginState, since that call reads preferences and the message count through
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_center_new_layout, container, false);
        initRootView(rootView);
        context = AppContextHolder.getInstance().getContext();
        initViews(rootView);
        bindClickListeners();
        // Takes a reference to the ORMLite helper; it is paired with
        // OpenHelperManager.releaseHelper in onDestroyView.
        dbHelper = new MessageDao2(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
        photoPicker = new PhotoPicker(getActivity(), this);
        registerRefreshReceiver();
        refreshLoginState(needRefresh);
        return rootView;
    }

    /**
     * Looks up every view by id and fills the clean-cache row with the current cache size; fields
     * stay null for ids missing from the layout, which would fail later in bindClickListeners.
     */
    private void initViews(View rootView) {
        ClearCacheTask mTaskCleanCache = new ClearCacheTask(getActivity());
        // Fallback size text shown when reading the cache size throws.
        String clear_cache = "0B";
        try {
            clear_cache = mTaskCleanCache.getCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        headImage = (MyImageView) rootView
                .findViewById(R.id.user_center_headimg);
        headLayout = (LinearLayout) rootView
                .findViewById(R.id.user_center_heading_ll);
        loginText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_tv_login);
        unLoginButton = (Button) rootView
                .findViewById(R.id.usercenter_newlayout_tv_un_login);
        nameLayout = (LinearLayout) rootView
                .findViewById(R.id.usercenter_newlayout_ll_name);
        nameText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_tv_name);
        tempVipText = (TextView) rootView.findViewById(R.id.usercenter_tem_vip_tv);
        vipText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_tv_vip);
        modifyLayout = (LinearLayout) rootView
                .findViewById(R.id.usercenter_newlayout_ll_modify);
        changePhoneText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_tv_change_phone);
        modifyPwdText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_tv_modify_pwd);
        modifyNicknameText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_tv_modify_nickname);
        favoriteValue = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_favoritevalue);
        favoriteLayout = (LinearLayout) rootView
                .findViewById(R.id.usercenter_newlayout_favorite);
        focusValue = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_focusvalue);
        focusLayout = (LinearLayout) rootView
                .findViewById(R.id.usercenter_newlayout_focus);
        newsValue = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_newsvalue);
        newsLayout = (LinearLayout) rootView
                .findViewById(R.id.usercenter_newlayout_news);
        myAccountLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_myaccount);
        myOrderLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_myorder);
        myOrderNumText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_myorder_num);
        myCouponLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_mycoupon);
        myVipLayout= (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_myvip);
        couponNewIcon = (TextView) rootView
                .findViewById(R.id.tv_mycoupon_new_icon);
        myAddressLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_myaddress);
        myInteractLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_myinteract);
        myWatchLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_mywatch);
        myDownloadLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_mydownload);
        myCardActiveLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_mycardactive);
        customerServiceLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_customer_service);
        mySettingLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_mysetting);
        vrGlassesLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_vr_glasses);
        cleanCacheLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_clean_cache);
        cleanCacheText = (TextView) rootView
                .findViewById(R.id.usercenter_newlayout_clean_cache_tv);
        cleanCacheText.setText(getString(R.string.clean_cache));
        Resources resources = getResources();
        // The label is written twice: the plain text above, then this two-line version with the
        // size and a hint, e.g. the clean-cache label followed by "  ( 12MB )" on the first line
        // and the hint on the second.
        setCacheText(cleanCacheText, resources.getString(R.string.clean_cache) + "  ( " +
                clear_cache + " )", resources.getString(R.string.clean_cache_hint));
        contactUsLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_contact_us);
        aboutLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_base_about);
        myMallLayout = (RelativeLayout) rootView
                .findViewById(R.id.usercenter_newlayout_mymall);
    }

    /**
     * Binds the shared onClick handler to each clickable view; modifyPwdText may later be unbound
     * or rebound by refreshLoginState depending on account type.
     */
    private void bindClickListeners() {
        vrGlassesLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        unLoginButton.setOnClickListener(this);
        modifyNicknameText.setOnClickListener(this);
        modifyPwdText.setOnClickListener(this);
        changePhoneText.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        myCouponLayout.setOnClickListener(this);
        myVipLayout.setOnClickListener(this);
        myAddressLayout.setOnClickListener(this);
        myInteractLayout.setOnClickListener(this);
        myWatchLayout.setOnClickListener(this);
        myDownloadLayout.setOnClickListener(this);
        myCardActiveLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        mySettingLayout.setOnClickListener(this);
        myMallLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
    }

    /**
     * Switches the header between logged-in and logged-out layouts; in the logged-in case it also
     * starts all network and database loads for the badges and counts, so each call to this method
     * can start six loads or more.
     */
    private void refreshLoginState(boolean refreshFlag) {
        if (UserSession.getInstance().isLoggedIn()) {

            nameLayout.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            unLoginButton.setVisibility(View.GONE);

            // User types 2 and 4 see the modify-password entry only when a bound account exists;
            // with none, the entry is greyed, unbound and hidden. Every other user type always
            // sees it enabled.
            if(UserSession.getInstance().getUserInfo().getUserType() == 2 || UserSession.getInstance().getUserInfo().getUserType() == 4)
            {
                if(UserSession.getInstance().getBoundAccount() != null)
                {
                    modifyPwdText.setVisibility(View.VISIBLE);
                    modifyPwdText.setTextColor(context.getResources().getColor(R.color.white));
                    modifyPwdText.setOnClickListener(this);
                }
                else
                {
                    modifyPwdText.setTextColor(context.getResources().getColor(R.color.gray_text_color));
                    modifyPwdText.setOnClickListener(null);
                    modifyPwdText.setVisibility(View.GONE);
                }

            }
            else
            {
                modifyPwdText.setVisibility(View.VISIBLE);
                modifyPwdText.setTextColor(context.getResources().getColor(R.color.white));
                modifyPwdText.setOnClickListener(this);
            }

            headImage.setEnabled(true);

            String nickName = UserSession.getInstance().getUserInfo().getNickName();
            String localImage = AppPrefs.getHeadImage(context);
            // Hits the server when either cached value is missing or a refresh is forced; only
            // with both cached and refreshFlag false does it fill the header from preferences
            // without a request.
            if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(localImage) || refreshFlag) {
                loadUserInfo();
            } else {
                // The cached path is written back to the session thumb so other code reading the
                // session sees the same image as this header.
                headImage.setImage2(localImage, false);
                nameText.setText(nickName);
                setNicknameIcon(getResources().getDrawable(R.drawable.icon_tysx_account));
                UserSession.getInstance().getUserInfo().setThumb(localImage);
            }
            // Each of these loads runs on its own and writes only its own views, so their
            // completion order does not matter; loadFourGVip may trigger a second temp VIP query
            // on top of the one below.
            loadFourGVip();
            loadTempVip();
            refreshMessageCount();
            loadFavoriteCounts();
            loadOrderCount();
            refreshCouponBadge();
        } else {
            // Logged-out reset: hides profile, VIP, order and coupon indicators, clears the head
            // image and zeroes the message and favorite counts so nothing from the last session
            // remains.
            nameLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);
            myOrderNumText.setVisibility(View.GONE);
            couponNewIcon.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            unLoginButton.setVisibility(View.VISIBLE);
            tempVipText.setVisibility(View.GONE);
            nameText.setText(context.getString(R.string.user_center_un_login));
            headImage.setImage(null);
            newsValue.setText(String.valueOf(0));
            favoriteValue.setText(String.valueOf(0));
        }
    }

    /**
     * setCompoundDrawables draws with the bounds already set on the drawable, so bounds are set to
     * its minimum size first; passing null removes the left icon.
     */
    private void setNicknameIcon(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        nameText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Fetches profile data and applies it to the header, then caches nickname and head image path
     * in preferences so later refreshes without refreshFlag can skip the request.
     */
    private void loadUserInfo() {
        userInfoRequest.queryUserInfo(new UserInfoCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object data) {
                UserInfoEntity obj = (UserInfoEntity) data;
                // Only a non-null entity with code 0 updates the header; any other success payload
                // leaves the views untouched.
                if (obj != null && obj.getCode() == 0) {
                    String imagePath = AppPrefs.getHeadImage(context);
                    String nickName = obj.getNickname();
                    ArrayList<String> list = obj.getHeadUrl();
                    // A head URL list of exactly five entries supplies its third entry as the
                    // image; any other size keeps the previously cached path.
                    if (list != null && list.size() == 5) {
                        imagePath = list.get(2);
                    }
                    headImage.setImage(imagePath);
                    if (UserSession.getInstance().getUserInfo() != null) {
                        UserSession.getInstance().getUserInfo().setThumb(imagePath);
                    }
                    // An empty nickname falls back to the stored user name without the nickname
                    // prefix; otherwise the prefix string is prepended, e.g. prefix + "Sam".
                    if (TextUtils.isEmpty(nickName)) {
                        nameText.setText(AppPrefs.getUserName(context));
                    } else {
                        nameText.setText(context
                                .getString(R.string.user_center_nickname) + nickName);
                    }
                    setNicknameIcon(context.getResources().getDrawable(R.drawable.icon_tysx_account));
                    AppPrefs.saveNickname(context, nickName);
                    AppPrefs.saveHeadImage(context, imagePath);
                }
            }

            @Override
            public void onAfterRequest(int requestCode, Object response) {
            }

            @Override
            public void onPreRequest(int requestCode) {

            }

            @Override
            public void onRequestCancel(int requestCode) {

            }

            // On failure the header shows a blank image and the stored user name, plus a short
            // toast; cached preferences are left as they were.
            @Override
            public void onRequestFail(int requestCode, Response response) {
                headImage.setImage(null);
                nameText.setText(AppPrefs.getUserName(context));
                setNicknameIcon(context.getResources().getDrawable(R.drawable.icon_tysx_account));
                new MessageDialog(context).showToast(context.getString(R
                        .string.query_userinfo_fail), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Queries the 4G VIP status; the outer try guards the request call itself, the inner try
     * guards parsing the response.
     */
    private void loadFourGVip() {
        try {
            userInfoRequest.queryFourGVip(new ResponseCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object obj) {
                    FourGBean bean = (FourGBean) obj;
                    try {
                        // A code of 0 with isFourGVIP equal to 1 shows the VIP label and triggers a
                        // second temp VIP query.
                        // Any other value hides the VIP label. A non-numeric value throws into the
                        // catch and leaves the views as they were.
                        if (bean.getCode() == 0) {
                            if (Integer.parseInt(bean.getInfo().getIsFourGVIP()) == 1) {
                                vipText.setVisibility(View.VISIBLE);
                                loadTempVip();
                            } else {
                                vipText.setVisibility(View.GONE);
                            }
                            // Stores the same parsed flag in the session so other screens can read
                            // VIP state without re-querying.
                            UserSession.getInstance().getUserInfo().setVipflag(Integer.parseInt(bean.getInfo().getIsFourGVIP()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestFail(int requestCode, Response response) {
                    // A failed request hides only the 4G VIP label; the session VIP flag is left
                    // as it was.
                    vipText.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the temp VIP label when the response marks a free trial whose end time in pend still
     * has at least one whole day left; every other response shape hides it.
     */
    protected void loadTempVip() {
        userInfoRequest.queryTempVip(new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object obj) {
                // Unchecked cast; a payload of another type throws ClassCastException out of the
                // callback, since only the pend parsing below is inside a try.
                ResponseInfo<VipTEMPBean> info = (ResponseInfo<VipTEMPBean>) obj;
                if (info != null && info.getInfo() != null) {
                    if (info.getInfo().getIsfreeTrail() == 1) {
                        VipTEMPBean bean = info.getInfo();
                        if (bean.getPend() != null) {
                            try {
                                String pend = bean.getPend();
                                Date date = new Date(System.currentTimeMillis());
                                // Baseline is the current time moved back to the start of the
                                // current minute-of-day and then forward one day, i.e. roughly the
                                // start of tomorrow in the device time zone (seconds are not
                                // removed). Example: at 10:30 on day D, the baseline is about
                                // 00:00 on D+1; a pend 36 hours later gives 1 full day plus a
                                // 12-hour remainder, so days becomes 2.
                                long currentDays = System.currentTimeMillis() - (date.getHours() * 60 + date.getMinutes()) * 60 * 1000 + ONE_DAY_MILLIS;
                                long days = (Long.valueOf(pend) - currentDays) / ONE_DAY_MILLIS;
                                // Rounds a partial day up; a pend before the baseline gives a
                                // negative difference, whose remainder is not positive, so days
                                // stays at or below zero and the label is left as it was.
                                if ((Long.valueOf(pend) - currentDays) % ONE_DAY_MILLIS > 0)
                                    days++;
                                Logger.info(TAG, "queryTempVIP()>>>>>>>>>>day is " + days);
                                // Only a positive remaining day count sets the session VIP flag
                                // and shows the temp VIP label. Parse failures of pend go to the
                                // catch below and hide the temp VIP label.
                                if(days > 0) {
                                    UserSession.getInstance().getUserInfo().setVipflag(1);
                                    tempVipText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                tempVipText.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        } else {
                            tempVipText.setVisibility(View.GONE);
                        }
                    } else {
                        tempVipText.setVisibility(View.GONE);
                    }
                } else {
                    tempVipText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                tempVipText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the total from the local database, not the server, and writes it to the news badge;
     * read errors show 0 instead of propagating.
     */
    public void refreshMessageCount() {
        try {
            int msgTotal = dbHelper.getMessageCount();
            Logger.verbose(TAG, "---消息总数为：=" + msgTotal);
            if (msgTotal != 0) {
                // Counts from 1 to 99 are shown as is, anything above 99 is capped at "99"; e.g.
                // 150 shows "99".
                if (msgTotal < 100 & msgTotal > 9) {
                    newsValue.setText("" + msgTotal);
                } else if (msgTotal <= 9) {
                    newsValue.setText("" + msgTotal);
                } else if (msgTotal > 99) {
                    newsValue.setText("99");
                }
            } else {
                newsValue.setText(String.valueOf(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            newsValue.setText(String.valueOf(0));
        }
    }

    /**
     * Resets both counts and starts the chain favorites, then watch records, then total; a fresh
     * service instance is created on each reload.
     */
    private void loadFavoriteCounts() {
        favoriteCount = 0;
        watchCount = 0;
        favoriteService = new FavoriteServiceImpl();
        loadFavoriteList();
    }

    /**
     * Runs before loadWatchList in every case: success and failure both continue the chain, so the
     * total is always written once, even when this request fails.
     */
    private void loadFavoriteList() {
        favoriteService.queryFavorites(new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object dataObj) {
                BaseEntity<FavoriteEntity.FavoriteInfo> data = (BaseEntity<FavoriteEntity.FavoriteInfo>) dataObj;
                hideLoading();
                if(data != null && data.getInfo() != null) {
                    if(!CollectionUtils.isEmpty(data.getInfo().getData())) {
                        // Favorite count is the size of the returned page of data; an empty or
                        // missing list leaves the count at zero.
                        favoriteCount = data.getInfo().getData().size();
                    }
                }
                loadWatchList();
            }

            @Override
            public void onRequestFail(int requestCode, Response errorResp) {
                loadWatchList();
            }
        });
    }

    /**
     * Second step of the chain; both callbacks end in updateFavoriteTotal, so the label shows
     * favorites plus watch records, or whatever part loaded.
     */
    private void loadWatchList() {
        favoriteService.queryWatchRecords(new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object dataObj) {
                BaseEntity<FavoriteEntity.FavoriteInfo> data = (BaseEntity<FavoriteEntity.FavoriteInfo>) dataObj;
                if(data != null && data.getInfo() != null) {
                    if(!CollectionUtils.isEmpty(data.getInfo().getData())) {
                        watchCount = data.getInfo().getData().size();
                    }
                }
                updateFavoriteTotal();
            }

            @Override
            public void onRequestFail(int requestCode, Response errorResp) {
                updateFavoriteTotal();
            }
        });
    }

    /**
     * Example: 3 favorites and 5 watch records show "8"; if both requests fail, both counts stay
     * at their reset value and "0" is shown.
     */
    private void updateFavoriteTotal() {
        int total = favoriteCount + watchCount;
        favoriteValue.setText(String.valueOf(total));
    }

    // 顺便刷新红点
    private void loadOrderCount() {
        // Reset before the query so that a response without info hides the badge instead of
        // showing the previous total.
        orderCount = 0;
        orderModel = new PersionOrderMod();
        orderModel.queryPayOrder(new ResponseCallback() {
                                        @Override
                                        public void onRequestSuccess(int requestCode, Object Data) {
                                            ResponseInfo<Pages<List<MyOrder>>> info = (ResponseInfo<Pages<List<MyOrder>>>) Data;
                                            if (info != null) {
                                                if (info.getInfo() != null) {
                                                    // The badge uses the reported total of matching
                                                    // orders, not the size of the returned page.
                                                    orderCount = info.getInfo().getTotal();
                                                }
                                            }
                                            // Any total of one or more shows the badge with the
                                            // count formatted into the not-paid string, e.g. 2
                                            // gives that string with "2".
                                            if (orderCount >= 1) {
                                                myOrderNumText.setVisibility(View.VISIBLE);
                                                myOrderNumText.setText(String.format(
                                                        context.getString(R.string.user_center_not_pay), orderCount + ""));

                                            } else {
                                                myOrderNumText.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onRequestFail(int requestCode, Response response) {
                                            myOrderNumText.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onPreRequest(int requestCode) {

                                        }
                                    }, 1, 1, 20,
                null);
    }

    /**
     * Shows the new-coupon mark when the coupon state was stored for a different user or its
     * stored check time has expired; only a matching user with an unexpired check time hides it.
     */
    private void refreshCouponBadge() {
        if (!AppPrefs.getCouponUserId().equals(UserSession.getInstance().getUserId())) {
            couponNewIcon.setVisibility(View.VISIBLE);
        } else if (TimeUtils.isExpired(AppPrefs.getCouponCheckTime())) {
            couponNewIcon.setVisibility(View.VISIBLE);
        } else {
            couponNewIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the crop screen for result with the image type, plus either the gallery Uri from the
     * result intent or the camera file path held by photoPicker; any failure, such as a null
     * result intent, shows a long error toast instead of crashing.
     */
    private void cropHeadImage(Intent data, int type) {
        try {
            Intent cropIntent = new Intent(getActivity(), ModifyCropNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HEAD_IMAGE_TYPE_KEY, type);
            if (type == REQUEST_GALLERY) {
                Uri uri = data.getData();
                bundle.putParcelable(HEAD_IMAGE_URI_KEY, uri);
            } else if (type == REQUEST_CAMERA) {
                bundle.putString(HEAD_IMAGE_PATH_KEY, photoPicker.getCameraFile().getAbsolutePath());
            }
            cropIntent.putExtras(bundle);
            startActivityForResult(cropIntent, REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.crop_headimg_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignores the flag argument and always clears the session's user-changed flag.
     */
    public void onUserFlagChanged(boolean flag) {
        UserSession.getInstance().setUserChanged(false);
    }

    /**
     * Registered on the application context, so it must be unregistered on the same context, which
     * onDestroyView does.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.vr.user.refresh.user.center");
        // From API level 33, dynamically registered receivers need an explicit export flag;
        // NOT_EXPORTED limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(refreshReceiver, filter);
        }
    }

    /**
     * Sends the logout request and, without waiting for its result, opens the login screen and
     * clears local temp VIP and record state; rapid repeated taps are dropped by the guard below.
     */
    private void logout() {
        if (MiscUtils.isRapidClick()) {
            Logger.warn(TAG, "点击过快，无效！！");
            return;
        }
        accountService = new AccountServiceImpl();
        accountService.logout(new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object Data) {
                Response resp = (Response) Data;

                if (resp != null) {
                    if (resp.getCode() == 0) {
                        // On a code 0 response the session is marked logged out and the stored
                        // account, token, login type, phone, uid and head image are cleared before
                        // the token itself is dropped from the session.
                        UserSession.getInstance().setLoggedIn(false);
                        AppPrefs.saveHeadImage(context, null);
                        AppPrefs.saveUserAccount(AppContextHolder.getInstance().getContext(), "");
                        AppPrefs.saveUserToken(AppContextHolder.getInstance().getContext(), "");
                        AppPrefs.saveLoginType(AppContextHolder.getInstance().getContext(), 0);
                        AppPrefs.saveUserPhone(AppContextHolder.getInstance().getContext(), "");
                        AppPrefs.saveUserUid(AppContextHolder.getInstance().getContext(), "");
                        AppPrefs.setLogoutFlag(true);
                        UserSession.getInstance().setToken((String) null);
                        new MessageDialog(context).showToast(
                                getResources().getString(R.string.user_center_cancel_success), Toast.LENGTH_SHORT);
                        setNicknameIcon(null);

                        // A bound account, if present, is logged out as a second request with no
                        // callback.
                        if(UserSession.getInstance().getBoundAccount() != null)
                        {
                            accountService.logoutBoundAccount(null);
                        }
                    }
                }

            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // Error responses show a dialog with code and message, except code 926, which is
                // skipped; a null response shows nothing.
                if (response != null && response.getCode() != 926) {
                    new MessageDialog(context).showDialog(context.getString(R.string.dialog_title_error),
                            response.getCode() + " : " + response.getMsg(), context.getString(R.string.ok),
                            null);
                }
            }
        });

        // Runs right after the request is queued, so the login screen opens even if logout later
        // fails.
        startActivityForResult(new Intent(context, LoginAndRegisterActivity.class), REQUEST_LOGIN);
        tempVipText.setVisibility(View.GONE);
        UserSession.getInstance().setRecord((Record) null);
    }

    /**
     * Request code 104 here must match the case in permissionCallback; with the permission already
     * granted the picker opens directly.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ((BaseActivity) getActivity()).setPermissionCallback(permissionCallback);
            ((BaseActivity) getActivity()).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.CAMERA},
                    104);
        } else {
            openPhotoPicker();
        }
    }

    /**
     * Opens the picker whenever the callback reports request code 104, without checking which
     * permissions were granted.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] grantedPermissions) {
            switch (requestCode) {
                case 104:
                    openPhotoPicker();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the picker lazily in case it was not built in onCreateView.
     */
    private void openPhotoPicker() {
        if (photoPicker == null)
            photoPicker = new PhotoPicker(getActivity(), this);
        photoPicker.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tapping the header area only opens login when logged out; logged-in taps on it do
            // nothing here.
            case R.id.user_center_heading_ll:
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, LoginAndRegisterActivity.class));
                }
                break;
            // Logged in, a head image tap asks for camera permission and then opens the picker;
            // logged out, it opens login for result.
            case R.id.user_center_headimg:
                if (UserSession.getInstance().isLoggedIn()) {
                    checkCameraPermission();
                } else {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    intent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(intent, REQUEST_LOGIN);
                }

                break;
            case R.id.usercenter_newlayout_tv_modify_nickname:
                startActivityForResult(new Intent(context, ModifyNicknameActivity.class),
                        REQUEST_NICKNAME);
                break;
            case R.id.usercenter_newlayout_tv_modify_pwd:
                startActivity(new Intent(context, ModifyPasswordActivity.class));
                break;
            // Change phone is done by logging out and forcing a full refresh on the next
            // login-state update.
            case R.id.usercenter_newlayout_tv_change_phone:
                needRefresh = true;
                logout();
                break;
            case R.id.usercenter_newlayout_tv_un_login:
                // Records action 47 in the report queue before opening login.
                ActionReport actionReport = new ActionReport(47, null);
                ReportManager.getInstance().getActionReports().add(actionReport);
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            case R.id.usercenter_newlayout_favorite:
                if (UserSession.getInstance().isLoggedIn()) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("favorite_record_title", 1);
                    intent2.setClass(context, FavoriteWatchRecordActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent1 = new Intent(context, LoginAndRegisterActivity.class);
                    intent1.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(intent1, REQUEST_LOGIN);
                }
                break;
            case R.id.usercenter_newlayout_focus:
                startActivity(new Intent(context, VBeanActivity.class));
                break;
            case R.id.usercenter_newlayout_news:
                Bundle bundle = new Bundle();
                bundle.putString("fromUserCenter", "fromUserCenter");
                // Opens messages and records action 35 only when the login check passes.
                if (MiscUtils.checkLoginWithBundle(context, bundle)) {
                    startActivity(new Intent(context, MessageActivity.class));
                    ActionReport actionReport1 = new ActionReport(35, null);
                    ReportManager.getInstance().getActionReports().add(actionReport1);
                }

                break;

            case R.id.usercenter_newlayout_myaccount:
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, MyAccountActivity.class));
                }else{
                    // Uses the application context, so the new-task flag is required to start an
                    // activity from it.
                    context.startActivity(new Intent(context, LoginAndRegisterActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case R.id.usercenter_newlayout_myorder:
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, PersonalMyOrderActivity.class));
                } else {
                    Intent intent1 = new Intent(context, LoginAndRegisterActivity.class);
                    intent1.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(intent1, REQUEST_LOGIN);
                }
                break;
            case R.id.usercenter_newlayout_myvip:
                if (UserSession.getInstance().isLoggedIn()) {
                    // isVip is true when either the 4G VIP label or the temp VIP label is
                    // currently visible, so it reflects the last completed VIP queries.
                    boolean isVip = vipText.getVisibility() == View.VISIBLE ? true : false
                            | tempVipText.getVisibility() == View.VISIBLE ? true : false;
                    startActivity(new Intent(context, VipCouponsActivity.class).putExtra
                            ("isFromUserCenter", true).putExtra("isVip", isVip));
                } else {
                    Intent intent1 = new Intent(context, LoginAndRegisterActivity.class);
                    intent1.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(intent1, REQUEST_LOGIN);
                }
                break;
            case R.id.usercenter_newlayout_mycardactive:
                if (UserSession.getInstance().isLoggedIn()) {
                    Intent mycard = new Intent(context, InteractiveDetailActivity.class);
                    mycard.putExtra("url", "http://ltewap.video.example/my/cardactivate");
                    mycard.putExtra("title", getString(R.string.user_center_my_cardactive));
                    startActivity(mycard);
                } else
                    startActivity(new Intent(context, LoginAndRegisterActivity.class));

                break;
            case R.id.usercenter_newlayout_mycoupon:
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, CouponsActivity.class)
                            .putExtra
                            ("isFromUserCenter", true));
                } else {
                    Intent intent1 = new Intent(context, LoginAndRegisterActivity.class);
                    intent1.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(intent1, REQUEST_LOGIN);
                }
                break;
            case R.id.usercenter_newlayout_myaddress:
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, DeliveryAddressActivity.class));
                } else
                    startActivity(new Intent(context, LoginAndRegisterActivity.class));
                break;
            case R.id.usercenter_newlayout_myinteract:
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, InteractionRecordActivity.class));
                } else {
                    Intent intent1 = new Intent(context, LoginAndRegisterActivity.class);
                    intent1.putExtra("fromUserCenter", "fromUserCenter");
                    startActivityForResult(intent1, REQUEST_LOGIN);
                }
                break;
            case R.id.usercenter_newlayout_vr_glasses:
                Intent mVrGlasses = new Intent(context, InteractiveDetailActivity.class);
                mVrGlasses.putExtra("url", "http://h5.video.example/zt/special/vr");
                mVrGlasses.putExtra("title", getString(R.string.vr_glasses));
                startActivity(mVrGlasses);
                break;
            // Watch records open with title mode 2, while the favorites row uses mode 1 in the
            // same activity.
            case R.id.usercenter_newlayout_mywatch:
                Intent intent3 = new Intent();
                intent3.putExtra("favorite_record_title", 2);
                intent3.setClass(context, FavoriteWatchRecordActivity.class);
                startActivity(intent3);
                break;

            case R.id.usercenter_newlayout_mydownload:
                Intent intent4 = new Intent();
                intent4.setClass(context, OffLineActivity.class);
                startActivity(intent4);
                break;

            case R.id.usercenter_newlayout_mymall:
                Intent mMall = new Intent(context, InteractiveDetailActivity.class);
                mMall.putExtra("url", "http://passport.e.video.example/eapi/touc?redirecturl=http://my.e.video.example");
                mMall.putExtra("title", getString(R.string.user_center_mymall));
                startActivity(mMall);
                break;

            case R.id.usercenter_newlayout_mysetting:
                Intent intent5 = new Intent(context, SystemSettingActivity.class);
                startActivity(intent5);


                break;

            // Starts clearing the cache in the background and immediately sets the label to 0B,
            // without waiting for the task to finish.
            case R.id.usercenter_newlayout_clean_cache:
                ClearCacheTask mTaskCleanCache = new ClearCacheTask(getActivity());
                // On API level 11 and above the task is run on the shared thread pool instead of
                // the serial default executor.
                if (Build.VERSION.SDK_INT >= 11) {

                    mTaskCleanCache.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {

                    mTaskCleanCache.execute();
                }
                Resources resources = getResources();
                setCacheText(cleanCacheText, resources.getString(R.string.clean_cache) + "  ( 0B )", resources.getString(R.string.clean_cache_hint));

                break;

            case R.id.usercenter_newlayout_contact_us:
                Intent mContactUs = new Intent(context, InteractiveDetailActivity
                        .class);
                mContactUs.putExtra("url", "http://h5.video.example/zt/special/vr/contact");
                mContactUs.putExtra("title", getString(R.string.user_center_customer_service));
                startActivity(mContactUs);

                break;

            case R.id.usercenter_newlayout_base_about:
                startActivity(new
                        Intent(getActivity(), AboutActivity.class));

                break;

            default:
                break;
        }
    }

    /**
     * Refreshes before super.onResume so the header reflects login changes made on other screens,
     * such as after returning from login.
     */
    @Override
    public void onResume() {
        refreshLoginState(needRefresh);
        super.onResume();
    }

    /**
     * Camera and gallery results lead to the crop screen, a successful crop refreshes the header,
     * and the nickname screen refreshes it on any result; REQUEST_LOGIN and other codes go to the
     * default branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    cropHeadImage(imageData, requestCode);
                }
                break;

            case REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    cropHeadImage(imageData, requestCode);
                }
                break;

            case REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLoginState(needRefresh);
                }
                break;

            case REQUEST_NICKNAME:
                refreshLoginState(needRefresh);
                break;
            default:
                // Only a RESULT_LOGOUT result from an unlisted request code turns off forced
                // refetching of user info.
                if (resultCode == RESULT_LOGOUT) {
                    needRefresh = false;
                }
                break;
        }
    }

    /**
     * 设置clean cache的文字
     */
    private void setCacheText(TextView tv,String name, String code) {
        // Puts the label on the first line; the hint is appended below it on a second line.
        tv.setText(name + "\n");

        Spannable sp0 = new SpannableString("" );
        sp0.setSpan(new AbsoluteSizeSpan(6, true), 0, 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(sp0);

        // The hint is built by MiscUtils and sized 12 dp over the first code.length() characters
        // of the built string.
        Spannable spa = new SpannableString(MiscUtils.buildColoredText(code, "balck", "12"));
        spa.setSpan(new AbsoluteSizeSpan(12, true), 0, code.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spa);
    }

    /**
     * Undoes both registrations from onCreateView, the broadcast receiver and the ORMLite helper
     * reference, before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        context.unregisterReceiver(refreshReceiver);
        OpenHelperManager.releaseHelper();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
