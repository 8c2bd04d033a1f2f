/*
 * Shows why an expense record was flagged as an error: start puts the reason and remarks into
 * intent extras, and onCreate reads them back and builds the screen. Remarks appear as one text
 * block, and the reason string is split into one row per entry.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseActivity;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.view.TitleView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Desc: 类的描述：勾兑异常
 */
public class CostErrorActivity extends BaseActivity {

    @ViewInject(R.id.title_view)
    TitleView mTitleView;

    @ViewInject(R.id.reason_layout)
    LinearLayout mReasonLayout;
    @ViewInject(R.id.remark_tv_title)
    TextView remarksTitleTv;
    @ViewInject(R.id.remark_tv)
    TextView mRemarkTv;

    private Context mContext;

    /**
     * 打开页面
     */
    public static void start(Context context, String reason, String remarks) {
        Intent intent = new Intent(context, CostErrorActivity.class);
        // These extra keys must match the ones onCreate reads back, spelling included.
        intent.putExtra("COST_ERROR_REMAK", remarks);
        intent.putExtra("COST_ERROR_REASON", reason);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_error);
        // Injection runs after setContentView so the @ViewInject fields resolve against the
        // inflated layout; used before that they would still be null.
        ViewUtils.inject(this);
        mContext = this;
        mTitleView.setTitleText(R.string.cost_error_metion);

        String remarks = getIntent().getStringExtra("COST_ERROR_REMAK");
        String reason = getIntent().getStringExtra("COST_ERROR_REASON");

        // The remark title and text become visible only for non-empty remarks; otherwise they keep
        // their layout visibility, though setText still runs.
        if (!TextUtils.isEmpty(remarks)) {
            remarksTitleTv.setVisibility(View.VISIBLE);
            mRemarkTv.setVisibility(View.VISIBLE);
        }
        mRemarkTv.setText(remarks);
        initReasonView(reason);

    }

    private void initReasonView(String reason) {
        // Each entry from the comma split becomes its own row, so "a,b" gives two rows, and an
        // empty list adds none.
        List<String> list = ListUtil.splitStringWithComma(reason);

        if (!ListUtil.isEmpty(list)) {
            for (String r : list) {
                TextView textView = new TextView(mContext);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cost_item_selected);
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its minimum width and height first; padding values here are raw pixels.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(10);
                textView.setPadding(0, 15,0,15);
                textView.setText(r);
                mReasonLayout.addView(textView);
            }
        }
    }
}
