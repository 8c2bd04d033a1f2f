/*
 * Hosts the main screen: a three-page pager (home, messages, me) driven by a footer tab bar, with
 * a transparent status bar. onCreate first checks whether cached session data is present; if not,
 * it logs out and opens login without building the layout. Otherwise it builds the pager and
 * footer. On a first login it opens pattern-lock setup; on later logins it checks for upgrades,
 * refreshes travel-order data and restarts push. Each footer tab click selects the page at the
 * same index, restyles every footer tab and resets the title bar. All three rely on the footer
 * children, the fragment list and the Constants drawable arrays sharing one index order.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ContainAdapter;
import cn.dranevex.android.cloudrefund.bean.AuthorityInfo;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.fragment.HomeFragment;
import cn.dranevex.android.cloudrefund.fragment.MessageGroupFragment;
import cn.dranevex.android.cloudrefund.fragment.MineFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.SSOModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.view.OnFooterMenuClickListener;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.widget.CustomViewPager;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ContainActivity extends AbstractTitle implements View.OnClickListener {

    @ViewInject(R.id.menu_footer_home_icon)
    private ImageView menu_footer_home_icon;
    
    @ViewInject(R.id.menu_footer_message_icon)
    private ImageView menu_footer_message_icon;

    /**
     * Public so fragments can toggle the badges directly.
     */
    @ViewInject(R.id.menu_footer_message_dot)
    public TextView menu_footer_message_dot;
    
    @ViewInject(R.id.menu_footer_me_dot)
    public TextView menu_footer_me_dot;
    
    @ViewInject(R.id.menu_footer_me_icon)
    private ImageView menu_footer_me_icon;

    @ViewInject(R.id.menu_footer_home_tag)
    private TextView menu_footer_home_tag;
    
    @ViewInject(R.id.menu_footer_message_tag)
    private TextView menu_footer_message_tag;
    
    @ViewInject(R.id.menu_footer_home_dot)
    public TextView menu_footer_home_dot;
    
    @ViewInject(R.id.menu_footer_me_tag)
    private TextView menu_footer_me_tag;
    
    @ViewInject(R.id.menu_footer_home_layout)
    private RelativeLayout menu_footer_home_layout;
    
    @ViewInject(R.id.menu_footer_message_layout)
    private RelativeLayout menu_footer_message_layout;
    
    @ViewInject(R.id.menu_footer_me_layout)
    private RelativeLayout menu_footer_me_layout;
    
    /**
     * Page order in this pager is fixed by initViewPager: 0 home, 1 messages, 2 me.
     */
    private CustomViewPager containLayout;
    
    private SSOModel mSSOModel;
    
    public RelativeLayout menuLayout;
    
    public LinearLayout footerMenuLayout;
    
    /**
     * Assigned only in init, so it stays null when onCreate takes the logout path.
     */
    public TextView messageDot;
    
    private ArrayList<Fragment> fragments;
    
    private static final boolean ALLOW_SLIDE = false;
    
    private static final boolean ALLOW_CLICK = false;

    /**
     * Stored by setOnFooterMenuClickListener.
     */
    public OnFooterMenuClickListener mOnFooterMenuClickListener;
    
    private HomeFragment homeFragment;

    private MessageGroupFragment messageGroupFragment;
    
    private MineFragment mineFragment;
    
    private Resources res;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view is attached.
        fullScreen(this);
        // When the cache check triggers a logout, no layout or listeners are set up, so the view
        // fields stay unset.
        if (!toLogout()) {
            resetContentView(R.layout.act_contain);
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.title_layout_commen);
            // Pushes the title bar's content down by 15 pixels, since fullScreen lets the layout
            // extend under the status bar.
            rl.setPadding(0, 15, 0, 0);
        initHomeTitle();
        init();
        if (isFirstLogon()) {
            // The flag is cleared before launching setup, so the setup screen is shown on only one
            // login.
            SPDao.saveSharedPreferences("cr", "logon_first", false);
            Intent intent = new Intent(getApplicationContext(), SetPatternInitActivity.class);
            startActivity(intent);
        } else {
            BaseApp.getInstance().checkUpgrade(this, false, false, false);
            updateCTripCache();
            // 先停止再恢复推送
            JPushInterface.stopPush(getApplicationContext());
            JPushInterface.resumePush(getApplicationContext());
        }
        }
    }
    
    /***
     * 更新携程的信息
     */
    void updateCTripCache() {
        // The callbacks ignore both outcomes, and loading and prompt dialogs are turned off, so
        // this refresh runs silently in the background.
        mSSOModel = new SSOModel(this, new ViewCallBack() {
            
            @Override
            public void notifySuccess(BaseBean bean) {
               
            }
            
            @Override
            public void notifyFailed(int errcode, String errmsg) {
                
            }
        });
        mSSOModel.isShowLoading(false);
        mSSOModel.isShowPromptDialog(false);
        mSSOModel.ctripOrder("", "", "");
    }
   
    /**
     * Treats a missing base currency or an empty cached menu as an uninitialised session. It sends
     * a logout request and opens login whether the request succeeds or fails. The return value is
     * true as soon as the request is sent, before the callback runs.
     */
    boolean toLogout() {
        boolean isLogout = false;
        if (BaseApp.getInstance().getBase_currency() == null
                || TextUtils.isEmpty(SPDao.getMainGridMenu())) { // 缓存未初始化时退出登录
	        UserModel userModel = new UserModel(new ViewCallBack()
	        {
	            
	            @Override
	            public void notifySuccess(BaseBean bean) {
	            	gotoLoginActivity();
	            }
	            
	            @Override
	            public void notifyFailed(int errcode, String errmsg)
	            {
	            	gotoLoginActivity();
	            }
	        }, this);
	        userModel.logout();
	        isLogout = true;
        }
        return isLogout;
    }

	private void gotoLoginActivity() {
		// User data is cleared before login opens; the "islogout" extra tells the login screen why
		// it was opened.
		UserInfo.clear();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("islogout", true);
		startActivity(intent);
	}
    
    /**
     * Sets the icons for the home layout but then hides the title bar, so the configuration only
     * takes effect if the bar is shown again elsewhere.
     */
    private void initHomeTitle() {
        setTitleBarType(TitleBarType.TITLE_RIGHT_LEFT_IMAGE);
        hideTitleBar();
        setLeftImageIcon(R.drawable.icon_home_submit);
        setRightSettingIcon(R.drawable.icon_home_scan);
        hideBack();
    }
    
    //初始化
    public void init(){
    	// Kept so changFooterMenuState can read tab colours.
    	res = this.getApplicationContext().getResources();
        containLayout = (CustomViewPager) findViewById(R.id.main_details_layout);
        menuLayout = (RelativeLayout) findViewById(R.id.menu_widger_footer_layout);
        footerMenuLayout = (LinearLayout) findViewById(R.id.widget_footer_tabs);
        // Looked up inside the footer layout rather than the whole window.
        messageDot = (TextView) menuLayout.findViewById(R.id.menu_footer_message_dot);

        menu_footer_home_layout.setOnClickListener(this);
        menu_footer_message_layout.setOnClickListener(this);
        menu_footer_me_layout.setOnClickListener(this);
        // Runs after the footer fields are found, because page-change callbacks touch
        // footerMenuLayout.
        initViewPager();

    }
    
    //设置适配器
    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        
        homeFragment = new HomeFragment();
        messageGroupFragment = new MessageGroupFragment();
        mineFragment = new MineFragment();
        
        // Adding order decides page indexes; it must match the footer children order for tab
        // highlighting to line up.
        fragments.add(homeFragment);
        fragments.add(messageGroupFragment);
        fragments.add(mineFragment);
        
        containLayout.setAdapter(new ContainAdapter(getSupportFragmentManager(),
                fragments));
        // Passes ALLOW_SLIDE (false) to the custom pager.
        containLayout.setOnSlide(ALLOW_SLIDE);
        containLayout.setCurrentItem(0);
        
        containLayout.addOnPageChangeListener(new mOnPageChangeListener());
    }
    
    //设置页面滑动监听
    private class mOnPageChangeListener implements ViewPager.OnPageChangeListener {
        
        
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        
        @Override
        public void onPageSelected(int arg0) {
            // Highlights the footer child at the same index as the selected page, then sets that
            // page's title.
            if (arg0 <= footerMenuLayout.getChildCount()) {
                changFooterMenuState((RelativeLayout) footerMenuLayout
                        .getChildAt(arg0));
                initTitleBar(arg0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_footer_home_layout:
                containLayout.setCurrentItem(0);
                changFooterMenuState(menu_footer_home_layout);
                // allowMoreClick has an empty body here, so this call does nothing.
                allowMoreClick(homeFragment);
                initTitleBar(0);
                break;
                
            case R.id.menu_footer_message_layout:
                containLayout.setCurrentItem(1);
                changFooterMenuState(menu_footer_message_layout);
                allowMoreClick(messageGroupFragment);
                initTitleBar(1);
                break;
                
            case R.id.menu_footer_me_layout:
                containLayout.setCurrentItem(2);
                changFooterMenuState(menu_footer_me_layout);
                allowMoreClick(mineFragment);
                initTitleBar(2);
                break;
            default:
                break;
        }
    }

    private void initMineTitle() {
        hideTitleBar();
    }
    
    /**
     * Index 0 restores the home title setup; 1 and 2 hide the bar; any other index leaves the
     * title untouched.
     */
    private void initTitleBar(int index){
	    switch (index) {
	        case 0:
	            initHomeTitle();
	            break;
	        case 1:
	        	initMessageTitle();
	        	break;
            case 2:
                initMineTitle();
                break;
	    }
    }
    
    private void initMessageTitle() {
        hideTitleBar();

    }
    
    /**
     * Compares view ids to find the tapped tab. The matching child gets the pressed colour and
     * icon, and every other child gets the normal ones. The loop index also indexes the Constants
     * drawable arrays, so those arrays need an entry for each footer child.
     */
    private void changFooterMenuState(RelativeLayout v) {
        int menuChilds = footerMenuLayout.getChildCount();
        
        for (int i = 0; i < menuChilds; i++) {
            if (footerMenuLayout.getChildAt(i).getId() == v.getId()) {
                changFooterMenuState((RelativeLayout) footerMenuLayout.getChildAt(i),
                        res.getColor(R.color.color_37a8f4),
                        Constants.MENU_DRAWABLE_ARRAY_PRESSED[i], true);
            } else {
                changFooterMenuState((RelativeLayout) footerMenuLayout.getChildAt(i),
                        res.getColor(R.color.color_929292),
                        Constants.MENU_DRAWABLE_ARRAY_NORMEAL[i], false);
            }
        }
    }
    
    private void changFooterMenuState(RelativeLayout rl, int colorState,
            int drawableTop, boolean dotHide) {
        // Expects each tab to hold icon, label and badge at child positions 0, 1 and 2; the
        // instanceof checks skip any position that does not match.
        if(rl.getChildAt(0) instanceof ImageView){
            rl.getChildAt(0).setBackgroundResource(drawableTop);
        }
        if(rl.getChildAt(1) instanceof TextView){
            ((TextView) rl.getChildAt(1)).setTextColor(colorState);
        }
        // Only the selected tab's badge is hidden, and it is set to INVISIBLE so it keeps its
        // space. Badges on other tabs are left as they were.
        if (dotHide && rl.getChildAt(2) instanceof TextView) {
            rl.getChildAt(2).setVisibility(View.INVISIBLE);
        }
    }
    
    public void setMessageDotVisibility(int vis) {
        // Guards against the logout path in onCreate, where init never ran.
        if (messageDot != null) {
            messageDot.setVisibility(vis);
        }
    }
    
    private void allowMoreClick(OnFooterMenuClickListener f) {
    }
    
    public void setOnFooterMenuClickListener(OnFooterMenuClickListener l) {
        this.mOnFooterMenuClickListener = l;
    }
    
    private void gotoMoreActivity(){
        startActivity(new Intent(getApplicationContext(), MoreActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键回到桌面，不退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the user to the home screen instead of finishing, and returning true consumes
            // the key, so this activity stays in its task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * @Description: 是否第一次登录
     * @return boolean
     */
    public static boolean isFirstLogon() {
        // Defaults to true when the key has never been written; onCreate writes false on the first
        // pass.
        return SPDao.getSharedPreferences(
                "cr",
                "logon_first", true);
    }
    
    /**
     * Reports whether the cached menu JSON lists a tile with module "ft.express". A parse error or
     * any null in the body-authority-tile chain is caught and gives false.
     */
    private boolean isContainExpress(){
        String menuStr = SPDao.getMainGridMenu();
        AuthorityInfo info = null;
        boolean isContain = false;
        try {
            info = JSON.parseObject(menuStr, AuthorityInfo.class);
            if(info == null) return isContain;
            ArrayList<ModulesBean> moduleList = info.getBody().getAuthority().getTile_list();
            for (ModulesBean module : moduleList) {
                if("ft.express".equals(module.getModule())){
                    isContain = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return isContain;
    }
    
    private void fullScreen(Activity activity){
        // 状态栏透明，内容布局延伸到状态栏下
        if (Build.VERSION.SDK_INT >= 19) {
            // API 21 and up lays content under a transparent status bar; API 19 and 20 fall back
            // to the translucent-status flag; older versions are left unchanged.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                //for lower api versions.
                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }
    }
}
