/*
 * Switches the insured list between an unmanaged fragment and a managed fragment in one container,
 * with flag recording whether manage mode is on. The right title button enters manage mode: it
 * sets flag, hides itself, changes the title and swaps in managerFragment. The left button undoes
 * those steps while in manage mode, and otherwise finishes the activity. Both fragments are
 * created once in initView and reused on every switch.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.InsuredListManagerFragment;
import cn.dranevex.android.cloudrefund.fragment.InsuredListUnManagerFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 进入保险人列表页面入口
 * 此Activity是保险人管理界面的入口
 * 进来默认展示未管理状态
 */
public class InsuredListActivity extends AbstractTitle {

    // 展示保险人列表的FrameLayout
    @ViewInject(R.id.view_insured_list_content)
    private FrameLayout insuredlistFramelayout;
    /**
     * True only while managerFragment is the one shown.
     */
    private Boolean flag = false;
    private InsuredListManagerFragment managerFragment;
    private InsuredListUnManagerFragment unmanagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化标题栏
        initTitle();
        // 初始化视图
        initView();

    }

    /*
     * 标题栏数据展示
     */
    private void initTitle() {
        resetContentView(R.layout.act_insured_list_show);
        // 设置标题栏
        setTitle(R.string.insured_select);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        setRightText(R.string.insured_right_edit);
        TitleRightClick titleRightClick = new TitleRightClick();
        setRightClickListener(titleRightClick);
        TitleLeftClick titleLeftClick = new TitleLeftClick();
        setLeftClickListener(titleLeftClick);
    }

    private void initView() {
        // 得到Fragment
        unmanagerFragment = new InsuredListUnManagerFragment();
        managerFragment = new InsuredListManagerFragment();
        // The first screen is the unmanaged list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_insured_list_content, unmanagerFragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 标题栏左按钮事件
     */
    private class TitleLeftClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // In manage mode, the left button goes back to the plain list instead of closing the
            // activity.
            if (flag) {
                flag = false;
                setRightClickVisiblity(View.VISIBLE);
                setTitle(R.string.insured_select);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.view_insured_list_content, unmanagerFragment)
                        .commit();
            } else {
                finish();
            }

        }
    }

    /*
     * 标题栏右按钮事件
     */
    private class TitleRightClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            flag = true;
            // Hiding the right button stops it from being pressed again in manage mode; the left
            // button shows it again.
            setRightClickVisiblity(View.GONE);
            setTitle(R.string.insureds_manager);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_insured_list_content, managerFragment)
                    .commit();

        }
    }
}
