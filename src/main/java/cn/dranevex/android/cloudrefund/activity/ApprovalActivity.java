/*
 * Hosts the approval screen: a two-button radio group in the title bar swaps between a
 * pending-list fragment and an approved-list fragment, and a search box above them queries refunds
 * through ApprovalRefundSearchPresenter. The presenter reads the query from this activity through
 * getCurrentPage, getSearchKey and getPageType, and reports back through notifyRefresh or
 * notifyError, which toggle the masker, the no-result view and the result list. init must run
 * before initView, because initView uses the radio group and buttons that init inflates. Switching
 * tabs, reloading and stopping the activity all reset the search overlay through clearSearchState.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ApprovalAdapter;
import cn.dranevex.android.cloudrefund.bean.RefundListBean;
import cn.dranevex.android.cloudrefund.fragment.ApprovalAlreadyListFragment;
import cn.dranevex.android.cloudrefund.fragment.ApprovalUnListFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch.ApprovalRefundSearchPresenter;
import cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch.IApprovalRefundSearchView;
import cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch.OnSearchClickCallback;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

public class ApprovalActivity extends AbstractTitle implements RadioGroup.OnCheckedChangeListener, IApprovalRefundSearchView, OnSearchClickCallback
{
    /**
     * Page-type code returned by getPageType while the right (approved) tab is checked.
     */
    public static final int APPROVED = 1000;
    /**
     * Page-type code for the left (pending) tab, which is also the initial value of pageType.
     */
    public static final int UN_APPROVE = 1001;
    /**
     * Also used by ApprovalBusinessActivity as its bundle key for the module list.
     */
    public static final String TAG = "APPROVAL";

    /**
     * Search page counter. It starts at 1, is raised by the pull-up increment and lowered again
     * when a request fails.
     */
    private int currentPage = 1;
    /**
     * Holds the last non-empty text submitted with the search action; pull-up paging reuses it.
     */
    private String searchKey;
    private LayoutInflater inflater;
    private RadioGroup mApprovalGroup;
    private RadioButton mLeftRadio, mRightRadio;
    private ApprovalUnListFragment unListFragment;
    private ApprovalAlreadyListFragment listFragment;
    private FragmentManager mManager;
    private int pageType = UN_APPROVE;
    private ApprovalAdapter mAdapter;
    private ApprovalRefundSearchPresenter mPresenter;

    /** 搜索框取消 */
    @ViewInject(R.id.cost_city_select_cancel)
    private View mCancelView;

    /** 列表 */
    @ViewInject(R.id.refundListView)
    private PullToRefreshListView mListView;

    /** 搜索框 */
    @ViewInject(R.id.cost_city_select_search)
    private EditText mSearchView;

    /** 搜索无结果 */
    @ViewInject(R.id.cost_city_search_no_result)
    private TextView mNoResutlView;

    /** 搜索框遮罩 */
    @ViewInject(R.id.cost_city_select_masker)
    private View mMaskerView;

    /** 搜索结果 */
    @ViewInject(R.id.refundListViewBgm)
    private View mRefundListViewBgm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getIntentData();
        init();
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (null != mSearchView)
        {
            mSearchView.setText(null);
        }
        if (null != mRefundListViewBgm)
        {
            mRefundListViewBgm.setVisibility(View.GONE);
        }
    }

    private void getIntentData()
    {

    }

    private void init()
    {
        setTitle(R.string.approval_text_01);
        resetContentView(R.layout.act_approval);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        inflater = LayoutInflater.from(this);
        // The radio group is inflated without a parent and handed to the title bar, so the tab
        // buttons are looked up inside it rather than in the content layout.
        mApprovalGroup = (RadioGroup) inflater.inflate(R.layout.layout_approval_title, null);
        setTitleLayout(mApprovalGroup);
        mLeftRadio = (RadioButton) mApprovalGroup.findViewById(R.id.approvalLeftRadio);
        mRightRadio = (RadioButton) mApprovalGroup.findViewById(R.id.approvalRightRadio);
    }

    private void initView()
    {
        mManager = getSupportFragmentManager();
        mApprovalGroup.setOnCheckedChangeListener(this);
        unListFragment = new ApprovalUnListFragment();
        listFragment = new ApprovalAlreadyListFragment();
        // Adds the pending fragment on the first call. If the approved fragment has not been added
        // yet, there is nothing to hide.
        changeFragment(unListFragment, listFragment);
        // If this changes the checked state, the group listener runs onCheckedChanged before
        // mAdapter is created below, which is why that method checks mAdapter for null.
        mLeftRadio.setChecked(true);

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean isSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    ApprovalActivity.this.hidemSoftInput();
                    String searchStr = String.valueOf(v.getText());
                    if (!TextUtils.isEmpty(searchStr))
                    {
                        searchKey = searchStr;
                        // A new query starts at page 1 and passes true, and pull-up paging passes
                        // false.
                        currentPage = 1;
                        mPresenter.search(true);
                    }
                    // The search action is consumed even when the text is empty, so an empty
                    // submit does nothing else.
                    isSearch = true;
                }
                return isSearch;
            }
        });

        mAdapter = new ApprovalAdapter(this, "refund_unapproval");
        mAdapter.setOnSearchClickCallback(this);
        mListView.setAdapter(mAdapter);
        mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Only the pull-up (from end) gesture is enabled, so pull-down refreshing has an empty
        // handler.
        mListView.setFromEndMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Moves to the next page before searching, for example page 1 to 2. The false flag
                // marks the search as a continuation, and notifyError steps the page back if it
                // fails.
                currentPage += 1;
                mPresenter.search(false);
            }
        });
        // Created last. The listeners above only reach mPresenter when a later user event fires,
        // by which time it is set.
        mPresenter = new ApprovalRefundSearchPresenter(this, this);
    }

    /**
     * Switches between the pending and the approved list
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            // Both tabs run the same steps: set the page type and the adapter's approval flag,
            // drop any search, sync both buttons, then show one fragment and hide the other.
            case R.id.approvalLeftRadio:
                pageType = UN_APPROVE;
                if (mAdapter != null)
                {
                    mAdapter.setApproval("refund_unapproval");
                }
                clearSearchState();
                mLeftRadio.setChecked(true);
                mRightRadio.setChecked(false);
                changeFragment(unListFragment, listFragment);
                break;

            case R.id.approvalRightRadio:
                pageType = APPROVED;
                if (mAdapter != null)
                {
                    mAdapter.setApproval("refund_approval");
                }
                clearSearchState();
                mLeftRadio.setChecked(false);
                mRightRadio.setChecked(true);

                changeFragment(listFragment, unListFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Collapses the search UI. Focus moves to the masker before it is hidden, so the search box
     * loses focus, which also triggers the hide branch of onFocusChange.
     */
    @OnClick({R.id.cost_city_select_cancel})
    public void onClick(View v)
    {
        mSearchView.setText(null);
        v.setVisibility(View.GONE);
        mMaskerView.requestFocus();
        ApprovalActivity.this.hidemSoftInput();
        mMaskerView.setVisibility(View.GONE);
        mRefundListViewBgm.setVisibility(View.GONE);
        mNoResutlView.setVisibility(View.GONE);
        ApprovalActivity.this.hidemSoftInput();
    }

    /** 搜索框获取焦点改变取消按钮显示 */
    @OnFocusChange({R.id.cost_city_select_search, R.id.cost_city_select_list})
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
            case R.id.cost_city_select_search:
                if (hasFocus)
                {
                    mMaskerView.setVisibility(View.VISIBLE);
                    mCancelView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mCancelView.setVisibility(View.GONE);
                    mMaskerView.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(View.GONE);
                }
                break;
            case R.id.cost_city_select_list:
                mCancelView.setVisibility(View.GONE);
                hidemSoftInput();
                break;
        }
    }

    /**
     * Only a touch on the masker is consumed, which clears the text and drops the keyboard.
     * Touches on the search box and the list return false, so their normal focus and scroll
     * handling still runs.
     */
    @OnTouch({R.id.cost_city_select_search, R.id.cost_city_select_masker, R.id.cost_city_select_list})
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean isConsume = false;
        switch (v.getId())
        {
            case R.id.cost_city_select_search:

                mCancelView.setVisibility(View.VISIBLE);
                break;
            case R.id.cost_city_select_masker:

                v.requestFocus();
                mSearchView.setText(null);
                hidemSoftInput();
                isConsume = true;
                break;
            case R.id.cost_city_select_list:
                hidemSoftInput();
                break;
        }
        return isConsume;
    }

    /**
     * A fragment is added only once and later shown or hidden within the same container. Because
     * hide and show do not change a fragment's lifecycle, onPause and onResume are called directly
     * so each fragment can react to becoming hidden or visible. Committing with state loss allowed
     * lets the switch run even after the activity's state has been saved.
     */
    private void changeFragment(Fragment show, Fragment hide)
    {
        FragmentTransaction tf = mManager.beginTransaction();
        if (hide.isAdded())
        {
            tf.hide(hide);
            hide.onPause();
        }

        if (show.isAdded())
        {
            tf.show(show);
            show.onResume();
        }
        else
        {
            tf.add(R.id.approvalContent, show);
        }
        tf.commitAllowingStateLoss();
    }

    /**
     * Reloads the list of the currently checked tab
     */
    @Override
    public void reload()
    {
        // Repeats the tab handling of onCheckedChanged for whichever button is checked now. This
        // re-shows the current fragment, and a fragment that is already added gets onResume called
        // again.
        switch (mApprovalGroup.getCheckedRadioButtonId())
        {
            case R.id.approvalLeftRadio:
                pageType = UN_APPROVE;
                if (mAdapter != null)
                {
                    mAdapter.setApproval("refund_unapproval");
                }
                clearSearchState();
                mLeftRadio.setChecked(true);
                mRightRadio.setChecked(false);
                changeFragment(unListFragment, listFragment);
                break;

            case R.id.approvalRightRadio:
                pageType = APPROVED;
                if (mAdapter != null)
                {
                    mAdapter.setApproval("refund_approval");
                }
                clearSearchState();
                mLeftRadio.setChecked(false);
                mRightRadio.setChecked(true);
                changeFragment(listFragment, unListFragment);
                break;
            default:
                break;
        }
    }

    private void hidemSoftInput()
    {
        // The keyboard is hidden using the search box's window token, and only when the input
        // method reports itself active.
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive())
        {
            inputMgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void clearSearchResult()
    {

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clears the search box and result overlay whenever the activity leaves the screen, so
        // returning shows the plain tab content.
        clearSearchState();

    }

    @Override
    public int getCurrentPage()
    {
        return currentPage;
    }

    @Override
    public String getSearchKey()
    {
        return searchKey;
    }

    @Override
    public int getPageType()
    {
        return pageType;
    }

    /**
     * Only a non-empty list replaces the adapter data and shows the result list. An empty or
     * missing first page hides the results and shows the no-result view, while an empty later page
     * (pull-up) keeps the previous view. bean itself must not be null.
     */
    @Override
    public void notifyRefresh(RefundListBean bean)
    {
        // Only a non-empty list replaces the adapter data and shows the result list. An empty or
        // missing first page hides the results and shows the no-result view; an empty later page
        // (pull-up) keeps the previous view. bean itself must not be null.
        if (null != bean.getBody() && null != bean.getBody().getList() && bean.getBody().getList().size() > 0)
        {

            mMaskerView.requestFocus();
            mMaskerView.setVisibility(View.GONE);
            mNoResutlView.setVisibility(View.GONE);
            mRefundListViewBgm.setVisibility(View.VISIBLE);
            mAdapter.bindData(bean.getBody().getList());
            mAdapter.notifyDataSetChanged();
        }
        else if (currentPage == 1)
        {
            mRefundListViewBgm.setVisibility(View.GONE);
            mNoResutlView.setVisibility(View.VISIBLE);
        }
        // Always ends the pull-up indicator, whichever branch ran.
        mListView.onRefreshComplete();

    }

    @Override
    public void notifyError(int code, String errorMessage)
    {
        // Undoes the pull-up increment, so a failed request for page 3 leaves currentPage at 2 for
        // the next attempt. Page 1 is never lowered below 1.
        if (currentPage > 1)
        {
            currentPage -= 1;
        }
        mMaskerView.setVisibility(View.VISIBLE);
        mListView.onRefreshComplete();
        mRefundListViewBgm.setVisibility(View.GONE);
    }

    @Override
    public void showLoading()
    {

    }

    @Override
    public void hideLoading()
    {

    }

    /**
     * Focus is moved to the masker before it is hidden so the search box loses focus and its
     * cancel button is hidden by onFocusChange.
     */
    private void clearSearchState()
    {
        mSearchView.setText(null);
        mMaskerView.requestFocus();

        mMaskerView.setVisibility(View.GONE);
        mRefundListViewBgm.setVisibility(View.GONE);
        mNoResutlView.setVisibility(View.GONE);
    }
}
