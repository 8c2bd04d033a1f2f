/*
 * Feeds a swipeable expandable list in which each group is a CostListObj cost category with its
 * total, and each child is a CostBean read directly without conversion. Group and child views are
 * inflated once, cached in holders through setTag, and reused when the list supplies a
 * convertView, with the wrapper flag marking reuse. Only children can be swiped. SwipeOperator
 * builds a single delete item, and a click on it immediately hands the cost id to the
 * ISwipListener given to the constructor. Any actual deletion is left to that listener.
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

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.DeleteReflesh;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostListObj;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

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
public class RefundCostExpandableAdapterNew extends BaseSwipeMenuExpandableListAdapter {

	private DeleteReflesh callBack;
	private RefundBean refundbean;

	private LayoutInflater inflater;
	private Context mContext;
	private SwipeOperator mSwipeOperator;
	private List<CostListObj> mCostListObj;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Passed into SwipeOperator when getSwipeOperator is first called. If it is null, swipe clicks
	 * do nothing.
	 */
	private ISwipListener mISwipListener;

	public RefundCostExpandableAdapterNew(Context context, List<CostListObj> CostListObj, DeleteReflesh callBack,ISwipListener swipListener) {
		inflater = LayoutInflater.from(context);
		this.mCostListObj = CostListObj;
		this.mContext = context;
		this.callBack = callBack;
		mISwipListener=swipListener;
	}

	/**
	 * Replaces the reference without notifying the list, so the caller must request a refresh.
	 */
	public void setDatas(List<CostListObj> CostListObj) {
		this.mCostListObj = CostListObj;
	}

	@Override
	public CostBean getChild(int groupPosition, int childPosition) {
		CostBean temp = null;
		try {
			// The group's entry is cast straight to CostBean. Any exception, such as a bad index,
			// a null list or a different type, is logged and yields null.
			temp = (CostBean) mCostListObj.get(groupPosition).getList().get(childPosition);
		} catch (Exception e) {
			DebugUtil.logE(e);
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are child positions, unique only inside a group, which is consistent with
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list or an out-of-range group leaves the count at 0, so that group shows no
		// children.
		int temp = 0;
		try {
			CostListObj expandList = mCostListObj.get(groupPosition);
			temp = expandList.getChildrenCount();
		} catch (Exception e) {
			DebugUtil.logE(e);
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null only for a null list; a bad index still throws.
		return mCostListObj != null ? mCostListObj.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		int temp = 0;
		if (mCostListObj != null) {
			temp = mCostListObj.size();
		}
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
	public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		boolean reUseable = true;
		ChildViewHolder holder;
		// A fresh view is inflated and its holder stored in the tag, and the reuse flag becomes
		// false. Otherwise the holder comes back from the recycled view's tag.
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
			/** 分摊标志 */
			holder.image_cost_shared = (ImageView) convertView.findViewById(R.id.image_cost_shared);
			/** 费用是否为导入费用 导入表示 */
			holder.image_import = (ImageView) convertView.findViewById(R.id.rc_cost_import);
			// The error icon view, toggled later from image_reason and image_remark.
			holder.costErrorImgv=(ImageView) convertView.findViewById(R.id.rc_cost_error);
			convertView.setTag(holder);
			reUseable = false;
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Views are bound only if the group and the child are non-null. Otherwise a recycled view
		// keeps whatever the previous row set on it.
		if (mCostListObj.get(groupPosition) != null) {
			CostBean costBean=mCostListObj.get(groupPosition).getChild(childPosition);
			if (costBean != null) {
				/** 费用名称 */
				holder.costName.setText(costBean.getCost_type_name());

				/** 费用日期 */
				if (TextUtils.isEmpty(costBean.getDate())||"1970-01-01".equals(costBean.getDate())) {
					// Both an empty date and the epoch date "1970-01-01" show the placeholder. For
					// example, "1970-01-01" displays date_none, while any other non-empty string
					// is shown as is.
					holder.cost_date.setText(R.string.date_none);
				} else {
					holder.cost_date.setText(costBean.getDate());
				}

				/** 费用金额 */
				holder.cost_amt.setText(AmountFormatter.NumFormat(costBean.getNum()));

				/** 费用地址 */
				if (TextUtils.isEmpty(costBean.getAddress_name())) {
					// An empty or null address name falls back to the placeholder string.
					holder.cost_addr.setText(R.string.city_none);
				} else {
					holder.cost_addr.setText(costBean.getAddress_name());
				}
				// 费用录入失败标志
				if(!TextUtils.isEmpty(costBean.image_reason) || !TextUtils.isEmpty(costBean.image_remark)){
					// Shown when either image_reason or image_remark is non-empty, and hidden only
					// when both are empty or null.
					holder.costErrorImgv.setVisibility(View.VISIBLE);
				}else{
					holder.costErrorImgv.setVisibility(View.GONE);
				}

				/** 费用图像是否存在标志 */
				if (costBean.getBill_count() > 0) {
					// Every indicator is explicitly set to VISIBLE or GONE, so recycled rows never
					// inherit icons. For example, bill_count 0 hides the mark and 1 shows it.
					holder.cost_image.setVisibility(View.VISIBLE);
				} else {
					holder.cost_image.setVisibility(View.GONE);
				}

				/** 分摊标志 */
				if (costBean.isShared()) {
					holder.image_cost_shared.setVisibility(View.VISIBLE);
				} else {
					holder.image_cost_shared.setVisibility(View.GONE);
				}

				/** 费用是否为导入费用 导入表示 */
				if (costBean.isWith_order()) {
					holder.image_import.setVisibility(View.VISIBLE);
				} else {
					holder.image_import.setVisibility(View.GONE);
				}
			}
		}
		// The flag is true only when an existing convertView was reused.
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
		holder.cost_type_name.setText(mCostListObj.get(groupPosition).getName());

		/** 费用类型总金额 */
		holder.type_total_amt.setText(AmountFormatter.NumFormat(Double.valueOf(mCostListObj.get(groupPosition).getTotal_money())));
		return new ContentViewWrapper(convertView, reUseable);
	}

	@Override
	public boolean isGroupSwipable(int groupPosition) {
		// Groups are never swipable and every child is, so only cost rows offer the delete menu.
		return false;
	}

	@Override
	public boolean isChildSwipable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Created lazily once and reused afterwards. The listener is captured at that moment from the
	 * field set by the constructor.
	 */
	public SwipeOperator getSwipeOperator() {
		if (mSwipeOperator == null) {
			mSwipeOperator = new SwipeOperator(mISwipListener);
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
		/** 分摊标志 */
		private ImageView image_cost_shared;
		/** 费用是否为导入费用 导入表示 */
		private ImageView image_import;
		/**
		 * 录入失败标签
		 */
		private ImageView costErrorImgv;

	}

	private class GroupViewHolder {
		/** 费用类型名称 */
		private TextView cost_type_name;
		/** 费用类型总金额 */
		private TextView type_total_amt;
	}

	public class SwipeOperator implements SwipeMenuExpandableCreator, SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable {
		
		private ISwipListener mISwipListener;
		
		/**
		 * Keeps its own reference to the listener, separate from the adapter's field.
		 */
		public SwipeOperator(ISwipListener swipListener) {
			mISwipListener=swipListener;
		}
		
		@Override
		public void createGroup(SwipeMenu menu) {

		}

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
			// The cost id is resolved from the current data at click time, with no delay. A bad
			// position throws here only when a listener is present.
			if(mISwipListener!=null){
				mISwipListener.onSwiped(mCostListObj.get(groupPosition).getChild(childPosition).getCid());
			}
			return false;
		}

	}

	public void setRefundBean(RefundBean refundbean) {
		this.refundbean = refundbean;
	}
	
	/**
	 * Receives the id of the swiped cost so the screen can perform the deletion and refresh the
	 * data itself.
	 */
	public interface ISwipListener{
		
		void onSwiped(String costID);
	}

}
