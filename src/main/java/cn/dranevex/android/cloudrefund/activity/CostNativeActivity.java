/*
 * Lists the cost entries saved on the device and uploads them one at a time. Before display, each
 * entry's cost type, city and project names are refreshed from the local caches, and entries whose
 * cost type is no longer active are dropped. The right title button starts a batch: for the entry
 * at the head of the queue, pending images go through UploadService first, and the upload receiver
 * submits the entry through CostModel once every image is done. Success and failure callbacks
 * remove the head and start the next entry, while a progress dialog counts through the batch. A
 * result dialog reports how many entries succeeded.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.cost.CostNativeListAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.cache.db.engine.CityDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CostImageDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CostTypeDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.NativeCostDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.ProjectDBService;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.network.upload.AbstractUploadServiceReceiver;
import cn.dranevex.android.cloudrefund.network.upload.util.AlbumConnectException;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.swipe.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CostNativeActivity extends AbstractTitle implements OnItemClickListener {
	private static final String TAG = "COSTNATIVEACTIVITY";
	
	@ViewInject(R.id.costNativeListViews)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.no_data_upload_layout)
	private LinearLayout mNoDataUploadLayout;
	@ViewInject(R.id.costContentLayout)
	private View costContentLayout;
	
	private CostNativeListAdapter mAdapter;
	
	/**
	 * Queue for the current batch. The head is the entry being uploaded, and each success or
	 * failure callback removes it before the next one starts.
	 */
	private List<CostBean> costs;
	/**
	 * Entry currently being uploaded; callbacks use it to delete the entry's rows from the
	 * database.
	 */
	private CostBean currentLoadingCost;
	private PromptDialog refundDialog;
	private PromptDialog resultDialog;
	/**
	 * Makes the result dialog appear at most once per batch. Cancelling sets it false; a new batch
	 * or confirming the result dialog sets it back to true.
	 */
	private boolean resultDialogFlag = true;
	/**
	 * Failures in the current batch; when the progress dialog closes, a nonzero count makes it
	 * show the result dialog.
	 */
	private int errorNum;
	/**
	 * Size of the batch when it started, used for the progress text and for counting successes.
	 */
	private int totalNum;
	
	/**
	 * True while a batch runs; dismissing the progress dialog sets it false, so later callbacks
	 * stop moving on to the next entry.
	 */
	private boolean mInterrupt = true;
	/**
	 * Latest request model, kept so the cancel button can abort the request in flight.
	 */
	CostModel costModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Upload callbacks reach this screen only between onStart and onStop.
		uploadServiceReceiver.register(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		uploadServiceReceiver.unregister(this);
	}
	
	// 1001: the server forced this session offline
	boolean forceLogout(int code){
		boolean result = false;
		if(code == ResponseCode.ERROR_FORCE_LOGOUT){
			currentLoadingCost = null;
			refundDialog.dismiss();
			
			if(costs.size() == 0){
				mNoDataUploadLayout.setVisibility(View.VISIBLE);
				costContentLayout.setVisibility(View.GONE);
				setTitleOnlyLeft();
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Runs two passes over the entries. The first runs only when a cost-type cache exists: it
	 * renames entries whose type is still active and deletes the database rows of those whose type
	 * is not. The second refreshes city and project names and skips entries already marked for
	 * removal. Removals are collected and applied with removeAll at the end, so the list is not
	 * changed while the loops iterate over it.
	 */
	private void filterNativeCosts(List<CostBean> costs){
		if(costs == null || costs.size() <= 0){
			return;
		}
		ArrayList<CostBean> removeCost = new ArrayList<CostBean>();
		
		if(CostTypeDBService.getInstance().getHasCostTypeActive()){
			for(CostBean costBean : costs){
				String costTypeId = costBean.getCost_type();
				String costTypeName = costBean.getCost_type_name();
				CostTypeActive costTypeActive = CostTypeDBService.getInstance().getCostTypeActive(costTypeId);
				if(costTypeActive != null){
					if(!costTypeName.equals(costTypeActive.getName())){
						costBean.setCost_type_name(costTypeActive.getName());
						NativeCostDBService.getInstance().saveNativeCost(costBean);
					}
				} else {
					removeCost.add(costBean);
					NativeCostDBService.getInstance().removeDataByNativeId(costBean.getNativeId());
				}
			}
		}
		// The pass runs when either cache has data, and each entry is checked against both.
		if(CityDBService.getInstance().getHasCityCache() || ProjectDBService.getInstance().isExitData()){
			for(CostBean costBean : costs){
				if(removeCost.contains(costBean)){
					continue;
				}
				String cityId = costBean.getAddress();
				String cityName = costBean.getAddress_name();
				City city = CityDBService.getInstance().getCity(cityId);
				if(city != null && !cityName.equals(city.getName())){
					costBean.setAddress_name(city.getName());
					NativeCostDBService.getInstance().saveNativeCost(costBean);
				}
				CostProject projectOld = costBean.getProject();
				CostProject projectNew = ProjectDBService.getInstance().getProjectByID(projectOld.getId());
				if(projectNew != null && !projectOld.getName().equals(projectNew.getName())){
					costBean.setProject(projectNew);
					NativeCostDBService.getInstance().saveNativeCost(costBean);
				}
			}
		}
		
		// Example: with three entries, one of whose types is no longer active, two remain here and
		// the third's row is already gone from the database.
		costs.removeAll(removeCost);
	}
	/**
	 * Reloads from the database, filters and rebinds the list, then resets the batch counters. The
	 * title shows the upload icon only when entries exist.
	 */
	private void initData() {
		costs = getNativeCosts();
		filterNativeCosts(costs);
		mAdapter.bindDatas(costs);
		totalNum = costs.size();
		errorNum = 0;
		mAdapter.notifyDataSetChanged();
		
		if(costs != null && costs.size() > 0){
			initTitle(true);
		}else{
			mNoDataUploadLayout.setVisibility(View.VISIBLE);
			costContentLayout.setVisibility(View.GONE);
			initTitle(false);
		}
	}

    /**
     * When boo is true the right upload icon is shown; the click listener is set in either case.
     */
    private void initTitle(boolean boo)
    {
        if(boo)
        {
            setTitleBarType(TitleBarType.TITLE_BACK_RIGHT_IMAGE);
            setRightSettingIcon(R.drawable.refund_commit);
        }
        else
        {
            setTitleBarType(TitleBarType.TITLE_DEFAULT);
        }
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list is reloaded from the database once, so entries added since the
                // last load can still be uploaded.
                if (costs == null || costs.size() == 0) {
                    costs = getNativeCosts();
                    if (costs.size() == 0) {
                        ToastUtils.toast(CostNativeActivity.this, R.string.no_data_to_upload, Toast.LENGTH_LONG);
                        return;
                    }
                }
                totalNum = costs.size();
                if (NetWorkUtil.isNetworkConnected(CostNativeActivity.this)) {
                    // Resets the batch state before initDialog, because startLoadingLocalData and
                    // every callback read refundDialog and these flags.
                    mInterrupt = true;
                    resultDialogFlag = true;
                    errorNum = 0;
                    initDialog();
                    startLoadingLocalData();
                }else{
                    ToastUtils.toast(CostNativeActivity.this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_SHORT);
                }
            }
        });
    }
    
    private void setTitleOnlyLeft(){
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setRightClickListener(null);
    }

	/**
	 * Builds the progress dialog, starting at item 1 of totalNum, with a single button that
	 * cancels the batch and cannot be closed by back.
	 */
	private void initDialog()
	{
		refundDialog = new PromptDialog(this);
		refundDialog.addContentView(R.layout.dialog_local_data_uploading);
		((TextView)refundDialog.findViewById(R.id.local_data_is_loading_detail)).setText(String.format(getString(R.string.local_data_is_loading_detail), 1,totalNum));
		refundDialog.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Cancel aborts the pending cost request and all image uploads, suppresses the
				// result dialog and reloads the list from the database.
				if(costModel != null){
					costModel.cancel();
				}
				UploadService.stopAll(CostNativeActivity.this);
				resultDialogFlag = false;
				refundDialog.dismiss();
				notifyDataChange();
			}
		});
		refundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, whether from cancel, force logout or an empty queue, stops the
				// batch from moving on.
				mInterrupt = false;
				if(errorNum > 0){
					if(resultDialogFlag){
						List<CostBean> tempCosts = getNativeCosts();
						int successNum = 0;
						if(tempCosts != null){
							// Successful entries are those no longer in the database. Example:
							// totalNum 5 with 2 rows left gives 3.
							successNum = totalNum - tempCosts.size(); 
						}
						resultDialog(getString(R.string.local_data_is_uploading_detail),totalNum , successNum);
						resultDialogFlag = false;
					}
				}
			}
		});
		refundDialog.setSingleBtn(true);
		refundDialog.setLeftBtnText(R.string.cancel_loading);
		refundDialog.setCancelable(false);
		refundDialog.show();
		
	}
	
	/**
	 * The format receives the total and the value passed as the third argument, which the callers
	 * compute as the success count.
	 */
	private void resultDialog(String format,int total,int errorNum)
	{
		resultDialog = new PromptDialog(this);
		resultDialog.addContentView(R.layout.dialog_uploading_result);
		((TextView) resultDialog.findViewById(R.id.local_data_is_uploading_detail)).setText(String.format(format, total,errorNum));
		resultDialog.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Confirming re-arms the flag for the next batch and shows what is left in the
				// database.
				resultDialogFlag = true;
				resultDialog.dismiss();
				if(costs != null){
					costs.clear();
					costs = getNativeCosts();
					notifyDataChange();
				}
			}
		});
		resultDialog.setSingleBtn(true);
		resultDialog.setLeftBtnText(R.string.sure);
		resultDialog.setCancelable(false);
		resultDialog.show();
	}
	
	/**
	 * Takes the head without removing it; removal happens in the callbacks. An empty queue closes
	 * the progress dialog, which runs the onDismiss check.
	 */
	private void startLoadingLocalData(){
		if(costs.size()>0){
			if(costs != null && costs.size() > 0){
				currentLoadingCost = costs.get(0);
				uploadImage(currentLoadingCost);
			}
		}else{
			refundDialog.dismiss();
		}
	}
	
	/**
	 * Replaces the list with the database contents and switches to the empty layout when none
	 * remain.
	 */
	private void notifyDataChange(){
		if(costs != null){
			costs.clear();
			costs = getNativeCosts();
			if(costs.size() == 0){
				mNoDataUploadLayout.setVisibility(View.VISIBLE);
				costContentLayout.setVisibility(View.GONE);
				setTitleOnlyLeft();
			}
			if(mAdapter != null){
				mAdapter.bindDatas(costs);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Handles the CostModel result for currentLoadingCost.
	 */
	private class DataViewCallBack implements ViewCallBack{

		@Override
		public void notifySuccess(BaseBean bean) {
			if(currentLoadingCost != null){
				// On success the entry and its image rows are deleted, so remaining database rows
				// count as unsent.
				NativeCostDBService.getInstance().removeDataByNativeId(currentLoadingCost.getNativeId());		// 成功则从数据库中去除
				CostImageDBService.getInstance().deleteByCostNativeId(currentLoadingCost.getNativeId());
				costs.remove(currentLoadingCost);
			}
			if(mInterrupt){
				// On the last success the result dialog is shown here and the flag is cleared;
				// startLoadingLocalData then dismisses the progress dialog, and onDismiss does not
				// show a second result.
				if(costs.size() == 0 && resultDialogFlag){
					List<CostBean> tempCosts = getNativeCosts();
					int successNum = 0;
					if(tempCosts != null){
						successNum = totalNum - tempCosts.size(); 
					}
					resultDialog(getString(R.string.local_data_is_uploading_detail),totalNum,successNum);
					resultDialogFlag = false;
				}
				changeDialogText();
				startLoadingLocalData();
			}
		}

		@Override
		public void notifyFailed(int code, String errorMessage) {
			forceLogout(code);
			uploadNextCost();
		}
	}

	private void addCostPresenter(CostBean costBean){
        addCostOperate(costBean);
	}
	private void addCostOperate(CostBean costBean){
		// A new model per entry; its own loading and prompt dialogs are turned off because the
		// progress dialog gives the feedback.
		costModel = new CostModel(new DataViewCallBack(), this);
		costModel.isShowLoading(false);
        costModel.isShowPromptDialog(false);
        costModel.addCost(costBean, Constants.COST_OP_DEFAULT);
	}
	
	/**
	 * Images whose upload_state is not 0 still need uploading; onCompleted sets 0 once the server
	 * accepts an image. If any are pending they go to UploadService, and the cost is submitted
	 * later from onCompleted. Otherwise it is submitted directly.
	 */
	void uploadImage(CostBean costBean){
		List<CostImageItem> dbList = CostImageDBService.getInstance().getItemsByLocalId(costBean.getNativeId());
		if(dbList != null && dbList.size() > 0){
			StringBuilder imgString = new StringBuilder();
			List<CostImageItem> uList = new ArrayList<CostImageItem>();
			for(int i = 0 ; i < dbList.size() ; i++){
				if(dbList.get(i).getUpload_state() != 0){
					uList.add(dbList.get(i));
				}
			}
			if(uList.size() > 0){
				UploadService.startUpload(this, uList);
				
			}else{
				addCostPresenter(costBean);
			}
		}else{
			addCostPresenter(costBean);
		}
	}
	
	/**
	 * Skips the current entry after a failure, counts it and starts the next, but only while the
	 * batch is running.
	 */
	void uploadNextCost(){
		if(mInterrupt){
			costs.remove(currentLoadingCost);
			errorNum++;
			changeDialogText();
			startLoadingLocalData();
		}
	}
	
	private void changeDialogText(){
		// Position is the number of entries handled plus one, capped at totalNum. Example: total 5
		// with 3 left shows 3, and with 0 left it would be 6 and shows 5.
		int i = (totalNum - costs.size() +1 )< totalNum ? (totalNum - costs.size() +1) : totalNum;
		((TextView)refundDialog.findViewById(R.id.local_data_is_loading_detail)).setText(String.format(getString(R.string.local_data_is_loading_detail), i,totalNum));
	}

	private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver()
	{
		@Override
		public void onProgress(String uploadId, int progress)
		{
		}

		@Override
		public void onError(String uploadId, Exception exception)
		{
			// Any image error stops every upload. The exception is cast to AlbumConnectException
			// to read its code.
			UploadService.stopAll(CostNativeActivity.this);
			AlbumConnectException ecp = (AlbumConnectException) exception;
			boolean isForceLogout = forceLogout(ecp.getCode());
			if(isForceLogout){
				if(refundDialog != null){
					refundDialog.dismiss();
				}
				// On a forced logout the error is shown; otherwise the entry is skipped as failed.
				UploadService.showErrorDialog(ecp.getCode(),ecp.getMessage(),CostNativeActivity.this);
			}else{
				uploadNextCost();
			}
		}

		@Override
		public void onCompleted(String uploadId, String serverId)
		{
			// Marks the image as uploaded and stores its server id.
			CostImageItem item = CostImageDBService.getInstance().getImageItem(uploadId);
			if (item != null && !TextUtils.isEmpty(item.getLocal_cost_id()))
			{
				item.setUpload_state(0);
				item.setServer_id(serverId);
				item.update();
				CostBean cb = NativeCostDBService.getInstance().getNativeCost(item.getLocal_cost_id());
				if (cb != null)
				{
					// Each server id is appended to the entry's imgId followed by a comma.
					// Example: "a," plus b gives "a,b,".
					boolean isAllUpdate = CostImageDBService.getInstance().isAllUploadByCostUpload(item.getLocal_cost_id());
					if (isAllUpdate)
					{
						cb.setImgId((TextUtils.isEmpty(cb.getImgId()) ? "" : cb.getImgId()) + item.getServer_id() + ",");
						cb.update();
						// The last image's completion submits the entry, continuing the batch.
						addCostPresenter(cb);
					}
					else
					{
						if (TextUtils.isEmpty(cb.getImgId()))
						{
							cb.setImgId(item.getServer_id()+ ",");
						}
						else
						{
							cb.setImgId(cb.getImgId() + item.getServer_id() + ",");
						}
						cb.update();
					}
				}
			}
		}
	};
	
	/**
	 * Sets up the list, and for swipe delete asks for confirmation before removing the entry at
	 * that position.
	 */
	private void initView() {
		setTitle(R.string.cost_native_title);
		resetContentView(R.layout.act_cost_native);
		initTitle(true);
		mAdapter = new CostNativeListAdapter(this,new ClickBackViewImpl() {
			@Override
			public void onBackClick(final int position)
			{
				final PromptDialog dialog = new PromptDialog(CostNativeActivity.this);
						dialog.setPromptText(R.string.verify_removal);
						dialog.setRightBtnText(R.string.sure);
						dialog.setRightClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v)
							{
								CostBean cb=costs.remove(position);
								// Entries with a server cid are deleted through the server; purely
								// local ones lose their entry and image rows at once.
								if (!TextUtils.isEmpty(cb.getCid()))
								{
									deleteNativeCostByCid(cb);
								}
								else
								{
									// 删除本地某条报销单
									NativeCostDBService.getInstance().removeDataByNativeId(cb.getNativeId());
									CostImageDBService.getInstance().deleteByCostNativeId(cb.getNativeId());
								}
							
							if(costs.size() == 0){
								mNoDataUploadLayout.setVisibility(View.VISIBLE);
								costContentLayout.setVisibility(View.GONE);
								setTitleOnlyLeft();
							}
							mAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
				dialog.show();
			}
		})
		;
		mListView.setOverScrollMode(SwipeMenuListView.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mListView.setMenuCreator(mAdapter.getSwipeOperator());
		mListView.setOnMenuItemClickListener(mAdapter.getSwipeOperator());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		initData();
	}

	private List<CostBean> getNativeCosts() {
		return NativeCostDBService.getInstance().getNativeDatas();
	}

    // 删除单据 有cid
	protected void deleteNativeCostByCid(final CostBean costBean)
	{
		costBean.setDelete(true);
		final String nativeId=costBean.getNativeId();
		NativeCostDBService.getInstance().flagNativeDataToDelete(costBean.getCid());
		if (NetWorkUtil.isNetworkConnected(this))
		{
			CostModel costModel=new CostModel(new ViewCallBack()
			{
				@Override
				public void notifySuccess(BaseBean bean)
				{
					NativeCostDBService.getInstance().removeDataByNativeId(nativeId);
				}
				@Override
				public void notifyFailed(int code, String errorMessage)
				{
					
				}
			},this);
			costModel.isShowLoading(true);
			costModel.deleteCost(costBean.getCid());
		}
	}
}
