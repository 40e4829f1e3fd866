package com.zalvafen.video.vr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.callback.datasource.DefaultDataSource;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.fragment.update.OrderDialogNewFragment;
import com.zalvafen.video.vr.fragment.update.ViewPagerFragment;
import com.zalvafen.video.vr.fragment.view.LiveStockGuessView;
import com.zalvafen.video.vr.fragment.view.TempItemWebView;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.utils.AuctionInfoParser;
import com.zalvafen.view.FragmentCallback;
import com.zalvafen.view.MessageDialog;

import java.util.List;

/**
 * The live and interaction screen of a live item (extras as StaticLiveBean's router gives them:
 * contentId, productId, ptype, auth_action...): a live to play goes through the play
 * authorisation ($13), and the live's interaction activity (a guessing game or an auction) shows
 * below the player.
 */
public class LiveInteractActivity extends BaseActivity implements FragmentCallback {

    /** The player screen, named so that this screen reaches it without building it. */
    static final String PLAYER = "com.zalvafen.video.vr.VideoPlayerLandActivity";

    /** What the interaction area shows: the live alone, an auction, or the guessing game. */
    public enum PageType {
        LIVE, AUCTION, GAME
    }

    /** The interaction mode: the waiting page, or the running auction. */
    public enum Mode {
        NORMAL, AUCTION
    }

    /** How the player plays beside the interaction area. */
    public enum PlayMode {
        NORMAL, INTERACT
    }

    public PageType pageType = PageType.LIVE;
    public PlayMode playMode = PlayMode.NORMAL;
    public View interactLayout;
    Mode mode = Mode.NORMAL;
    Context context;
    ContentRequesterImpl contentRequester;
    String siteFolderId;
    /** True while the first auth answer of the play flow is awaited (an offer to buy then opens the order once). */
    boolean waitingAuth;

    private String contentId;
    private String productId;
    private VideoDetailNewActivity.PlayerView playerView;
    private ResultDispatcher resultDispatcher;
    private AuthBean orderBean;
    private long lastSyncMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_interact);
        context = this;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("params"))) {
            getIntent().putExtras(GsonHelper.getInstance().parseParams(getIntent().getStringExtra("params"), this));
        }
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        contentId = bundle.getString("contentId");
        productId = bundle.getString("productId");
        siteFolderId = bundle.getString("siteFolderId");
        playerView = (VideoDetailNewActivity.PlayerView) findViewById(R.id.live_player_view);
        interactLayout = findViewById(R.id.live_interact_layout);
        if (bundle.containsKey("ptype")) {
            play(bundle);
        }
        loadInteractActivities();
    }

    /** Asks for the play authorisation; $13 carries the flow on to the player. */
    void play(Bundle bundle) {
        waitingAuth = true;
        BaseApplication.authRetryPending = true;
        resultDispatcher = new ResultDispatcher(new LiveInteractActivity$13(this, bundle));
        resultDispatcher.requestAuth(contentId, productId, siteFolderId);
    }

    /** The purchase the auth answer asks for: the order dialog, whose paid order carries the auth on. */
    void retryAuth(AuthBean authBean, ResultDispatcher dispatcher) {
        orderBean = authBean;
        VideoDetailNewActivity.showOrder(this, authBean, contentId, OrderDialogNewFragment.ORDER_STYLE_NORMAL, null,
                siteFolderId, dispatcher);
    }

    /** The products to confirm (bundle "AuthProductList"): the order dialog. */
    void startAuth(Bundle bundle) {
        retryAuth((AuthBean) bundle.getParcelable("AuthProductList"), resultDispatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VideoDetailNewActivity.onUnionPayResult(this, requestCode, resultCode, resultDispatcher, orderBean);
    }

    void openPlayer(Intent intent) {
        startActivity(intent.setClassName(this, PLAYER));
    }

    void showError(Response response) {
        new MessageDialog(this).show(TextUtils.isEmpty(response.getMsg())
                ? getString(R.string.server_return_error) : response.getMsg(), Toast.LENGTH_SHORT);
    }

    /** Closes the screen with the result data (none when nothing could be played). */
    void finishWith(Intent data) {
        setResult(RESULT_CANCELED, data);
        finish();
    }

    public VideoDetailNewActivity.PlayerView getPlayerView() {
        return playerView;
    }

    /** The web page's full-screen switch: 0 hides the player, any other state shows it. */
    public void setPlayerGone(int state) {
        playerView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
    }

    /** The interaction activities of the live; the current one is shown. */
    private void loadInteractActivities() {
        new DefaultDataSource().requestData(new String[]{contentId}, 1,
                new ResponseCallback<BaseEntity<List<AuctionActivityInfo>>>() {
                    @Override
                    public void onRequestSuccess(int requestId, BaseEntity<List<AuctionActivityInfo>> result) {
                        lastSyncMillis = System.currentTimeMillis();
                        onActivityUpdated(result, lastSyncMillis);
                    }

                    @Override
                    public void onRequestFail(int requestId, Response response) {
                        pageType = PageType.LIVE;
                    }
                });
    }

    @Override
    public void onActivityUpdated(BaseEntity<List<AuctionActivityInfo>> entity, long lastSyncMillis) {
        AuctionActivityInfo current = entity == null ? null
                : new AuctionInfoParser(this).selectCurrentActivity(entity.getInfo());
        if (current == null) {
            ((ViewGroup) findViewById(R.id.live_interact_view)).removeAllViews();
            pageType = PageType.LIVE;
            return;
        }
        this.lastSyncMillis = lastSyncMillis;
        showInteractActivity(entity, entity.getInfo().indexOf(current));
    }

    /** Shows the activity at the index: type 5 is the guessing game, the others an auction. */
    public void showInteractActivity(BaseEntity<List<AuctionActivityInfo>> entity, int index) {
        switchInteractType(entity.getInfo().get(index).getType());
        setMode(Mode.NORMAL);
        ViewGroup host = (ViewGroup) findViewById(R.id.live_interact_view);
        host.removeAllViews();
        host.addView(pageType == PageType.GAME
                ? new LiveStockGuessView(this, this, entity, contentId, lastSyncMillis, this)
                : new TempItemWebView(this, this, entity, contentId, lastSyncMillis, this));
    }

    public void updateAuction(BaseEntity<List<AuctionActivityInfo>> entity, int index) {
        showInteractActivity(entity, index);
    }

    public void switchInteractType(int type) {
        pageType = type == 5 ? PageType.GAME : PageType.AUCTION;
        playMode = PlayMode.INTERACT;
    }

    /** In auction mode the running auction's tabs take the place of the waiting page. */
    public void setMode(Mode mode) {
        this.mode = mode;
        boolean auction = mode == Mode.AUCTION;
        findViewById(R.id.live_auction_container).setVisibility(auction ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_interact_view).setVisibility(auction ? View.GONE : View.VISIBLE);
        if (auction && getSupportFragmentManager().findFragmentById(R.id.live_auction_container) == null) {
            ViewPagerFragment auctionTabs = new ViewPagerFragment();
            auctionTabs.setAuctionMode(true);
            auctionTabs.setRequestArgs(new String[]{contentId});
            getSupportFragmentManager().beginTransaction().add(R.id.live_auction_container, auctionTabs)
                    .commitAllowingStateLoss();
        }
    }

    /** A guess was committed: the caller learns that the user took part. */
    public void onGuessCommitted() {
        setResult(RESULT_OK);
    }
}
