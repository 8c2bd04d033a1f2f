/*
 * Draws an approval timeline. Each ApprovalNodeBean becomes a row with an optional date, a time,
 * one or two lines of text and a status icon loaded from a URL. It can also show buttons for a
 * reason popup, attached pictures and a list of cost reasons. bindData takes the node list out of
 * the whole flow body and refreshes the view. It keeps the body so it can be passed as an extra
 * when NewPicturesActivity or SomethinWrongActivity opens. The hasOtherDayNode flag passed to
 * bindData switches the time label to layout params that line times up across rows.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ApprovalTimeFlowActivity;
import cn.dranevex.android.cloudrefund.activity.NewPicturesActivity;
import cn.dranevex.android.cloudrefund.activity.SomethinWrongActivity;
import cn.dranevex.android.cloudrefund.bean.ApprovalFlowBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalTimeFlowAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount works before bindData runs. After binding it points at the body's
	 * own list.
	 */
	private List<ApprovalNodeBean> mData = new ArrayList<ApprovalNodeBean>();
	private Context mContext;
	/**
	 * Only used to be passed on as the "something_wrong_title" extra by the pictures and
	 * cost-reason click handlers.
	 */
	private ApprovalFlowBean.ApprovalFlowBody totalData;

	private ImageLoader imageLoader;

	private boolean hasOtherDayNode = false;

	private onPopuWindowLayerListener mOnPopuWindowLayerListener;

	/**
	 * Built once in the constructor and reused for every row's status icon, with its own
	 * placeholder drawable.
	 */
	private DisplayImageOptions statusOptions;
	private DisplayImageOptions markOptions;

	public ApprovalTimeFlowAdapter(Context context) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		statusOptions = ImageLoaderHelper.getOptions(true, R.drawable.approval_time_line_moren);
		markOptions = ImageLoaderHelper.getOptions(true, R.drawable.approval_time_line_question_moren);
	}

	/**
	 * Both data and its list must be non-null, because getCount and getView read mData directly.
	 * Unlike setters that leave refreshing to the caller, this method notifies the list itself.
	 */
	public void bindData(ApprovalFlowBean.ApprovalFlowBody data, boolean hasOtherDayNode) {
		this.totalData = data;
		this.mData = data.getList();
		this.hasOtherDayNode = hasOtherDayNode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The click listeners below capture this final bean. They are set again on every bind, so
		// a recycled row always acts on its current node.
		final ApprovalNodeBean approvalNodeBean = (ApprovalNodeBean) getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_time_flow, null);
			holder = new ViewHolder();
			holder.approvalNodeDate = (TextView) convertView.findViewById(R.id.approval_node_date);
			holder.approvalNodeTime = (TextView) convertView.findViewById(R.id.approval_node_time);
			holder.approvalTimeNoteContent1 = (TextView) convertView.findViewById(R.id.approval_time_note_content1);
			holder.approvalTimeNoteContent2 = (TextView) convertView.findViewById(R.id.approval_time_note_content2);
			holder.timeFlowPoint = (ImageView) convertView.findViewById(R.id.time_flow_point);
			holder.approvalTimeLineQuestion = (ImageView) convertView.findViewById(R.id.approval_time_line_question);
			holder.timeDivideTop = convertView.findViewById(R.id.approval_time_divide_top);
			holder.timeDivideBottom = convertView.findViewById(R.id.approval_time_divide_bottom);
			holder.approvalFlowLeftLayout = (RelativeLayout) convertView.findViewById(R.id.approval_flow_left_layout);
			holder.somethinWrong = (ImageView) convertView.findViewById(R.id.somethin_wrong);
			holder.pictures = (ImageView) convertView.findViewById(R.id.pictures);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 最后一项加底部间距
		if (position == getCount() - 1) {
			// Only the last row gets the bottom margin; other rows have it set back to zero.
			int[] mMemberMargin = { (int) mContext.getResources().getDimension(R.dimen.y40) };
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			// 设置margin
			layoutParams.setMargins(0, 0, 0, mMemberMargin[0]);
			holder.layout.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			layoutParams.bottomMargin = 0;
			holder.layout.setLayoutParams(layoutParams);
		}
		// 有日期才显示日期
		if (approvalNodeBean.getClientApprovalNodeDate() != null && !approvalNodeBean.getClientApprovalNodeDate().equals("")) {
			holder.approvalNodeDate.setText(approvalNodeBean.getClientApprovalNodeDate());
			holder.approvalNodeDate.setVisibility(View.VISIBLE);
		} else {
			holder.approvalNodeDate.setVisibility(View.GONE);
		}

		// When the flag is set, the time label gets new params. In a row without a date it lines
		// up with the right edge of the hidden date. In a row with a date it sits below the date
		// and also lines up with its right edge. When the flag is off, the time keeps whatever
		// params the layout or an earlier bind of the recycled view gave it.
		if (hasOtherDayNode) {
			if (TextUtils.isEmpty(approvalNodeBean.getClientApprovalNodeDate())) {
				// 用占位日期撑开宽度，再以View.INVISIBLE隐藏，使时间与其他行对齐
				holder.approvalNodeDate.setText("2014-06-09");
				holder.approvalNodeDate.setVisibility(View.INVISIBLE);

				// New params replace the old ones completely, so a recycled row does not carry
				// over the BELOW rule from a dated row.
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.ALIGN_RIGHT, R.id.approval_node_date);
				holder.approvalNodeTime.setLayoutParams(rl);
			} else {
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.BELOW, R.id.approval_node_date);
				rl.addRule(RelativeLayout.ALIGN_RIGHT, R.id.approval_node_date);
				holder.approvalNodeTime.setLayoutParams(rl);
			}
		}

		// 显示时间
		holder.approvalNodeTime.setText(approvalNodeBean.getClientApprovalNodeTime());

		// 显示第一段文字
		List<String> text = approvalNodeBean.getText();
		// Each node's text list must hold at least one entry, since the first entry is read
		// without a check.
		holder.approvalTimeNoteContent1.setText(text.get(0));

		// 显示第二段文字
		if (text.size() > 1 && text.get(1) != null && !text.get(1).equals("")) {
			holder.approvalTimeNoteContent2.setVisibility(View.VISIBLE);
			holder.approvalTimeNoteContent2.setText(text.get(1));
		} else {
			holder.approvalTimeNoteContent2.setVisibility(View.GONE);
		}

		// 显示图标
		imageLoader.displayImage(approvalNodeBean.getImg_status_url(), holder.timeFlowPoint, statusOptions);

		// 显示叹号
		if (approvalNodeBean.getReason() != null && !approvalNodeBean.getReason().trim().equals("")) {
			// The mark is shown only when the reason has text other than whitespace. Because it is
			// hidden otherwise, a blank reason never reaches the click handler below.
			holder.approvalTimeLineQuestion.setVisibility(View.VISIBLE);
		} else {
			holder.approvalTimeLineQuestion.setVisibility(View.GONE);
		}

		// The pictures button appears if the node has at least one image or is flagged as having
		// other files. Both values are passed to NewPicturesActivity.
		if ((approvalNodeBean.getImages() != null && !approvalNodeBean.getImages().isEmpty()) || approvalNodeBean.isHaveOtherFile()) {
			holder.pictures.setVisibility(View.VISIBLE);
		} else {
			holder.pictures.setVisibility(View.GONE);
		}
		if (approvalNodeBean.getCostreasons() != null && !approvalNodeBean.getCostreasons().isEmpty()) {
			holder.somethinWrong.setVisibility(View.VISIBLE);
		} else {
			holder.somethinWrong.setVisibility(View.GONE);
		}

		holder.pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, NewPicturesActivity.class);
				// The list goes through the Serializable overload of putExtra, so its runtime type
				// must be serializable. It may be null or empty when only other files exist.
				intent.putExtra("images", (Serializable) approvalNodeBean.getImages());
				intent.putExtra("something_wrong_title", totalData);
				intent.putExtra("picture_has_other", approvalNodeBean.isHaveOtherFile());

				mContext.startActivity(intent);
			}
		});

		holder.somethinWrong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SomethinWrongActivity.class);
				intent.putExtra("something_wrong", (Serializable) approvalNodeBean.getCostreasons());
				intent.putExtra("something_wrong_title", totalData);
				mContext.startActivity(intent);
			}
		});

		// 叹号点击
		holder.approvalTimeLineQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Newlines are removed from the reason before showPop displays it anchored to the
				// tapped mark. The cast requires that the adapter was created with an
				// ApprovalTimeFlowActivity as its context.
				if (approvalNodeBean.getReason() != null && !approvalNodeBean.getReason().equals("")) {
					 ((ApprovalTimeFlowActivity) mContext).showPop(approvalNodeBean.getReason().replaceAll("\n", ""), v);
				}

			}
		});

		// 首项隐藏上方分隔线，末项隐藏下方分隔线
		if (position == 0) {
			// The first row never shows the line above it. If it is also the only row, the line
			// below is hidden too, so a single node shows no connector at all.
			holder.timeDivideTop.setVisibility(View.INVISIBLE);
			holder.timeDivideBottom.setVisibility(View.VISIBLE);
			if (getCount() == 1) {
				holder.timeDivideBottom.setVisibility(View.INVISIBLE);
			} else {
				holder.timeDivideBottom.setVisibility(View.VISIBLE);
			}
		} else if (position == mData.size() - 1) {
			// The last row of several shows only the line above it. Middle rows show both lines.
			holder.timeDivideTop.setVisibility(View.VISIBLE);
			holder.timeDivideBottom.setVisibility(View.INVISIBLE);
		} else {
			holder.timeDivideTop.setVisibility(View.VISIBLE);
			holder.timeDivideBottom.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView approvalNodeDate;
		TextView approvalNodeTime;
		TextView approvalTimeNoteContent1;
		TextView approvalTimeNoteContent2;
		ImageView timeFlowPoint;
		ImageView approvalTimeLineQuestion;
		View timeDivideTop;
		View timeDivideBottom;
		RelativeLayout approvalFlowLeftLayout;
		ImageView somethinWrong;
		ImageView pictures;
		LinearLayout layout;
	}

	public interface onPopuWindowLayerListener {
		void layerHide();

		void layerShow();
	}

	public onPopuWindowLayerListener getmOnPopuWindowLayerListener() {
		return mOnPopuWindowLayerListener;
	}

	public void setOnPopuWindowLayerListener(onPopuWindowLayerListener mOnPopuWindowLayerListener) {
		this.mOnPopuWindowLayerListener = mOnPopuWindowLayerListener;
	}

}
