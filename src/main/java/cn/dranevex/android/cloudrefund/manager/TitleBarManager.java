/*
 * Sets up a title bar that lives under a given root view. It finds each child by its tag, then
 * shows or hides those children according to a TitleBarType preset and applies click listeners,
 * text and icons to them. The constructor stores the context and root, then applies the current
 * preset at once; that preset is TITLE_SIMPLE. Every preset starts from setAllViewGone and then
 * makes its own views visible. Several presets build on defaultTitleBar, which installs a
 * TitleBackListener on the left action. Views are looked up again on every call, and setters that
 * look up a view do nothing when that tag is absent.
 */
package cn.dranevex.android.cloudrefund.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;

public class TitleBarManager {

    /**
     * Presets that install the back listener cast this context to Activity, and
     * setLeftResource(String) uses it to resolve drawables by name.
     */
    protected Context mContext;

    protected View mRootView;

    /**
     * Records the preset last applied by resetTitleType. It starts as TITLE_SIMPLE, which
     * setRootView applies during construction.
     */
    private TitleBarType mType = TitleBarType.TITLE_SIMPLE;


    public View getRootView() {
	return mRootView;
    }

    public TitleBarManager(View rootView, Context context) {
	// The context is stored first so that it is already set when setRootView applies a preset.
	mContext = context;
	setRootView(rootView);
    }

    private final void setRootView(View rootView)
	    throws IllegalArgumentException {
	// A null root is rejected here because every later tag lookup dereferences mRootView.
	if (rootView == null) {
	    throw new IllegalArgumentException(
		    "Invalid root layout: the view can't be NULL!");
	}
	mRootView = rootView;
	resetTitleType(mType);

    }

    public void resetTitleType(TitleBarType type) {
	// Each preset first hides the tagged action views through setAllViewGone, so views from an
	// earlier preset do not carry over. Listeners set earlier can be replaced: presets built on
	// defaultTitleBar reinstall the back listener, and TITLE_SINGLE_RIGHT_TEXT clears the left
	// listener. Set custom left listeners after calling this. A null type throws
	// NullPointerException at the switch.
	switch (type) {
	case TITLE_SIMPLE:
	    simpleTitleBar();
	    break;
	case TITLE_DEFAULT:
	    defaultTitleBar();
	    break;
	case TITLE_BACK_RIGHT_IMAGE:
	    rightImageBackTitleBar();
	    break;
	case TITLE_RIGHT_TEXT:
	    rightTextTitleBar();
	    break;
	case TITLE_RIGHT_IMAGE:
	    rightImageTitleBar();
	    break;
	case TITLE_RIGHT_SUBMIT_IMAGE:
	    rightHomeTitleBar();
	    break;
	case TITLE_LEFT_TEXT:
	    leftTextTitleBar();
	    break;
	case TITLE_BACK_RIGHT_SCAN:
	    rightScanBackTitleBar();
	    break;
	case TITLE_BOTH_TEXT:
	    bothTextTitleBar();
	    break;
	case TITLE_SINGLE_RIGHT_TEXT:
	    singelRightText();
	    break;
	case TITLE_RIGHT_LEFT_IMAGE:
	    leftRightImage();
	    break;
	}

	// This is assigned only after the layout has been applied, so mType names the last preset that
	// actually ran.
	mType = type;
    }

    private void simpleTitleBar() {
	setAllViewGone();
    }

    private void defaultTitleBar() {

	simpleTitleBar();
	setVisibility(getLeftAction(), View.VISIBLE);
	setVisibility(getLeftImageView(), View.VISIBLE);
	// The drawable is resolved by name at run time. If the app package has no drawable named
	// back_button, the current image is kept.
	setLeftResource("back_button");

	// set default back
	setLeftClickListener(new TitleBackListener((Activity) mContext));
    }

    private void rightImageBackTitleBar() {

	defaultTitleBar();
	setVisibility(getSettingImageView(), View.VISIBLE);
	setVisibility(getRightAction(), View.VISIBLE);
    }

    private void rightScanBackTitleBar() {

	defaultTitleBar();
	setVisibility(getSettingImageView(), View.VISIBLE);
	setVisibility(getScanAction(), View.VISIBLE);
    }

    private void rightImageTitleBar() {

	simpleTitleBar();
	setVisibility(getSettingImageView(), View.VISIBLE);
	setVisibility(getRightAction(), View.VISIBLE);
    }

    private void rightHomeTitleBar() {

	simpleTitleBar();

	setVisibility(getMessageAction(), View.VISIBLE);
	setVisibility(getSettingImageView(), View.VISIBLE);
	setVisibility(getSubmitImage(), View.VISIBLE);
	setVisibility(getRightAction(), View.VISIBLE);
    }

    private void leftRightImage() {

	simpleTitleBar();
	setVisibility(getSettingImageView(), View.VISIBLE);
	setVisibility(getLeftImageView(), View.VISIBLE);
	setVisibility(getLeftAction(), View.VISIBLE);
	setVisibility(getRightAction(), View.VISIBLE);

    }

    private void rightTextTitleBar() {

	defaultTitleBar();
	setVisibility(getApplyTextView(), View.VISIBLE);
	setVisibility(getRightAction(), View.VISIBLE);
    }

    private void singelRightText() {

	simpleTitleBar();
	setVisibility(getApplyTextView(), View.VISIBLE);
	setVisibility(getRightAction(), View.VISIBLE);
	// Clears any left listener, including the back listener that an earlier preset may have
	// installed.
	setLeftClickListener(null);
    }

    private void leftTextTitleBar() {
	simpleTitleBar();
	setVisibility(getLeftAction(), View.VISIBLE);
	setVisibility(getLeftTextView(), View.VISIBLE);
    }

    private void bothTextTitleBar() {
	simpleTitleBar();
	setVisibility(getApplyTextView(), View.VISIBLE);
	setVisibility(getRightAction(), View.VISIBLE);
	setVisibility(getLeftTextView(), View.VISIBLE);
	setVisibility(getLeftAction(), View.VISIBLE);
    }

    /**
     * Tag lookups like this one run on every call and return null when the layout lacks the tag,
     * which is why every caller checks for null.
     */
    private View getScanAction() {
	return mRootView
		.findViewWithTag("scan_action");
    }

    /**
     * 消息提醒入口
     * 
     * @return
     */
    private RelativeLayout getMessageAction() {
	return (RelativeLayout) mRootView
		.findViewWithTag("message_action");
    }

    /**
     * 消息数量
     * 
     * @return
     */
    private ImageView getMessageNum() {
	return (ImageView) mRootView
		.findViewWithTag("message_num");
    }

    private View getNosubmitNumTextView() {
	return mRootView
		.findViewWithTag("nosubmit_num");
    }

    private LinearLayout getTitleLayout() {
	return (LinearLayout) mRootView
		.findViewWithTag("align_title_layout");
    }

    public TextView getTitleTextView() {
	return (TextView) mRootView
		.findViewWithTag("title_text");
    }

    private TextView getApplyTextView() {
	return (TextView) mRootView
		.findViewWithTag("apply_text");
    }

    private ImageView getPopCheck() {
	return (ImageView) mRootView
		.findViewWithTag("showpop_radio");
    }

    private TextView getLeftTextView() {
	return (TextView) mRootView
		.findViewWithTag("cancel_text");
    }

    public ImageView getLeftImageView() {
	return (ImageView) mRootView
		.findViewWithTag("back_image");
    }

    private View getLeftAction() {
	return mRootView.findViewWithTag("left_action");

    }

    private View getRightAction() {
	return mRootView.findViewWithTag("right_action");
    }

    // 设置按钮
    private ImageView getSettingImageView() {
	return (ImageView) mRootView
		.findViewWithTag("setting_image");
    }

    private ImageView getSubmitImage() {
	return (ImageView) mRootView
		.findViewWithTag("submit_image");
    }

    // 右侧图片监听
    public void setRightClickListener(View.OnClickListener listener) {
	if (getRightAction() != null) {
	    getRightAction().setOnClickListener(listener);
	}
    }

    public void setRightSubmitClickListener(View.OnClickListener listener) {
	if (getSubmitImage() != null) {
	    getSubmitImage().setOnClickListener(listener);
	}
    }
    
    //左侧图片监听
    public void setLeftImageClickListener(View.OnClickListener listener) {
	if (getLeftImageView() != null) {
	    getLeftImageView().setOnClickListener(listener);
	}
    }

    // 扫描监听
    public void setRightScanClickListener(View.OnClickListener listener) {
	if (getScanAction() != null) {
	    getScanAction().setOnClickListener(listener);
	}

    }

    public void setRightClickVisiblity(int visiblity) {
	if (getRightAction() != null) {
	    getRightAction().setVisibility(visiblity);
	}
    }

    // 标题监听
    public void setPopClickListener(View.OnClickListener listener) {
	if (getTitleTextView() != null) {
	    getTitleTextView().setOnClickListener(listener);
	}
    }

    public void setTitle(int titleResId) {
	if (getTitleTextView() != null) {
	    getTitleTextView().setText(titleResId);
	}
    }

    public void setTitle(String title) {
	if (getTitleTextView() != null) {
	    getTitleTextView().setText(title);
	}
    }

    public void setTitleLayout(View view) {
	if (getTitleLayout() != null) {
	    // Existing children are removed first, so the given view replaces the current title
	    // contents rather than being added to them.
	    getTitleLayout().removeAllViews();
	    getTitleLayout().addView(view);
	}
    }

    public void setLeftClickListener(View.OnClickListener listener) {
	if (getLeftAction() != null) {
	    getLeftAction().setOnClickListener(listener);
	}
    }

    // 标题栏点击监听
    public void setTitleClickListener(View.OnClickListener listener) {
	if (getTitleLayout() != null) {
	    getTitleLayout().setOnClickListener(listener);
	}
    }

    public void setLeftResource(String left_icon) {
	// Returns 0 when the name is unknown or the package lookup fails; in that case the image is
	// left unchanged.
	int drawableId = getResourceId(mContext, left_icon, "drawable", mContext
		.getApplicationContext().getPackageName());
	if (drawableId != 0 && getLeftImageView() != null) {
	    getLeftImageView().setImageResource(drawableId);
	}
    }

    public void setLeftResource(int drawableId) {

	if (getLeftImageView() != null) {
	    getLeftImageView().setImageResource(drawableId);
	}
    }

    public void setRightText(String text) {
	if (getApplyTextView() != null) {
	    getApplyTextView().setText(text);
	}
    }

    public void setRightText(int textId) {
	if (getApplyTextView() != null) {
	    getApplyTextView().setText(textId);
	}
    }

    public void setLeftText(String text) {
	if (getLeftTextView() != null) {
	    getLeftTextView().setText(text);
	}
    }

    public void setLeftText(int textId) {
	if (getLeftTextView() != null) {
	    getLeftTextView().setText(textId);
	    // Unlike the String overload, this one also hides the back image.
	    setVisibility(getLeftImageView(), View.GONE);
	}
    }

    public void setRightSettingIcon(int drawableId) {
	if (getSettingImageView() != null) {
	    getSettingImageView().setImageResource(drawableId);
	}
    }

    public void setRightSubmitIcon(int drawableId) {
	if (getSubmitImage() != null) {
	    getSubmitImage().setImageResource(drawableId);
	}
    }

    // 设置未提交数量
    public void setNosubmitNum(int num) {
	if (this.getNosubmitNumTextView() != null) {
	    // Worked cases: 5 shows "5" on icon_point_dot_s, 42 shows "42" on icon_point_dot, 150
	    // shows "99+" on icon_point_dot, and 0 or any negative hides the badge. The view is cast
	    // to TextView, so a view of another type under this tag throws ClassCastException.
	    if (num > 0) {
		getNosubmitNumTextView().setVisibility(View.VISIBLE);
		if (num < 10) {
		    ((TextView) this.getNosubmitNumTextView()).setText(num + "");
		    ((TextView) this.getNosubmitNumTextView())
			    .setBackgroundResource(R.drawable.icon_point_dot_s);
		} else {
		    ((TextView) this.getNosubmitNumTextView())
			    .setText((num < 100 ? num : "99+") + "");
		    ((TextView) this.getNosubmitNumTextView())
			    .setBackgroundResource(R.drawable.icon_point_dot);
		}
	    } else {
		getNosubmitNumTextView().setVisibility(View.GONE);
	    }
	}
    }

    public void setMessageClickListener(View.OnClickListener listener) {
	if (getMessageAction() != null) {
	    getMessageAction().setOnClickListener(listener);
	}

    }

    public void setMessageNumVisibility(int visiable) {
	if (getMessageNum() != null) {
	    getMessageNum().setVisibility(visiable);
	}
    }

    public void setVisibility(int visiblity) {
	// Values other than VISIBLE, INVISIBLE and GONE are ignored, and the root keeps its current
	// visibility.
	if (visiblity == View.VISIBLE || visiblity == View.INVISIBLE
		|| visiblity == View.GONE) {
	    this.mRootView.setVisibility(visiblity);
	}
    }

    /**
     * Baseline for every preset: it hides each tagged action view but sets the back image visible.
     * It leaves the title text, title layout and message count untouched.
     */
    void setAllViewGone() {
	setVisibility(getScanAction(), View.GONE);
	setVisibility(getMessageAction(), View.GONE);
	setVisibility(getLeftImageView(), View.VISIBLE);
	setVisibility(getSettingImageView(), View.GONE);
	setVisibility(getApplyTextView(), View.GONE);
	setVisibility(getPopCheck(), View.GONE);
	setVisibility(getSubmitImage(), View.GONE);
	setVisibility(getNosubmitNumTextView(), View.GONE);
	setVisibility(getLeftTextView(), View.GONE);
	setVisibility(getRightAction(), View.GONE);
	setVisibility(getLeftAction(), View.GONE);
    }

    /**
     * Skips null views so presets can touch views that a given layout lacks; invalid visibility
     * values are dropped.
     */
    private static void setVisibility(View view, int visiblity) {
	if (view != null) {
	    if (visiblity == View.VISIBLE || visiblity == View.INVISIBLE
		    || visiblity == View.GONE) {
		view.setVisibility(visiblity);
	    }
	}
    }

    private static int getResourceId(Context context, String name,
	    String className, String packageName) {
	int resId = 0;
	PackageManager pm = context.getPackageManager();
	try {
	    // getResourcesForApplication throws NameNotFoundException for an unknown package; that is
	    // caught and logged here, and 0 is returned. getIdentifier also returns 0 for an unknown
	    // name.
	    Resources resources = pm.getResourcesForApplication(packageName);
	    resId = resources.getIdentifier(name, className, packageName);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return resId;
    }

}
