/*
 * Backs a swipe-to-delete list of refunds that are not yet committed. getViewAndReusable builds
 * each row from totalRefunds, with icons for repay type, changed amount and returned status. The
 * single SwipeOperator from getSwipeOperator adds one delete item to each row's swipe menu and
 * also handles its click. A click runs delete, which checks the network and shows a confirmation
 * dialog. On confirm it checks the network again, then asks RefundModel to delete the refund by
 * rid. Only on success is the bean removed from both lists, the list refreshed and clickback
 * called with -1.
 */
package cn.dranevex.android.cloudrefund.adapter.refund;

import android.app.Activity;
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
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.common.RefundStatus;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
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

import java.util.ArrayList;
import java.util.List;

public class RefundUncommitAdapter extends BaseSwipeListAdapter {
	/**
	 * Type value that makes getViewAndReusable show the repay icon.
	 */
	private static final String RefundRepay = "1";
	/**
	 * View type ids. They must stay within 0 to getViewTypeCount() - 1.
	 */
	private static final int REVISE = 0;
	private static final int REPAY = 1;
	
    private Context mContext;
    /**
     * The list passed to bindData, held by reference, so a successful delete also removes the bean
     * from the caller's list.
     */
    private List<RefundBean> netRefunds;
    /**
     * Adapter-owned copy that drives the count, the rows and the swipe positions.
     */
    private List<RefundBean> totalRefunds = new ArrayList<RefundBean>();
	private Activity mActivity;
	private ClickBackViewImpl clickback;
	
	public RefundUncommitAdapter(Context context,ClickBackViewImpl clickback) {
		this.mContext = context;
		this.clickback = clickback;
	}
	
	public void setActivity(Activity act){
		this.mActivity = act;
	}

	/**
	 * This does not refresh the view. A null argument leaves totalRefunds empty and netRefunds
	 * null.
	 */
	public void bindData(List<RefundBean> refund_list) {
		totalRefunds.clear();
		netRefunds = refund_list;
		if (refund_list != null) {
			totalRefunds.addAll(refund_list);
		}
	}

	public List<RefundBean> getDatas() {
		return totalRefunds;
	}

	@Override
	public int getCount() {
		return totalRefunds == null ? 0 : totalRefunds.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// isRemedy true gives 1 (REPAY) and false gives 0 (REVISE), which is why getViewTypeCount
		// returns 2. Recycled views are then only handed to rows of the same kind.
		return totalRefunds.get(position).isRemedy() ? REPAY : REVISE;
	}
	
	@Override
	public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
		// Tells the swipe base class whether convertView was recycled (true) or freshly inflated
		// (false).
		boolean reUsable = true;
		if (convertView == null) {
			reUsable = false;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_refund_uncummit, null);
		}
		TextView refundName = (TextView) get(convertView, R.id.refundName);
		TextView refundDate = (TextView) get(convertView, R.id.refundDate);
		TextView refundAmt = (TextView) get(convertView, R.id.refundAmt);
		TextView refundState = (TextView) get(convertView, R.id.refundState);
		ImageView reviseIcon = (ImageView) get(convertView, R.id.refund_revise);
		ImageView retreatIcon = (ImageView) get(convertView, R.id.refund_retreat);
		ImageView repayIcon = (ImageView) get(convertView, R.id.refund_repay);

		final RefundBean bean = totalRefunds.get(position);
		
		// Each optional icon is set in both branches, because a recycled row may still show the
		// previous bean's icons.
		if(RefundRepay.equals(bean.getType())){
			repayIcon.setVisibility(View.VISIBLE);
		}else {
			repayIcon.setVisibility(View.GONE);
		}
		
		//修改标志显示 
		if(bean.isMoney_changed()){
			reviseIcon.setVisibility(View.VISIBLE);
		}else{
			reviseIcon.setVisibility(View.GONE);
		}
		
		refundName.setText(bean.getName());
		refundDate.setText(bean.getDate());
		refundAmt.setText(AmountFormatter.NumFormat(bean.getTotal_money()));
		refundState.setText(RefundStatus.getRefundStatus(bean.getStatus()));
		
		//退回显示状态
		if ("-1".equals(bean.getStatus())
				|| "-2".equals(bean.getStatus())) {
			retreatIcon.setVisibility(View.VISIBLE);
			refundState.setTextColor(Color.parseColor("#ff0000"));
		} else {
			retreatIcon.setVisibility(View.GONE);
			refundState.setTextColor(mContext.getResources().getColor(R.color.color_787878));
		}

		return new ContentViewWrapper(convertView,reUsable);
	}
	
    private void initDeleteDialog(final RefundBean bean) {
    	
		// The network is checked again on confirm because the connection may drop while the dialog
		// is open. In that case the dialog stays open and a toast is shown.
		final PromptDialog dialog = new PromptDialog(mContext);
		dialog.setPromptText(R.string.verify_removal);
		dialog.setRightBtnText(R.string.sure);
		dialog.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetworkConnected(mContext)) {
					ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
				} else {
					dialog.dismiss();
					OperateRefundPresenter(bean);
				}
			}
		});
		dialog.show();

	}

    /**
     * On success the bean is removed by equals from both lists, and nothing changes if it is not
     * found. The failure callback is empty, so a failed delete leaves the row in place with no
     * message.
     */
    private void OperateRefundPresenter(final RefundBean mBean) {
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean entity) {
				totalRefunds.remove(mBean);
				netRefunds.remove(mBean);
				RefundUncommitAdapter.this.notifyDataSetChanged();
				clickback.onBackClick(-1);
            }

            @Override
            public void notifyFailed(int errorCode, String errorMessage) {
            }
        }, mContext);
        refundModel.deleteRefund(mBean.getRid());
    }
	
    /**
     * Checking the network before the dialog avoids asking for confirmation when the request could
     * not be sent.
     */
    private void delete(RefundBean bean){
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
		} else {
			  initDeleteDialog(bean);
		}
    }
    
    
    /**
     * Creates the operator lazily and returns the same instance afterwards, so the menu creator
     * and the click listener given to the list are one object.
     */
    public SwipeOperator getSwipeOperator(){
    	if (mSwipeOperator == null) {
    		mSwipeOperator = new SwipeOperator();
    	}
    	return mSwipeOperator;
    }
    
    private SwipeOperator mSwipeOperator;
    public class SwipeOperator implements SwipeMenuCreator,SwipeMenuListView.OnMenuItemClickListener{
    	
    	SwipeOperator() {
    	}

    	@Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
    		// position indexes totalRefunds, so it must match the rows built from that list.
    		delete(totalRefunds.get(position));
            return false;
        }

		@Override
        public void create(SwipeMenu menu,int pos) {
        	// Builds one red delete item, 70dp wide and tagged with swipe_menu_delete. It is the
        	// same for every row, whatever pos is.
        	SwipeMenuItem item = new SwipeMenuItem(mContext);
             
        	// set item background
            item.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
            // set item width
            item.setWidth(MetricsUtil.dip2px(mContext, 70));
            item.setTitle(mContext.getResources().getString(R.string.delete));
            item.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            item.setTitleColor(Color.WHITE);
            item.setId(R.id.swipe_menu_delete);
            menu.addMenuItem(item);
        }
    	
    }
	
    
}
