/*
 * Feeds a swipeable expandable list in which each group is a cost category showing its total, and
 * each child is one cost row taken from that group's CostExpandList. Group and child views are
 * inflated once, cached in holder objects through setTag, and reused when the list passes back a
 * convertView; the returned wrapper tells the list whether the view was reused. Only children can
 * be swiped. SwipeOperator builds their single delete item, and a click on it schedules
 * delRefundCost on the main thread 400 ms later. delRefundCost checks connectivity, asks
 * RefundModel to update the cost's relation to the current refund, and on success notifies the
 * DeleteReflesh callback. setRefundBean must have been called before any delete runs, because the
 * request reads the refund id from that field.
 */
package cn.dranevex.android.cloudrefund.adapter.refund;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.DeleteReflesh;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostExpandList;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.network.bean.CostNetBean;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.expendablelistview.BaseSwipeMenuExpandableListAdapter;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableCreator;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableListView;

import java.util.List;

/**
 * 提交报销单中的报销费用项的列表适配器
 * 
 * 
 */
public class RefundCostExpandableAdapter extends BaseSwipeMenuExpandableListAdapter {

	/**
	 * Set only by the constructor that takes a DeleteReflesh. It is notified after a successful
	 * delete; when it is null, a delete succeeds silently.
	 */
	private DeleteReflesh callBack;
	private ClickBackViewImpl backClickImpl;
	/**
	 * Set through setRefundBean. delRefundCost dereferences it to get the refund id, so it must be
	 * non-null before a child is swiped and deleted.
	 */
	private RefundBean refundbean;

	private LayoutInflater inflater;
	private Context mContext;
	private SwipeOperator mSwipeOperator;
	private List<CostExpandList> costExpandList;
	/**
	 * Bound to the main looper, so the delayed delete runs on the UI thread whichever thread
	 * posted it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public RefundCostExpandableAdapter(Context context, List<CostExpandList> costExpandList) {
		inflater = LayoutInflater.from(context);
		this.costExpandList = costExpandList;
		this.mContext = context;
	}

	public RefundCostExpandableAdapter(Context context, List<CostExpandList> costExpandList, ClickBackViewImpl backClickImpl) {
		inflater = LayoutInflater.from(context);
		this.costExpandList = costExpandList;
		this.mContext = context;
		this.backClickImpl = backClickImpl;
	}

	public RefundCostExpandableAdapter(Context context, List<CostExpandList> costExpandList, DeleteReflesh callBack) {
		inflater = LayoutInflater.from(context);
		this.costExpandList = costExpandList;
		this.mContext = context;
		this.callBack = callBack;
	}

	/**
	 * Only swaps the list reference and does not notify the list, so the caller has to trigger a
	 * refresh itself.
	 */
	public void setDatas(List<CostExpandList> costExpandList) {
		this.costExpandList = costExpandList;
	}

	@Override
	public CostBean getChild(int groupPosition, int childPosition) {
		CostBean temp = null;
		try {
			// Each child entry is cast to CostNetBean and converted with toCostBean. Any failure,
			// such as a bad index, a null list or a different element type, is logged and yields
			// null instead of throwing.
			temp = ((CostNetBean) costExpandList.get(groupPosition).getList().get(childPosition)).toCostBean();
		} catch (Exception e) {
			DebugUtil.logE(e);
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, so they are unique only within one group; this matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int temp = 0;
		// Any failure while reading the group, for example a null list or an out-of-range index,
		// leaves the count at 0, so that group expands to nothing.
		try {
			CostExpandList expandList = costExpandList.get(groupPosition);
			temp = expandList.getChildrenCount();
		} catch (Exception e) {
			DebugUtil.logE(e);
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Guards only a null list; an out-of-range position still throws.
		return costExpandList != null ? costExpandList.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		int temp = 0;
		if (costExpandList != null) {
			temp = costExpandList.size();
		}
		// Logs on every call, and the list widget calls this often during layout.
		DebugUtil.logD("getGroupCount=" + temp);
		return temp;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		boolean reUseable = true;
		ChildViewHolder holder;
		// The first time a view is built it is inflated and its holder attached, and the flag
		// turns false. Every later call reads the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_refund_expand_child, null);
			holder = new ChildViewHolder();
			/** 费用名称 */
			holder.costName = (TextView) convertView.findViewById(R.id.costName);
			/** 费用日期 */
			holder.cost_date = (TextView) convertView.findViewById(R.id.cost_date);
			/** 费用金额 */
			holder.cost_amt = (TextView) convertView.findViewById(R.id.cost_amt);
			/** 费用地址 */
			holder.cost_addr = (TextView) convertView.findViewById(R.id.cost_addr);
			/** 费用图像是否存在标志 */
			holder.cost_image = (ImageView) convertView.findViewById(R.id.rc_cost_item_image);
			/** 换汇标志 */
			holder.image_money_chang = (ImageView) convertView.findViewById(R.id.image_money_chang);
			/** 分摊标志 */
			holder.image_cost_shared = (ImageView) convertView.findViewById(R.id.image_cost_shared);
			/** 费用是否录入成功 失败表示 */
			holder.image_cost_error = (ImageView) convertView.findViewById(R.id.rc_cost_error);
			/** 费用是否为导入费用 导入表示 */
			holder.image_import = (ImageView) convertView.findViewById(R.id.rc_cost_import);
			convertView.setTag(holder);
			reUseable = false;
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Views are bound only when both the group and the child exist. If either is null, a
		// recycled view keeps the text and icons of the row it last showed.
		if (costExpandList.get(groupPosition) != null) {
			if (costExpandList.get(groupPosition).getChild(childPosition) != null) {
				/** 费用名称 */
				holder.costName.setText(costExpandList.get(groupPosition).getChild(childPosition).getCost_type().getName());

				/** 费用日期 */
				if (TextUtils.isEmpty(costExpandList.get(groupPosition).getChild(childPosition).getDate())) {
					// An empty or null date shows the placeholder string instead of a blank field.
					holder.cost_date.setText(R.string.date_none);
				} else {
					holder.cost_date.setText(costExpandList.get(groupPosition).getChild(childPosition).getDate());
				}

				/** 费用金额 */
				holder.cost_amt.setText(AmountFormatter.NumFormat(costExpandList.get(groupPosition).getChild(childPosition).getNum()));

				/** 费用地址 */
				if (TextUtils.isEmpty(costExpandList.get(groupPosition).getChild(childPosition).getAddress().getName())) {
					// An empty address name shows the placeholder. getAddress() itself is
					// dereferenced without a null check.
					holder.cost_addr.setText(R.string.city_none);
				} else {
					holder.cost_addr.setText(costExpandList.get(groupPosition).getChild(childPosition).getAddress().getName());
				}

				/** 费用图像是否存在标志 */
				if (costExpandList.get(groupPosition).getChild(childPosition).getBill_count() > 0) {
					// Each indicator is set to either VISIBLE or GONE, never left untouched, so a
					// recycled row never keeps another cost's icons. For example, bill_count 0
					// hides the image mark and 2 shows it.
					holder.cost_image.setVisibility(View.VISIBLE);
				} else {
					holder.cost_image.setVisibility(View.GONE);
				}

				/** 换汇标志 */
				if (costExpandList.get(groupPosition).getChild(childPosition).isMoney_changed()) {
					holder.image_money_chang.setVisibility(View.VISIBLE);
				} else {
					holder.image_money_chang.setVisibility(View.GONE);
				}

				/** 分摊标志 */
				if (costExpandList.get(groupPosition).getChild(childPosition).isShared()) {
					holder.image_cost_shared.setVisibility(View.VISIBLE);
				} else {
					holder.image_cost_shared.setVisibility(View.GONE);
				}

				/** 费用是否录入成功 失败表示 */
				CostNetBean tempCost = costExpandList.get(groupPosition).getChild(childPosition);
				// The error mark appears when either imageReason or imageRemark has text. Both
				// must be empty or null for it to hide.
				if(!TextUtils.isEmpty(tempCost.imageReason) || !TextUtils.isEmpty(tempCost.imageRemark)){
					holder.image_cost_error.setVisibility(View.VISIBLE);
				}else{
					holder.image_cost_error.setVisibility(View.GONE);
				}
				
				/** 费用是否为导入费用 导入表示 */
				if (costExpandList.get(groupPosition).getChild(childPosition).isWith_order()) {
					holder.image_import.setVisibility(View.VISIBLE);
				} else {
					holder.image_import.setVisibility(View.GONE);
				}
			}
		}
		// reUseable is false only for a freshly inflated view, and true when convertView was
		// passed in.
		return new ContentViewWrapper(convertView, reUseable);
	}

	@Override
	public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		boolean reUseable = true;
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_refund_expand_group, null);
			holder = new GroupViewHolder();
			/** 费用类型名称 */
			holder.cost_type_name = (TextView) convertView.findViewById(R.id.cost_type_name);
			/** 费用类型总金额 */
			holder.type_total_amt = (TextView) convertView.findViewById(R.id.type_total_amt);
			convertView.setTag(holder);
			reUseable = false;
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		/** 费用类型名称 */
		holder.cost_type_name.setText(costExpandList.get(groupPosition).getName());

		/** 费用类型总金额 */
		holder.type_total_amt.setText(AmountFormatter.NumFormat(Double.valueOf(costExpandList.get(groupPosition).getTotal_money())));
		return new ContentViewWrapper(convertView, reUseable);
	}

	@Override
	public boolean isGroupSwipable(int groupPosition) {
		// Groups never swipe and children always do, so only cost rows get the delete menu.
		return false;
	}

	@Override
	public boolean isChildSwipable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Created lazily on first call, and the same instance is returned afterwards. One object
	 * serves as both the menu creator and the item-click listener.
	 */
	public SwipeOperator getSwipeOperator() {
		if (mSwipeOperator == null) {
			mSwipeOperator = new SwipeOperator();
		}
		return mSwipeOperator;
	}

	private class ChildViewHolder {
		/** 费用名称 */
		private TextView costName;
		/** 费用日期 */
		private TextView cost_date;
		/** 费用金额 */
		private TextView cost_amt;
		/** 费用地址 */
		private TextView cost_addr;
		/** 费用图像是否存在标志 */
		private ImageView cost_image;
		/** 换汇标志 */
		private ImageView image_money_chang;
		/** 分摊标志 */
		private ImageView image_cost_shared;
		/** 费用是否录入成功 失败表示 */
		private ImageView image_cost_error;
		/** 费用是否为导入费用 导入表示 */
		private ImageView image_import;

	}

	private class GroupViewHolder {
		/** 费用类型名称 */
		private TextView cost_type_name;
		/** 费用类型总金额 */
		private TextView type_total_amt;
	}

	class SwipeOperator implements SwipeMenuExpandableCreator, SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable {

		@Override
		public void createGroup(SwipeMenu menu) {

		}

		/**
		 * Builds exactly one item, a delete button 90 dp wide with a white title. Because it is
		 * the only item, the index passed to onMenuItemClick is not needed to tell items apart.
		 */
		@Override
		public void createChild(SwipeMenu menu) {

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
			// set item background
			deleteItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.color_f86657)));
			// set item width
			deleteItem.setWidth(MetricsUtil.dip2px(mContext, 90));
			// set item title
			deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
			// set item title fontsize
			deleteItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
			// set item title font color
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);

		}

		@Override
		public boolean onMenuItemClick(final int groupPosition, final int childPosition, SwipeMenu menu, int index) {
			// Group and child positions are captured now but resolved against costExpandList only
			// after the 400 ms delay. If the data changes in between, the lookup uses the old
			// positions.
			handler.postDelayed(new Runnable() {
				public void run() {
					delRefundCost(groupPosition, childPosition);
				}
			}, 400);
			return false;
		}

	}

	public void setRefundBean(RefundBean refundbean) {
		this.refundbean = refundbean;
	}

	private void delRefundCost(int groupPosition, int childPosition) {
		String costId = costExpandList.get(groupPosition).getChild(childPosition).getCid();
		
		// With no connection the user gets a long toast and no request is sent. The cost id is
		// still looked up first, so an invalid position throws before this check.
		if(!NetWorkUtil.isNetworkConnected(mContext)){
			ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
		}else{
			RefundModel refundModel = new RefundModel(new ViewCallBack(){

				@Override
				public void notifySuccess(BaseBean bean) {
					 // Only success is acted on. notifyFailed is empty, so a failed delete shows
					 // nothing and the list is not refreshed.
					 if (callBack != null) {
						 callBack.onBackClick();
					 }
				}

				@Override
				public void notifyFailed(int code, String errorMessage) {
					
				}},mContext);
			// Passes the refund id, the cost id read from the child, and the flag 1 to the model,
			// which performs the request and reports back through the ViewCallBack above.
			refundModel.updateRefundCostRelation(refundbean.getRid(), costId, 1);
		}
	}

}
