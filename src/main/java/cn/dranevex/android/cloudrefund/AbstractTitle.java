/*
 * Gives subclass activities a shared frame: a root layout with a title-bar area and a content
 * area, both found by view tag, plus page statistics. onCreate resets the resource configuration,
 * inflates act_base as the root, wraps the title area in a TitleBarManager and then finds the
 * content container; subclasses fill that container once through resetContentView. The title
 * setters forward to the manager and do nothing while it is null. A netErrorLayout inside the
 * added content sends its clicks to onNetReloadClicked, which subclasses override.
 */
package cn.dranevex.android.cloudrefund;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dranevex.android.cloudrefund.manager.TitleBarManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.garretro.statistics.analysis.GarreTroStatistics;

public abstract class AbstractTitle extends BaseActivity {

	/**
	 * Intent extra key read in onCreate for the title bar type; when the extra is missing, the
	 * type is built from the value 0.
	 */
	public static final String KEY_TITLE_TYPE = "TITLE_TYPE";
	private static final String TAG_TITLE_LAYOUT = "titleLayout";
	private static final String TAG_CONTENT_LAYOUT = "contentLayout";
	//app根视图
	private View mRootView;
	//内容容器
	private ViewGroup mContentLayout;
	private View titleLayout;
	private TitleBarManager mTitleMgr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before inflation, so the root layout and every later layout are read under the
		// reset configuration.
		initConfig();
		mRootView=getRootView();
		setContentView(mRootView);
		// Must follow the assignment of mRootView, since both lookups search by tag inside it and
		// a null root would throw.
		initTitleBar(TitleBarType.type(getIntent().getIntExtra(KEY_TITLE_TYPE, 0)));
		initContentView();
	}

	private void initConfig() {
		Resources res = getResources(); //resource
		Configuration config=new Configuration(); //config
		// setToDefaults fills the new Configuration with default values, and updateConfiguration
		// hands it to this activity's Resources along with the current display metrics.
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics());
	}

	private void initContentView(){
		// Null if act_base has no view tagged contentLayout; resetContentView then adds nothing.
		mContentLayout=(ViewGroup) mRootView.findViewWithTag(TAG_CONTENT_LAYOUT);
	}
	
	/**
	 * 获取根视图
	 * @return
	 */
	private View getRootView() throws IllegalArgumentException{
		return getLayoutInflater().inflate(R.layout.act_base, null);
	}
	
	private void initTitleBar(final TitleBarType titleType){
		titleLayout=mRootView.findViewWithTag(TAG_TITLE_LAYOUT);
		mTitleMgr=new TitleBarManager(titleLayout, this);
	} 
	
	/**
	 * 重置内容区域
	 * @param layoutId
	 */
	public void resetContentView(int layoutId){
		// Adds content only while the container is empty, so a second call is ignored; for
		// example, calling with layout A and then layout B leaves A in place.
		if(mContentLayout!=null && mContentLayout.getChildCount()<=0){
			View v=LayoutInflater.from(this).inflate(layoutId, null);
			mContentLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Binds this activity's injected fields to views inside v, then hooks the reload click
			// if v contains a netErrorLayout.
			ViewUtils.inject(this, v);
			setNetReloadClicked(v);
		}
	}
	
	public void resetContentView(View v){
		if(mContentLayout!=null && mContentLayout.getChildCount()<=0){
			mContentLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ViewUtils.inject(this, v);
			setNetReloadClicked(v);
		}
	}

	
	/**
	 * 获取标题栏布局
	 * @return
	 */
	public View getTitleBarView(){
		return titleLayout;
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void hideTitleBar(){
		// Unlike the setters below, this method and the next two call mTitleMgr without a null
		// check, so they must not run before onCreate.
		mTitleMgr.setVisibility(View.GONE);
	}

	/**
	 * 显示标题栏
	 */
	public void showTitleBar(){
		mTitleMgr.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏返回键
	 */
	public void hideBack(){
		mTitleMgr.getLeftImageView().setVisibility(View.GONE);
	}
	
	/**
	 * 设置中间标题
	 * @param resId 文本資源Id
	 */
	@Override
	public void setTitle(int resId){
		// Overrides Activity.setTitle(int) so the text goes to the custom title bar; before
		// onCreate the manager is null and the call does nothing.
		if(mTitleMgr!=null)
			mTitleMgr.setTitle(resId);
	}
	/**
	 * 设置中间标题
	 * @param title 标题
	 */
	public void setTitle(String title){
		if(mTitleMgr!=null)
		mTitleMgr.setTitle(title);
	}
	
	/**
	 * 设置中间标题布局
	 * @param view 标题布局
	 */
	public void setTitleLayout(View view){
		if(mTitleMgr!=null){
		mTitleMgr.setTitleLayout(view);
		}
	}
	
	
	/**
	 * 重置标题栏样式
	 * @param type
	 */
	public void setTitleBarType(TitleBarType type){
		if(mTitleMgr!=null)
			mTitleMgr.resetTitleType(type);
	}


	/**
	 * 设置右侧按钮点击监听器
	 * @param listener
	 */
	public void setRightClickListener(View.OnClickListener listener) {
		if(mTitleMgr!=null)
			mTitleMgr.setRightClickListener(listener);
	}
	/**
	 * 设置右侧提交按钮点击
	 * @param listener
	 */
	public void setRightSubmitClickListener(View.OnClickListener listener){
		if(mTitleMgr!=null)
			mTitleMgr.setRightSubmitClickListener(listener);
	}
	/**
	 * 设置右侧扫描按钮点击
	 * @param listener
	 */
	public void setRightScanClickListener(View.OnClickListener listener){
		if(mTitleMgr!=null)
			mTitleMgr.setRightScanClickListener(listener);
	}
	
	/**
	 * 更改右侧按钮的显示和隐藏
	 * @param visibility
	 */
	public void setRightClickVisiblity(int visibility) {
		if(mTitleMgr!=null)
			mTitleMgr.setRightClickVisiblity(visibility);
	}

	
	// right TextView
	/**
	 * 设置右侧字符按钮显示文字
	 * @param text 文本
	 */
	public void setRightText(String text) {
		if(mTitleMgr!=null)
			mTitleMgr.setRightText(text);
	}
	
	/**
	 * 设置右侧字符按钮显示文字
	 * @param textResId 文本資源Id
	 */
	public void setRightText(int textResId) {
		if(mTitleMgr!=null)
			mTitleMgr.setRightText(textResId);
	}
	
	/**
	 * 设置右侧按钮图标
	 * @param resId
	 */
	public void setRightSettingIcon(int resId){
		if(mTitleMgr!=null)
			mTitleMgr.setRightSettingIcon(resId);
	}
	
	/**
	 * 设置右侧未提交按钮图标
	 * @param resId
	 */
	public void setRightSubmitIcon(int resId){
		if(mTitleMgr!=null)
			mTitleMgr.setRightSubmitIcon(resId);
	}
	/**
	 * 设置不同数量样式和数量
	 * @param nosubmitNum
	 */
	public void setNosubmitNum(int nosubmitNum){
		if(mTitleMgr!=null)
			mTitleMgr.setNosubmitNum(nosubmitNum);
	}
	/**
	 * 设置左侧点击监听器
	 * @param listener
	 */
	public void setLeftClickListener(View.OnClickListener listener) {
		if(mTitleMgr!=null)
			mTitleMgr.setLeftClickListener(listener);
	}

	/**
	 * 设置中间布局监听器
	 * @param listener
	 */
	public void setTitleLayoutClickListener(View.OnClickListener listener) {
		if(mTitleMgr!=null)
			mTitleMgr.setTitleClickListener(listener);
	}


	
	// left TextView
	/**
	 * 设置左侧字符按钮显示文字
	 * @param text 文本
	 */
	public void setLeftText(String text){
		if(mTitleMgr!=null)
			mTitleMgr.setLeftText(text);
	}
	
	/**
	 * 设置左侧字符按钮显示文字
	 * @param textResId 文本資源Id
	 */
	public void setLeftText(int textResId){
		if(mTitleMgr!=null)
			mTitleMgr.setLeftText(textResId);
	}
	
	/**
	 * 设置左侧字符按钮显示图片
	 * @param textResId
	 */
	public void setLeftImageIcon(int textResId) {
		if(mTitleMgr!=null)
			mTitleMgr.setLeftResource(textResId);
	}

	/**
	 * 设置左侧图片点击监听器
	 * @param cl
	 */
	public void setLeftImageClickListener(View.OnClickListener cl) {
		if(mTitleMgr!=null)
			mTitleMgr.setLeftImageClickListener(cl);
	}
	/**
	 * 设置消息是否可见
	 * @param Visible
	 */
	public void setMessageNumVisibility(int Visible){
		if(mTitleMgr!=null){
			mTitleMgr.setMessageNumVisibility(Visible);
		}
	}
	/**
	 * 设置消息中心监听器
	 * @param listener
	 */
	public void setMessageClickListener(View.OnClickListener listener){
		if(mTitleMgr!=null)
			mTitleMgr.setMessageClickListener(listener);
	}
/**
 * 获得主体部分控件
 * @return
 */
	public View getContentView() {
		// Returns the tagged container, not the child view added by resetContentView.
		return mContentLayout;
	}
	
	/**
	 * 设置网络连接错误界面的点击
	 * @param v
	 */
	private void setNetReloadClicked(View v){
		// Searches only inside v; content without a netErrorLayout gets no listener.
		View view = v.findViewById(R.id.netErrorLayout);		
		if(view != null)
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onNetReloadClicked();
				}
			});
	}

	/**
	 * Empty by default; subclasses override it to retry loading after the error view is tapped.
	 */
	public void onNetReloadClicked(){}
	
	/** 页面统计开始*/
	@Override
	protected void onResume() {
		// super runs BaseActivity's lock and login checks before the page start is reported to
		// both statistics services.
		super.onResume();
		StatService.onResume(this);
		GarreTroStatistics.onResume(this);
	}
	/** 页面统计结束*/
	@Override
	protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        GarreTroStatistics.onPause(this);
    }

	

}
