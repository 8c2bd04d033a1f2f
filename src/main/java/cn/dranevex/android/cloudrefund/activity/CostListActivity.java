/*
 * Shows a paged list of cost records in one container, switching between a read-only fragment and
 * an editable one. On every onStart the first page is fetched through CostModel with the activity
 * as callback, or the error layout is shown when offline. notifySuccess refills totalCosts,
 * toggles the content, empty and error layouts, then shows whichever fragment VIEW_TYPE selects.
 * Fragments drive paging through loadNestPage and refreshPage with their own listeners. The next
 * page is keyed by the cid of the last cost held.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.fragment.CostEditListFragment;
import cn.dranevex.android.cloudrefund.fragment.CostShowListFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.CostListBean;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CostListActivity extends AbstractTitle implements ViewCallBack{


    private static final String TAG = "COSTACTIVITY";

    private CostEditListFragment mEditFragment;
    private CostShowListFragment mShowFragment;

    /**
     * Holds only the costs from the latest first-page load. It is cleared before each refill, and
     * next-page results are never appended to it.
     */
    private List<CostBean> totalCosts = new ArrayList<CostBean>();

    /**
     * Reset to 1 on every first-page load and incremented before each next-page request.
     */
    private int page = 1;

    private int TYPE_EDIT = 1;
    private int TYPE_SHOW = 0;
    /**
     * Remembers the current mode, starting at TYPE_SHOW, so that a reload restores the same
     * fragment.
     */
    private int VIEW_TYPE = 0;

    @ViewInject(R.id.addNewLayout)
    private View mAddNewLayout;

    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    @ViewInject(R.id.costContentLayout)
    private View costContentLayout;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle_data extra with a non-empty costdetailtag opens the detail screen for a new
        // cost; init and initView still run afterwards.
        if (isIntentToCostDetail()){
            goToCostDetailActivity();
        }
        init();
        initView();
    }



    private void init() {
        mShowFragment = new CostShowListFragment();
        mEditFragment = new CostEditListFragment();
        setTitle(R.string.cost_title);
        resetContentView(R.layout.act_cost_list);
        initTitle();
    }

    private void initTitle(){
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
    }

    private void initView(){


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to this screen, so the first page is fetched again every
        // time it becomes visible.
        if (NetWorkUtil.isNetworkConnected(this)){
            initCostListPresenter();
        }else{
            onNetError();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToCostDetailActivity() {
        Bundle bundles = new Bundle();
        bundles.putString("costdetailtag","costListAddNewCost");
        bundles.putInt("position",-1);
        AppUtils.startActivity(this,CostDetailActivity.class,bundles);
    }

    private boolean isIntentToCostDetail() {
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        return bundle!=null&&!TextUtils.isEmpty(bundle.getString("costdetailtag"));
    }
    public void initCostListPresenter(){
        page = 1;
        CostModel costModel = new CostModel(this,this);
        costModel.getFirstPageList();

    }

    /**
     * Called from notifySuccess when a reload finishes in edit mode, so the cancel title bar and
     * edit fragment are set up again.
     */
    public void changeToEdit() {
        VIEW_TYPE = TYPE_EDIT;
        showCancel();
        changeTab(mEditFragment, mShowFragment);
    }

    private void changeToShow() {
        VIEW_TYPE = TYPE_SHOW;
        // Calls changeToNoneSelect on the edit fragment before it is hidden, and restores the
        // default title bar in place of the cancel button.
        mEditFragment.changeToNoneSelect();
        initTitle();
        changeTab(mShowFragment,mEditFragment);
    }

    /**
     * hide and show do not drive fragment lifecycle callbacks, so onPause and onResume are called
     * by hand. A fragment already added keeps the list arguments it got when first added.
     */
    private void changeTab(Fragment show, Fragment hide){

        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();

        if(hide.isAdded()){
            tf.hide(hide);
            hide.onPause();
        }

        if(show.isAdded()) {
            tf.show(show);
            show.onResume();
        }else {

            Bundle bundle = new Bundle();
            bundle.putSerializable("list",(Serializable) totalCosts);
            show.setArguments(bundle);
            tf.add(R.id.costContentLayout,show);
        }
        // Allows the commit even after state is saved, since network callbacks can arrive at any
        // time.
        tf.commitAllowingStateLoss();
    }

    private void showCancel(){
        setTitleBarType(TitleBarType.TITLE_LEFT_TEXT);
        setLeftText(R.string.cancel);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToShow();
            }
        });
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Skips all UI work when the reply arrives while the activity is finishing.
        if (!isFinishing()){
            totalCosts.clear();
            CostListBean costList = (CostListBean)bean;
            List<CostBean> costs = costList.getBody().getCost_list();
            if (costs!=null&&costs.size()>0){
                totalCosts.addAll(costs);
                costContentLayout.setVisibility(View.VISIBLE);
                mAddNewLayout.setVisibility(View.GONE);
                mNetErrorLayout.setVisibility(View.GONE);
                // For example, if a reload in edit mode returns 5 costs, changeToEdit runs again
                // and re-shows the cancel button and the edit fragment.
                if (VIEW_TYPE == TYPE_EDIT){
                    changeToEdit();
                }else{
                    changeToShow();
                }
            }else{
                costContentLayout.setVisibility(View.GONE);
                mNetErrorLayout.setVisibility(View.GONE);
                mAddNewLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        onNetError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, whatever its codes, switches back to show mode.
        changeToShow();
    }
    //加载下一页
    public interface loadMoreListener{
        void loadMore(List<CostBean> costList);
        void loadFailed(int code, String errorMessage);
    }
    /**
     * With costs already held, fetches the next page for the listener. With none, it reloads the
     * first page through the activity's own callbacks, so the listener is not called on that path.
     */
    public void loadNestPage(loadMoreListener mloadMoreListener){
        if (totalCosts!=null&&totalCosts.size()!=0){
            initCostNextPage(mloadMoreListener);
        }else{
            initCostListPresenter();
        }
    }
    //刷新当前页
    public interface RefreshListener{
        void refresh();
        void refreshFailed(int code, String errorMessage);
    }
    /**
     * Only a non-empty body is forwarded to notifySuccess, so an empty refresh leaves the current
     * list and layouts untouched. The listener's refresh is called either way, and on failure
     * onNetError runs before refreshFailed.
     */
    public void refreshPage(final RefreshListener refreshListener){
        page = 1;
        CostModel costModel = new CostModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                CostListBean.CostListBody clb = ((CostListBean)bean).getBody();
                if (clb!=null&&CollectionUtil.isNotEmpty(clb.getCost_list())){
                    CostListActivity.this.notifySuccess(bean);
                }
                refreshListener.refresh();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                CostListActivity.this.notifyFailed(code,errorMessage);
                refreshListener.refreshFailed(code,errorMessage);
            }
        },this);
        // Suppresses the model's loading and prompt UI for this request.
        costModel.isShowLoading(false);
        costModel.isShowPromptDialog(false);
        costModel.getFirstPageList();

    }

    private void initCostNextPage(final loadMoreListener mloadMoreListener){
        CostModel costModel = new CostModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                CostListBean costList = (CostListBean)bean;
                List<CostBean> lists = costList.getBody().getCost_list();
                mloadMoreListener.loadMore(lists);
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                mloadMoreListener.loadFailed(code,errorMessage);
            }
        },this);
        costModel.isShowLoading(false);
        costModel.isShowPromptDialog(false);
        // For example, with 10 costs held, page goes up and the request uses the tenth cost's cid
        // as its cursor. The results go only to the listener.
        page++;
        costModel.getCostList(totalCosts.get(totalCosts.size()-1).getCid());
    }

    private void onNetError() {
        // The error layout appears only when nothing is loaded; otherwise the existing content
        // stays visible after a failure.
        if (totalCosts!=null&&totalCosts.size()==0){
            costContentLayout.setVisibility(View.GONE);
            mAddNewLayout.setVisibility(View.GONE);
            mNetErrorLayout.setVisibility(View.VISIBLE);
        }else{
            costContentLayout.setVisibility(View.VISIBLE);
            mAddNewLayout.setVisibility(View.GONE);
            mNetErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the add-new layout whatever totalCosts holds.
     */
    public void onDataEmpty(){
        mNetErrorLayout.setVisibility(View.GONE);
        costContentLayout.setVisibility(View.GONE);
        mAddNewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetReloadClicked() {
        initCostListPresenter();
    }
}
