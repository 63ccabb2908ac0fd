/*
 * Runs the live-video screen for a camera device reached over Wi-Fi. It searches for the device,
 * connects, passes an auth check, starts the stream, and turns device replies into UI changes for
 * recording, slow recording and photo capture. Almost all work goes through `handler`: outgoing
 * commands are queued as VIDEO_VIEW_SEND_IOCT_MSG, device replies arrive through refreshUI and are
 * dispatched in handleRefreshUI, and the counters, thumbnail hiding and loading animation run as
 * delayed messages. A StateDemonThread polls the connect, stream and security state holders every
 * CHECK_TIME ms, retrying or timing out and posting messages back to the handler. Shared state
 * lives in CCGlobal.device and in static flags such as isRecording, isCountCapture and isPortrait,
 * which onClick checks to block actions that conflict.
 */
package com.talsadex.livo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsadex.livo.model.X1Device;
import com.talsadex.livo.utils.BeanFactory;
import com.talsadex.livo.utils.Events;
import com.talsadex.livo.view.CDView;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1MainFragmentPagerAdapter;
import com.talsadex.livo.widget.X1MidConfirmDialog;
import com.talsadex.livo.widget.X1MidConfirmLoadingDialog;
import com.talsadex.livo.widget.X1TopToast;
import com.talsadex.livo.widget.X1VideoLanOptDialog;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.ThreadKit;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNJni;
import com.meltelin.un.tool.util.UNLog;
import com.meltelin.un.tool.util.UNTool;
import com.meltelin.un.tool.video.UNVideoViewHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Acts as the click listener for every button it wires up, including the landscape quick dialog
 * and landscape option panel, so onClick dispatches on the view id.
 */
public class X1ShowVideoFragment extends Fragment implements View.OnClickListener,
        BeanFactory {


    private static final String TAG = "X1ShowVideoFragment";
    /**
     * Message code posted by MyUNVideoViewListener.videoViewShow. Its handler case marks the
     * device as initialized, which unlocks onClick, and removes the loading overlay.
     */
    public static final int VIDEO_BEGIN_SHOW = 100;
    /**
     * Polling period of StateDemonThread in milliseconds. Every timeout below is checked as hit *
     * CHECK_TIME > limit, so the limits are reached after a whole number of passes.
     */
    public static final long CHECK_TIME = 400L;
    /**
     * Search gives up when hit * 400 > 10000, which is first true at hit 26 (10400 ms).
     */
    public static final long SEARCH_TIMEOUT = 10000L;
    /**
     * After hit 26 in the connecting state the thread probes jni_searchDevice. It falls back to
     * search when that returns above -1, or unconditionally once hit * 400 > 11600, which is hit
     * 30.
     */
    public static final long CONNECT_TIMEOUT = 10000L;
    /**
     * Shared by the starting and stopping stream checks. 7000 / 400 is 17.5, so both time out at
     * hit 18 (7200 ms).
     */
    public static final long START_STREAM_TIMEOUT = 7000L;

    private ImageButton btnTopInfo;
    private RelativeLayout rlTopTitleBar;
    private TextView tvTopTitleTips;
    private View view;

    private ImageView parentViewBgImg;
    private LinearLayout parentViewBg;
    private RelativeLayout parentView;
    /**
     * Loaded only once, when it is still null in startVideoAnim. Later calls just make the loading
     * background visible again, and stopVideoAnim cancels this same instance.
     */
    private Animation animationDrawable;
    /**
     * Both layout param sets are built once in initView for a 16:9 video box and swapped onto
     * parentView and parentViewBg in onConfigurationChanged.
     */
    private RelativeLayout.LayoutParams landscapeParams;
    private RelativeLayout.LayoutParams portraitParams;


    /**
     * Static, so it outlives the fragment. It is set true by an 840 reply, whether that reply
     * comes through handleRefreshUI or straight to the handler. Nothing in this class sets it back
     * to false.
     */
    public static boolean isLostVideoPackage = false;
    private MyUNVideoViewListener videoViewListener;
    private UNVideoViewHelper videoViewHelper;

    private boolean isOnStop;

    private X1MainFragmentActivity activity;

    private ImageButton btnPorCapture;
    private ImageButton btnPorRecord;
    private ImageButton btnPorSlowGraphy;
    private RelativeLayout llPorOptBg;
    private TextView video_por_middle_tips;

    private TextView tv_counter;
    private TextView tv_video_counter;
    private LinearLayout video_record_counter_tips_bg;

    /**
     * Portrait pager pages in a fixed order: index 0 record, 1 capture, 2 slow record.
     * currentIndex, the arrow dots, the landscape tips and refreshMiddleTipsView all assume this
     * order.
     */
    private ArrayList<Fragment> fragmentsList;
    /**
     * The por_ instances live in the portrait pager. The lan_ instances exist only after
     * showLanOptSettingView has built the landscape panel, which is why the refresh*FragmentsView
     * methods check video_lan_view first.
     */
    private X1OptRecordFragment por_one, lan_one;
    private X1OptCaptureFragment por_two, lan_two;
    private X1OptSlowRecordFragment por_three, lan_three;


    /**
     * The landscape thumbnail box is created in initView. The portrait one is the params the
     * layout file gave video_shotcut, captured before they are ever replaced.
     */
    private RelativeLayout.LayoutParams landscapeShotCutParams;
    private RelativeLayout.LayoutParams portraitShotCutParams;

    private RelativeLayout rlMainBg;
    private X1VideoLanOptDialog lanOptDialog;
    private X1MidConfirmLoadingDialog motionCapLoadDialog;
    /**
     * Latest snapshot bitmap, stored by videoViewShotCutEnd and drawn by rtnGetShotCut on the
     * handler thread.
     */
    private Bitmap shotCut;

    private Resources res;

    private ViewPager viewPager;
    private RelativeLayout opt_views;
    private LinearLayout arrows;
    private ImageView arrow1, arrow2, arrow3, arrow_off;

    private RelativeLayout video_lan_view;
    private ViewPager video_lan_bottom_viewpager;
    private ImageView video_lan_top_rl;

    private TextView tips1, tips2, tips3;
    private RelativeLayout titleBar;

    private ImageView video_shotcut;
    /**
     * Static orientation flag flipped in onConfigurationChanged. It picks top toast versus system
     * Toast, and it gates the landscape dialog, the landscape panel and the portrait arrow dots.
     */
    public static boolean isPortrait = true;

    /**
     * Lets startVideoAnim show the loading overlay during a rotation even when the stream is
     * already started. stopVideoAnim clears it.
     */
    public static boolean isConfigurationChanged = false;
    /**
     * Cleared at the start of onConfigurationChanged and set again by stopVideoAnim. It is static
     * so other classes can read it.
     */
    public static boolean isrender = true;
    public static boolean isCapturenotion = false;
    /**
     * isRecording and isSlowRecording mirror the device switches as set by refreshRecordSwitch and
     * refreshSlowGraphy. onClick uses them to refuse actions that conflict.
     */
    public static boolean isRecording = false;
    public static boolean isSlowRecording = false;

    /**
     * Selected option page, shared by the portrait and landscape pagers. It is static, so it
     * survives view recreation and lets a rotation restore the same page.
     */
    private static int currentIndex = 0;
    private GetValueFromWifiSelectLintener wifiSelectListiner;

    /**
     * isCountCapture is true while any countdown capture runs. isTimeCapture marks a one-shot
     * timer and isAutoCapture a repeating one. handleRefreshCounterTxt also sets isAutoCapture
     * true to make refreshTakePhoto take its reset branch.
     */
    public static boolean isCountCapture = false;
    public static boolean isTimeCapture = false;
    public static boolean isAutoCapture = false;
    /**
     * Countdown length and the current value in seconds; -1 means no countdown. isCountOnce
     * decides whether the countdown stops or restarts when it passes zero.
     */
    private int counter_tm_max = -1;
    private int counter_tm = -1;
    private boolean isCountOnce = false;

    private X1MidConfirmDialog connectOverTMDialog;
    /**
     * Seconds shown by the recording timer. startCountingVideo resets it to 0, and
     * handleRefreshVideoCounterTxt wraps it at the segment length.
     */
    private int video_counter = -1;

    public boolean isPortrait() {
        return isPortrait;
    }

    public static final int INFO_RESULT_CODE = 1002;
    public static final int INFO_RESULT_EXIT_CODE = 1003;
    /**
     * Storage thresholds compared with CCGlobal.device.getRemain(). A value at or below them
     * counts as not enough: 103 for a photo, 1024 for normal or slow recording.
     */
    private final int DEV_LIMIT_SIZE = 103;
    private final int DEV_RECORD_LIMIT_SIZE = 1024;
    private boolean hasSearchDev = false;
    private int searchDeviceCount = 0;
    private int connectDeviceCount = 0;
    private final int SEARCH_MX_COUNT = 30;

    /**
     * Request code for the info screen. onActivityResult exits the app only for this code combined
     * with INFO_RESULT_EXIT_CODE.
     */
    private static final int INFO_REQUEST_CODE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UNLog.debug_print(0, TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * The inflated view is cached in `view`, so setup, device search and the state thread run only
     * on the first call. Later calls return the same view after detaching it from its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        UNLog.debug_print(0, TAG, "onCreateView");
        res = getResources();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_showvideo, container,
                    false);
            activity = (X1MainFragmentActivity) getActivity();
            initData();
            initView();
            initOptView();
            // The device saved for the chosen SSID may be null here. respSearchDevice loads it
            // again, or creates it, when a search reply arrives.
            String ssid = activity.getSelectedSSID();
            UNLog.debug_print(3, TAG, "ssid=" + ssid);
            CCGlobal.device = CCGlobal.getDeviceFromFileBySSID(ssid);
            // Setting isForeground true makes the state thread poll right away. It also means the
            // first onResume skips its stream restart, so the stream start on this path comes from
            // respConnectDevSuccess.
            isForeground = true;
            // Offline mode shows the black offline state and moves straight to the file list. No
            // search is sent in this mode.
            if (CCGlobal.isOffLineMode) {
                setVideoOfflineState();
                activity.gotoFileListViewInOffLine();
            } else {
                UNLog.debug_print(0, TAG, "send cmd ,search device ");
                mConnectStateHolder.search();
                // VIDEO_SEARCH_DEVICE starts the UI-side search loop alongside the state thread.
                handler.sendEmptyMessage(Events.VIDEO_SEARCH_DEVICE);
            }
            // The thread is started in offline mode too. It ends on its first pass through the
            // foreground branch, because that branch clears _run when CCGlobal.isOffLineMode is
            // set.
            mStateThread = new StateDemonThread(true);
            mStateThread.start();
        } else {
            UNLog.debug_print(0, TAG, "onCreateView view not null");
        }

        // A cached view can still be attached to the container from an earlier createView. Android
        // throws when a view with a parent is added again, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Restarts the stream only when onStop has cleared isForeground. The holder goes back to
     * prepare first, because VIDEO_START_VIDEOSTREAM starts only from that state and only when
     * security is YES.
     */
    @Override
    public void onResume() {

        UNLog.debug_print(0, TAG, "onResume");
        isOnStop = false;
        super.onResume();
        if (!CCGlobal.isOffLineMode) {
            if (!isForeground) {
                mStreamStateHolder.prepare();
                handler.sendEmptyMessage(Events.VIDEO_START_VIDEOSTREAM);
                isForeground = true;
            }
        }

        if (videoViewHelper != null) {
            videoViewHelper.onResume();
        }

        // Command 41002 with value 1 is also sent after the config reply, after captures, after
        // stopping a recording and on every accepted click. It is dropped when no device is set.
        handleSendIOCtrlMsgToDevs(41002, 1);

    }

    @Override
    public void onPause() {
        UNLog.debug_print(0, TAG, "onPause");
        super.onPause();
        if (videoViewHelper != null) {
            videoViewHelper.onPause();
        }
    }

    /**
     * Marks the stream holder stopped and queues VIDEO_STOP_VIDEOSTREAM while still online and in
     * the foreground. Clearing isForeground puts the state thread into its idle sleep until
     * onResume.
     */
    @Override
    public void onStop() {
        UNLog.debug_print(0, TAG, "onStop");
        isOnStop = true;
        if (!CCGlobal.isOffLineMode) {
            if (isForeground) {
                mStreamStateHolder.stop();
                handler.sendEmptyMessage(Events.VIDEO_STOP_VIDEOSTREAM);
                isForeground = false;
            }
        }

        super.onStop();
    }

    /**
     * _Stop only clears the loop flag, so the thread can finish its current sleep before it exits.
     */
    @Override
    public void onDestroy() {
        UNLog.debug_print(0, TAG, "onDestroy");
        if (mStateThread != null) {
            mStateThread._Stop();
            mStateThread = null;
        }
        // The search and counter loops, which post themselves again, end with the screen.
        handler.removeMessages(Events.VIDEO_SEARCH_DEVICE);
        handler.removeMessages(Events.VIDEO_REFRESH_COUNTER_TXT);
        handler.removeMessages(Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT);

        super.onDestroy();
    }

    /**
     * Looks up all portrait widgets and builds the layout params for both orientations from the
     * display size measured at creation time. It must run after `view` is inflated and `activity`
     * is set.
     */
    private void initView() {
        titleBar = (RelativeLayout) view.findViewById(R.id.video_titlebar);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        rlMainBg = (RelativeLayout) view.findViewById(R.id.video_mainbg);

        rlTopTitleBar = (RelativeLayout) view
                .findViewById(R.id.video_titlebar);
        tvTopTitleTips = (TextView) view.findViewById(R.id.video_top_tips);
        btnTopInfo = (ImageButton) view.findViewById(R.id.video_top_infobtn);

        llPorOptBg = (RelativeLayout) view.findViewById(R.id.video_por_opt_bg);
        btnPorCapture = (ImageButton) view.findViewById(R.id.video_por_capture);
        btnPorRecord = (ImageButton) view.findViewById(R.id.video_por_record);
        btnPorSlowGraphy = (ImageButton) view
                .findViewById(R.id.video_por_slowgraphy);
        video_shotcut = (ImageView) view.findViewById(R.id.video_shotcut);
        video_por_middle_tips = (TextView) view
                .findViewById(R.id.video_por_middle_tips);
        tv_counter = (TextView) view.findViewById(R.id.video_counter_tips);
        tv_video_counter = (TextView) view
                .findViewById(R.id.video_video_counter_tips);
        video_record_counter_tips_bg = (LinearLayout) view
                .findViewById(R.id.video_record_counter_tips_bg);

        video_shotcut.setOnClickListener(this);
        btnTopInfo.setOnClickListener(this);
        btnPorCapture.setOnClickListener(this);
        btnPorRecord.setOnClickListener(this);
        btnPorSlowGraphy.setOnClickListener(this);

        parentView = (RelativeLayout) view.findViewById(R.id.video_parentview);
        parentViewBg = (LinearLayout) view.findViewById(R.id.video_parentview_bg);
        parentViewBgImg = (ImageView) view.findViewById(R.id.video_parentview_loading_img);
        parentView.setOnClickListener(this);

        // Uses the measured height as the landscape width, because the metrics are taken while in
        // portrait. For example, 1080x1920 gives a landscape box of 1920x1080 (1920*9/16).
        landscapeParams = new RelativeLayout.LayoutParams(height, height * 9 / 16);
        landscapeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The portrait box is full width at 16:9. With width 1080 that is 1080x607, since
        // 1080*9/16 is 607.5 and integer division truncates it.
        portraitParams = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        UNLog.debug_print(3, TAG, "video view width  = " + width
                + " height = " + (width * 9 / 16));

        portraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        portraitParams.addRule(RelativeLayout.BELOW, R.id.video_titlebar);
        portraitParams.setMargins(0, 0, 0, 0);

        parentView.setLayoutParams(portraitParams);
        parentViewBg.setLayoutParams(portraitParams);

        // The helper renders the video into parentView. Its callbacks come back through
        // MyUNVideoViewListener, which sets the stream state and shows snapshots.
        videoViewHelper = new UNVideoViewHelper(activity, parentView);
        videoViewListener = new MyUNVideoViewListener();
        videoViewHelper.setVideoViewListener(videoViewListener);

        portraitShotCutParams = (RelativeLayout.LayoutParams) video_shotcut
                .getLayoutParams();
        // The landscape thumbnail is a quarter of the screen height wide, kept at 16:9. Division
        // runs left to right: 1920/4 = 480, 480*9/16 = 270.
        landscapeShotCutParams = new RelativeLayout.LayoutParams(height / 4,
                height / 4 * 9 / 16);
        landscapeShotCutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        landscapeShotCutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    /**
     * Resets all three state holders. onCreateView calls it before search(), so the state thread
     * never sees leftover state from an earlier connection.
     */
    private void initData() {
        mStreamStateHolder.init();
        mConnectStateHolder.init();
        mSecurityStateHolder.init();
    }

    /**
     * Builds the portrait option pager. Each page gets this fragment as its parent for callbacks
     * such as handleSeekBarCallBack.
     */
    private void initOptView() {
        viewPager = (ViewPager) view.findViewById(R.id.video_opt_viewpager);
        opt_views = (RelativeLayout) view.findViewById(R.id.video_por_opt_views);
        arrows = (LinearLayout) view.findViewById(R.id.video_por_opt_arrows);
        arrows.setOnClickListener(this);
        arrow1 = (ImageView) view.findViewById(R.id.video_por_opt_arrow_1);
        arrow2 = (ImageView) view.findViewById(R.id.video_por_opt_arrow_2);
        arrow3 = (ImageView) view.findViewById(R.id.video_por_opt_arrow_3);
        arrow_off = (ImageView) view.findViewById(R.id.video_por_opt_arrow_off);

        arrow_off.setOnClickListener(this);
        fragmentsList = new ArrayList<Fragment>();
        por_one = new X1OptRecordFragment();
        por_one.setParentView(this);
        por_two = new X1OptCaptureFragment();
        por_two.setParentView(this);
        por_three = new X1OptSlowRecordFragment();
        por_three.setParentView(this);
        fragmentsList.add(por_one);
        fragmentsList.add(por_two);
        fragmentsList.add(por_three);

        // With the limit equal to the page count, all three pages stay created, so refreshViews
        // can be called on any page at any time.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        X1MainFragmentPagerAdapter frAdapter = new X1MainFragmentPagerAdapter(
                getChildFragmentManager(), fragmentsList);
        viewPager.setAdapter(frAdapter);
        viewPager.setCurrentItem(0);
        // Page swipes call refreshPagesView, which keeps currentIndex, the dots, the landscape
        // tips and the middle text in step.
        viewPager.setOnPageChangeListener(new MyOnPagerChangeListener());

        if (CCGlobal.isOffLineMode) {
            hidePorOptSettingView();
        }
    }

    /**
     * currentIndex is updated before refreshMiddleTipsView. refreshMiddleTipsView reads
     * CCGlobal.device, so a device must already be set.
     */
    private void refreshPagesView(int index) {
        UNLog.debug_print(0, TAG, "refreshPagesView index = " + index);
        setArrowView(index);
        setTipsView(index);

        currentIndex = index;
        refreshMiddleTipsView(index);
    }

    public GetValueFromWifiSelectLintener getWifiSelectListiner() {
        return wifiSelectListiner;
    }

    public void setWifiSelectListiner(GetValueFromWifiSelectLintener wifiSelectListiner) {
        this.wifiSelectListiner = wifiSelectListiner;

    }

    /**
     * Acts only in portrait with the option panel shown. All three dots are reset and then the one
     * for index 0 to 2 is highlighted; any other index leaves all three normal.
     */
    private void setArrowView(int index) {
        if (isPortrait && View.GONE != opt_views.getVisibility()) {
            arrow1.setBackgroundDrawable(res.getDrawable(R.mipmap.dot_normal));
            arrow2.setBackgroundDrawable(res.getDrawable(R.mipmap.dot_normal));
            arrow3.setBackgroundDrawable(res.getDrawable(R.mipmap.dot_normal));
            switch (index) {
                case 0:
                    arrow1.setBackgroundDrawable(res.getDrawable(R.mipmap.dot_selected));
                    break;
                case 1:
                    arrow2.setBackgroundDrawable(res.getDrawable(R.mipmap.dot_selected));
                    break;
                case 2:
                    arrow3.setBackgroundDrawable(res.getDrawable(R.mipmap.dot_selected));
                    break;
            }
        }
    }

    /**
     * video_lan_top_rl is set only when showLanOptSettingView builds the landscape panel, so the
     * tips are recolored only after that panel exists.
     */
    private void setTipsView(int index) {
        UNLog.debug_print(0, TAG, "setTipsView index == " + index);
        if (video_lan_top_rl != null) {

            tips1.setTextColor(res.getColor(R.color.white_half));
            tips2.setTextColor(res.getColor(R.color.white_half));
            tips3.setTextColor(res.getColor(R.color.white_half));
            switch (index) {
                case 0:
                    tips1.setTextColor(res.getColor(R.color.main_color));
                    break;
                case 1:
                    tips2.setTextColor(res.getColor(R.color.main_color));
                    break;
                case 2:
                    tips3.setTextColor(res.getColor(R.color.main_color));
                    break;
            }
        }
    }

    /**
     * Moves the portrait pager only when the index differs. An actual move fires onPageSelected,
     * which runs refreshPagesView.
     */
    private void setPorViewPager(int index) {
        UNLog.debug_print(0, TAG, "setCurrentItem index ==" + index);
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        X1TopToast.dismissToast();
        // Rendering is paused from here until VIDEO_STOP_VIDEO_ANIM runs stopVideoAnim one second
        // later, which also clears isConfigurationChanged.
        isrender = false;
        UNLog.debug_print(0, TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        // Runs before isPortrait is updated, so it closes the landscape dialog and panel only when
        // the screen is leaving landscape.
        dismissAllDialog();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            // setArrowView(1) runs while isPortrait is still true and the panel is visible. The
            // second dot is then reset, so every dot ends up normal when the panel is hidden.
            if (View.VISIBLE == opt_views.getVisibility()) {
                setArrowView(1);
                opt_views.setVisibility(View.GONE);
                arrow2.setBackgroundDrawable(res.getDrawable(R.mipmap.dot_normal));
            }
            isPortrait = false;
            parentView.setLayoutParams(landscapeParams);
            parentViewBg.setLayoutParams(landscapeParams);
            video_shotcut.setLayoutParams(landscapeShotCutParams);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Landscape goes full screen with no layout limits. The portrait branch below clears
            // both flags again.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


            // Only the layout params change here. Title bar, option background and main background
            // colors follow on the handler thread.
            handler.sendEmptyMessage(Events.VIDEO_VIEW_CHANGE_LAN);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            isPortrait = true;

            // Leaving landscape always shows the portrait option panel again, even if the user had
            // closed it before rotating.
            if (View.GONE == opt_views.getVisibility()) {
                opt_views.setVisibility(View.VISIBLE);
            }
            parentView.setLayoutParams(portraitParams);
            parentViewBg.setLayoutParams(portraitParams);
            video_shotcut.setLayoutParams(portraitShotCutParams);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            handler.sendEmptyMessage(Events.VIDEO_VIEW_CHANGE_POR);
        }
        // Online, the loading overlay covers the video for one second while the surface resizes.
        if (!CCGlobal.isOffLineMode) {
            isConfigurationChanged = true;
            handler.sendEmptyMessage(Events.VIDEO_START_VIDEO_ANIM);
            handler.sendEmptyMessageDelayed(Events.VIDEO_STOP_VIDEO_ANIM, 1000);
        }
    }

    /**
     * The landscape pager may have changed currentIndex, so the portrait pager is moved to match
     * before the dots are redrawn.
     */
    private void handleChangePortrait() {
        UNLog.debug_print(0, TAG, "handleChangePortrait");
        if (currentIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(currentIndex);
        }
        rlTopTitleBar.setVisibility(View.VISIBLE);
        llPorOptBg.setVisibility(View.VISIBLE);

        rlMainBg.setBackgroundColor(Color.WHITE);
        setArrowView(currentIndex);
    }

    private void handleChangeLanscape() {
        UNLog.debug_print(0, TAG, "handleChangeLanscape");
        rlTopTitleBar.setVisibility(View.GONE);
        llPorOptBg.setVisibility(View.GONE);
        rlMainBg.setBackgroundColor(Color.BLACK);
    }

    /**
     * Black background with the loading image hidden, and the title reads offline. It is used only
     * on the offline path of onCreateView.
     */
    private void setVideoOfflineState() {
        parentViewBg.setBackgroundColor(getResources().getColor(R.color.black));
        parentViewBgImg.setVisibility(View.GONE);
        parentViewBg.setVisibility(View.VISIBLE);

        tvTopTitleTips.setText(res.getString(R.string.offline));
    }

    @SuppressWarnings("deprecation")
    private void setVideoOnlineState() {
        if (CCGlobal.device != null) {
        }
    }

    private void setUIByDevType() {
        UNLog.debug_print(0, TAG, "setUIByDevType()");
    }

    /**
     * Shows the overlay only before the stream has started, or during a rotation.
     */
    private void startVideoAnim() {
        if (!mStreamStateHolder.isStarted() || isConfigurationChanged) {
            UNLog.debug_print(0, TAG, "startVideoAnim()");
            if (View.GONE == parentViewBg.getVisibility()) {
                parentViewBg.setVisibility(View.VISIBLE);
            }
            if (animationDrawable == null) {

                animationDrawable = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
                parentViewBgImg.startAnimation(animationDrawable);
            }
        }
    }

    /**
     * Also runs on VIDEO_BEGIN_SHOW. It expects animationDrawable to have been loaded by an
     * earlier startVideoAnim, and it re-enables rendering after a rotation.
     */
    private void stopVideoAnim() {
        if (View.GONE != parentViewBg.getVisibility()) {
            parentViewBg.setVisibility(View.GONE);
        }
        animationDrawable.cancel();
        isConfigurationChanged = false;
        isrender = true;
    }

    /**
     * Pending start and stop messages are removed first, so a queued stop cannot undo this start.
     * It acts only when the stream holder is in prepare and a device with a session id exists.
     */
    private void startVideoStream() {
        UNLog.debug_print(0, TAG, "startVideoStream()");
        handler.removeMessages(Events.VIDEO_START_VIDEOSTREAM);
        handler.removeMessages(Events.VIDEO_STOP_VIDEOSTREAM);
        UNLog.debug_print(0, TAG, "plr --- ");
        if (mStreamStateHolder.isPrepare()) {
            if (CCGlobal.device == null) {
                UNLog.debug_print(3, TAG,
                        "startVideoStream device == null");
            } else {
                startVideoAnim();
                mStreamStateHolder.start();
                startStreamCount = 0;
                UNTool.getInstance().sendStartVideoStream(videoViewHelper,CCGlobal.device.getSid());
                handler.sendEmptyMessage(Events.VIDEO_CHECK_SHOW);
            }
        }
    }

    /**
     * Public so the activity can stop the stream. It acts only while the holder reports started.
     */
    public void stopVideoStream() {
        UNLog.debug_print(0, TAG, "stopVideoStream()");
        handler.removeMessages(Events.VIDEO_START_VIDEOSTREAM);
        handler.removeMessages(Events.VIDEO_STOP_VIDEOSTREAM);
        if (mStreamStateHolder.isStarted()) {
            // With no device yet, the stop is retried every 500 ms through VIDEO_STOP_VIDEOSTREAM
            // while the stream still counts as started.
            if (CCGlobal.device == null) {
                UNLog.debug_print(3, TAG,
                        "stopVideoStream CCGlobal.device == null!");
                handler.sendEmptyMessageDelayed(Events.VIDEO_STOP_VIDEOSTREAM, 500);
            } else {
                mStreamStateHolder.stop();
                UNTool.getInstance().sendStopVideoStream(CCGlobal.device.getSid());
            }
        }
    }

    /**
     * Only landscape has a dialog and panel to close. The portrait option panel is left as it is.
     */
    private void dismissAllDialog() {
        if (!isPortrait) {
            if (lanOptDialog != null && lanOptDialog.isShowing()) {
                lanOptDialog.dismiss();
            }
            dismissLanOptSettingView();
        }
    }

    /**
     * Sends command 41012 with no payload on the device session. The 41013 case in handleRefreshUI
     * refreshes every control, and onConnect this is sent right after the session id is stored.
     */
    private void getAllConfig() {
        UNLog.debug_print(0, TAG, "getAllConfig()");
        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(),
                41012, null, 0);
        handleSendIOCtrlMsgToDevs(msg);
    }

    /**
     * markCmdRecord(1) is matched by markCmdRecord(0) when the 41019 reply arrives.
     */
    private void setRecordSwitch(int record_switch) {
        UNLog.debug_print(0, TAG, "setRecordSwitch(" + record_switch
                + ")");
        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(),
                41018,
                UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(record_switch),
                UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        handleSendIOCtrlMsgToDevs(msg);
        CCGlobal.markCmdRecord(1);
    }

    /**
     * A switch value of 1 while slow recording is also 1 does not count as normal recording. So
     * slow recording leaves the record button unpressed and isRecording false, and only switch 1
     * with slow recording 0 shows it pressed.
     */
    private void refreshRecordSwitch() {
        UNLog.debug_print(0, TAG, "refreshRecordSwitch()");
        if (CCGlobal.device.getRecord_switch() == 0
                || (CCGlobal.device.getRecord_switch() == 1 && CCGlobal.device
                .getSlowgraphy() == 1)) {
            btnPorRecord.setBackgroundResource(R.drawable.video_por_record_selector);
            isRecording = false;
            showPorOptSettingView();
        } else {
            btnPorRecord.setBackgroundResource(R.mipmap.video_record_press);
            hidePorOptSettingView();
            isRecording = true;
        }

        // The landscape quick dialog mirrors both switches only while it is showing.
        // showLanOptDialog sets them again each time it opens.
        if (lanOptDialog != null && lanOptDialog.isShowing()) {
            lanOptDialog.setRecordingView(CCGlobal.device.getRecord_switch());
            lanOptDialog.setSlowGraphy(CCGlobal.device.getSlowgraphy());
        }

    }

    private void setTakePhoto(int take_photo) {
        UNLog.debug_print(0, TAG, "setTakePhoto(" + take_photo + ")");
        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(),
                41016,
                UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(take_photo),
                UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        handleSendIOCtrlMsgToDevs(msg);
    }

    /**
     * Three paths lead here. A countdown whose auto flag is set ends and resets the capture UI. A
     * one-shot timer that is running restarts from the device's capture_time. Otherwise a new
     * capture starts: with both timing and auto at 0 it snapshots at once, or it starts a
     * countdown.
     */
    private void refreshTakePhoto() {
        UNLog.debug_print(0, TAG, "refreshTakePhoto()");

        if (isCountCapture) {
            if (handler.hasMessages(Events.VIDEO_REFRESH_COUNTER_TXT)) {
                handler.removeMessages(Events.VIDEO_REFRESH_COUNTER_TXT);
            }

            // Reached when cancelAllOpts or a finished one-shot timer calls in.
            // handleRefreshCounterTxt sets isAutoCapture true before calling, so both kinds of
            // countdown end here.
            if (isAutoCapture) {
                btnPorCapture.setBackgroundDrawable(res.getDrawable(R.drawable.video_por_capture_selector));
                if (lanOptDialog != null && lanOptDialog.isShowing()) {
                    lanOptDialog.setCapturingView(0);
                }
                if (tv_counter.getVisibility() != View.GONE) {
                    tv_counter.setVisibility(View.GONE);
                }
                if (isPortrait)
                    showPorOptSettingView();
                counter_tm = -1;
                counter_tm_max = -1;

                isCountCapture = false;
                isAutoCapture = false;

                return;
            } else if (isTimeCapture) {
                // capture_time indexes the capture_timings array. The last character of the entry
                // is dropped and the rest is parsed as an integer, so each entry used must be
                // digits plus one suffix character.
                int timing = CCGlobal.device.getCapture_time();
                String timeStr = res.getStringArray(R.array.capture_timings)[timing];
                counter_tm_max = Integer.parseInt(timeStr.substring(0, timeStr.length() - 1));
                if (counter_tm_max != -1) {
                    counter_tm = counter_tm_max;
                    startCoutingCapture();
                }
                return;
            }
        }

        int timing = CCGlobal.device.getCapture_time();
        int auto = CCGlobal.device.getCapture_auto();
        isCountOnce = true;
        counter_tm_max = -1;
        counter_tm = -1;

        // With no timer and no auto interval, the photo is already taken, so only the thumbnail
        // and command 41002 follow.
        if (timing == 0 && auto == 0) {
            isCountCapture = false;
            getShotCutView();
            handleSendIOCtrlMsgToDevs(41002,
                    1);

        } else {
            isCountCapture = true;
            btnPorCapture
                    .setBackgroundDrawable(res.getDrawable(R.mipmap.video_capture_press));
            if (lanOptDialog != null && lanOptDialog.isShowing()) {
                lanOptDialog.setCapturingView(1);
            }

            hidePorOptSettingView();
            // A non-zero timing wins over auto. A timer counts down once (isCountOnce true); auto
            // repeats (isCountOnce false).
            if (timing > 0) {
                isTimeCapture = true;
                String timeStr = res.getStringArray(R.array.capture_timings)[timing];
                counter_tm_max = Integer.parseInt(timeStr.substring(0, timeStr.length() - 1));
                isCountOnce = true;
            } else if (auto > 0) {
                isAutoCapture = true;
                String timeStr = res.getStringArray(R.array.capture_autos)[auto];
                counter_tm_max = Integer.parseInt(timeStr.substring(0, timeStr.length() - 1));
                isCountOnce = false;
            }
            if (counter_tm_max != -1) {
                counter_tm = counter_tm_max;
                startCoutingCapture();
            }
        }
    }

    /**
     * The first tick comes after 500 ms, and each later tick one second apart.
     */
    private void startCoutingCapture() {
        handler.sendEmptyMessageDelayed(Events.VIDEO_REFRESH_COUNTER_TXT, 500);
    }

    /**
     * Shows the current value and then decrements it. With counter_tm_max 3, the text reads 3, 2,
     * 1, 0, and the tick after 0 leaves counter_tm at -1, which fires the capture.
     */
    private void handleRefreshCounterTxt() {
        if (tv_counter.getVisibility() != View.VISIBLE) {
            tv_counter.setVisibility(View.VISIBLE);
        }
        tv_counter.setText(counter_tm + "");
        counter_tm--;
        UNLog.debug_print(0, TAG, "counter_tm ==" + counter_tm);
        if (counter_tm < 0) {
            UNLog.debug_print(0, TAG,
                    "counter_tm <0  + isAutoCapture   " + isCountCapture);
            // Sends 41060 with value 1 when the countdown ends. isCountCapture stays true for both
            // timer and auto modes, so this is sent every time a countdown expires.
            if (isAutoCapture || isCountCapture) {
                IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(),
                        41060,
                        UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(1),
                        UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
                handleSendIOCtrlMsgToDevs(msg);

            }

            getShotCutView();
            if (tv_counter.getVisibility() != View.GONE) {
                tv_counter.setVisibility(View.GONE);
            }

            // A one-shot timer clears its flags and sets isAutoCapture so refreshTakePhoto resets
            // the UI. A repeating auto capture restarts from counter_tm_max one second later.
            if (isCountOnce) {
                isCapturenotion = false;
                isTimeCapture = false;
                isAutoCapture = true;
                refreshTakePhoto();
            } else {
                counter_tm = counter_tm_max;
                handler.sendEmptyMessageDelayed(Events.VIDEO_REFRESH_COUNTER_TXT, 1000);
            }

        } else {
            handler.sendEmptyMessageDelayed(Events.VIDEO_REFRESH_COUNTER_TXT, 1000);
        }
    }

    /**
     * The first tick, one second later, shows 00:00, and each later tick adds one second.
     */
    private void startCountingVideo() {
        UNLog.debug_print(0, TAG, "startCountingVideo()");
        video_counter = 0;
        if (video_record_counter_tips_bg.getVisibility() != View.VISIBLE) {
            video_record_counter_tips_bg.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT, 1000);
    }

    /**
     * The counter text is reset to 00:00 so the next recording starts clean, and any pending tick
     * is removed so the loop stops.
     */
    private void stopCoutingVideo() {
        UNLog.debug_print(0, TAG, "stopCoutingVideo()");
        if (video_record_counter_tips_bg.getVisibility() != View.GONE) {
            video_record_counter_tips_bg.setVisibility(View.GONE);
        }
        if (handler.hasMessages(Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT)) {
            handler.removeMessages(Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT);
        }
        tv_video_counter.setText(toTime(0));
    }

    /**
     * Removing pending ticks first keeps only one loop running even when this is triggered twice.
     */
    private void handleRefreshVideoCounterTxt() {
        if (handler.hasMessages(Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT)) {
            handler.removeMessages(Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT);
        }
        UNLog.debug_print(0, TAG, "handleRefreshVideoCounterTxt()");

        tv_video_counter.setText(toTime(video_counter));
        video_counter++;

        // Duration codes 1, 2 and 3 mean segments of 120, 180 and 300 seconds, and other non-zero
        // codes are used as seconds directly. With code 1 the display runs 00:00 to 01:59 and then
        // shows 00:00 again.
        int duration = CCGlobal.device.getRecord_duration();
        if (duration != 0) {
            switch (duration) {
                case 1:
                    duration = 120;
                    break;
                case 2:
                    duration = 180;
                    break;
                case 3:
                    duration = 300;
                    break;
            }
            if (video_counter == duration) {
                video_counter = 0;
            }
        }

        handler.sendEmptyMessageDelayed(Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT, 1000);
    }

    /**
     * Formats seconds as mm:ss. Past an hour the minutes wrap modulo 60; for example 3725 gives
     * minute 62, then 2, and the result is "02:05".
     */
    private String toTime(int time) {
        String times = "";
        int hour = 0;
        int minute = time / 60;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        int second = time % 60;
        times = String.format("%02d:%02d", minute, second);
        return times;
    }

    /**
     * Like setRecordSwitch, it marks the command pending until the 41031 reply calls
     * markCmdRecord(0).
     */
    private void setSlowGraphy(int slow_graphy) {
        UNLog.debug_print(0, TAG, "setSlowGraphy(" + slow_graphy + ")");

        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(),
                41030,
                UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(slow_graphy),
                UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        handleSendIOCtrlMsgToDevs(msg);
        CCGlobal.markCmdRecord(1);
    }

    /**
     * Presses the slow-record button and hides the portrait options while slow recording is 1.
     * Otherwise the options come back.
     */
    private void refreshSlowGraphy() {
        UNLog.debug_print(0, TAG, "refreshSlowGraphy()");
        if (CCGlobal.device.getSlowgraphy() == 0) {
            btnPorSlowGraphy
                    .setBackgroundResource(R.drawable.video_por_slow_photography_selector);
            isSlowRecording = false;
            showPorOptSettingView();
        } else {
            btnPorSlowGraphy
                    .setBackgroundResource(R.mipmap.video_slow_photography_press);
            isSlowRecording = true;
            hidePorOptSettingView();
        }

        if (lanOptDialog != null && lanOptDialog.isShowing()) {
            lanOptDialog.setSlowGraphy(CCGlobal.device.getSlowgraphy());
            lanOptDialog.setRecordingView(CCGlobal.device.getRecord_switch());
        }
    }

    /**
     * tag picks the page: 0 record quality, 1 photo resolution, 2 slow-record size. The device
     * value is used as an index into that array, and any other tag shows an empty string.
     */
    private void refreshMiddleTipsView(int tag) {
        UNLog.debug_print(0, TAG, "refreshMiddleTipsView tag ==" + tag);
        String midsStr = "";
        int value;
        switch (tag) {
            case 0:
                value = CCGlobal.device.getRecord_quality();
                midsStr = res.getStringArray(R.array.record_quality)[value];
                break;
            case 1:
                value = CCGlobal.device.getPhoto_quality();
                midsStr = res.getStringArray(R.array.photo_resolutions)[value];
                break;
            case 2:
                value = CCGlobal.device.getSlow_record_video_size();
                midsStr = res.getStringArray(R.array.slow_record_video_sizes)[value];
                break;
        }
        video_por_middle_tips.setText(midsStr);
    }

    /**
     * Landscape only. The dialog is created once and reused, and its listeners and switch states
     * are set again on every show.
     */
    private void showLanOptDialog() {
        if (!isPortrait) {
            if (lanOptDialog == null) {
                lanOptDialog = new X1VideoLanOptDialog(getActivity(),
                        R.style.video_lanopt_dialog);
            }
            if (!lanOptDialog.isShowing()) {
                lanOptDialog.show();
                lanOptDialog.setSettingOnClickListener(this);
                lanOptDialog.setCaptureOnClickListener(this);
                lanOptDialog.setRecordOnClickListener(this);
                lanOptDialog.setSlowGraphyOnClickListener(this);

                lanOptDialog
                        .setRecordingView(CCGlobal.device.getRecord_switch());
                lanOptDialog.setSlowGraphy(CCGlobal.device.getSlowgraphy());
                if (isCountCapture)
                    lanOptDialog.setCapturingView(1);
                else
                    lanOptDialog.setCapturingView(0);

            }
        }

    }

    /**
     * Builds the landscape option panel on first use, with its own three pages and tab labels, all
     * wired to this fragment. It then shows the panel on currentIndex after closing the quick
     * dialog.
     */
    private void showLanOptSettingView() {
        if (!isPortrait) {
            if (lanOptDialog != null && lanOptDialog.isShowing()) {
                lanOptDialog.dismiss();
            }
            if (video_lan_view == null) {
                video_lan_view = (RelativeLayout) view.findViewById(R.id.video_lan_view);
                video_lan_bottom_viewpager = (ViewPager) view.findViewById(R.id.video_lan_bottom_viewpager);
                video_lan_top_rl = (ImageView) view.findViewById(R.id.video_lan_top_rl);
                video_lan_top_rl.setOnClickListener(this);

                tips1 = (TextView) view.findViewById(R.id.video_lan_opt_tips_1);
                tips1.setOnClickListener(this);
                tips2 = (TextView) view.findViewById(R.id.video_lan_opt_tips_2);
                tips2.setOnClickListener(this);
                tips3 = (TextView) view.findViewById(R.id.video_lan_opt_tips_3);
                tips3.setOnClickListener(this);
                ArrayList<Fragment> fragmentsList2 = new ArrayList<Fragment>();
                lan_one = new X1OptRecordFragment();
                lan_one.setParentView(this);
                lan_two = new X1OptCaptureFragment();
                lan_two.setParentView(this);
                lan_three = new X1OptSlowRecordFragment();
                lan_three.setParentView(this);
                fragmentsList2.add(lan_one);
                fragmentsList2.add(lan_two);
                fragmentsList2.add(lan_three);

                video_lan_bottom_viewpager.setOffscreenPageLimit(fragmentsList2.size());
                X1MainFragmentPagerAdapter frAdapter = new X1MainFragmentPagerAdapter(
                        getChildFragmentManager(), fragmentsList2);
                video_lan_bottom_viewpager.setAdapter(frAdapter);
                video_lan_bottom_viewpager.setCurrentItem(0);
                // The same listener class as portrait, so a swipe here also updates the shared
                // currentIndex.
                video_lan_bottom_viewpager.setOnPageChangeListener(new MyOnPagerChangeListener());
            }
            if (View.VISIBLE != video_lan_view.getVisibility()) {
                video_lan_view.setVisibility(View.VISIBLE);
                if (currentIndex != video_lan_bottom_viewpager.getCurrentItem()) {
                    video_lan_bottom_viewpager.setCurrentItem(currentIndex);
                }

            }
        }
    }

    private void dismissLanOptSettingView() {
        if (video_lan_view != null) {
            if (View.GONE != video_lan_view.getVisibility()) {
                video_lan_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the portrait option panel: hiding it leaves only arrow_off, showing it brings back
     * the three dots with the current page selected.
     */
    private void showOnOffPorOptSettingView() {
        if (View.VISIBLE == opt_views.getVisibility()) {
            setArrowView(1);
            opt_views.setVisibility(View.GONE);
            arrow1.setVisibility(View.GONE);
            arrow2.setVisibility(View.GONE);
            arrow3.setVisibility(View.GONE);
            arrow_off.setVisibility(View.VISIBLE);
        } else {
            opt_views.setVisibility(View.VISIBLE);
            setArrowView(currentIndex);
            arrow1.setVisibility(View.VISIBLE);
            arrow2.setVisibility(View.VISIBLE);
            arrow3.setVisibility(View.VISIBLE);
            arrow_off.setVisibility(View.GONE);
        }
    }

    /**
     * setArrowView(1) runs while the panel is still visible. hide and show are no-ops when the
     * panel is already in the target state.
     */
    private void hidePorOptSettingView() {
        if (View.VISIBLE == opt_views.getVisibility()) {
            setArrowView(1);
            opt_views.setVisibility(View.GONE);
            arrow1.setVisibility(View.GONE);
            arrow2.setVisibility(View.GONE);
            arrow3.setVisibility(View.GONE);
            arrow_off.setVisibility(View.VISIBLE);

        }
    }

    private void showPorOptSettingView() {
        if (View.VISIBLE != opt_views.getVisibility()) {
            opt_views.setVisibility(View.VISIBLE);
            setArrowView(currentIndex);
            arrow1.setVisibility(View.VISIBLE);
            arrow2.setVisibility(View.VISIBLE);
            arrow3.setVisibility(View.VISIBLE);
            arrow_off.setVisibility(View.GONE);
        }
    }

    /**
     * The snapshot arrives later through videoViewShotCutEnd, which posts VIDEO_SHOW_SHOT_CUT.
     */
    private void getShotCutView() {
        videoViewHelper.goShotCut();
    }

    /**
     * A pending clear is removed first, so each new snapshot stays visible for a full 3 seconds.
     */
    @SuppressLint("NewApi")
    private void rtnGetShotCut() {
        if (handler.hasMessages(Events.VIDEO_CLEAR_SHOT_CUT)) {
            handler.removeMessages(Events.VIDEO_CLEAR_SHOT_CUT);
        }
        if (video_shotcut.getVisibility() != View.VISIBLE) {
            video_shotcut.setVisibility(View.VISIBLE);
        }
        if (shotCut != null) {
            video_shotcut.setBackground(new BitmapDrawable(shotCut));
        }
        // hide the thumbnail again after 3 seconds
        handler.sendEmptyMessageDelayed(Events.VIDEO_CLEAR_SHOT_CUT, 3000);
    }

    @SuppressLint("NewApi")
    private void clearShotCutView() {
        if (video_shotcut.getVisibility() != View.GONE) {
            video_shotcut.setVisibility(View.GONE);
            video_shotcut.setBackground(null);
        }
    }

    /**
     * Recording has priority in the message. With no flag set, the message is an empty string.
     */
    public void showOptionsNotPermittedView() {
        String msg = "";
        if (isRecording || isSlowRecording) {
            msg = res.getString(R.string.recording_not_allow_doing_anything);
        } else if (isCountCapture) {
            msg = res.getString(R.string.capturing_not_allow_doing_anything);
        }

        if (isPortrait) {
            X1TopToast.showTopToast(activity, msg, false);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable, and confirming exits the whole app. It shares connectOverTMDialog with
     * showConnectOverTmDialog1, so the text shown is whichever was set last.
     */
    private void showConnectOverTmDialog() {
        UNLog.debug_print(0, TAG, "showConnectOverTmDialog");
        if (connectOverTMDialog == null) {
            connectOverTMDialog = new X1MidConfirmDialog(activity, R.style.confirm_dialog);
        }
        connectOverTMDialog.show();
        connectOverTMDialog.setConfirmContent(res.getString(R.string.device_connect_overtime));
        connectOverTMDialog.setCancelable(false);
        connectOverTMDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (connectOverTMDialog != null && connectOverTMDialog.isShowing()) {
                    connectOverTMDialog.dismiss();
                }

                activity.totalExit();
            }
        });
    }

    /**
     * Same dialog as showConnectOverTmDialog with the custom text. It is shown when the security
     * check fails or times out.
     */
    private void showConnectOverTmDialog1() {
        UNLog.debug_print(0, TAG, "showConnectOverTmDialog");
        if (connectOverTMDialog == null) {
            connectOverTMDialog = new X1MidConfirmDialog(activity, R.style.confirm_dialog);
        }
        connectOverTMDialog.show();
        connectOverTMDialog.setConfirmContent(res.getString(R.string.device_connect_overtime_custom));
        connectOverTMDialog.setCancelable(false);
        connectOverTMDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (connectOverTMDialog != null && connectOverTMDialog.isShowing()) {
                    connectOverTMDialog.dismiss();
                }

                activity.totalExit();
            }
        });
    }

    /**
     * Landscape pages are refreshed only once the landscape panel has created them.
     */
    private void refreshRecordFragmentsView() {
        por_one.refreshViews();
        if (video_lan_view != null) {
            lan_one.refreshViews();
        }
    }

    private void refreshCaptureFragmentsView() {
        por_two.refreshViews();
        if (video_lan_view != null) {
            lan_two.refreshViews();
        }
    }

    private void refreshSlowRecordFragmentsView() {
        por_three.refreshViews();
        if (video_lan_view != null) {
            lan_three.refreshViews();
        }
    }

    /**
     * Shown after a capture request when capture_notion is non-zero. It blocks cancel, and the
     * caller also turns off the activity's orientation listener until the 41056 reply.
     */
    private void showMotionCapLoadingDialog() {
        UNLog.debug_print(0, TAG, "showMotionCapLoadingDialog");
        if (motionCapLoadDialog == null) {
            motionCapLoadDialog = new X1MidConfirmLoadingDialog(activity, R.style.confirm_dialog);
        }
        motionCapLoadDialog.show();
        motionCapLoadDialog.setLoading(true);
        motionCapLoadDialog.setConfirmContent(res.getString(R.string.motion_capture_loading));
        motionCapLoadDialog.setCancelable(false);
    }

    private void dismissMotionCapLoadingDialog() {
        UNLog.debug_print(0, TAG, "dismissMotionCapLoadingDialog()");
        if (motionCapLoadDialog != null && motionCapLoadDialog.isShowing()) {
            motionCapLoadDialog.dismiss();
        }
    }

    /**
     * A total of 0 counts as no card. showLimitStorageTips uses the same test to choose between
     * the no-card and low-storage messages.
     */
    private boolean checkDevStorageEnough() {
        boolean isEnougth = true;
        if (CCGlobal.device.getTotal() == 0) {
            isEnougth = false;
        } else if (CCGlobal.device.getRemain() <= DEV_LIMIT_SIZE) {
            isEnougth = false;
        }
        UNLog.debug_print(0, TAG,
                "checkDevStrongEncougth() isEnougth is == " + isEnougth);
        return isEnougth;
    }

    private boolean checkDevRecordStorageEnougth() {
        boolean isEnougth = true;
        if (CCGlobal.device.getTotal() == 0) {
            isEnougth = false;
        } else if (CCGlobal.device.getRemain() <= DEV_RECORD_LIMIT_SIZE) {
            isEnougth = false;
        }
        UNLog.debug_print(0, TAG,
                "checkDevStrongEncougth() isEnougth is == " + isEnougth);
        return isEnougth;
    }

    /**
     * Portrait uses the top toast and landscape a long system Toast.
     */
    private void showLimitStorageTips() {
        UNLog.debug_print(0, TAG, "showLimitStorageTips()");
        String tipsString;
        if (CCGlobal.device.getTotal() == 0) {
            tipsString = res.getString(R.string.file_dev_has_no_card);
        } else {
            tipsString = res.getString(R.string.dev_storage_limit);

        }

        if (isPortrait) {
            X1TopToast.showTopToast(activity, tipsString, false);
        } else {
            Toast.makeText(activity, tipsString, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops every running action in the UI. Recording is switched off locally, a motion capture
     * gets command 41054, a countdown is ended through refreshTakePhoto, and slow recording is
     * toggled off. It runs on the 41051 reply.
     */
    public void cancelAllOpts() {
        UNLog.debug_print(0, TAG, "cancelAllOpts()");
        if (isRecording) {// cancel recording
            CCGlobal.device.setRecord_switch(0);
            refreshRecordSwitch();
            stopCoutingVideo();
        }
        if (CCGlobal.device.getCapture_notion() != 0) {
            dismissMotionCapLoadingDialog();
            handleSendIOCtrlMsgToDevs(41054,
                    1);
        }
        if (isCountCapture) {
            refreshTakePhoto();
        }
        if (isSlowRecording) {// cancel slow recording
            CCGlobal.device.setSlowgraphy(CCGlobal.getOppValue(CCGlobal.device.getSlowgraphy()));
            refreshSlowGraphy();
            stopCoutingVideo();
        }
    }

    /**
     * Public hook for the option pages: any setting command and value they produce is sent as a
     * one-value command.
     */
    public void handleSeekBarCallBack(int cmdTag, int value) {
        UNLog.debug_print(0, TAG, "handleSeekBarCallBack() cmdTag = " + cmdTag + " value = " + value);
        handleSendIOCtrlMsgToDevs(cmdTag, value);
    }

    /**
     * Wraps value in the single-value payload layout and sends it on the device's session id.
     * Nothing is sent when no device is set.
     */
    private void handleSendIOCtrlMsgToDevs(int cmd, int value) {
        UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs" + cmd + "," + value + ")");
        if (CCGlobal.device != null) {
            IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), cmd, UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
            handleSendIOCtrlMsgToDevs(msg);
        }
    }

    /**
     * Only builds and queues the message. The actual send happens later in the handler, so this is
     * safe to call from the state thread too.
     */
    private void handleSendIOCtrlMsgToDevs(IOCtrlMessage msg) {
        UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs()");
        if (msg == null) {
            UNLog.debug_print(3, TAG, "sendIOCtrlMsgToDevs() error msg == null");
        } else {
            UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs() type = " + msg.getIOCtrlType());
            // The send is queued as VIDEO_VIEW_SEND_IOCT_MSG, so every command goes out from the
            // handler thread in the order it was requested.
            Message sendMsg = handler.obtainMessage();
            sendMsg.obj = msg;
            sendMsg.what = Events.VIDEO_VIEW_SEND_IOCT_MSG;
            handler.sendMessage(sendMsg);
        }
    }


    /**
     * Parses only the first LanSearchInfo record; the record count is just logged. An empty UID or
     * a missing selected SSID sends the connect state back to prepare, so the state thread
     * re-checks Wi-Fi and searches again.
     */
    private void respSearchDevice(IOCtrlReturnMsg rtnMsg) {
        UNLog.debug_print(0, TAG, "respSearchDevice()");
        int num = rtnMsg.getLen() / UNIOCtrlDefs.LanSearchInfo.getTotalSize(); // 取1个
        UNLog.debug_print(0, TAG, "respSearchDevice() unm ==" + num);
        String uid = "";
        String ip = "";
        UNIOCtrlDefs.LanSearchInfo info = new UNIOCtrlDefs.LanSearchInfo(rtnMsg.getData(), 0);
        UNLog.debug_print(0, TAG, "respSearchDevice() info = " + info);
        try {
            uid = new String(info.UID, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            UNLog.debug_print(3, TAG,
                    "respSearchDevice() uid 2 String error!");
        }
        if (uid == null || "".equals(uid)) {
            mConnectStateHolder.prepare();
            UNLog.debug_print(3, TAG,
                    "respSearchDevice() uid null error!");
            return;
        }
        try {
            ip = new String(info.IP, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            UNLog.debug_print(0, TAG,
                    "respSearchDevice() ip 2 String error!");
        }

        if (activity.getSelectedSSID() == null || activity.getSelectedSSID().trim().length() == 0) {
            mConnectStateHolder.prepare();
            UNLog.debug_print(3, TAG, " respSearchDevice selectSSID =" + activity.getSelectedSSID());
            return;
        }
        // The device is reloaded from the saved list for the SSID. It is created fresh when
        // absent, and it takes the UID and Wi-Fi password only when it has no UID yet, which also
        // saves the Wi-Fi info.
        CCGlobal.device = CCGlobal.getDeviceFromFileBySSID(activity.getSelectedSSID());
        UNLog.debug_print(3, TAG, " respSearchDevice CCGlobal.getDeviceFromFileBySSID and device =" + CCGlobal.device);
        if (CCGlobal.device == null) {
            CCGlobal.device = new X1Device(activity.getSelectedSSID(), "", "");
        }
        if (CCGlobal.device.getUid() == null || "".equals(CCGlobal.device.getUid())) {
            CCGlobal.device.setUid(uid);

            CCGlobal.device.setSsidpwd(X1WiFiSelectActivity.mConnectInfo.connectPwd);
            CCGlobal.saveOrUpdateLocWifiInfo(activity.getSelectedSSID(), X1WiFiSelectActivity.mConnectInfo.connectPwd,null, uid);
        }
        // The IP is refreshed on every search reply, and the state is set to 0 before the connect
        // request goes out.
        CCGlobal.device.setIp(ip);
        CCGlobal.device.setState(0);
        mConnectStateHolder.searchDev();
        sendConnectDevice(CCGlobal.device);
    }

    /**
     * Connects by UID and stored password. The result returns as the 12289 or 12290 reply.
     */
    private void sendConnectDevice(X1Device device) {
        UNLog.debug_print(0, TAG, "sendConnectDevice() device = "
                + device);
        UNTool.getInstance().sendConnectDevice(device.getUid(), device.getPassword());
    }

    /**
     * The session id must be stored before getAllConfig, which builds its message from it.
     */
    private void respConnectDevSuccess(IOCtrlReturnMsg rtnMsg) {
        UNLog.debug_print(0, TAG,
                "respConnectDevSuccess() rtnMsg = " + rtnMsg);
        mConnectStateHolder.connectOk();
        // The security state goes to prepare before the stream is queued. VIDEO_START_VIDEOSTREAM
        // starts the stream only once security is YES, and until then the state thread keeps
        // sending checkAU.
        mSecurityStateHolder.prepare();
        CCGlobal.device.setSid(rtnMsg.getSid());
        CCGlobal.device.setState(2);

        getAllConfig();

        CCGlobal.sendConnectState(1);

        mStreamStateHolder.prepare();
        // This start is skipped unless security is already YES. Otherwise the state thread sends
        // VIDEO_START_VIDEOSTREAM later, once security is YES and the stream is still prepare.
        handler.sendEmptyMessage(Events.VIDEO_START_VIDEOSTREAM);
    }

    /**
     * Resets the connect state and shows the non-cancelable timeout dialog.
     */
    private void respConnectDevFail(IOCtrlReturnMsg rtnMsg) {
        UNLog.debug_print(0, TAG,
                "respConnectDevFail() rtnMsg = " + rtnMsg);
        mConnectStateHolder.init();
        handler.sendEmptyMessage(Events.VIDEO_CONNECT_OVER_TM);
    }

    /**
     * Public entry for device replies from any thread. The reply is posted so handleRefreshUI
     * always runs on the handler's thread.
     */
    public void refreshUI(IOCtrlReturnMsg rtnMsg) {
        UNLog.debug_print(0, TAG, "refreshUI() rtnMsg = " + rtnMsg);
        Message msg = handler.obtainMessage();
        msg.what = Events.VIDEO_VIEW_REFRESH_UI;
        msg.obj = rtnMsg;
        handler.sendMessage(msg);
    }

    private void handleRefreshUI(IOCtrlReturnMsg rtnMsg) {
        UNLog.debug_print(0, TAG,
                "handleRefreshUI() --- " + rtnMsg);
        // Type 7 replies are ignored here. The search loop of VIDEO_SEARCH_DEVICE and the state
        // thread already drive repeated searches.
        if (7 == rtnMsg.getIOCTRLType()) {
            UNLog.debug_print(0, TAG, "search twice more");
            return;
        }
        int result;
        switch (rtnMsg.getIOCTRLType()) {
            case 840:// lost video package
                UNLog.debug_print(3, TAG, "AW_IOTYPE_USER_IPCAM_LOSTVIDEOPACK_RESP");
                isLostVideoPackage = true;
                break;
            // 841 sends the connect state back to prepare, so the state thread re-checks Wi-Fi and
            // searches again.
            case 841:
                UNLog.debug_print(3, TAG, "sendConnectDevice()again");
                mConnectStateHolder.prepare();
                break;
            case 12289:// connect ok
                respConnectDevSuccess(rtnMsg);
                break;
            case 12290:// connect failed
                respConnectDevFail(rtnMsg);
                break;
            case 12322:// search result
                mConnectStateHolder.searchDev();
                respSearchDevice(rtnMsg);
                // A search result ends the UI-side search loop of VIDEO_SEARCH_DEVICE.
                if (handler.hasMessages(Events.VIDEO_SEARCH_DEVICE)) {
                    handler.removeMessages(Events.VIDEO_SEARCH_DEVICE);
                }
                break;

            case 40964:
                refreshRecordFragmentsView();
                break;
            // Refreshes both switches, all pages and the record-page text. So the first full
            // refresh needs CCGlobal.device to be filled already.
            case 41013:// all config received
                refreshRecordSwitch();
                refreshSlowGraphy();
                setVideoOnlineState();
                setUIByDevType();
                refreshCaptureFragmentsView();
                refreshSlowRecordFragmentsView();
                refreshRecordFragmentsView();
                refreshMiddleTipsView(0);
                handleSendIOCtrlMsgToDevs(41002, 1);
                break;
            // The reply cancels the 5-second timeout toast. Success with no motion capture starts
            // or ends the countdown through refreshTakePhoto. Success with motion capture only
            // sends 41002 and waits for 41056. Any other result shows the card error.
            case 41017:// take photo response
                removeTimerClear();
                UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                result = resp.value;
                UNLog.debug_print(0, TAG, " ------------- ONCLICK POR CAPTURE RESP-------------");
                if (result == 0 && CCGlobal.device.getCapture_notion() == 0) {
                    refreshTakePhoto();
                } else if (result == 0
                        && CCGlobal.device.getCapture_notion() != 0) {
                    handleSendIOCtrlMsgToDevs(41002, 1);
                } else {
                    showText(R.string.capture_error_check_tfcard);

                }
                break;
            case 41037:
                refreshCaptureFragmentsView();
                break;
            case 41039:
                refreshCaptureFragmentsView();
                break;
            case 41049:
                refreshCaptureFragmentsView();
                break;
            // The slow-record switch was already flipped locally in onClick. Success starts or
            // stops the timer to match; a failure forces it back to 0 and shows the card error.
            case 41031:// slow graphy response
                removeTimerClear();
                UNIOCtrlDefs.AW_cdr_cmd_resp resp1 = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                result = resp1.value;
                UNLog.debug_print(0, TAG, "NAT_CMD_SET_SLOW_GRAPHY_RESP -- result = " + result);
                CCGlobal.markCmdRecord(0);
                if (result == 0) {
                    refreshSlowGraphy();
                    if (CCGlobal.device.getSlowgraphy() == 1) {
                        startCountingVideo();
                    } else {
                        getShotCutView();
                        stopCoutingVideo();
                        handleSendIOCtrlMsgToDevs(41002, 1);

                    }
                } else {
                    CCGlobal.device.setSlowgraphy(0);
                    refreshSlowGraphy();
                    showText(R.string.slow_record_error_check_tfcard);
                }
                break;
            case 40962:
                refreshMiddleTipsView(currentIndex);
                refreshRecordFragmentsView();
                break;
            case 40966:
                refreshMiddleTipsView(currentIndex);
                refreshCaptureFragmentsView();
                break;
            case 41029:
                refreshRecordFragmentsView();
                break;
            // Same confirm-or-revert pattern as 41031 for normal recording. Stopping also takes a
            // snapshot and sends 41002.
            case 41019:// record on/off response
                removeTimerClear();
                UNIOCtrlDefs.AW_cdr_cmd_resp recordResp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                result = recordResp.value;
                UNLog.debug_print(0, TAG, "NAT_CMD_RECORD_ON_OFF_RESP -- result = " + result);
                CCGlobal.markCmdRecord(0);
                if (result == 0) {
                    refreshRecordSwitch();
                    if (CCGlobal.device.getRecord_switch() == 1) {
                        UNLog.debug_print(0, TAG, "NAT_CMD_RECORD_ON_OFF_RESP  -- is recording!");
                        startCountingVideo();
                    } else {
                        UNLog.debug_print(0, TAG, "NAT_CMD_RECORD_ON_OFF_RESP  -- is closing recording!");
                        stopCoutingVideo();
                        getShotCutView();
                        handleSendIOCtrlMsgToDevs(41002, 1);
                    }
                } else {
                    CCGlobal.device.setRecord_switch(0);
                    refreshRecordSwitch();
                    showText(R.string.record_error_check_tfcard);
                }
                break;
            case 41035:
                refreshMiddleTipsView(currentIndex);
                refreshSlowRecordFragmentsView();
                break;

            case 41051:
                cancelAllOpts();
                break;
            // Ends the motion-capture wait and restores the orientation listener. A running auto
            // countdown restarts from its full length.
            case 41056:// motion capture handled
                dismissMotionCapLoadingDialog();
                activity.setmOrientationListener(true);
                if (counter_tm > -1 && !isCountOnce) {
                    counter_tm = counter_tm_max;
                }
                break;
            case 41057:// tf card full while recording
                removeTimerClear();
                X1TopToast.showTopToast(getActivity(), res.getString(R.string.record_tfcard_full), false);
                // A full card stops what is recording: slow recording when it runs, else the
                // stored record switch is flipped and sent. The UI then returns to the record page.
                if (CCGlobal.device.getSlowgraphy() == 1) {
                    CCGlobal.device.setSlowgraphy(0);
                    refreshSlowGraphy();
                    setSlowGraphy(CCGlobal.device.getSlowgraphy());
                } else {
                    CCGlobal.device.setRecord_switch(CCGlobal.getOppValue(CCGlobal.device.getRecord_switch()));
                    setRecordSwitch(CCGlobal.device.getRecord_switch());
                    refreshRecordSwitch();
                }
                setPorViewPager(0);
                break;
        }
    }

    /**
     * Offline, or before the first video frame has set CCGlobal.isInitDevice, only the info button
     * and the video area respond. Every accepted click first sends 41002 with value 1.
     */
    @Override
    public void onClick(View arg0) {
        if (CCGlobal.isOffLineMode
                && (arg0.getId() != R.id.video_top_infobtn)
                && (arg0.getId() != R.id.video_parentview)) {
            showText(R.string.device_offline);
        } else if (!CCGlobal.isInitDevice
                && (arg0.getId() != R.id.video_top_infobtn)
                && (arg0.getId() != R.id.video_parentview)) {
            showText(R.string.device_is_preparing);
        } else {
            handleSendIOCtrlMsgToDevs(41002,
                    1);
            switch (arg0.getId()) {
                // Landscape dialog buttons act at once. The portrait buttons below first switch to
                // their page and act only on a second tap.
                case R.id.video_lan_opt_capture:
                    if (isRecording || isSlowRecording) {
                        showOptionsNotPermittedView();
                    } else {
                        if (!checkDevStorageEnough()) {
                            showLimitStorageTips();
                        } else {
                            // The request is armed with the 5-second timeout toast and a 3-second
                            // button lock. The 41017 reply clears the timeout.
                            CCGlobal.device.setTake_photo(0);
                            setTakePhoto(CCGlobal.device.getTake_photo());
                            newTimerClear();
                            sleepButton(arg0, null, null, 3000);

                            if (CCGlobal.device.getCapture_notion() != 0) {
                                showMotionCapLoadingDialog();
                                activity.setmOrientationListener(false);
                            }

                        }

                    }
                    break;
                // Recording is refused during slow recording or a countdown. The switch is flipped
                // locally before the command, and the 41019 reply confirms it or resets it to 0.
                case R.id.video_lan_opt_record:
                    if (isSlowRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {

                        if (!checkDevRecordStorageEnougth()) {
                            showLimitStorageTips();
                        } else {
                            if (CCGlobal.checkRecord(getActivity())) {

                                // The send itself is queued, so the order of refreshRecordSwitch
                                // and setRecordSwitch here does not change what the device
                                // receives.
                                CCGlobal.device.setRecord_switch(CCGlobal.getOppValue(CCGlobal.device.getRecord_switch()));
                                refreshRecordSwitch();
                                newTimerClear();
                                sleepButton(arg0, null, null, 3000);
                                setRecordSwitch(CCGlobal.device.getRecord_switch());
                            }
                        }
                    }
                    break;
                case R.id.video_lan_opt_setting_btn:
                    if (isRecording || isSlowRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {

                        showLanOptSettingView();
                    }
                    break;
                case R.id.video_lan_opt_slowgraphy:
                    if (isRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {
                        if (!checkDevRecordStorageEnougth()) {
                            showLimitStorageTips();
                        } else {
                            CCGlobal.device.setSlowgraphy(CCGlobal.getOppValue(CCGlobal.device.getSlowgraphy()));
                            refreshSlowGraphy();
                            newTimerClear();
                            sleepButton(arg0, null, null, 3000);
                            setSlowGraphy(CCGlobal.device.getSlowgraphy());
                        }
                    }
                    break;
                case R.id.video_lan_opt_tips_1:
                    refreshPagesView(0);
                    video_lan_bottom_viewpager.setCurrentItem(0);
                    break;
                case R.id.video_lan_opt_tips_2:
                    refreshPagesView(1);
                    video_lan_bottom_viewpager.setCurrentItem(1);
                    break;
                case R.id.video_lan_opt_tips_3:
                    refreshPagesView(2);
                    video_lan_bottom_viewpager.setCurrentItem(2);
                    break;
                case R.id.video_lan_top_rl:
                    dismissLanOptSettingView();
                    break;
                // A tap on the video in landscape swaps the option panel for the quick dialog, or
                // just opens the dialog. showLanOptDialog does nothing in portrait.
                case R.id.video_parentview:
                    if (!CCGlobal.isOffLineMode && CCGlobal.device != null) {
                        if (video_lan_view != null && View.GONE != video_lan_view.getVisibility()) {
                            dismissLanOptSettingView();
                            showLanOptDialog();
                        } else {
                            showLanOptDialog();
                        }
                    }

                    break;
                case R.id.video_por_capture:
                    UNLog.debug_print(0, TAG, " ------------- ONCLICK POR CAPTURE -------------");

                    if (isRecording || isSlowRecording) {
                        showOptionsNotPermittedView();
                    } else {
                        // Tapping capture on another page only moves to the capture page. The
                        // photo is taken on a tap while page 1 is already showing.
                        if (currentIndex != 1) {
                            setPorViewPager(1);
                        } else {
                            if (!checkDevStorageEnough()) {
                                showLimitStorageTips();
                            } else {
                                CCGlobal.device.setTake_photo(0);
                                setTakePhoto(CCGlobal.device.getTake_photo());
                                // The portrait capture lock is 1500 ms, shorter than the 3000 ms
                                // used in landscape.
                                sleepButton(arg0, null, null, 1500);
                                newTimerClear();

                                if (CCGlobal.device.getCapture_notion() != 0) {
                                    showMotionCapLoadingDialog();
                                    activity.setmOrientationListener(false);
                                }


                            }

                        }
                    }
                    break;
                // The arrow toggle shares VIDEO_SHOW_POR_OPT_VIEW with the dot row and is refused
                // while any action runs.
                case R.id.video_por_opt_arrow_off:
                    if (isRecording || isSlowRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {
                        handler.sendEmptyMessage(Events.VIDEO_SHOW_POR_OPT_VIEW);
                    }
                    break;
                case R.id.video_por_opt_arrows:
                    if (isRecording || isSlowRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {
                        handler.sendEmptyMessage(Events.VIDEO_SHOW_POR_OPT_VIEW);
                    }
                    break;
                // Like capture, the first tap selects page 0. The toggle needs enough storage and
                // CCGlobal.checkRecord to pass.
                case R.id.video_por_record:
                    if (isSlowRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {

                        if (currentIndex != 0) {
                            setPorViewPager(0);
                        } else {
                            if (!checkDevRecordStorageEnougth()) {
                                showLimitStorageTips();
                            } else {
                                if (CCGlobal.checkRecord(getActivity())) {


                                    CCGlobal.device.setRecord_switch(CCGlobal.getOppValue(CCGlobal.device.getRecord_switch()));
                                    setRecordSwitch(CCGlobal.device.getRecord_switch());
                                    newTimerClear();
                                    sleepButton(arg0, null, null, 3000);
                                    refreshRecordSwitch();
                                    setPorViewPager(0);

                                }
                            }
                        }
                    }
                    break;
                case R.id.video_por_slowgraphy:
                    if (isRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {
                        if (currentIndex != 2) {
                            setPorViewPager(2);
                        } else {
                            if (!checkDevRecordStorageEnougth()) {
                                showLimitStorageTips();
                            } else {
                                if (CCGlobal.checkRecord(getActivity())) {
                                    CCGlobal.device.setSlowgraphy(CCGlobal.getOppValue(CCGlobal.device.getSlowgraphy()));
                                    refreshSlowGraphy();
                                    newTimerClear();
                                    sleepButton(arg0, null, null, 3000);
                                    setSlowGraphy(CCGlobal.device.getSlowgraphy());
                                    setPorViewPager(2);

                                }
                            }
                        }

                    }
                    break;
                // The thumbnail opens the file list unless an action is running.
                case R.id.video_shotcut:
                    UNLog.debug_print(0, TAG, " ----- video_shotcut -------");

                    if (isRecording || isSlowRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {
                        activity.gotoFileListView();
                    }

                    break;
                case R.id.video_top_infobtn:
                    if (isRecording || isSlowRecording || isCountCapture) {
                        showOptionsNotPermittedView();
                    } else {
                        Intent intent = new Intent(getActivity(),
                                X1InfoActivity.class);
                        startActivityForResult(intent, INFO_REQUEST_CODE);
                    }
                    break;
            }
        }
    }


    /**
     * True between first creation or onResume and onStop. The state thread polls only while it is
     * true.
     */
    boolean isForeground;
    StateDemonThread mStateThread;
    /**
     * Reset to 0 on each stream start.
     */
    int startStreamCount = 0;

    /**
     * Queues the stream stop one second later and then asks the activity to exit.
     */
    private void totalExit() {
        UNLog.debug_print(0, TAG, "totalExit()");
        handler.sendEmptyMessageDelayed(Events.VIDEO_STOP_VIDEOSTREAM, 1000);
        activity.totalExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INFO_REQUEST_CODE && resultCode == INFO_RESULT_EXIT_CODE) {
            totalExit();
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the fragment. Every
     * UI change, command send and timer in this class goes through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The stream starts only after the security check is YES. Otherwise the state
                // thread posts this message again once it is.
                case Events.VIDEO_START_VIDEOSTREAM:
                    if (mSecurityStateHolder.isYES()) {
                        startVideoStream();
                    }
                    break;
                case Events.VIDEO_STOP_VIDEOSTREAM:
                    stopVideoStream();
                    break;
                case Events.VIDEO_VIEW_CHANGE_POR:
                    handleChangePortrait();
                    break;
                case Events.VIDEO_VIEW_CHANGE_LAN:
                    UNLog.debug_print(1, TAG, "test position ............");
                    handleChangeLanscape();
                    break;
                case Events.VIDEO_VIEW_SEND_IOCT_MSG:
                    UNTool.getInstance().sendIOCtrlMsg(
                            (IOCtrlMessage) msg.obj);
                    break;
                case Events.VIDEO_VIEW_REFRESH_UI:
                    handleRefreshUI((IOCtrlReturnMsg) msg.obj);
                    break;

                case Events.VIDEO_CONNECT_OVER_TM:
                    showConnectOverTmDialog();
                    break;
                // Self-posting search loop, every 500 ms while in the search state. In the prepare
                // state it shows the timeout dialog, and in any other state the loop stops.
                case Events.VIDEO_SEARCH_DEVICE:
                    if (mConnectStateHolder.isSearch()) {
                        UNTool.getInstance().sendSearchDevice();
                        handler.sendEmptyMessageDelayed(Events.VIDEO_SEARCH_DEVICE, 500);
                    } else if (mConnectStateHolder.isPrepare()) {
                        handler.sendEmptyMessage(Events.VIDEO_CONNECT_OVER_TM);
                    }
                    break;
                case Events.VIDEO_SHOW_POR_OPT_VIEW:
                    showOnOffPorOptSettingView();

                    break;
                case Events.VIDEO_SHOW_SHOT_CUT:
                    rtnGetShotCut();
                    break;
                case Events.VIDEO_CLEAR_SHOT_CUT:
                    clearShotCutView();
                    break;
                case Events.VIDEO_REFRESH_COUNTER_TXT:
                    handleRefreshCounterTxt();
                    break;
                case Events.VIDEO_REFRESH_VIDEO_COUNTER_TXT:
                    handleRefreshVideoCounterTxt();
                    break;
                case Events.VIDEO_START_VIDEO_ANIM:
                    startVideoAnim();
                    break;
                case Events.VIDEO_STOP_VIDEO_ANIM:
                    stopVideoAnim();
                    break;
                case Events.VIDEO_CONNECT_OVER_CUSTOM:
                    showConnectOverTmDialog1();
                    break;
                // The first video frame marks the device ready, which unlocks onClick, and removes
                // the loading overlay.
                case VIDEO_BEGIN_SHOW:
                    CCGlobal.isInitDevice = true;
                    stopVideoAnim();
                    break;
                case 840:
                    UNLog.debug_print(3, TAG, "lost video package");
                    isLostVideoPackage = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends command 43521 with the fixed ASCII bytes of "DEVICE_AUTH_CODE" as payload, on the
     * current session. It is resent every second pass of the state thread while security is in
     * prepare.
     */
    private void checkAU() {
        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(),
                43521,
                "DEVICE_AUTH_CODE".getBytes(),
                "DEVICE_AUTH_CODE".getBytes().length);
        handleSendIOCtrlMsgToDevs(msg);
        CCGlobal.markCmdRecord(1);
    }

    /**
     * Does nothing once the fragment is detached or has no resources, because replies and timers
     * can arrive late.
     */
    private void showText(int msgId) {
        if (res != null && getActivity() != null) {
            if (isPortrait) {
                X1TopToast.showTopToast(getActivity(), res.getString(msgId),
                        false);
            } else {
                Toast.makeText(getActivity(), res.getString(msgId),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Source of the connect password; it is kept by the setter above.
     */
    public interface GetValueFromWifiSelectLintener {
        public String getConnectPwd();
    }

    /**
     * Background thread that polls the connection, stream and security states.
     */
    class StateDemonThread extends Thread {

        /**
         * Loop flag. _Stop clears it from outside, and run clears it itself on search or security
         * timeout, on a failed security check, and in offline mode.
         */
        public boolean _run;

        public StateDemonThread(boolean flag) {
            _run = flag;
        }

        public void _Stop() {
            _run = false;
        }

        /**
         * Each pass acts on the first matching state only, in this order: connect prepare,
         * connecting, search, stream starting, stream stopping, then security prepare, NO and YES.
         * It sleeps 4 s while streaming and connected, and 400 ms otherwise.
         */
        public void run() {
            while (_run) {
                if (!isForeground) {
                    ThreadKit.sleep(CHECK_TIME);
                } else {
                    if (mConnectStateHolder.isPrepare()) {
                        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                        // Android returns the SSID in double quotes when it decodes as UTF-8, so
                        // the quotes are stripped before comparing. For example "\"Cam\"" becomes
                        // "Cam".
                        String ssid = wifiManager.getConnectionInfo().getSSID();
                        UNLog.debug_print(0, TAG, "ssid=" + ssid + ",selectSsid=" + activity.getSelectedSSID());
                        if (ssid.startsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                        // Searching starts only while the phone is still on the chosen network.
                        // Otherwise the timeout dialog is shown.
                        if (ssid.equals(activity.getSelectedSSID())) {
                            mConnectStateHolder.search();
                        } else {
                            handler.sendEmptyMessage(Events.VIDEO_CONNECT_OVER_TM);
                        }
                    } else if (mConnectStateHolder.isConnecting()) {
                        UNLog.debug_print(0, TAG, "check isConnecting");
                        // hit returns the pass count the holder keeps for its current state, which
                        // is compared against the timeouts.
                        int hit = mConnectStateHolder.hit();
                        if (hit * CHECK_TIME > CONNECT_TIMEOUT) {
                            UNLog.debug_print(0, TAG, "isConnecting ,hit=" + hit);
                            int searchDev = UNJni.jni_searchDevice();
                            if (searchDev > -1 || hit * CHECK_TIME > CONNECT_TIMEOUT + CHECK_TIME * 4) {
                                UNLog.debug_print(0, TAG, "isConnecting,call search() ,hit=" + hit);
                                mConnectStateHolder.search();
                            }
                        }
                    } else if (mConnectStateHolder.isSearch()) {
                        UNLog.debug_print(0, TAG, "check isSearch");
                        int hit = mConnectStateHolder.hit();
                        // Search broadcasts go out on even hits, about every 800 ms. They sit
                        // alongside the handler's own 500 ms search loop.
                        if (hit % 2 == 0) {
                            UNLog.debug_print(0, TAG, "check isSearch,call sendSearchDevice()");
                            UNTool.getInstance().sendSearchDevice();
                        }
                        // At hit 26 the search is abandoned, the timeout dialog is shown and the
                        // thread ends for good.
                        if (hit * CHECK_TIME > SEARCH_TIMEOUT) {
                            UNLog.debug_print(0, TAG, "isSearch ,hit=" + mStreamStateHolder.hit());
                            mConnectStateHolder.init();
                            handler.sendEmptyMessage(Events.VIDEO_CONNECT_OVER_TM);
                            _run = false;
                        }
                    } else if (mStreamStateHolder.isStarting()) {
                        UNLog.debug_print(0, TAG, "check isStarting");
                        int hit = mStreamStateHolder.hit();
                        // A stream not shown within 7.2 s is stopped natively and marked stopped.
                        // It is retried when still connected, or the device is searched for again.
                        if (hit * CHECK_TIME > START_STREAM_TIMEOUT) {
                            UNLog.debug_print(0, TAG, "isStarting ,hit=" + hit);
                            int sid = 0;
                            if (CCGlobal.device != null) {
                                sid = CCGlobal.device.getSid();
                            }
                            UNJni.jni_stopIpcamStream(sid);
                            mStreamStateHolder.stoped();
                            if (mConnectStateHolder.isConnected()) {
                                UNLog.debug_print(0, TAG, "isStarting isConnected,hit=" + hit);
                                mStreamStateHolder.prepare();
                                handler.sendEmptyMessage(Events.VIDEO_START_VIDEOSTREAM);
                            } else {
                                UNLog.debug_print(0, TAG, "isStarting search,hit=" + hit);
                                mConnectStateHolder.search();
                                UNJni.jni_searchDevice();
                            }
                        }
                    } else if (mStreamStateHolder.isStopping()) {
                        UNLog.debug_print(0, TAG, "check isStopping");
                        int hit = mStreamStateHolder.hit();
                        // A stop that has not been confirmed after 7.2 s is marked stopped anyway,
                        // so later starts are not blocked.
                        if (hit * CHECK_TIME > START_STREAM_TIMEOUT) {
                            UNLog.debug_print(0, TAG, "stoped ,hit=" + hit);
                            mStreamStateHolder.stoped();
                        }
                    } else if (mSecurityStateHolder.isPrepare()) {
                        int hit = mSecurityStateHolder.hit();
                        if (hit % 2 == 0) {
                            UNLog.debug_print(0, TAG, "check isSearch,call sendSearchDevice()");
                            checkAU();
                        }
                        // The security check gives up at hit 8 (3200 > 3000 ms). It shows the
                        // VIDEO_CONNECT_OVER_CUSTOM dialog and ends this thread for good.
                        if (hit * CHECK_TIME > 3000) {
                            UNLog.debug_print(0, TAG, "stoped ,hit=" + hit);
                            handler.sendEmptyMessage(Events.VIDEO_CONNECT_OVER_CUSTOM);
                            _run = false;
                        }
                    } else if (mSecurityStateHolder.isNO()) {
                        // A refused device check ends like an unanswered one.
                        handler.sendEmptyMessage(Events.VIDEO_CONNECT_OVER_CUSTOM);
                        _run = false;
                    } else if (mSecurityStateHolder.isYES()) {
                        // This is the delayed start for a stream that was prepared before security
                        // was confirmed.
                        if (mStreamStateHolder.isPrepare()) {
                            handler.sendEmptyMessage(Events.VIDEO_START_VIDEOSTREAM);
                        }
                    }
                    // Offline mode ends the thread after this pass.
                    if (CCGlobal.isOffLineMode) {
                        _run = false;
                    }

                    if (mStreamStateHolder.isStarted() && mConnectStateHolder.isConnected()) {
                        ThreadKit.sleep(CHECK_TIME * 10);
                    } else {

                        ThreadKit.sleep(CHECK_TIME);
                    }
                }
            }
        }
    }

    /**
     * Callbacks from the video helper. They only set stream state or post to the handler, so the
     * views are changed only on the handler thread.
     */
    class MyUNVideoViewListener implements UNVideoViewHelper.UNVideoViewListener {

        @Override
        public void videoViewShow() {
            UNLog.debug_print(0, TAG, "videoViewShow()");
            handler.sendEmptyMessage(VIDEO_BEGIN_SHOW);

            mStreamStateHolder.started();
        }

        @Override
        public void videoViewShowing() {

        }

        @Override
        public void videoViewEnd() {
            UNLog.debug_print(0, TAG, "videoViewEnd()");
            mStreamStateHolder.stoped();
        }

        @Override
        public void videoViewShotCutEnd() {
            // The bitmap is stored here and shown through VIDEO_SHOW_SHOT_CUT, so the view is
            // touched only on the handler thread.
            shotCut = videoViewHelper.getShotCut();
            handler.sendEmptyMessage(Events.VIDEO_SHOW_SHOT_CUT);
        }

    }

    /**
     * Timeout for a command: after the given milliseconds it shows the connect-overtime text
     * unless removeTimerClear has cleared isRun first.
     */
    class TimerTask extends AsyncTask<Integer, Void, Void> {

        boolean isRun = true;

        @Override
        protected Void doInBackground(Integer... params) {
            ThreadKit.sleep(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isRun) {
                showText(R.string.device_connect_overtime);
            }
        }
    }

    TimerTask mTimerTask;

    /**
     * The background sleep still finishes, but onPostExecute then skips the toast. Device replies
     * call this to disarm the timeout.
     */
    public void removeTimerClear() {
        if (mTimerTask != null) {
            mTimerTask.isRun = false;
            mTimerTask = null;
        }
    }

    /**
     * Only one timeout is armed at a time. A command sent at t=0 with a reply at 2 s shows
     * nothing; with no reply the toast appears at 5 s.
     */
    public void newTimerClear() {
        removeTimerClear();
        mTimerTask = new TimerTask();
        mTimerTask.execute(5000);
    }

    /**
     * Locks the three portrait buttons and the landscape dialog for duration + 100 ms, so 3000
     * gives 3100 ms. The two optional views, when given, are hidden at unlock.
     */
    public void sleepButton(View view, final CDView mCDView, final View btnPorCaptureCDB2, long duration) {
        // the buttons are re-enabled after the given duration
        btnPorCapture.setEnabled(false);
        btnPorRecord.setEnabled(false);
        btnPorSlowGraphy.setEnabled(false);
        if (lanOptDialog != null) {
            lanOptDialog.setEnable(false);
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                if (lanOptDialog != null) {
                    lanOptDialog.setEnable(true);
                }
                btnPorCapture.setEnabled(true);
                btnPorRecord.setEnabled(true);
                btnPorSlowGraphy.setEnabled(true);
                if (mCDView != null) {
                    mCDView.setVisibility(View.GONE);
                    btnPorCaptureCDB2.setVisibility(View.GONE);
                }
            }
        }, 100 + duration);
    }

    /**
     * Shared by both pagers. Any selected page updates the shared currentIndex and its indicators
     * through refreshPagesView.
     */
    public class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            UNLog.debug_print(0, TAG, "onPageSelected() arg0 = " + arg0);
            refreshPagesView(arg0);

        }

    }

}
