/*
 * Single-choice, paged list of insured products with pull-down refresh and pull-up loading. page
 * holds the next page to request. A non-empty reply advances page, and a non-empty reply to page 1
 * first clears the list, so a refresh replaces the items and later pages append to them. A product
 * passed in under EXTRA_INSURED_PRODUCT is pre-checked by matching productid. Tapping a row checks
 * only that row, returns it under EXTRA_RESULT_INSURED_PRODUCT with RESULT_OK and finishes the
 * screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClaimsInsuredProductAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredProductBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.InsuredProductsBean;
import cn.dranevex.android.cloudrefund.network.model.InsuredProductModel;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 投保产品
 */
public class ClaimsInsuredProductActivity extends AbstractTitle implements PullToRefreshBase.OnRefreshListener2 {

    private List<InsuredProductBean> mInsuredProductsList;

    @ViewInject(R.id.recycelview_insured_product)
    private PullToRefreshListView mInsuredProductsView;
    private ClaimsInsuredProductAdapter mAdapter;
    private InsuredProductModel mInsuredProductModel;
    /**
     * Null when the caller passed no product; then nothing is pre-checked.
     */
    private InsuredProductBean mCheckedInsuredProduct;
    @ViewInject(R.id.view_null_data) private View mNullDataView;
    @ViewInject(R.id.view_net_error) private View mNetErrorView;
    /**
     * Next page to request. Trace: it starts at 1; a 10-item reply clears the list and sets it to
     * 2; a pull-up asks for 2, appends and sets 3; an empty reply leaves it at 3, so the next
     * pull-up asks for 3 again.
     */
    private int page;

    public static final String EXTRA_INSURED_PRODUCT = "extra_insured_product";
    public static final String EXTRA_RESULT_INSURED_PRODUCT = "extra_result_insured_product";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_claims_insured_product);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.title_claims_insured_product);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            mCheckedInsuredProduct = intent.getParcelableExtra(EXTRA_INSURED_PRODUCT);
        }
        page = 1;
        mInsuredProductModel = new InsuredProductModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // Called in both callbacks so the pull indicator stops whether the request
                // succeeds or fails.
                mInsuredProductsView.onRefreshComplete();
                List<InsuredProductBean> items = ((InsuredProductsBean)bean).getBody();
                int len = items.size();
                if (mNetErrorView.isShown()) {
                    mNetErrorView.setVisibility(View.GONE);
                }
                // The null-data view appears only for an empty first page; an empty later page
                // keeps the loaded items. An empty reply to a pull-down also keeps the old items,
                // because the list is cleared only when items arrive.
                if(page == 1 && len == 0){
                    mNullDataView.setVisibility(View.VISIBLE);
                }else {
                    if (mNullDataView.isShown()) {
                        mNullDataView.setVisibility(View.GONE);
                    }
                    if (len > 0) {
                        if (page == 1) {
                            mInsuredProductsList.clear();
                        }
                        page++;
                    }
                    for (int i = 0; i < len; i++) {
                        InsuredProductBean item = items.get(i);
                        if (mCheckedInsuredProduct != null) {
                            if (mCheckedInsuredProduct.productid.equals(item.productid)) {
                                item.isCheck = true;
                            }
                        }
                        mInsuredProductsList.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                mInsuredProductsView.onRefreshComplete();
                if (!mNetErrorView.isShown()) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        },this);
        mInsuredProductsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions are offset by one from list indices, so position 1 maps to
                // mInsuredProductsList index 0.
                InsuredProductBean ipb = mInsuredProductsList.get(position - 1);
                ipb.isCheck = true;
                int len = mInsuredProductsList.size();
                // Unchecks every other row so only the tapped one stays checked.
                for (int i = 0; i < len; i++) {
                    if (i != position - 1) {
                        mInsuredProductsList.get(i).isCheck = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                Intent intentResult = new Intent();
                intentResult.putExtra(EXTRA_RESULT_INSURED_PRODUCT,ipb);
                setResult(RESULT_OK, intentResult);
                finish();
            }
        });
        mNullDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the null-data view, so the touch does not
                // reach other views.
                return true;
            }
        });
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry restarts from page 1 and empties the list at once, before the reply
                // arrives.
                page = 1;
                mInsuredProductsList.clear();
                mAdapter.notifyDataSetChanged();
                mInsuredProductModel.getInsuredProductList(page);
            }
        });
        mInsuredProductModel.getInsuredProductList(page);
    }

    private void initView() {
        mInsuredProductsList = new ArrayList<>();
        mAdapter = new ClaimsInsuredProductAdapter(this, mInsuredProductsList);
        mInsuredProductsView.setBothMode();
        mInsuredProductsView.setAdapter(mAdapter);
        // Registers this activity for the two pull callbacks below.
        mInsuredProductsView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets to page 1 without clearing the list; the success callback clears it only if the
        // reply has items.
        page = 1;
        mInsuredProductModel.getInsuredProductList(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests page, which already points at the first page not yet loaded.
        mInsuredProductModel.getInsuredProductList(page);
    }
}
