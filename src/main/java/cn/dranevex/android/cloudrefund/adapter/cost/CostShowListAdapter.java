/*
 * Binds a list of CostBean entries to swipeable rows and lets a swipe menu delete an entry on the
 * server. Each row shows the type name, date, city, formatted amount and three status icons. The
 * list must be supplied through bindDatas before the list view first asks for a count. A
 * swipe-menu click goes to SwipeOperator, which checks connectivity and calls delete. delete asks
 * for confirmation in a PromptDialog, checks connectivity again, sends the request through
 * CostModel, and on success reports the position to the ClickBackViewImpl callback; delete itself
 * never changes totalCosts.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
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

public class CostShowListAdapter extends BaseSwipeListAdapter {
    /**
     * Receives the position of a successfully deleted entry; it may be null, and delete checks for
     * that before calling it.
     */
    private ClickBackViewImpl clickback;
    /**
     * Null until bindDatas is called; getCount, getItem and row binding all read it without a null
     * check, so binding must come first.
     */
    private List<CostBean> totalCosts;
    private Context mContext;

    public CostShowListAdapter(Context context, ClickBackViewImpl clickBack) {
        this.mContext = context;
        this.clickback = clickBack;
    }

    /**
     * Stores the caller's list reference as is and does not notify the list view, so the caller
     * refreshes after binding.
     */
    public void bindDatas(List<CostBean> CostsBean){
        totalCosts = CostsBean;
    }

    @Override
    public int getCount() {
        return totalCosts.size();
    }

    @Override
    public Object getItem(int position) {
        return totalCosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries before it are removed.
        return position;
    }

    @Override
    public ContentViewWrapper getViewAndReusable(final int position, View child, ViewGroup parent) {
        boolean isUsable = true;

        if(child == null){
            // Inflated with no parent, so the base swipe adapter is left to place the row.
            child = LayoutInflater.from(mContext).inflate(R.layout.item_cost_list_show, null);
            isUsable = false;
        }


        TextView costName = get(child, R.id.costName);
        TextView cost_date = get(child, R.id.cost_date);
        TextView cost_city = get(child, R.id.cost_city);
        TextView cost_amt = get(child, R.id.cost_amt);
        ImageView cost_image = get(child, R.id.rc_cost_item_image);
        ImageView share_image = get(child,R.id.rc_cost_share_item);
        ImageView import_image = get(child,R.id.rc_cost_import);

        costName.setText(totalCosts.get(position).getCost_type_name());
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // string.
        if(TextUtils.isEmpty(totalCosts.get(position).getDate())){
            cost_date.setText(R.string.date_none);
        }else {
            cost_date.setText(totalCosts.get(position).getDate());
        }

        if(TextUtils.isEmpty(totalCosts.get(position).getAddress_name())){
            cost_city.setText(R.string.city_none);
        }else {
            cost_city.setText(totalCosts.get(position).getAddress_name());
        }

        cost_amt.setText(AmountFormatter.NumFormat(totalCosts.get(position).getNum()));

        // The receipt icon shows when the bean has a non-empty bill list or a positive bill count;
        // bill_list null with bill_count 2 shows it, an empty list with count 0 hides it. Every
        // icon gets an explicit visibility because recycled rows keep their previous state.
        if((totalCosts.get(position).getBill_list() != null && totalCosts.get(position).getBill_list().size() > 0)
                || totalCosts.get(position).getBill_count() > 0){

            cost_image.setVisibility(View.VISIBLE);
        }else{
            cost_image.setVisibility(View.GONE);
        }

        if(totalCosts.get(position).isShared()){
            share_image.setVisibility(View.VISIBLE);
        }else {
            share_image.setVisibility(View.GONE);
        }

        if(totalCosts.get(position).isWith_order()){
            import_image.setVisibility(View.VISIBLE);
        }else {
            import_image.setVisibility(View.GONE);
        }

        return new ContentViewWrapper(child,isUsable);
    }

    /**
     * Created lazily and reused, so one instance serves as both the menu creator and the click
     * listener.
     */
    private SwipeOperator mSwipeOperator;

    public SwipeOperator getSwipeOperator() {
        if (mSwipeOperator == null) {
            mSwipeOperator = new SwipeOperator();
        }
        return mSwipeOperator;
    }

    /**
     * 刪除
     * @param position
     */
    public void delete(final int position){
        final PromptDialog dialog = new PromptDialog(mContext);
        dialog.setPromptText(R.string.verify_removal);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at confirm time because the network can drop while
                // the dialog is open; when offline the dialog stays up so the user can retry.
                if (!NetWorkUtil.isNetworkConnected(mContext)){
                    ToastUtils.toast(v.getContext(),R.string.net_state_request_fail_plase_check,Toast.LENGTH_LONG);
                }else{
                    // The dialog is dismissed before the request so the loading indicator is not
                    // hidden behind it.
                    dialog.dismiss();
                    CostModel costModel = new CostModel(new ViewCallBack() {
                        @Override
                        public void notifySuccess(BaseBean data) {
                            // Only a successful response triggers the callback, which is where the
                            // owner is expected to update the list.
                            if (clickback != null) {
                                clickback.onBackClick(position);
                            }

                        }

                        @Override
                        public void notifyFailed(int code, String info) {
                        }
                    }, mContext);

                    costModel.isShowLoading(true);

                    // The server id comes from the entry at the given position, so the list must
                    // still be in the same order as when the row was swiped.
                    costModel.deleteCost(totalCosts.get(position).getCid());
                }
            }
        });

        dialog.show();
    }

    /**
     * 刪除
     */
    public class  SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener{

        SwipeOperator() {
        }

        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_SHORT);
            } else {
                switch (index) {
                    case 0:
                        delete(position);
                        break;
                }
            }
            return false;
        }

        @Override
        public void create(SwipeMenu menu,int position) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
            deleteItem.setWidth(MetricsUtil.dip2px(mContext,90));
            deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
            deleteItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }

    }
}
