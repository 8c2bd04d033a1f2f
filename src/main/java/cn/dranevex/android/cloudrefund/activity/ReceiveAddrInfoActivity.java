/*
 * Lets the user edit a receiving address, made of a province/city/county area and a free-text
 * detail line, and save it to the server. An existing address may arrive as the "receive_addr"
 * extra and fills both fields. getAreaInfo fetches the region tree asynchronously, and
 * getAddrDetail reshapes it into the three parallel lists the options picker needs. Picking an
 * area stores three region codes, and save sends them with the trimmed detail through
 * UserModel.updateAddress, closing only on success. The back button compares the texts with a
 * snapshot taken at creation and asks before discarding edits.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.AddressBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CitiesJsonBean;
import cn.dranevex.android.cloudrefund.bean.DataBaseCityBean;
import cn.dranevex.android.cloudrefund.bean.TaxCodeObj;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.KeyBoardUtil;
import cn.dranevex.android.cloudrefund.utils.PopupDialog;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAddrInfoActivity extends AbstractTitle {

    @BindView(R.id.tv_receive_addr_area)
    TextView tvReceiveAddrArea;
    @BindView(R.id.layout_area)
    LinearLayout layoutArea;
    @BindView(R.id.tv_receive_addr_detail)
    TextView tvReceiveAddrDetail;
    @BindView(R.id.layout_detail)
    LinearLayout layoutDetail;

    /**
     * Address passed in by the caller; when the extra is absent it is null and both fields start
     * empty.
     */
    private TaxCodeObj.BodyBean receiveAddr;
    /**
     * Kept so that a tap while the picker is showing does not open another one.
     */
    private OptionsPickerView pvOptions;
    /**
     * Region tree from the server; it stays null until getArea succeeds, and the area picker will
     * not open before then.
     */
    private AddressBean addressBean;
    private List<AddressBean.BodyBean> data;
    /**
     * Picker data: options1 holds provinces, options2 the cities of each province and options3 the
     * counties of each city, all indexed in the server's order.
     */
    private DataBaseCityBean dataBaseCityBean;
    private CitiesJsonBean provinceData;
    private CitiesJsonBean cityData;
    private CitiesJsonBean areaData;

    /**
     * Region codes sent by save(). They start at 0 and are set from the incoming address or from
     * the picker.
     */
    private int provinceCode;
    private int cityCode;
    private int countyCode;

    /**
     * Area text plus detail text captured at the end of onCreate; the back button compares against
     * it to detect edits.
     */
    private String firstInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(R.string.personal_receive_addr_info);
        setRightText(getResources().getString(R.string.save));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any difference from the snapshot, including whitespace, asks for confirmation
                // before leaving. The cancel button does nothing, so the user stays on the page.
                String lastInfo = tvReceiveAddrArea.getText().toString()
                        + tvReceiveAddrDetail.getText().toString();

                if (!TextUtils.equals(firstInfo,lastInfo))
                {
                    PopupDialog dialog = PopupDialog.create(ReceiveAddrInfoActivity.this,
                            null, "是否放弃此次编辑", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, true, false, false);
                    dialog.show();
                }else {
                    finish();
                }
            }
        });
        resetContentView(R.layout.activity_receive_addr_info);
        ButterKnife.bind(this);

        receiveAddr = (TaxCodeObj.BodyBean) getIntent().getSerializableExtra("receive_addr");
        // The region request starts before the fields are filled, but its result only feeds the
        // picker, so filling the fields does not wait for it.
        getAreaInfo();
        if (receiveAddr != null) {
            initView();
            // isNull returns an empty string for a missing name, so the area is empty only when
            // all three names are null; in that case the codes stay 0.
            if (!TextUtils.isEmpty(tvReceiveAddrArea.getText().toString())) {

                provinceCode = receiveAddr.getProvinceCode();
                cityCode = receiveAddr.getCityCode();
                countyCode = receiveAddr.getCountyCode();
            }
        }

        // Taken after initView so the snapshot matches the first text the user sees.
        firstInfo = tvReceiveAddrArea.getText().toString()
                + tvReceiveAddrDetail.getText().toString();

    }

    /**
     * Turns null into an empty string and otherwise appends one space. Names "A", "B", "C" join as
     * "A B C ", and missing parts leave no double gap.
     */
    public String isNull(String str) {
        if (str == null) {
            return "";
        } else {
            return str + " ";
        }
    }

    private void initView() {

        tvReceiveAddrArea.setText(isNull(receiveAddr.getProvinceName()) + isNull(receiveAddr.getCityName())
                + isNull(receiveAddr.getCountyName()));

        tvReceiveAddrDetail.setText(isNull(receiveAddr.getDetailAddress()));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 获取省市县，联网
     */
    private void getAreaInfo() {
        // On success the result is cast to AddressBean and the picker lists are built. On failure
        // only the server message is shown, and addressBean stays null, so the area row does
        // nothing when tapped.
        UserModel userModel = new UserModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean obj) {
                addressBean = (AddressBean) obj;
                getAddrDetail();
            }

            @Override
            public void notifyFailed(int errorCode, String errorMessage) {
                ToastUtils.toast(ReceiveAddrInfoActivity.this, errorMessage);
            }
        }, this);
        userModel.getArea();
    }

    /**
     * Walks the provinces in order. For each one it appends a city list to options2 and a list of
     * county lists to options3, so index i in the first level matches index i in the other two.
     * Example: if the second province has three cities, options2[1] holds three cities and
     * options3[1] holds three county lists, one per city.
     */
    private void getAddrDetail() {
        dataBaseCityBean = new DataBaseCityBean();
        ArrayList<CitiesJsonBean> provinceList = new ArrayList<>();
        data = addressBean.getBody();
        for (int i = 0; i < data.size(); i++) {
            AddressBean.BodyBean mAddressBean = data.get(i);
            //省
            CitiesJsonBean citiesJsonBean = new CitiesJsonBean(mAddressBean.getN(), mAddressBean.getC());
            provinceList.add(citiesJsonBean);
            //循环市
            ArrayList<CitiesJsonBean> cityList = new ArrayList<>();
            ArrayList<ArrayList<CitiesJsonBean>> provinceAreaList = new ArrayList<>();
            List<AddressBean.BodyBean.CsBeanX> citys = mAddressBean.getCs();
            for (int j = 0; j < citys.size(); j++) {
                AddressBean.BodyBean.CsBeanX cityBean = citys.get(j);
                CitiesJsonBean cityCitiesJsonBean = new CitiesJsonBean(cityBean.getN(), cityBean.getC());
                cityList.add(cityCitiesJsonBean);
                //县(区)
                ArrayList<CitiesJsonBean> province_AreaList = (ArrayList) cityBean.getCs();
                provinceAreaList.add(province_AreaList);
            }

            dataBaseCityBean.getOptions2Items().add(cityList);
            dataBaseCityBean.getOptions3Items().add(provinceAreaList);
        }
        //1级：省
        dataBaseCityBean.setOptions1Items(provinceList);
    }
    @OnClick({R.id.layout_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            // Hides the keyboard first so it does not cover the picker; the tap is ignored until
            // the region data has loaded.
            case R.id.layout_area:
                // 键盘显示时，隐藏键盘
                checkKeyboardStatus();
                if (addressBean != null) {
                    showPickerView();
                }
                break;
        }
    }

    public void showPickerView() {// 弹出选择器
        // A new picker is built only when none exists or the last one is closed, so repeated taps
        // cannot stack dialogs.
        if (pvOptions == null || !pvOptions.isShowing()) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    provinceData = dataBaseCityBean.getOptions1Items().get(options1);
                    // The indexes follow the parallel lists: options1 = 2, option2 = 0, options3 =
                    // 3 picks the third province, its first city and that city's fourth county.
                    cityData = dataBaseCityBean.getOptions2Items().get(options1).get(option2);
                    areaData = dataBaseCityBean.getOptions3Items().get(options1).get(option2).get(options3);
                    provinceCode = provinceData.getC();
                    cityCode = cityData.getC();
                    countyCode = areaData.getC();
                    // The displayed area joins the three names with single spaces; save sends the
                    // codes, not this text.
                    String tx = provinceData.getPickerViewText() + " "
                            + cityData.getPickerViewText() + " "
                            + areaData.getPickerViewText();
                    tvReceiveAddrArea.setText(tx);
                }
            })
                    .setTitleText("")
                    .setTextColorCenter(getResources().getColor(R.color.color_3e3e3e)) //设置选中项文字颜色
                    .setContentTextSize(23)
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setSubmitText(getResources().getString(R.string.confirm))
                    .setCancelColor(getResources().getColor(R.color.color_3e3e3e))
                    .setSubmitColor(getResources().getColor(R.color.color_3e3e3e))
                    .build();

            pvOptions.setPicker(dataBaseCityBean.getOptions1Items(), dataBaseCityBean.getOptions2Items(), dataBaseCityBean.getOptions3Items());//三级选择器
            pvOptions.show();
        }
    }

    public void checkKeyboardStatus() {
        //键盘出现了就隐藏键盘
        if (KeyBoardUtil.isShownKeyBoard(this)) {
            KeyBoardUtil.hideKeyBoard(this);
        }
    }


    private void save() {
        // The area must be non-empty and the detail non-blank after trimming. Otherwise a
        // single-button dialog asks the user to complete the address and nothing is sent.
        if (TextUtils.isEmpty(tvReceiveAddrArea.getText().toString()) || TextUtils.isEmpty(tvReceiveAddrDetail.getText().toString().trim())) {

            PopupDialog dialog = PopupDialog.create(this, null,
                    "请完善收件地址", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, "", null, true, false, false);
            dialog.show();
        } else {
            // The screen closes only after the server accepts the update; on failure its message
            // is shown and the user's input stays in place.
            UserModel userModel = new UserModel(new ViewCallBack() {
                @Override
                public void notifySuccess(BaseBean obj) {
                    finish();
                }

                @Override
                public void notifyFailed(int errorCode, String errorMessage) {
                    ToastUtils.toast(ReceiveAddrInfoActivity.this, errorMessage);
                }
            }, this);
            userModel.updateAddress(provinceCode, cityCode, countyCode, tvReceiveAddrDetail.getText().toString().trim());
        }
    }
}
