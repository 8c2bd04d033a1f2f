/*
 * Shows a list of insured people, one row per InsuredDetail with name, document type name and
 * document number, and gives each row a swipe-to-delete action. The caller binds the list with
 * bindDatas, then takes the single SwipeOperator from getSwipeOperator to act as both the swipe
 * menu creator and the menu click listener. A tap on the swipe item at index 0 opens a
 * confirmation dialog through delete, which checks the network again before sending InsuredDel for
 * that row's insurant id. On success the adapter leaves its own list untouched and only reports
 * the position to the ClickBackViewImpl, so removing the row is up to that callback.
 */
package cn.dranevex.android.cloudrefund.adapter.insurance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.network.model.InsuredModel;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.List;

public class InsuredListManagerAdapter extends BaseSwipeListAdapter {

    /**
     * Receives the row position after a successful delete; when null, success is not reported
     * anywhere.
     */
    private ClickBackViewImpl clickback;
    private Context mContext;

    /**
     * Holds the list object passed to bindDatas, not a copy; getCount and getItem use it without a
     * null check, so bindDatas must run before the list view asks for rows.
     */
    private List<InsuredDetail> totalInsureds;
    private TextView insuredName;
    private TextView insuredCertificate;
    private TextView insuredCertificateNum;
    private ImageView radio;
    private ImageView rightarrow;

    public InsuredListManagerAdapter(Context context, ClickBackViewImpl callback) {
        this.mContext = context;
        this.clickback = callback;
    }

    public void bindDatas(List<InsuredDetail> totalInsureds) {
        this.totalInsureds = totalInsureds;
    }

    @Override
    public int getCount() {
        return totalInsureds.size();
    }

    @Override
    public Object getItem(int position) {
        return totalInsureds.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a new row only when no recycled view is passed, and records that in useExitView so
     * the ContentViewWrapper knows whether the view was reused. Every item needs a non-null
     * document type, since its name is read without a check.
     */
    @Override
    public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
        boolean useExitView = true;
        if (convertView == null) {
            useExitView = false;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_insured_list_manager_show, null);
        }
        insuredName = (TextView) get(convertView, R.id.item_name);
        insuredCertificate = (TextView) get(convertView, R.id.item_certificate);
        insuredCertificateNum = (TextView) get(convertView, R.id.item_certificate_num);
        radio = (ImageView) get(convertView, R.id.item_radio);
        rightarrow = (ImageView) get(convertView, R.id.item_right);
        insuredName.setText(totalInsureds.get(position).getName());
        insuredCertificate.setText(totalInsureds.get(position).getDocumenttype().getName());
        insuredCertificateNum.setText(totalInsureds.get(position).getDocumentno());
        return new ContentViewWrapper(convertView, useExitView);
    }

    private SwipeOperator mSwipeOperator;

    /**
     * Creates the operator on first use and returns the same instance afterwards, so the creator
     * and the click listener registered from it are one object.
     */
    public SwipeOperator getSwipeOperator() {
        if (mSwipeOperator == null) {
            mSwipeOperator = new SwipeOperator();
        }
        return mSwipeOperator;
    }


    public class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

        SwipeOperator() {

        }

        /**
         * The network is checked first, so an offline tap only shows a toast. Index 0 is the one
         * item that create adds, and it leads to the delete dialog; other indices do nothing.
         */
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            if(!NetWorkUtil.isNetworkConnected(mContext)){
                ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_SHORT);
            } else {
                switch (index) {
                    case 0:
                        delete(position);
                        break;
                    default:
                        break;
                }
            }
            return false;
        }

        /**
         * Builds the same single delete item for every row, whatever pos is: 90 dip converted to
         * pixels for the width, a resource colour for the background and white title text.
         */
        @Override
        public void create(SwipeMenu menu, int pos) {
            // create "删除" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);

                deleteItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
                deleteItem.setWidth(MetricsUtil.dip2px(mContext, 90));
                deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
                deleteItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
        }
    }

    public void delete(final int position) {
        final PromptDialog dialog = new PromptDialog(mContext);
        dialog.setPromptText(R.string.verify_removal);
        dialog.setRightBtnText(R.string.sure);

        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on confirm because the connection may have dropped while the
                // dialog was open; when offline the dialog stays open, since dismiss is only
                // called in the else branch.
                if(!NetWorkUtil.isNetworkConnected(mContext)){
                    ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    dialog.dismiss();
                    // Only the position is passed on after success; the failure callback is empty.
                    InsuredModel insuredModel = new InsuredModel(new ViewCallBack() {

                        @Override
                        public void notifySuccess(BaseBean object) {
                            if(clickback != null){
                                clickback.onBackClick(position);
                            }
                        }

                        @Override
                        public void notifyFailed(int errorCode, String errorMessage) {

                        }
                    }, mContext);
                    insuredModel.isShowLoading(true);
                    // The insurant id is read at confirm time from the bound list at the captured
                    // position.
                    insuredModel.InsuredDel(totalInsureds.get(position).getInsurantid());
                }
            }
        });
        dialog.show();
    }
}
