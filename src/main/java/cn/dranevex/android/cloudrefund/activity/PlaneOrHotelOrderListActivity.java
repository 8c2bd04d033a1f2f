/*
 * Hosts either the hotel or the flight order list in one screen. The "OP_FLAG" extra picks
 * HotelOrderListFragment when it equals "ft.travel.hotel_order", and FlightOrderListFragment for
 * any other value, including a missing one. The title comes from the "TIELE_NAME" extra. The
 * chosen fragment is added into content_framlayout.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.dranevex.android.cloudrefund.BaseActivity;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.FlightOrderListFragment;
import cn.dranevex.android.cloudrefund.fragment.HotelOrderListFragment;
import cn.dranevex.android.cloudrefund.view.TitleView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 飞机或者酒店的订单列表
 */
public class PlaneOrHotelOrderListActivity extends BaseActivity {
	@ViewInject(R.id.title_view)
	TitleView mTitleView;

	//操作标识
	public String opFlag;
	public String titleNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_list);
		// Must run before mTitleView is used below, because this call fills that field from the
		// layout.
		ViewUtils.inject(this);
		opFlag = getIntent().getStringExtra("OP_FLAG");
		titleNameStr = getIntent().getStringExtra("TIELE_NAME");
		mTitleView.setTitleText(titleNameStr);

		Fragment fragment;
		if("ft.travel.hotel_order".equals(opFlag)){
			fragment = new HotelOrderListFragment();
		}else{
			fragment = new FlightOrderListFragment();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.content_framlayout, fragment);
		transaction.commit();
	}
}
