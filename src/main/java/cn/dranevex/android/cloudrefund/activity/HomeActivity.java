/*
 * Runs the home screen after login. On creation it either sends a first-time user to pattern setup
 * or builds the home view, which holds a banner gallery with page dots, entry tiles that depend on
 * the user's roles, a pending-approval count and a message dot. Banner data reaches mAds in three
 * ways: from a shared-preferences cache in onStart, from the network in requestAfterResume through
 * notifySuccess or notifyFailed, and from a debug dummy list. Each of these paths ends in
 * resetAds, which redraws on the main looper. A broadcast receiver registered in initViews
 * refetches banners when the network returns and refreshes the count or the message dot on app
 * broadcasts. onDestroy unregisters it.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.adapter.AdWallAdapter;
import cn.dranevex.android.cloudrefund.bean.Ad;
import cn.dranevex.android.cloudrefund.bean.AdBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.StatisticsBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.manager.MessageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.GeneralModel;
import cn.dranevex.android.cloudrefund.network.model.JPushModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.dranevex.uilibs.PhotoWallGallery;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeActivity extends AbstractTitle implements ViewCallBack {

    /**
     * Inner receiver that uses the activity's fields directly. It is registered only by
     * registerNetStatesReceiver, so it exists only when the home view was built.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            // When the network comes back, banners are refetched silently (no loader, toast or
            // dialog) and the offline banner is hidden. When no active network is available, the
            // offline banner is shown instead.
            if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    getBannersModel.isShowLoading(false);
                    getBannersModel.isShowToast(false);
                    getBannersModel.isShowPromptDialog(false);
                    getBannersModel.getAds();
                    mNetworkExceptionLayout.setVisibility(View.GONE);
                } else {
                    mNetworkExceptionLayout.setVisibility(View.VISIBLE);
                }
            } else if (intentAction.equals("cn.dranevex.android.cloudrefund.approval_update")) {
                getStatisticsPresenter().getStatistics();
                setMessageNumVisibility(View.VISIBLE);

            } else if (intentAction.equals("cn.dranevex.android.cloudrefund.new_message")) {
                setMessageNumVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Banner request model. This activity is its callback, so notifySuccess and notifyFailed below
     * handle banner results only. It is created only in the non-first-logon branch of onCreate.
     */
    private GeneralModel getBannersModel;

    /**
     * Current banner list shared by the cache restore in onStart, the network result, the debug
     * dummy list, the gallery adapter and onItemClick. It may be null until one of these sets it.
     */
    private List<Ad> mAds;

    @ViewInject(R.id.no_refund_approval)
    private View mNoRefundApproval;

    @ViewInject(R.id.addNewCost)
    private View mAddCost;
    @ViewInject(R.id.addNewRefund)
    private View mAddRefund;

    @ViewInject(R.id.home_approval_id)
    private View mApproval;
    @ViewInject(R.id.home_refund_id)
    private View mRefund;
    @ViewInject(R.id.home_cost_id)
    private View mCost;

    @SuppressWarnings("deprecation")
    @ViewInject(R.id.home_image_wall_gallery)
    private PhotoWallGallery mGallery;

    @ViewInject(R.id.home_add_cost_refund)
    private View mHomeAddCostRefund;

    @ViewInject(R.id.id_nosubmit_num)
    private TextView mNosubmitNum;

    @ViewInject(R.id.home_gallery_point_linear)
    private LinearLayout mPointPanel;

    private AdWallAdapter adAdapter;

    @ViewInject(R.id.background_img)
    private ImageView backgroundImg;

    @ViewInject(R.id.id_network_exception)
    private View mNetworkExceptionLayout;

    /**
     * Bound to the main looper, so work posted here touches views on the UI thread whichever
     * thread the model callbacks arrive on.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private GeneralModel getStatisticsModel;

    private MsgReceiver msgReceiver;

    /**
     * Hold the last connectivity lookup made by MsgReceiver. Nothing else reads them.
     */
    private NetworkInfo info;

    private ConnectivityManager connectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The logout callback goes to the login screen on both success and failure, so a missing
        // base currency always ends at login.
        if (BaseApp.getInstance().getBase_currency() == null) {
            // 缺少本位币信息时退出登录，并跳转到登录页
            UserModel userModel = new UserModel(new ViewCallBack() {

                @Override
                public void notifySuccess(BaseBean bean) {
                    gotoLoginActivity();
                }

                @Override
                public void notifyFailed(int code, String errorMessage) {
                    gotoLoginActivity();
                }
            }, HomeActivity.this);
            userModel.logout();
        }

        // The flag defaults to true when the key is absent. It is written as false before leaving,
        // so later launches take the else branch. finish() removes home from the back stack while
        // pattern setup runs.
        if (isFirstLogon()) {// 只有第一次才进入
            SPDao.saveSharedPreferences("cr", "logon_first", false);
            startActivity(new Intent(getApplicationContext(), SetPatternInitActivity.class));
            finish();
        } else {
            BaseApp.getInstance().checkUpgrade(this, false, false, false);
            startNetListen();
            setTitle("");
            resetContentView(R.layout.act_home);
            setTitleBarType(TitleBarType.TITLE_RIGHT_SUBMIT_IMAGE);
            setRightSettingIcon(R.drawable.icon_hemo_setting);
            setRightSubmitIcon(R.drawable.icon_home_submit);
            setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobAdManage.onEvent(HomeActivity.this, "bd_more", "更多");
                    MobDraneVexManage.newInstance().onEvent(HomeActivity.this, "bd_more");
                    gotoMoreActivity();
                }
            });

            setRightSubmitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    MobAdManage.onEvent(HomeActivity.this, "bd_local", "本地费用");
                    MobDraneVexManage.newInstance().onEvent(HomeActivity.this, "bd_local");
                    Intent intent = new Intent(HomeActivity.this, CostNativeActivity.class);
                    startActivity(intent);
                }
            });

            setMessageClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobAdManage.onEvent(HomeActivity.this, "bd_message", "消息中心");
                    MobDraneVexManage.newInstance().onEvent(HomeActivity.this, "bd_message");
                    Intent intent = new Intent(HomeActivity.this, MessageListActivity.class);
                    startActivity(intent);
                }
            });

            // Push is resumed only when it reports not started, to avoid a second resume.
            if (!JPushModel.getInstance().isPushStarted()) {
                JPushModel.getInstance().resumePush();
            }

            initViews();

            getBannersModel = new GeneralModel(this, this);

            // Clears notifications on creation. onNewIntent repeats this when the existing
            // instance is reused.
            MessageManager.getInstance().cleanNotification(this);
        }

    }

    /**
     * In debug offline mode, four local asset images (top_pic_1 to top_pic_4) stand in for the
     * banners. Otherwise, for a logged-in user, the pending count and the banners are requested
     * with all UI prompts turned off.
     */
    @Override
    protected void requestAfterResume() {

        if (DebugUtil.DUMMY_OFFLINE) {

            mAds = new ArrayList<Ad>();

            for (int i = 0; i < 4; i++) {
                Ad ad = new Ad();
                ad.setImg_url("assets/top_pic_" + (i + 1) + ".png");
                mAds.add(ad);
            }

            resetAds();

        } else if (AppUtils.isLogin()) {
            getStatisticsPresenter().getStatistics();
            // 加载广告图片
            getBannersModel.isShowLoading(false);
            getBannersModel.isShowToast(false);
            getBannersModel.isShowPromptDialog(false);
            getBannersModel.getAds();
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        // Auto-scroll is stopped while paused. resetAds turns it back on.
        if (mGallery != null) {
            mGallery.setAuto(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check matters because the first-logon branch finishes before initViews, so no
        // receiver was ever registered.
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    // 首页，返回按钮不响应
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here (returning true) and the launcher is started instead, so the app
        // goes to the background and this activity is not finished. The empty onBackPressed above
        // keeps that behaviour for any other back path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Banner success: the list is taken from the response body and cached as JSON under a key that
     * includes the company id, so onStart can show it next time without the network. The
     * placeholder background is hidden once real banners exist.
     */
    @Override
    public void notifySuccess(BaseBean bean) {

        AdBean adBean = (AdBean) bean;

        mAds = adBean.getBody().getList();

        backgroundImg.setVisibility(View.INVISIBLE);

        SPDao.saveSharedPreferences("banners",
                "keyBanners" + UserInfo.getMyCompanyId(),
                JSON.toJSONString(mAds));

        resetAds();
    }

    /**
     * On failure the placeholder background is shown and the gallery is still redrawn from
     * whatever mAds already holds, for example the list restored from the cache in onStart.
     */
    @Override
    public void notifyFailed(int code, String errorMessage) {

        backgroundImg.setVisibility(View.VISIBLE);
        resetAdsError();
    }

    public static boolean isFirstLogon() {
        return SPDao.getSharedPreferences("cr", "logon_first",
                true);
    }

    /**
     * Gallery positions run past the list size because resetAds starts the selection at size times
     * 50, so the position is wrapped. For example, with 4 ads, position 203 gives ad 3. A null or
     * empty list makes this throw (empty gives division by zero), which the catch logs and
     * ignores. Only skip URLs that pass isValidUri open the web view, and nothing opens without a
     * connection.
     */
    @OnItemClick(R.id.home_image_wall_gallery)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (NetWorkUtil.isNetworkConnected(this)) {
            try {
                Ad ad = mAds.get(position % mAds.size());
                String uriString = ad.getSkip_url();
                if (uriString != null) {
                    Intent intent = null;
                    if (GeneralUtils.isValidUri(uriString)) {
                        intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("web_msg", uriString);
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                DebugUtil.logE(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化界面View
     */
    @SuppressWarnings("deprecation")
    private void initViews() {

        // The height keeps a 930:430 width-to-height ratio and is computed with integer math. For
        // example, a 1080-pixel-wide screen gives 1080*430/930 = 499.
        FrameLayout.LayoutParams gallery_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                new MetricsUtil().getScreenWidth(this) * 430 / 930);
        mGallery.setLayoutParams(gallery_param);

        // 根据角色设置首页的显示与隐藏
        if (Role.isReimbursementPerson(UserInfo.getRoles())) {
            mHomeAddCostRefund.setVisibility(View.VISIBLE);
            mCost.setVisibility(View.VISIBLE);
            mRefund.setVisibility(View.VISIBLE);
            mNoRefundApproval.setVisibility(View.GONE);
        } else {
            mHomeAddCostRefund.setVisibility(View.GONE);
            mCost.setVisibility(View.GONE);
            mRefund.setVisibility(View.GONE);
        }

        if (Role.canApprove(UserInfo.getRoles())) {
            mApproval.setVisibility(View.VISIBLE);
            mNoRefundApproval.setVisibility(View.GONE);
        } else {
            mApproval.setVisibility(View.GONE);
        }

        if (!Role.canApprove(UserInfo.getRoles()) && !Role.isReimbursementPerson(UserInfo.getRoles())) {
            mNoRefundApproval.setVisibility(View.VISIBLE);
            mHomeAddCostRefund.setVisibility(View.GONE);
            mCost.setVisibility(View.GONE);
            mRefund.setVisibility(View.GONE);
            mApproval.setVisibility(View.GONE);
        }

        adAdapter = new AdWallAdapter(this);
        mGallery.setAdapter(adAdapter);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The dot whose index equals the id passed in is drawn at full opacity, and every
                // other dot at 0.4.
                LinearLayout p = mPointPanel;
                for (int i = 0; i < p.getChildCount(); i++) {
                    View v = p.getChildAt(i);
                    if (v != null) {
                        if (i == id) {
                            v.findViewById(R.id.point).setAlpha(1f);
                        } else {
                            v.findViewById(R.id.point).setAlpha(0.4f);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows a count of 0 until the statistics request answers. The receiver is registered
        // last, after the views it touches are bound.
        setHint(0);
        registerNetStatesReceiver();
    }

    private void registerNetStatesReceiver() {
        msgReceiver = new MsgReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // 添加网络变化Action过滤
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 添加审批Action过滤
        intentFilter.addAction("cn.dranevex.android.cloudrefund.approval_update");
        // 添加消息Action过滤
        intentFilter.addAction("cn.dranevex.android.cloudrefund.new_message");
        // 注册广播接收
        registerReceiver(msgReceiver, intentFilter);
    }

    @OnClick(R.id.home_approval_id)
    public void onClick(View v) {
        // Each tile handler records the same event name with both analytics managers before
        // navigating.
        MobAdManage.onEvent(this, "bd_approve", "请审批");
        MobDraneVexManage.newInstance().onEvent(this, "bd_approve");
        gotoApprovalActivity();
    }

    @OnClick(R.id.home_cost_id)
    public void costOnClick(View v) {
        MobAdManage.onEvent(this, "bd_costlist", "费用项");
        MobDraneVexManage.newInstance().onEvent(this, "bd_costlist");
        startActivity(new Intent(getApplicationContext(), CostListActivity.class));
    }

    @OnClick(R.id.home_refund_id)
    public void refundOnClick(View v) {
        MobAdManage.onEvent(this, "bd_baoxlist", "报销单");
        MobDraneVexManage.newInstance().onEvent(this, "bd_baoxlist");
        startActivity(new Intent(getApplicationContext(), RefundActivity.class));
    }

    @OnClick(R.id.home_add_cost_refund)
    public void addCostOnClick(View v) {
        MobAdManage.onEvent(this, "bd_cost", "添加费用1");
        MobDraneVexManage.newInstance().onEvent(this, "bd_cost");
        // The new cost detail screen receives a tag marking that it was opened from home, and a
        // position of -1.
        Bundle bundles = new Bundle();
        bundles.putString("costdetailtag", "costListAddNewCostFromHome");
        bundles.putInt("position", -1);
        AppUtils.startActivity(this, CostDetailActivity.class,
                bundles);
    }


    @OnClick(R.id.addNewRefund)
    public void addRefundOnClick(View v) {
    }

    /**
     * 把读取网络的广告信息在界面上展示
     */
    private void resetAds() {

        // Posted to the main-looper handler so the views change on the UI thread. Dots are rebuilt
        // only for two or more ads, and the first is preselected. The selection then starts at
        // size times 50; for example, 4 ads gives 200, which wraps to ad 0 under the modulo used
        // in onItemClick.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mAds != null) {
                    LinearLayout p = mPointPanel;
                    p.removeAllViews();
                    if (mAds != null && mAds.size() > 1) {
                        for (int i = 0; i < mAds.size(); i++) {
                            p.addView(getLayoutInflater().inflate(
                                    R.layout.layout_pointer, null));
                        }
                        p.getChildAt(0).setSelected(true);
                    }
                    adAdapter.setData(mAds);
                    adAdapter.notifyDataSetChanged();
                    mGallery.setAuto(true);
                    if (mAds.size() >= 2) {
                        mGallery.setSelection(mAds.size() * 50);
                    }
                }
            }
        });
    }


    private void resetAdsError() {
        resetAds();
    }

    /**
     * Counts of 100 and above display as "99+", so 150 shows "99+" and 7 shows "7". Any negative
     * count hides the label, while 0 is still shown.
     */
    private void setHint(int num) {
        String hintNum = getString(R.string.home_item_subtitle_approval_txt_num);
        mNosubmitNum.setText(Html.fromHtml(String.format(hintNum, num < 100 ? String.valueOf(num) : "99+"), null, null));
        //数量小于0时不显示
        if (num > -1) {
            mNosubmitNum.setVisibility(View.VISIBLE);
        } else {
            mNosubmitNum.setVisibility(View.INVISIBLE);
        }
    }

    

    private void gotoMoreActivity() {
        startActivity(new Intent(getApplicationContext(), MoreActivity.class));
    }

    private void gotoApprovalActivity() {
        startActivity(new Intent(getApplicationContext(),
                ApprovalActivity.class));
    }

    /**
     * "我提交的审批单"未审批的数量
     */
    private GeneralModel getStatisticsPresenter() {
        if (getStatisticsModel == null) {
            getStatisticsModel = new GeneralModel(new ViewCallBack() {

                @Override
                public void notifySuccess(BaseBean bean) {
                    StatisticsBean sbean = (StatisticsBean) bean;
                    final int approval = sbean.getBody();
                    handler.post(new Runnable() {
                        public void run() {
                            setHint(approval);
                        }
                    });
                }

                @Override
                public void notifyFailed(int code, String errorMessage) {

                }
            }, this);
            getStatisticsModel.isShowPromptDialog(false);
            getStatisticsModel.isShowToast(false);
            getStatisticsModel.isShowLoading(false);
        }
        return getStatisticsModel;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 查看信息中心是否有新消息,以便及时更新消息红点
        setMessageNumVisibility(MessageManager.getInstance().exitNewMessage() ? View.VISIBLE
                : View.GONE);

        // Restores the banners cached by notifySuccess for the current company before any network
        // reply arrives. An empty cache leaves mAds as it was, possibly null, and resetAds then
        // draws nothing.
        String json = SPDao.getSharedPreferences("banners",
                "keyBanners" + UserInfo.getMyCompanyId(), "");
        if (!TextUtils.isEmpty(json)) {
            mAds = JSON.parseArray(json, Ad.class);
        }

        resetAds();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 清空通知数据
        MessageManager.getInstance().cleanNotification(this);
    }

    /**
     * Clears the stored user before opening login, and marks the launch as a logout with the
     * islogout extra.
     */
    private void gotoLoginActivity() {
        UserInfo.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("islogout", true);
        startActivity(intent);
    }

    /**
     * 人员管理
     *
     * @param view
     */
    @OnClick(R.id.travel_personnel_management)
    private void travelPersonnel(View view) {
        Intent intent = new Intent(this, TripPersonnelListActivity.class);
        startActivity(intent);
    }

    /**
     * 新建行程
     *
     * @param view
     */
    @OnClick(R.id.travel_plan_create)
    private void plan(View view) {
        Intent intent = new Intent(this, AccommodationPlanCreateActivity.class);
        startActivity(intent);
    }

    /**
     * 行程
     *
     * @param view
     */
    @OnClick(R.id.travel_plan_management)
    private void planShow(View view) {
        Intent intent = new Intent(this, TripPersonnelShowListActivity.class);
        startActivity(intent);
    }

    /**
     * 行程申请列表
     *
     * @param view
     */
    @OnClick(R.id.trip_list)
    private void tripList(View view) {
        Intent intent = new Intent(this, TripApplyListActivity.class);
        startActivity(intent);
    }
}
