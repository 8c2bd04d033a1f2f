/*
 * Multi-select grid of insurance types that returns the chosen ones to its caller. Types chosen
 * earlier arrive as a parcelable list under EXTRA_INSURANCE_TYPE. When the model delivers the
 * fetched types, the success callback marks those whose type matches an earlier choice and refills
 * the list the adapter shows. The right title-bar button collects every item flagged isCheck into
 * EXTRA_RESULT_INSURANCE_TYPE, sets RESULT_OK and finishes. initView must run before the first
 * request, because the callback uses the list and adapter that initView creates.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClaimsInsuranceTypeAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuranceTypeBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.InsuranceTypesBean;
import cn.dranevex.android.cloudrefund.network.model.InsuranceTypesModel;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.SpacesItemDecoration;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 险种类型
 */
public class ClaimsInsuranceTypeActivity extends AbstractTitle {

    @ViewInject(R.id.recycler_view_insurance_type)
    private RecyclerView mInsTypes;
    private ClaimsInsuranceTypeAdapter mAdapter;

    /**
     * Stays null when the starting Intent has no extras; in that case no fetched type is
     * pre-checked.
     */
    private List<InsuranceTypeBean> mCheckedInsuranceTypes;
    /**
     * The same instance is handed to the adapter in initView. It is only cleared and refilled,
     * never reassigned, so notifyDataSetChanged shows the new contents.
     */
    private List<InsuranceTypeBean> mInsuranceTypes;
    private InsuranceTypesModel model;

    @ViewInject(R.id.view_net_error) private View mNetErrorView;
    @ViewInject(R.id.view_null_data) private View mNullDataView;

    /**
     * Shared by the grid layout and the spacing decoration so both agree on three columns.
     */
    private static final int COLUMN = 3;

    public static final String EXTRA_INSURANCE_TYPE = "extra_insurance_type";
    public static final String EXTRA_RESULT_INSURANCE_TYPE = "extra_result_insurance_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_claims_insurance_type);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        setTitle(R.string.title_claims_insurance_type);
        setRightText(R.string.sure);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mCheckedInsuranceTypes = bundle.getParcelableArrayList(EXTRA_INSURANCE_TYPE);
            }
        }
        model = new InsuranceTypesModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // The cast expects the model to deliver an InsuranceTypesBean whose body is the
                // list of fetched types.
                List<InsuranceTypeBean> items = ((InsuranceTypesBean)bean).getBody();
                int len = items.size();
                if (mNetErrorView.isShown()) {
                    mNetErrorView.setVisibility(View.GONE);
                }
                // An empty reply shows the null-data view but leaves the previous items and the
                // adapter untouched.
                if(len == 0){
                    mNullDataView.setVisibility(View.VISIBLE);
                }else {
                    if (mNullDataView.isShown()) {
                        mNullDataView.setVisibility(View.GONE);
                    }
                    mInsuranceTypes.clear();
                    // Each fetched item is compared by type string with every earlier choice, e.g.
                    // choices [A] and a reply [A, B, C] mark only A as checked.
                    for (int i = 0; i < len; i++) {
                        InsuranceTypeBean item = items.get(i);
                        if (mCheckedInsuranceTypes != null) {
                            int lenChecked = mCheckedInsuranceTypes.size();
                            for (int j = 0; j < lenChecked; j++) {
                                InsuranceTypeBean checkItem = mCheckedInsuranceTypes.get(j);
                                if (checkItem.type.equals(item.type)) {
                                    item.isCheck = true;
                                }
                            }
                        }
                        // Appends to the shared list, which was cleared above.
                        mInsuranceTypes.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                if (!mNetErrorView.isShown()) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        },this);
        model.getInsuranceTypes(1);
        setRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Checked items are returned in the order they appear in the grid.
                Intent intentResult = new Intent();
                ArrayList<InsuranceTypeBean> result = new ArrayList<>();
                int len = mInsuranceTypes.size();
                for (int i = 0; i < len; i++) {
                    InsuranceTypeBean item = mInsuranceTypes.get(i);
                    if (item.isCheck) {
                        result.add(item);
                    }
                }
                intentResult.putParcelableArrayListExtra(EXTRA_RESULT_INSURANCE_TYPE, result);
                setResult(RESULT_OK, intentResult);
                finish();
            }
        });
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry repeats the initial request; a successful reply hides this view and
                // replaces the list contents.
                model.getInsuranceTypes(1);
            }
        });
    }

    public void initView() {
        RecyclerView.LayoutManager grid = new GridLayoutManager(this, COLUMN);
        mInsTypes.setLayoutManager(grid);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.insurance_types_spacing);
        mInsTypes.addItemDecoration(new SpacesItemDecoration(COLUMN, spacingInPixels, false));
        mInsuranceTypes = new ArrayList<>();
        mAdapter = new ClaimsInsuranceTypeAdapter(this, mInsuranceTypes);
        mInsTypes.setAdapter(mAdapter);
    }
}
