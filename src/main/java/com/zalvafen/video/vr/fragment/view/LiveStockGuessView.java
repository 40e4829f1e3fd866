/*
 * Drives the live stock-guessing panel: it picks the current activity from the entity, compares
 * its server time with the pre-countdown, commit start, commit end and end times to choose a
 * panel, and starts a countdown whose ticks and reached nodes come back through timerHandler. The
 * user taps a block in the main grid, then picks an option in the area panel or confirms in the
 * other panel, and refreshData posts one guess; past records fetched from the server can lock the
 * grid first. Each reached node moves the stored server time forward to that node and recomputes
 * the phase. After commit end a new activity is requested, which either restarts this view or
 * passes control to the hosting activity or the fragment callback, while the guessSubmitted flag
 * keeps the grid disabled across panel changes.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.LiveInteractActivity;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.AuctionActivityInfo.BlockInfo;
import com.zalvafen.video.vr.beans.AuctionActivityInfo.BlockOption;
import com.zalvafen.video.vr.beans.AuctionActivityInfo.ExtActivityInfo;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.InteractRecordBean;
import com.zalvafen.video.vr.beans.InteractRecordBean.GuessInfo;
import com.zalvafen.video.vr.beans.InteractRecordEntity;
import com.zalvafen.video.vr.beans.InteractRecordInfo;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.fragment.adapter.SelectableAdapter;
import com.zalvafen.video.vr.fragment.adapter.SelectableAdapter.SelectItem;
import com.zalvafen.video.vr.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.video.vr.utils.AuctionInfoParser;
import com.zalvafen.video.vr.utils.TimerManager;
import com.zalvafen.view.FragmentCallback;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnClickListener itself, so one onClick serves the WeChat link and the back and commit
 * buttons of both sub-panels.
 */
public class LiveStockGuessView extends BaseAuctionView implements View.OnClickListener {

    private static final String TAG = "LiveStockGuessView";
    
    // 竞猜未开始
    private static final int STATE_NOT_STARTED = 0;
    // 竞猜等待界面（股票等待界面）
    private static final int STATE_WAITING = 2;
    // 以下竞猜即将开始
    private static final int STATE_COUNTDOWN_TO_START = 4;
    // 以下竞猜开始
    private static final int STATE_COUNTDOWN_RUNNING = 5;
    // 各子界面 -begin
    private static final int STATE_MAIN_PANEL = 6;
    /**
     * STATE_AREA_PANEL and STATE_OTHER_PANEL only swap the block grid for a sub-panel; switchPanel
     * leaves the countdown and timer views as they were.
     */
    private static final int STATE_AREA_PANEL = 7;
    private static final int STATE_OTHER_PANEL = 8;
    // 各子界面 -end
    //竞猜结束界面（即将公布中奖名单）  
    private static final int STATE_ENDED = 9;
    //活动完全结束
    private static final int STATE_FINISHED = 10;
    
    /**
     * Posted to timerHandler with a one-second delay after a block is tapped; the handler then
     * moves focus to the commit button of the area or other panel that was just shown.
     */
    public static final int MSG_FOCUS_AREA_COMMIT = 1010;
    public static final int MSG_FOCUS_OTHER_COMMIT = 1011;
    
    private DialogAuctionFragment auctionDialog;
    private TextView countdownHintView;
    private GridView pointAreaGrid;             // 猜点区域集合
    private GridView areaPointGrid;             // 猜区域点集合
    private SelectableAdapter<BlockInfo> blockAdapter;              // 区域猜点adapter
    private SelectableAdapter<BlockOption> optionAdapter;           // 点区域猜点adapter
    
    private RelativeLayout otherPanel;          // 猜点区域选择其他时布局
    private RelativeLayout areaPanel;           // 猜点区域选择区域时布局
    private TextView addWechatView;        // 加微信控件
    private LinearLayout guessFinishPanel;      // 竞猜结束布局
    private LinearLayout timerPanel;            // 计时区域
    private Button areaCommitButton;            // 区域面板提交按钮
    private Button otherCommitButton;           // 其他面板提交按钮
    
    private TextView timeDigitOne;
    private TextView timeDigitTwo;
    private TextView timeDigitThree;
    private TextView timeDigitFour;
    private LinearLayout countTimeLayout;
    private LinearLayout successListLayout;

    /**
     * Activity chosen from activityEntity by loadActivity; every countdown and submission step
     * reads it, and the MSG_REACHED case rewrites its server time.
     */
    private AuctionActivityInfo activityInfo;
    
    /**
     * Parses the server time string in startCountdown so it can be compared with lastSyncMillis.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Backing lists for the two grids: loadBlocks and loadOptions clear and refill them and then
     * notify the matching adapter, while the adapters themselves are created only once in
     * bindViews.
     */
    private ArrayList<SelectItem<BlockInfo>> blockItems = new ArrayList<SelectItem<BlockInfo>>();
    private ArrayList<SelectItem<BlockOption>> optionItems = new ArrayList<SelectItem<BlockOption>>();
    
    /**
     * Colors are assigned by index modulo the list size: with six block colors the eighth block
     * (index 7) gets index 1, red; optionColors holds one color, so every option gets red.
     */
    private ArrayList<Integer> blockColors = new ArrayList<Integer>();          // 区域默认背景色集合
    private ArrayList<Integer> optionColors = new ArrayList<Integer>();         // 点区域默认背景色集合
    
    private boolean guessSubmitted = false;     // 是否已提交过竞猜（一次互动只能提交一次）

    /**
     * The call order matters: bindViews dereferences parentView and creates the adapters that
     * switchPanel, loadBlocks and the record callback all use, and startCountdown needs the
     * activity that loadActivity selects.
     */
    public LiveStockGuessView(Context context, FragmentActivity activity,
            BaseEntity<List<AuctionActivityInfo>> infoEntity, String sourceId, long lastSyncMillis,
            FragmentCallback fragmentCallback) {
        super(context, activity, fragmentCallback);
        this.activityEntity = infoEntity;
        this.sourceId = sourceId;
        this.lastSyncMillis = lastSyncMillis;
        
        blockColors.add(context.getResources().getColor(R.color.blue));
        blockColors.add(context.getResources().getColor(R.color.red));
        blockColors.add(context.getResources().getColor(R.color.yellow));
        blockColors.add(context.getResources().getColor(R.color.green));
        blockColors.add(Color.CYAN);
        blockColors.add(Color.MAGENTA);
        optionColors.add(context.getResources().getColor(R.color.red));
        bindViews();  
        loadActivity();
        startCountdown();
        loadInteractRecords();
    }
    

    /**
     * 初始化VIEW 股票竞猜填充view
     */
    @Override
    public void initView() {
        // Inflates the layout into this view and stores it as the parent view that bindViews and
        // updateNoProductView search.
        parentView = inflateView(AppContextHolder.getInstance().getAppContext(), R.layout.interactive_stock_guess_view_layout, this);
        setParentView(parentView);
    }

    /**
     * Picks the current activity from the entity list and, when it has no pre-countdown time, uses
     * the commit start time instead, so the timer handler always has a preTime to parse. Any
     * exception, including a null selection or extension, is printed and leaves activityInfo as it
     * was.
     */
    private void loadActivity() {
        try {
            if (activityEntity != null && activityEntity.getInfo() != null) {
                this.activityInfo = dataLoader.selectCurrentActivity(activityEntity.getInfo());
                if(TextUtils.isEmpty(activityInfo.getExt().getPreTime())){
                    activityInfo.getExt().setPreTime(activityInfo.getExt().getCommitStartTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out which phase the activity is in from its server time, shows that panel and starts a
     * timer for the time left until the next node; every timer result goes to timerHandler.
     */
    private void startCountdown() {
        try {
            if (activityInfo != null && activityInfo.getExt() != null) {
                // currentTime is the gap between the server clock and lastSyncMillis; a gap of
                // more than 120000 ms (two minutes) shows a warning dialog but does not stop the
                // countdown.
                currentTime = dateFormat.parse(activityInfo.getServerTime()).getTime() - lastSyncMillis;
                if (Math.abs(currentTime) > 120000) {
                    new MessageDialog(context).show(getResources().getString(R.string.time_duration_compare_server_hint),
                            Toast.LENGTH_LONG);
                }
                // Stays 0 when playType is neither 1 nor 2, in which case no panel is switched and
                // the timer still starts with zero length.
                long timerLength = 0;// 计时器时长
                ExtActivityInfo ext = activityInfo.getExt();
                long preStartTime = TimeUtils.parseTime(ext.getPreTime()); // 倒计时开始时间
                long startTime = TimeUtils.parseTime(activityInfo.getStartTime()); // 竞拍开始时间
                long endTime = TimeUtils.parseTime(activityInfo.getEndTime()); // 活动结束时间
                long serverTime = TimeUtils.parseTime(activityInfo.getServerTime()); // 服务器时间
                // Play type 1 has three phases: before commit start (grid disabled, counting to
                // start), before commit end (grid enabled, counting to end) and after it (ended
                // panel, counting to the activity end).
                if (activityInfo.getPlayType() == 1) {
                    long reginTime = TimeUtils.parseTime(ext.getCommitStartTime());
                    long endRegTime = TimeUtils.parseTime(ext.getCommitEndTime());
                    Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + "活动正在进行");
                    if((serverTime - reginTime) < 0){
                        switchPanel(STATE_COUNTDOWN_TO_START);
                        // Remaining time is the node minus server time minus the device time spent
                        // since lastSyncMillis, a term skipped when lastSyncMillis is 1000 or
                        // less. Example: commit start 10:00:00, server 09:59:00 and 5000 ms since
                        // sync give 60000 - 5000 = 55000 ms, shown as 55 seconds.
                        timerLength = reginTime
                                - serverTime
                                - (lastSyncMillis > 1000 ? (System.currentTimeMillis() - lastSyncMillis) : 0);
                        setCountdownDigits(TimeUtils.formatSeconds((int) timerLength / 1000));
                        countdownHintView.setText(context.getString(R.string.willbeStart));
                        // Blocks are loaded in both pre-commit phases, so the grid is already
                        // filled, though disabled, before guessing opens.
                        loadBlocks();//竞猜开始时需要加载猜点区域
                    }else if((serverTime - endRegTime)<0){
                        switchPanel(STATE_COUNTDOWN_RUNNING);
                        timerLength = endRegTime
                                - serverTime
                                - (lastSyncMillis > 1000 ? (System.currentTimeMillis() - lastSyncMillis) : 0);
                        setCountdownDigits(TimeUtils.formatSeconds((int) timerLength / 1000));
                        countdownHintView.setText(context.getString(R.string.auction_count_time));
                        loadBlocks();//竞猜开始时需要加载猜点区域
                    }else{
                        // After commit end the block grid is hidden and no blocks are loaded.
                        switchPanel(STATE_ENDED);
                        timerLength = endTime
                                - serverTime
                                - (lastSyncMillis > 1000 ? (System.currentTimeMillis() - lastSyncMillis) : 0);
                    }
                } else if (activityInfo.getPlayType() == 2) {
                    // Play type 2 shows only the waiting view, counting down to the activity
                    // start.
                    switchPanel(STATE_WAITING);
                    timerLength = startTime - serverTime
                            - (lastSyncMillis > 1000 ? (System.currentTimeMillis() - lastSyncMillis) : 0);
                    Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + "离抢拍开始时间还有" + timerLength / 1000 + "秒");
                }
                // Resets the sync point to now, so the next recomputation subtracts only the time
                // that passes after this timer starts.
                lastSyncMillis = System.currentTimeMillis();
                // The timer reports ticks and reached nodes back through timerHandler, which
                // handles MSG_TICK and MSG_REACHED below.
                dataLoader.startCountdownTimer(activityInfo, timerLength, sourceId, timerHandler, 1000L, 1000L);
            } else {
                switchPanel(STATE_NOT_STARTED);
            }
        } catch (Exception e) {
            // A failure to parse any of the time strings falls back to the not-started panel.
            Logger.error("活动内容解析出错   MSG:= %s", e.getMessage());
            e.printStackTrace();
            switchPanel(STATE_NOT_STARTED);
        }
    }
    
    /**
     * 获取竞猜记录。
     */
    private void loadInteractRecords() {
        // Only play type 1 checks past records; because the reply comes later, the callback may
        // lock a grid that startCountdown has already enabled.
        if (activityInfo != null && activityInfo.getPlayType() == 1) {
            InteractApi.getInteractRecords(1, 20, new ResponseCallback() {
    
                @Override
                public void onRequestSuccess(int requestId, Object response) {
                    handleRecords(requestId, (ResponseInfo<InteractRecordInfo>)response);
                }
    
                @Override
                public void onRequestFail(int requestId, Response response) {
                }
    
                // Ignores a null or empty result. Each record's ext JSON is parsed with Gson, and
                // its guessInfo string, when present, is parsed again into GuessInfo; a record
                // that fails to parse is skipped without stopping the loop.
                public void handleRecords(int requestId, ResponseInfo<InteractRecordInfo> response) {
                    if (response == null || response.getInfo() == null || response.getInfo().getData() == null
                            || (response.getInfo().getData() != null && response.getInfo().getData().size() == 0)) {
                        return;
                    }
                    List<InteractRecordBean> list = new ArrayList<InteractRecordBean>();
                    for (int i = 0; i < response.getInfo().getData().size(); i++) {
                        try {
                            InteractRecordEntity info = response.getInfo().getData().get(i);
                            InteractRecordBean record = new Gson().fromJson(info.getExt(), InteractRecordBean.class);
                            if (record.getGuessInfo() != null) {
                                record.setGuessBean(new Gson().fromJson(record.getGuessInfo(),GuessInfo.class));
                            }
                            list.add(record);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only records whose activity id matches the current one, ignoring case,
                    // count; the first with status 1 marks the guess as submitted, locks the grid,
                    // tells the user and ends the scan.
                    for (InteractRecordBean record : list) {
                        if (activityInfo != null && !TextUtils.isEmpty(activityInfo.getActivityId())
                                && record.getActivityId() != null 
                                && record.getActivityId().equalsIgnoreCase(activityInfo.getActivityId())) {
                            if (record.getStatus() == 1) {// 已经竞猜成功，则不能继续提交 
                                guessSubmitted = true;
                                setGridEnabled(pointAreaGrid,false);
                                blockAdapter.notifyDataSetChanged();
                                new MessageDialog(context).show(AppContextHolder.getInstance().getAppContext().getResources()
                                        .getString(R.string.hasGuessSuccess), Toast.LENGTH_LONG);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 绑定各类布局控件，加载数据
     */
    private void bindViews() {
        // Looks up every view from parentView, wires the click listeners and creates both
        // adapters; this has to run before any switchPanel call, which uses these fields without
        // null checks.
        timeDigitOne = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_one);
        timeDigitTwo = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_two);
        timeDigitThree = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_three);
        timeDigitFour = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_four);
        countdownHintView = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_hint);
        addWechatView =  (TextView) parentView.findViewById(R.id.addWixinHao01_tv);
        addWechatView.setOnClickListener(this);
        successListLayout = (LinearLayout) parentView.findViewById(R.id.auction_success_list_ll);
        countTimeLayout = (LinearLayout) parentView.findViewById(R.id.auction_count_time_ll);
        timerPanel = (LinearLayout) parentView.findViewById(R.id.timer_linLyt);
        otherPanel = (RelativeLayout) parentView.findViewById(R.id.otherPanel_linLyt);
        areaPanel = (RelativeLayout) parentView.findViewById(R.id.areaPanel_linLyt);
        pointAreaGrid = (GridView) parentView.findViewById(R.id.pointArea_GV);
        guessFinishPanel = (LinearLayout)parentView.findViewById(R.id.guessFinishPanel_linLyt);
        // area panel view
        areaPointGrid = (GridView)parentView.findViewById(R.id.areaPanelPointArea_GV);
        Button areaBackButton = (Button)parentView.findViewById(R.id.areaPanel_back_btn);
        areaCommitButton = (Button)parentView.findViewById(R.id.areaPanel_commit_btn);
        // other panel view
        Button otherBackButton = (Button)parentView.findViewById(R.id.otherPanel_back_btn);
        otherCommitButton = (Button)parentView.findViewById(R.id.otherPanel_commit_btn);
        
        //button bind
        areaBackButton.setOnClickListener(this);
        areaCommitButton.setOnClickListener(this);
        otherBackButton.setOnClickListener(this);
        otherCommitButton.setOnClickListener(this);
        
        // disable grid by default
        setGridEnabled(pointAreaGrid,false);
        // init adapters
        blockAdapter = new SelectableAdapter<BlockInfo>(pointAreaGrid, context, blockItems);
        pointAreaGrid.setAdapter(blockAdapter);
        optionAdapter = new SelectableAdapter<BlockOption>(areaPointGrid, context, optionItems);
        areaPointGrid.setAdapter(optionAdapter);
        
        // Tapping an option only moves the selection; refreshData reads it when a commit button is
        // pressed.
        areaPointGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                optionAdapter.setSelection(position);
                optionAdapter.notifyDataSetChanged();
            }
        });
        
        // Tapping a block selects it and opens a sub-panel: a block with at least one option opens
        // the area panel with the option selection cleared to -1 and its options reloaded, while a
        // block without options opens the other panel; either way the commit button gets focus a
        // second later.
        pointAreaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                blockAdapter.setSelection(position);
                blockAdapter.notifyDataSetChanged();
                SelectItem<BlockInfo> selected = blockAdapter.getSelectItem(position);
                if (selected != null && selected.getData() != null) {
                    if (selected.getData().getBlockOption() != null && selected.getData().getBlockOption().size() >= 1) {
                        areaPointGrid.setSelected(false);
                        optionAdapter.setSelection(-1);
                        switchPanel(STATE_AREA_PANEL);
                        loadOptions(selected.getData());
                        timerHandler.sendEmptyMessageDelayed(MSG_FOCUS_AREA_COMMIT, 1000);
                    } else {
                        switchPanel(STATE_OTHER_PANEL);
                        timerHandler.sendEmptyMessageDelayed(MSG_FOCUS_OTHER_COMMIT, 1000);
                    }
                }
            }
        });
    }

    /**
     * 设置计时景象
     */
    protected void setCountdownDigits(String text) {
        // Puts the first four characters of the text into the four digit views, one each, so
        // "0512" shows 0, 5, 1 and 2; text shorter than four characters throws
        // StringIndexOutOfBoundsException, and anything past the fourth is ignored.
        for (int i = 0; i < 4; i++) {
            switch (i) {
            case 0:
                timeDigitOne.setText(text.subSequence(0, 1));
                break;
            case 1:
                timeDigitTwo.setText(text.subSequence(1, 2));
                break;
            case 2:
                timeDigitThree.setText(text.subSequence(2, 3));
                break;
            case 3:
                timeDigitFour.setText(text.subSequence(3, 4));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Back buttons return to the main panel and keep the block selection; both commit buttons
     * share refreshData, which tells the two panels apart by whether the selected block has
     * options.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.addWixinHao01_tv:
            dataLoader.showAddWechat(null);
            break;
        case R.id.areaPanel_back_btn:   // 区域返回按钮
        case R.id.otherPanel_back_btn:  // 其他返回按钮
            switchPanel(STATE_MAIN_PANEL);
            break;
        case R.id.areaPanel_commit_btn: //区域提交按钮
        case R.id.otherPanel_commit_btn:    // 其他提交按钮
            refreshData();
            break;
        default:
            break;
        }
    }

    @Override
    void refreshData() {
        // The event is recorded before validation, so it is logged even when nothing ends up being
        // submitted.
        InteractApi.recordEvent(109);
        SelectItem<BlockInfo> selectedBlock = blockAdapter.getSelectItem(blockAdapter.getSelection());
        if (selectedBlock != null && selectedBlock.getData() != null) {
            SelectItem<BlockOption> selectedOption = optionAdapter.getSelectItem(optionAdapter.getSelection());
            // A block with options needs an option chosen; the area panel's commit is rejected
            // with a toast until one is.
            if (selectedBlock.getData().getBlockOption() != null && selectedBlock.getData().getBlockOption().size() > 0
                    && (selectedOption == null || selectedOption.getData() == null)) {
                Toast.makeText(getContext(), R.string.plsSelectAreaValue, Toast.LENGTH_SHORT).show();
                return;
            }
            String guessString = "";
            if (selectedBlock.getData().getBlockOption() != null && selectedBlock.getData().getBlockOption().size() >= 1 && selectedOption != null) {
                // Example: block id 3 and option id 7 with value 5 give
                // {"blockId":"3","blockInfo":{"answerId":"7","value":"5"}}; a null option value
                // becomes an empty string.
                guessString = "{\"blockId\":\"" + selectedBlock.getData().getBlockId() + "\",\"blockInfo\":{\"answerId\":\""
                        + selectedOption.getData().getId() + "\",\"value\":\"" 
                        + (selectedOption.getData().getValue() == null ? "" : selectedOption.getData().getValue())
                        + "\"}}";
            } else {
                // Blocks without options are sent with the fixed value 其他 and no answerId.
                guessString = "{\"blockId\":\"" + selectedBlock.getData().getBlockId()
                        + "\",\"blockInfo\":{\"value\":\"其他\"}}";
            }
            // Both commit buttons stay disabled while the request runs, so the guess cannot be
            // posted twice; each callback path below turns them back on, the login path only once
            // the login dialog's listener fires.
            areaCommitButton.setEnabled(false);
            otherCommitButton.setEnabled(false);
            InteractApi.commitInteract(activityInfo.getActivityId(), activityInfo.getType(), null, null, "" + activityInfo.getExt().getCommodityInfo().getId(), activityInfo.getExt().getCommodityInfo().getName(), 
                    new ResponseCallback() {

                        @Override
                        public void onRequestSuccess(int requestId, Object response) {
                            handleGuessResult(requestId, (ResponseInfo<?>)response);
                        }

                        @Override
                        public void onRequestFail(int requestId, Response response) {
                            if (response != null) {
                                // Code 1 opens the login dialog and leaves the buttons disabled
                                // until its listener runs; other failures re-enable them and show
                                // the server message when there is one.
                                if (response.getCode() == 1) {
                                    dataLoader.showLoginDialog(true, new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            areaCommitButton.setEnabled(true);
                                            otherCommitButton.setEnabled(true);
                                        }
                                    });
                                    return;
                                }
                                areaCommitButton.setEnabled(true);
                                otherCommitButton.setEnabled(true);
                                if (response.getMsg() != null) {
                                    new MessageDialog(context).show(response.getMsg(),Toast.LENGTH_LONG);
                                }
                            } else {
                                areaCommitButton.setEnabled(true);
                                otherCommitButton.setEnabled(true);
                            }
                        }
            
                        // A response code other than 0 counts as a failure. On success the guess
                        // is marked submitted, which keeps the grid disabled through later
                        // setGridEnabled calls, the view returns to the main panel, and the
                        // success dialog's listener reports the commit to the hosting activity
                        // when the context is a LiveInteractActivity.
                        public void handleGuessResult(int requestId, ResponseInfo<?> response) {
                            areaCommitButton.setEnabled(true);
                            otherCommitButton.setEnabled(true);
                            if (response == null || response.getCode() != 0) {
                                Toast.makeText(context, R.string.guessFailed, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                guessSubmitted = true;
                                setGridEnabled(pointAreaGrid, false);
                                blockAdapter.notifyDataSetChanged();
                                switchPanel(STATE_MAIN_PANEL);
                                dataLoader.showGuessSuccessDialog(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (context instanceof LiveInteractActivity) {
                                            ((LiveInteractActivity)context).onGuessCommitted();
                                            showRecordFragment();
                                        }
                                    }
                                });
                            }
                        }
                    }, 
                    new BasicNameValuePair("guessInfo", guessString),
                    new BasicNameValuePair("activityName", activityInfo.getName()),
                    new BasicNameValuePair("guessTime", TimeUtils.currentTimeString()));
        } else {
            // Reached when the selected block item or its data is null.
            Toast.makeText(getContext(), "please select blockInfo", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Shows and hides view groups for one state and enables or disables the block grid through
     * setGridEnabled. Only the first two cases check activityInfo for null before logging; the
     * others dereference it.
     */
    private void switchPanel(int state) {
        switch (state) {
            // STATE_NOT_STARTED has no break and runs on into STATE_FINISHED, so both log lines
            // print and both states hide the countdown and WeChat views.
            case STATE_NOT_STARTED:
                Logger.debug(TAG, TAG + "severTime = " + (activityInfo == null ? null : activityInfo.getServerTime()) + " 活动未开始界面");
            case STATE_FINISHED:
                Logger.debug(TAG, TAG + "severTime = " + (activityInfo == null ? null : activityInfo.getServerTime()) + " 活动结束界面");
                countTimeLayout.setVisibility(View.GONE);
                addWechatView.setVisibility(View.GONE);
                break;
            // The waiting state shows the no-product view in place of the countdown.
            case STATE_WAITING:
                Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + " 敬请期待界面（股票等待界面）");
                updateNoProductView(parentView, activityInfo);
                countTimeLayout.setVisibility(View.GONE);
                addWechatView.setVisibility(View.VISIBLE);
                break;
            case STATE_COUNTDOWN_TO_START:
                Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + " 竞猜即将开始界面（竞猜禁用到计时界面）");
                hideNoProductView();
                setGridEnabled(pointAreaGrid, false);
                countTimeLayout.setVisibility(View.VISIBLE);
                timerPanel.setVisibility(View.VISIBLE);
                addWechatView.setVisibility(View.VISIBLE);
                pointAreaGrid.setVisibility(View.VISIBLE);
                otherPanel.setVisibility(View.GONE);
                areaPanel.setVisibility(View.GONE);
                guessFinishPanel.setVisibility(View.GONE);
                break;
            case STATE_COUNTDOWN_RUNNING:
                Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + " 竞猜开始界面（竞猜可用到计时界面）");
                hideNoProductView();
                setGridEnabled(pointAreaGrid, true);
                countTimeLayout.setVisibility(View.VISIBLE);
                timerPanel.setVisibility(View.VISIBLE);
                addWechatView.setVisibility(View.VISIBLE);
                pointAreaGrid.setVisibility(View.VISIBLE);
                otherPanel.setVisibility(View.GONE);
                areaPanel.setVisibility(View.GONE);
                guessFinishPanel.setVisibility(View.GONE);
                break;
            case STATE_MAIN_PANEL:
                Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + " 竞猜主界面（竞猜可用到计时界面）");
                hideNoProductView();
                setGridEnabled(pointAreaGrid, true);
                countTimeLayout.setVisibility(View.VISIBLE);
                timerPanel.setVisibility(View.VISIBLE);
                guessFinishPanel.setVisibility(View.GONE);
                areaPanel.setVisibility(View.GONE);
                otherPanel.setVisibility(View.GONE);
                pointAreaGrid.setVisibility(View.VISIBLE);
                addWechatView.setVisibility(View.VISIBLE);
                break;
            // The area and other sub-panels swap only the block grid and the WeChat view; the
            // countdown and timer panel keep their previous visibility.
            case STATE_AREA_PANEL:
                Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + " 竞猜区域界面（竞猜可用到计时界面）");
                pointAreaGrid.setVisibility(View.GONE);
                otherPanel.setVisibility(View.GONE);
                areaPanel.setVisibility(View.VISIBLE);
                addWechatView.setVisibility(View.GONE);
                break;
            case STATE_OTHER_PANEL:
                Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + " 竞猜其他界面（竞猜可用到计时界面）");
                pointAreaGrid.setVisibility(View.GONE);
                areaPanel.setVisibility(View.GONE);
                otherPanel.setVisibility(View.VISIBLE);
                addWechatView.setVisibility(View.GONE);
                break;
            // The ended state keeps the countdown layout visible but hides the timer panel and
            // shows the finish panel in place of the grid.
            case STATE_ENDED:
                Logger.debug(TAG, TAG + "severTime = " + activityInfo.getServerTime() + " 竞猜结束界面（即将公布中奖名单）");
                hideNoProductView();
                countTimeLayout.setVisibility(View.VISIBLE);
                setGridEnabled(pointAreaGrid, false);
                pointAreaGrid.setVisibility(View.GONE);
                otherPanel.setVisibility(View.GONE);
                areaPanel.setVisibility(View.GONE);
                timerPanel.setVisibility(View.GONE);
                guessFinishPanel.setVisibility(View.VISIBLE);
                addWechatView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    /**
     * 在提交竞猜后禁用区域点区域内容
     */
    private void setGridEnabled(GridView grid,boolean enabled){
        // Once a guess is submitted every request resolves to disabled: setGridEnabled(grid, true)
        // after submission still disables the grid, so going back to the main panel cannot reopen
        // guessing.
        if(guessSubmitted){
            grid.setEnabled(false);
        }else{
            grid.setEnabled(enabled);
        }
    }
    
    @Override
    protected void updateNoProductView(View decorView, AuctionActivityInfo info){
        // Inflates the no-product stub once and caches it in noProductView; later calls reuse the
        // cached view and set the wait image and hint text again.
        try{
            View llView = decorView.findViewById(R.id.auction_no_product_ll);
            if (llView != null) {
                if(noProductView == null){
                    if (llView instanceof ViewStub) {
                        noProductView = ((ViewStub) llView).inflate();
                    } else {
                        noProductView = llView;
                    }
                }
                // These lookups go through parentView rather than the decorView argument.
                TextView waitTextView = (TextView)parentView.findViewById(R.id.aucotion_wait_tv);
                MyImageView img = (MyImageView) parentView.findViewById(R.id.aucotion_wait_img);
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.auction_live_stock_wait_default_bg));
                waitTextView.setText(Html.fromHtml(context.getString(R.string.guessHints)));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Runs even when a lookup above throws, so the no-product view is shown whenever it
            // has been inflated.
            if(noProductView != null){
                noProductView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 加载可用的区域内容
     */
    private void loadBlocks(){
        // Clears first, so an activity without block info leaves the grid empty instead of showing
        // old blocks.
        blockItems.clear();
        if (activityInfo != null && activityInfo.getExt() != null && activityInfo.getExt().getBlockinfo() != null) {
            List<BlockInfo> blocks = activityInfo.getExt().getBlockinfo();
            for (int i = 0; i < blocks.size(); ++i) {
                blockItems.add(new SelectItem<BlockInfo>(blockColors.get(i % blockColors.size()), blocks.get(i)));
            }
        }
        blockAdapter.notifyDataSetChanged();
    }
    
    /**
     * 加载可用的点区域内容
     */
    private void loadOptions(BlockInfo block){
        // Rebuilt on every block tap, so the area panel shows only the options of the block just
        // tapped; a null or empty option list leaves it empty.
        optionItems.clear();
        if (block != null && block.getBlockOption() != null && block.getBlockOption().size() > 0) {
            List<BlockOption> options = block.getBlockOption();
            for (int i = 0; i < options.size(); ++i) {
                optionItems.add(new SelectItem<BlockOption>(optionColors.get(i % optionColors.size()), options.get(i)));
            }
        }
        optionAdapter.notifyDataSetChanged();
    }
    

    /**
     * Replaced by the new entity on MSG_UPDATED before loadActivity runs again.
     */
    private BaseEntity<List<AuctionActivityInfo>> activityEntity;

    /**
     * Handed to the data loader when the timer starts and when an activity update is requested.
     */
    private String sourceId;

    /**
     * Device time in ms at the last sync; startCountdown subtracts the time elapsed since it and
     * then resets it, and the MSG_REACHED case resets it before recomputing.
     */
    private long lastSyncMillis;

    /**
     * Receives timer ticks, reached nodes, update results and the delayed focus messages; a
     * Handler built without arguments is bound to the looper of the thread that creates this view.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // arg1 carries the remaining time in ms, shown as seconds; the digits update only
            // while the countdown layout is visible.
            case TimerManager.MSG_TICK: {
                Logger.debug(TAG, "LiveStockGuessView*****离下一节点还有 ****" + TimeUtils.formatSeconds(msg.arg1 / 1000) + "秒");
                if (countTimeLayout.getVisibility() == View.VISIBLE) {
                    setCountdownDigits(TimeUtils.formatSeconds(msg.arg1 / 1000));
                }
                break;
            }
            case TimerManager.MSG_REACHED: {
                Logger.debug(TAG, "LiveStockGuessView*****  节点结束 ****" + TimeUtils.formatSeconds(msg.arg1 / 1000) + "秒");
                if (countTimeLayout.getVisibility() == View.VISIBLE) {
                    setCountdownDigits(TimeUtils.formatSeconds(msg.arg1 / 1000));
                }
                    // Works out which node was just reached by comparing the stored server time
                    // with the nodes in order: pre-countdown, activity start, commit start, commit
                    // end. Here reginTime is the activity start and startTime is the commit start,
                    // the reverse of their use in startCountdown.
                    long serverTime = TimeUtils.parseTime(activityInfo.getServerTime()); // 服务器时间
                    long reginTime = TimeUtils.parseTime(activityInfo.getStartTime());
                    long preStartTime = TimeUtils.parseTime(activityInfo.getExt().getPreTime()); // 倒计时开始时间
                    long startTime = TimeUtils.parseTime(activityInfo.getExt().getCommitStartTime());
                    long endRegTime = TimeUtils.parseTime(activityInfo.getExt().getCommitEndTime());
                    // The stored server time is moved to the node just reached and lastSyncMillis
                    // reset, so startCountdown measures the next interval from that node. Example:
                    // stored time 09:59:00, earlier nodes passed, commit start 10:00:00: the third
                    // branch sets the time to 10:00:00, and startCountdown then counts to commit
                    // end.
                    if (serverTime - preStartTime < 0) {
                        lastSyncMillis = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getExt().getPreTime());
                        loadActivity();
                        startCountdown();
                    } else if (serverTime - reginTime < 0) {
                        lastSyncMillis = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getStartTime());
                        loadActivity();
                        startCountdown();
                    } else if (serverTime - startTime < 0) {
                        lastSyncMillis = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getExt().getCommitStartTime());
                        loadActivity();
                        startCountdown();
                    } else if (serverTime - endRegTime < 0) {
                        lastSyncMillis = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getExt().getCommitEndTime());
                        loadActivity();
                        startCountdown();
                    }else {
                        lastSyncMillis = System.currentTimeMillis();
                        activityInfo.setServerTime(activityInfo.getEndTime());
                        dataLoader.requestActivityUpdate(sourceId, timerHandler);
                    } 
                break;
            }
            case AuctionInfoParser.MSG_UPDATED: {
                // Stops the current countdown before applying the new data: pending messages with
                // what 1000 and MSG_TICK are dropped, and the TimerManager instance is cancelled
                // and released.
                timerHandler.removeMessages(1000);
                timerHandler.removeMessages(TimerManager.MSG_TICK);
                if (TimerManager.getInstance() != null) {
                    TimerManager.getInstance().cancel();
                    TimerManager.getInstance();
                    TimerManager.release();
                }
                activityEntity = (BaseEntity<List<AuctionActivityInfo>>)msg.obj;
                loadActivity();
                // For type 5 with a play type other than 0 or 3, the guess lock is cleared before
                // records reload and the countdown restarts, so the server records decide the lock
                // again; type 9 hands the entity and the index of the chosen activity to the
                // hosting activity, and any other type goes back through fragmentCallback.
                if (activityInfo.getType() == 5 && activityInfo.getPlayType() != 0
                        && activityInfo.getPlayType() != 3) {
                    // 清空提交标记
                    guessSubmitted = false;
                    loadInteractRecords();
                    ((LiveInteractActivity)context).switchInteractType(5);
                    showRecordFragment();
                    startCountdown();
                } else if (activityInfo.getType() == 9) {
                    ((LiveInteractActivity)context).showInteractActivity(activityEntity,activityEntity.getInfo().indexOf(activityInfo));
                } else {
                    fragmentCallback.onActivityUpdated(activityEntity, lastSyncMillis);
                }
                break;
            }

            case AuctionInfoParser.MSG_UPDATE_FAILED: {
                Logger.warn("AuctionView", "MESSAGE_UPDATE_FAILURE ");
                timerHandler.removeMessages(1000);
                timerHandler.removeMessages(TimerManager.MSG_TICK);
                if (TimerManager.getInstance() != null) {
                    TimerManager.getInstance().cancel();
                    TimerManager.getInstance();
                    TimerManager.release();
                }
                // A failed update leaves the timer stopped, hides the countdown and WeChat views,
                // and reports a null entity to the fragment callback.
                countTimeLayout.setVisibility(View.GONE);
                addWechatView.setVisibility(View.GONE);
                fragmentCallback.onActivityUpdated(null, lastSyncMillis);
                break;
            }
            
            // These focus messages are the ones posted one second after a block tap opens a
            // sub-panel.
            case MSG_FOCUS_AREA_COMMIT: {
                areaCommitButton.requestFocus();
                break;
            }
            
            case MSG_FOCUS_OTHER_COMMIT: {
                otherCommitButton.requestFocus();
                break;
            }

            default:
                break;
            }
        }
    };
}
