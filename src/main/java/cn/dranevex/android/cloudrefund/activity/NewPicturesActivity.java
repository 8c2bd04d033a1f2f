/*
 * Shows a refund's name, id and date, an optional notice that there is other material, and a
 * three-column grid of image thumbnails. Tapping a thumbnail opens a PhotoShowDialog over all
 * full-size image URLs, starting at the tapped one. onCreate binds the views, then reads three
 * intent extras into fields before initView uses them. "something_wrong_title" must carry an
 * ApprovalFlowBody, because initView reads its fields without a null check. The "images" extra may
 * be absent or empty, in which case no grid is set up.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.NewPicturesAdapter;
import cn.dranevex.android.cloudrefund.bean.ApprovalFlowBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.view.PhotoShowDialog;

import com.dranevex.uilibs.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewPicturesActivity extends AbstractTitle {
    @BindView(R.id.refund_name)
    TextView refundName;
    @BindView(R.id.refund_id)
    TextView refundId;
    @BindView(R.id.refund_date)
    TextView refundDate;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.has_other)
    TextView hasOther;
    private NewPicturesAdapter adapter;
    private boolean isHasOther;
    private List<ApprovalNodeBean.ImagesBean> iamgeList;
    private ApprovalFlowBean.ApprovalFlowBody totalData;
    /**
     * Holds this activity so the anonymous click listener can pass it to the dialog as its
     * context.
     */
    public NewPicturesActivity mContext;
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.activity_new_pictures);
        ButterKnife.bind(this);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.pictures_and_other);
        mContext = this;
        isHasOther = getIntent().getBooleanExtra("picture_has_other", false);
        // Unchecked cast: the extra must be a Serializable list of ImagesBean, or it may be null.
        iamgeList = (List<ApprovalNodeBean.ImagesBean>) getIntent().getSerializableExtra("images");
        totalData = (ApprovalFlowBean.ApprovalFlowBody) getIntent().getSerializableExtra("something_wrong_title");
        initView();
    }

    private void initView() {
        refundName.setText(totalData.getRefundName());
        refundId.setText(totalData.getRefundId());
        refundDate.setText(totalData.getRefundDate());
        // The flag defaults to false when the extra is absent, which hides the notice.
        hasOther.setVisibility(isHasOther ? View.VISIBLE : View.GONE);
        if (iamgeList != null && !iamgeList.isEmpty()) {
            // The span count of 3 is also passed to SpacesItemDecoration, so the two values must
            // change together.
            list.setLayoutManager(new GridLayoutManager(this, 3));
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.insurance_types_spacing);
            list.addItemDecoration(new SpacesItemDecoration(3, spacingInPixels, false));
            adapter = new NewPicturesAdapter(this, iamgeList);
            list.setAdapter(adapter);
            adapter.setClick(new NewPicturesAdapter.OnItemClick() {
                @Override
                public void onItemClick(final int position, List<ApprovalNodeBean.ImagesBean> mData) {
                    // One URL per item, in order, so position still points at the tapped image;
                    // for example, tapping the third thumbnail (position 2) opens the dialog on
                    // the third getUrlMax URL.
                    final ArrayList<String> images = new ArrayList<>();
                    for (ApprovalNodeBean.ImagesBean bean : mData) {
                        images.add(bean.getUrlMax());
                    }
                    PhotoShowDialog photoShowDialog = new PhotoShowDialog(mContext, images, position);
                    photoShowDialog.show();
                }
            });
        }

    }
}
