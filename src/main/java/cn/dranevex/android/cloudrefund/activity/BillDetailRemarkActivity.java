/*
 * Edits the remark of one request batch, identified by the "batch_id" extra and pre-filled from
 * "batch_mark". Input is limited to `MAX_LENGTH` characters by a length filter plus `EmjorFilter`,
 * and a counter shows how many remain. The Done button checks that the text is not blank and that
 * the network is up, then sends it through `BillModel.upadteRemark`. On success the text is
 * returned to the caller under "batch_mark" with `RESULT_CANCELED`, which
 * `BillBatchDetailActivity` checks for.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.BillModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.view.annotation.ViewInject;

public class BillDetailRemarkActivity extends AbstractTitle implements ViewCallBack {
    @ViewInject(R.id.bill_remark_item_id)
    private EditText mInput;

    @ViewInject(R.id.bill_remark_text_count)
    private TextView mCount;

    @ViewInject(R.id.bill_remark_clean)
    private Button mClean;
    /**
     * `fbtxt` keeps the submitted text until `notifySuccess` puts it into the result intent.
     */
    private String batch_ID, fbtxt;
    private BillModel updateRemarkModel;
    private PromptDialog mPromptDialog;
    /**
     * The remaining-character counter starts from this value. A pre-filled remark of 10 characters
     * shows 62.
     */
    private static int MAX_LENGTH = 72;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.batch_remark_title_txt);
        setTitleBarType(TitleBarType.TITLE_BOTH_TEXT);
        resetContentView(R.layout.act_bill_detail_remark);
        setRightText(R.string.done);
        setLeftText(R.string.cancel);
        mCount.setText(String.valueOf(MAX_LENGTH));
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            batch_ID = bundle.getString("batch_id");
            CharSequence mark = bundle.getCharSequence("batch_mark");
            if (!TextUtils.isEmpty(mark)) {
                mInput.setText(mark);
                mCount.setText(String.valueOf(MAX_LENGTH - mark.length()));
            }
        }
        // A single model is created here and reused for every submit. This activity receives its
        // callbacks.
        updateRemarkModel = new BillModel(this, this);
        initViews();
        //增加界面点击事件
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without setting a result, so the caller keeps its current
                // remark.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before pausing, so it does not stay open after leaving the
        // screen.
        hideSoftInput(mInput);
        super.onPause();
    }

    private void onRightClick() {
        fbtxt = mInput.getText().toString();
        // Validation comes before the network check, so blank input gets the dialog even when
        // offline.
        if (isValidFeedback(fbtxt)) {
            if (!NetWorkUtil.isNetworkConnected(this)) {
                ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, 1);
            } else {
                updateRemarkModel.upadteRemark(batch_ID, fbtxt);
            }
        }
    }

    private void initViews() {
        mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH),
                EmjorFilter.emjorFilter });
        // 过滤键盘的回车点击
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This consumes hardware Enter key events so no line break or action runs. A null
                // event, as sent by an IME action button, returns false and gets default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // Counts down from `MAX_LENGTH`. The length filter stops typing past the limit.
                mCount.setText(String.valueOf(MAX_LENGTH - s.length()));
                String afterText = mInput.getText().toString();
                // Whitespace-only text counts as empty. `INVISIBLE` hides the clear button but
                // keeps its layout space.
                if (afterText == null || "".equals(afterText.trim())) {
                    mClean.setVisibility(View.INVISIBLE);
                } else {
                    mClean.setVisibility(View.VISIBLE);
                }
            }
        });

        mClean.setOnClickListener(new PaizhuanCleanEvent());

    }


    @Override
    public void notifySuccess(BaseBean bean) {
        // Clearing the input fires the text watcher, which resets the counter and hides the clear
        // button before the screen finishes.
        mInput.setText(null);
        Intent intent = new Intent(this, BillBatchDetailActivity.class);
        intent.putExtra("batch_mark", fbtxt);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
    }

    private boolean isValidFeedback(String feedback) {
        String error = null;
        // Null, empty and whitespace-only remarks are rejected. They are the only error checked.
        if (feedback == null || "".equals(feedback.trim())) {// 反馈为空
            error = getString(R.string.mark_is_empty);
        }
        if (error != null) {
            getPromptDialog().setPromptText(error);
            getPromptDialog().setSingleBtn(true);
            // A single-button prompt dialog shows the message, and submission stops.
            getPromptDialog().show();
            return false;
        }
        return true;
    }

    /**
     * The dialog is created on first use and then reused, so repeated errors update the same
     * dialog.
     */
    private PromptDialog getPromptDialog() {
        if (mPromptDialog == null) {
            synchronized (this) {
                if (mPromptDialog == null) {
                    mPromptDialog = new PromptDialog(this);
                }
            }
        }
        return mPromptDialog;
    }

    private class PaizhuanCleanEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String text = mInput.getText().toString();
            // Clears only when there is text, so the watcher does not run for an input that is
            // already empty.
            if(text != null && !"".equals(text)) {
                mInput.setText("");
            }
        }
    }
}
