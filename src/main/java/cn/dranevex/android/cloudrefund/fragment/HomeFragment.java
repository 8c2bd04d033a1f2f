/*
 * Home tab screen: an ad banner, a horizontal row of entry modules and a three-column grid of
 * tiles with an approval badge count. onCreateView injects the views, sizes the banner, registers
 * a broadcast receiver, builds the adapter over mMb and asks the presenter to parse, which leads
 * into notifyRefresh. Banners are read from a per-company shared-preferences cache in onStart and
 * fetched again through getBannersModel on resume or when connectivity returns. Fetched banners
 * are written back to that cache. Approval counts come back through OnApproveRefreshListener
 * callbacks or activity results, and both routes end in refreshApprove.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.activity.ApprovalBusinessActivity;
import cn.dranevex.android.cloudrefund.activity.BillActivity;
import cn.dranevex.android.cloudrefund.activity.ContainActivity;
import cn.dranevex.android.cloudrefund.activity.MyClaimingRefundActivity;
import cn.dranevex.android.cloudrefund.activity.TravellingActivity;
import cn.dranevex.android.cloudrefund.activity.WebViewActivity;
import cn.dranevex.android.cloudrefund.adapter.ModuleGridAdapter;
import cn.dranevex.android.cloudrefund.bean.Ad;
import cn.dranevex.android.cloudrefund.bean.AdBean;
import cn.dranevex.android.cloudrefund.bean.Authority;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.bean.YunFuBean;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.ModulesContract;
import cn.dranevex.android.cloudrefund.helper.CostParamsHelper;
import cn.dranevex.android.cloudrefund.manager.MessageManager;
import cn.dranevex.android.cloudrefund.network.model.GeneralModel;
import cn.dranevex.android.cloudrefund.network.model.SSOModel;
import cn.dranevex.android.cloudrefund.presenter.OnApproveRefreshListener;
import cn.dranevex.android.cloudrefund.presenter.imp.MainPresenterImpl;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;
import cn.dranevex.android.cloudrefund.utils.GlideImageLoader;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.OnFooterMenuClickListener;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.widget.GridScrollView;
import cn.dranevex.android.cloudrefund.view.widget.HorizontalScrollLayout;
import cn.dranevex.android.cloudrefund.view.widget.IHomeView;
import cn.dranevex.android.cloudrefund.view.widget.MultiRadioGroup;
import cn.dranevex.android.google.zxing.CaptureActivity;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belvalin.insurance.claimlib.HomeActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the ViewCallBack for getBannersModel, which is constructed with this, so notifySuccess
 * and notifyFailed here handle banner responses.
 */
public class HomeFragment extends BaseFragment implements OnFooterMenuClickListener, ViewCallBack, HorizontalScrollLayout.OnModuleClickListener, IHomeView {
    public static final String TAG = "HomeFragment";
    @ViewInject(R.id.banner)
    private Banner mBanner;
    @ViewInject(R.id.no_refund_approval)
    private View mNoRefundApproval;
    @ViewInject(R.id.id_network_exception)
    private View mNetworkExceptionLayout;
    private GridScrollView mGridView;
    private ModuleGridAdapter mAdapter;
    private MainPresenterImpl presenter;
    private List<Ad> mAds;
    @ViewInject(R.id.background_img)
    private ImageView backgroundImg;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private MsgReceiver msgReceiver;
    private GeneralModel getBannersModel;
    @ViewInject(R.id.scanner_framelayout)
    FrameLayout scannerFrameLayout;
    private static final int NUMCOLUMNS = 3;
    private static final int SPACING = 2;
    private int mItemWidth;

    /**
     * Backing list handed to ModuleGridAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private ArrayList<ModulesBean> mMb = new ArrayList<ModulesBean>();
    private ArrayList<ModulesBean> tileModules;
    /**
     * Bound to the main looper so work posted from model callbacks touches views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    @ViewInject(R.id.module_scroll_layout)
    private FrameLayout module_scroll_layout;

    @Override
    public void onResume() {
        super.onResume();
        // Silent refresh: loading UI, toasts and prompt dialogs are switched off before the ad
        // request so returning to the screen shows no interruption.
        if (AppUtils.isLogin()) {
            getBannersModel.isShowLoading(false);
            getBannersModel.isShowToast(false);
            getBannersModel.isShowPromptDialog(false);
            getBannersModel.getAds();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The presenter is only created in onCreateView, so a visibility change that arrives
        // before the view exists skips the count request.
        if (isVisibleToUser && presenter != null) {
            presenter.requestApproveCount(new OnApproveRefreshListener() {
                @Override
                public void onRefreshApprove(int refund, int trip) {
                    refreshApprove(refund, trip);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (msgReceiver != null) {
                // The receiver was registered on the Activity in initViews, so it must be
                // unregistered from the same Activity; failures are swallowed so view teardown
                // continues.
                getActivity().unregisterReceiver(msgReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Assumes the response is an AdBean; the list replaces mAds and the static background
        // image is hidden because the banner will cover it.
        AdBean adBean = (AdBean) bean;
        mAds = adBean.getBody().getList();
        backgroundImg.setVisibility(View.INVISIBLE);
        // Key combines a fixed prefix with the company id, so each company keeps its own cached
        // banner JSON, which onStart reads back.
        SPDao.saveSharedPreferences("banners", "keyBanners" + UserInfo.getMyCompanyId(), JSON.toJSONString(mAds));
        resetAds();
    }

    @Override
    public void notifyFailed(int errorCode, String errorMsg) {
        // Shows the fallback background and redraws from whatever mAds already holds, for example
        // the cached list loaded in onStart.
        backgroundImg.setVisibility(View.VISIBLE);
        resetAdsError();
    }

    @OnItemClick(R.id.banner)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            try {
                // Position is wrapped by the list size so an index past the end still maps to an
                // ad; a null or empty list throws inside the try and is only logged.
                Ad ad = mAds.get(position % mAds.size());
                String uriString = ad.getSkip_url();
                if (uriString != null) {
                    Context context = getActivity();
                    Intent intent = null;
                    // Only a skip URL that passes isValidUri opens WebViewActivity; any other
                    // non-null value leaves intent null and nothing starts.
                    if (GeneralUtils.isValidUri(uriString)) {
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_msg", uriString);
                    }

                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                DebugUtil.logE(e);
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        MetricsUtil metricsUtil = new MetricsUtil();
        int screenWidth = metricsUtil.getScreenWidth(getActivity());
        // Banner height is 58 percent of screen width, for example 1080 px wide gives 626.4,
        // truncated to 626 px.
        double height = screenWidth * 0.58;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) height);
        // The banner fills the frame that holds it and the background image.
        ((View) mBanner.getParent()).getLayoutParams().height = (int) height;
        try {
            registerNetStatesReceiver();
        } catch (Exception e) {

        }
        scannerFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobAdManage.onEvent(getActivity(), "bd_scan", "\u626b\u4e00\u626b");
                MobDraneVexManage.newInstance().onEvent(getActivity(), "bd_scan");
                // Users whose roles pass isBillCharge go to BillActivity instead of the QR
                // scanner.
                if (Role.isBillCharge(UserInfo.getRoles())) {
                    AppUtils.startActivity(getActivity(), BillActivity.class, null);
                } else {
                    AppUtils.startActivity(getActivity(), CaptureActivity.class, null);
                }

            }
        });
    }

    private void registerNetStatesReceiver() {
        msgReceiver = new MsgReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // One receiver covers connectivity changes plus two app broadcasts; MsgReceiver branches
        // on the action string.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("cn.dranevex.android.cloudrefund.approval_update");
        intentFilter.addAction("cn.dranevex.android.cloudrefund.new_message");
        getActivity().registerReceiver(msgReceiver, intentFilter);
    }

    private void resetAds() {
        // Posted to the main handler so the banner can be rebuilt safely from network callbacks; a
        // null list hides the banner rather than showing an empty one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mAds != null) {
                    mBanner.setVisibility(View.VISIBLE);
                    mBanner.setImageLoader(new GlideImageLoader());
                    mBanner.setImages(mAds);
                    mBanner.start();
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    private void resetAdsError() {
        resetAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the cached banners for the current company before any network response, so the
        // banner shows immediately; an empty cache leaves mAds unchanged.
        String bannersJson = SPDao.getSharedPreferences("banners", "keyBanners" + UserInfo.getMyCompanyId(), "");
        if (!TextUtils.isEmpty(bannersJson)) mAds = JSON.parseArray(bannersJson, Ad.class);
        resetAds();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Autoplay is stopped while hidden; resetAds calls start again the next time onStart runs.
        mBanner.stopAutoPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests from this fragment use code 0, so results are told apart only by the
        // RefundCount and TripCount extras, each defaulting to 0 when absent.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Activity activity = this.getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    int processingClaimCount = bundle.getInt("RefundCount", 0);
                    int processingTripCount = bundle.getInt("TripCount", 0);
                    refreshApprove(processingClaimCount, processingTripCount);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, null);
        // Injection must come before initViews, which reads mBanner, scannerFrameLayout and other
        // injected fields.
        ViewUtils.inject(this, view);
        initViews();
        // Created after initViews registered the receiver; the receiver's connectivity branch and
        // onResume both call getAds on this model.
        getBannersModel = new GeneralModel(this, getActivity());
        MessageManager.getInstance().cleanNotification(getActivity());
        CostParamsHelper costParamsHelper = new CostParamsHelper(getActivity());
        costParamsHelper.checkAllCostParams();
        mGridView = (GridScrollView) view.findViewById(R.id.module_gridview);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridView.setOnItemClickListener(new mOnItemClickListener());
        // Adapter uses the application context and the shared mMb list, which stays empty until
        // notifyRefresh fills it.
        mAdapter = new ModuleGridAdapter(getActivity().getApplicationContext(), mMb);
        mGridView.setAdapter(mAdapter);

        presenter = new MainPresenterImpl(getActivity(), this);
        // Starts the presenter's parsing, which leads to notifyRefresh with the user's authority
        // data.
        presenter.parser();
        return view;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onModuleClick(ModulesBean mb) {
        // Clicks in the horizontal entrance row are routed entirely by
        // ModulesContract.bulidIntent.
        ModulesContract.bulidIntent(getActivity(), mb);
    }

    @Override
    public void notifyRefresh(Authority authority) {
        // A null authority skips both layouts but still requests approval counts below.
        if (authority.getAuthority() != null) {
            ArrayList<ModulesBean> els = authority.getAuthority().getEntrance_list();
            if (els != null && els.size() > 0) {
                HorizontalScrollLayout scrollView = new HorizontalScrollLayout(getActivity(), els, this);
                MultiRadioGroup.LayoutParams mrgLP = new MultiRadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each call adds another HorizontalScrollLayout to module_scroll_layout without
                // removing earlier ones.
                module_scroll_layout.addView(scrollView, mrgLP);
            }

            tileModules = authority.getAuthority().getTile_list();
            if (tileModules != null && tileModules.size() > 0) {
                int mbSize = tileModules.size();
                // Pad with empty tiles so the grid fills complete rows of three
                if (mbSize % NUMCOLUMNS != 0) {
                    // For example 7 tiles: 7 % 3 is 1, so defCount is 2 and the grid shows 9
                    // cells; padding is added to the authority's own list.
                    int defCount = NUMCOLUMNS - mbSize % NUMCOLUMNS;
                    for (int i = 0; i < defCount; i++) {
                        ModulesBean mb = new ModulesBean();
                        tileModules.add(mb);
                    }
                }
                // The grid is refilled only when tiles exist; with an empty tile list the previous
                // grid contents stay.
                mMb.clear();
                mMb.addAll(tileModules);
                mAdapter.notifyDataSetChanged();
            }
        }
        // Counts are requested after the grid is filled so refreshApprove can find the approval
        // tile.
        if (presenter != null) {
            presenter.requestApproveCount(new OnApproveRefreshListener() {
                @Override
                public void onRefreshApprove(int refund, int trip) {
                    refreshApprove(refund, trip);
                }
            });
        }
    }

    @Override
    public void error(int errorCode, String errorMessage) {
    }

    private void refreshApprove(int refund, int trip) {
        if (mMb != null && mMb.size() > 0) {
            for (int i = 0; i < mMb.size(); i++) {
                // Every tile with module ft.approve gets the summed count, for example refund 3
                // and trip 2 give a badge of 5; with no such tile nothing changes but the adapter
                // is still notified.
                if ("ft.approve".equals(mMb.get(i).getModule())) {
                    mMb.get(i).setCount(refund + trip);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Dispatches grid tile taps by the tile's flag and module string.
     */
    private class mOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position indexes mMb directly, so padding tiles from notifyRefresh are reachable
            // here; their module is whatever a fresh ModulesBean holds.
            ModulesBean mb = mMb.get(position);
            if (mb != null) {
                // Flagged tiles first fetch a token through SSOModel; the screen opens only after
                // that asynchronous call succeeds.
                if (mb.isYfy_flag()) {

                    SSOModel sm = new SSOModel(getActivity(), new ViewCallBack() {
                        @Override
                        public void notifySuccess(BaseBean bean) {
                            // Only response code 0 continues; a body that cannot be cast leaves
                            // yfi null and no screen opens.
                            if (bean.getCode() == 0) {
                                YunFuBean.YunFuInfo yfi = null;
                                try {
                                    yfi = ((YunFuBean) bean).getBody();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (yfi != null) {
                                    Intent intent = new Intent();
                                    Bundle b = new Bundle();
                                    b.putString("access_token", yfi.getAccess_token());
                                    b.putString("user_id", UserInfo.getUid());
                                    intent.setClass(getActivity(), HomeActivity.class);
                                    intent.putExtras(b);
                                    // Passes the fetched access token and current user id to the
                                    // claim library's HomeActivity.
                                    startActivityForResult(intent, 0);
                                }
                            }
                        }

                        @Override
                        public void notifyFailed(int errorCode, String errorMsg) {
                            ToastUtils.showException(getActivity(), errorMsg, Toast.LENGTH_LONG);
                        }
                    });
                    sm.getYunFuToken();
                } else {
                    // When isAuthority returns true the tap stops here and no module screen is
                    // opened.
                    if (ModulesContract.isAuthority(getActivity(), mb)) {
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // Ticket booking is delegated to ModulesContract.ticketToken with order type 0
                    // and empty process and reference ids.
                    if ("ft.travel.ticket".equals(mb.getModule())) {
                        MobAdManage.onEvent(getActivity(), "bd_tickets", "\u53bb\u8ba2\u7968");
                        String url = "https://ct.ctrip.com/m/";
                        String orderType = "0";
                        String procssId = "";
                        String refId = "";
                        ModulesContract.ticketToken(procssId, orderType, refId, url);
                    } else if ("ft.travel.ticket_fbt".equals(mb.getModule())) {
                        // Without a connection only a toast is shown and the auth request is not
                        // sent.
                        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                            ToastUtils.toast(getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                        } else {
                            MobAdManage.onEvent(getActivity(), "fbt_tickets_event", "\u53bb\u5206\u8d1d\u901a\u8ba2\u7968");
                            String event = "FBT_HOME";
                            ModulesContract.getFbtAuthInfo(event);
                        }

                    } else if ("ft.approve".equals(mb.getModule())) {
                        // The approval tile's child tiles travel as a parcelable list; the screen
                        // is started for a result so onActivityResult can update the badge.
                        ArrayList<ModulesBean> approval = mb.getTile_list();
                        b.putParcelableArrayList("APPROVAL", approval);
                        intent.putExtras(b);
                        intent.setClass(getActivity(), ApprovalBusinessActivity.class);
                        startActivityForResult(intent, 0);
                        MobAdManage.onEvent(getActivity(), "bd_approval", "\u4e1a\u52a1\u5ba1\u6279");
                        MobDraneVexManage.newInstance().onEvent(getActivity(), "bd_approval");
                    } else if ("ft.refund".equals(mb.getModule())) {
                        b.putParcelable("REFUND", mb);
                        intent.putExtras(b);
                        intent.setClass(getActivity(), MyClaimingRefundActivity.class);
                        startActivity(intent);
                    } else if ("ft.travel".equals(mb.getModule())) {
                        MobAdManage.onEvent(getActivity(), "bd_traval", "\u5dee\u65c5");
                        MobDraneVexManage.newInstance().onEvent(getActivity(), "bd_traval");
                        b.putParcelable("TRAVEL", mb);
                        intent.putExtras(b);
                        intent.setClass(getActivity(), TravellingActivity.class);
                        startActivity(intent);
                    } else if ("ft.claim".equals(mb.getModule())) {
                        // Claim tiles open their own url in WebViewActivity, using a separate
                        // Bundle rather than b.
                        Bundle bundle = new Bundle();
                        bundle.putString("web_msg", mb.getUrl());
                        intent.putExtras(bundle);
                        intent.setClass(getContext(), WebViewActivity.class);
                        startActivity(intent);
                    } else if ("ft.express".equals(mb.getModule())) {
                        // Express requires a connection before requesting a token for the tile's
                        // url; a tile whose module matches no branch does nothing.
                        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                            ToastUtils.toast(getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                        } else {
                            ModulesContract.expressToken(mb.getUrl());
                        }
                    }
                }

            }
        }
    }

    /**
     * Inner class so it can reach the fragment's model, views and Activity.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugUtil.logD("MsgReceiver onReceiver action==" + action);
            // When a network becomes available the ads are refetched silently and the
            // network-exception bar is hidden; no network shows the bar.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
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
            } else if (action.equals("cn.dranevex.android.cloudrefund.approval_update")) {
                ((ContainActivity) getActivity()).setMessageDotVisibility(View.VISIBLE);
                // An approval update shows the message dot on the host ContainActivity and
                // re-requests counts so the approval badge changes without a reload.
                addApprove();
            } else if (action.equals("cn.dranevex.android.cloudrefund.new_message")) {
                ((ContainActivity) getActivity()).setMessageDotVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same count refresh as in setUserVisibleHint and notifyRefresh, and skipped the same way when
     * the presenter does not exist yet.
     */
    private void addApprove() {
        if (presenter != null) {
            presenter.requestApproveCount(new OnApproveRefreshListener() {
                @Override
                public void onRefreshApprove(int refund, int trip) {
                    refreshApprove(refund, trip);
                }
            });
        }
    }

}
