/*
 * A free-text feedback screen that sends the typed text through GeneralModel.feedback and keeps an
 * unsent draft in shared preferences for each user. The draft is restored in initViews and saved
 * again on every pause and on a failed send. A successful send empties the input before moving to
 * FlyingCatActivity, so the pause that follows stores an empty draft. A text watcher keeps the
 * remaining-character counter, the clear button and the send button's state in step with the
 * input. Sending needs non-blank text and a network connection.
 */
package cn.dranevex.android.cloudrefund.activity;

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
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.GeneralModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PaizhuanActivity extends AbstractTitle implements ViewCallBack {
    @ViewInject(R.id.paizhuan_item_id)
    private EditText mInput;
    @ViewInject(R.id.paizhuan_button_id)
    private Button mButton;
    @ViewInject(R.id.paizhuang_clean)
    private Button mClean;
    @ViewInject(R.id.paizhuang_text_count)
    private TextView mCount;
    /**
     * Used both as the input's length cap and as the starting value of the remaining-character
     * counter.
     */
    private static final int MAX_LENGTH = 100;
    private PromptDialog mPromptDialog;
    private GeneralModel feedbackModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.paizhuan_title_txt);
        resetContentView(R.layout.act_paizhuan);
        // The activity is given to the model and implements ViewCallBack; notifySuccess and
        // notifyFailed handle the feedback result.
        feedbackModel = new GeneralModel(this, this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden and the current text is stored as a draft every time the screen
        // is paused, including just before FlyingCatActivity opens.
        hideSoftInput(mInput);
        String fbtxt = mInput.getText().toString();
        // The key appends the user id, so each user has a separate draft. For example, uid 42
        // gives "nativepaizhuan42".
        SPDao.saveSharedPreferences("nativePaizhuanStr",
                "nativepaizhuan" + UserInfo.getUid(), fbtxt);
        super.onPause();
    }

    @OnClick(R.id.paizhuan_button_id)
    public void onClick(View v) {
        String fbtxt = mInput.getText().toString();
        // A blank text shows the prompt dialog, and no network shows a long toast. The text is
        // sent only when both checks pass.
        if (isValidFeedback(fbtxt)) {
            if (!NetWorkUtil.isNetworkConnected(v.getContext())) {// 没有网络
                ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            } else {
                feedbackModel.feedback(fbtxt);
            }
        }
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        mInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_LENGTH),
                EmjorFilter.emjorFilter});
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed so Enter does nothing. Editor actions that come
                // without a key event return false and get default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain. For example, 30 typed shows "70". The length
                // filter keeps this from going negative.
                mCount.setText(String.valueOf(MAX_LENGTH - s.length()));
                String afterText = mInput.getText().toString();
                // Whitespace-only text counts as empty, so it hides the clear button and disables
                // sending.
                if (afterText != null && !"".equals(afterText.trim())) {
                    mClean.setVisibility(View.VISIBLE);
                    mButton.setEnabled(true);
                    mButton.setBackgroundResource(R.drawable.btn_blue_click_seleteor);
                } else {
                    mClean.setVisibility(View.INVISIBLE);
                    mButton.setEnabled(false);
                    mButton.setBackgroundResource(R.drawable.btn_normal_bg);
                }
            }
        });
        // The counter starts at the full limit. Restoring the draft with setText then fires the
        // watcher, which updates the counter and buttons. A missing draft (null) sets empty text.
        mCount.setText(String.valueOf(MAX_LENGTH));
        mClean.setOnClickListener(new PaizhuanCleanEvent());
        String nativeStr = SPDao.getSharedPreferences("nativePaizhuanStr",
                "nativepaizhuan" + UserInfo.getUid(), null);
        mInput.setText(nativeStr);
    }

    private class PaizhuanCleanEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String str = mInput.getText().toString();
            // Clears only non-empty text, so an empty field does not trigger the watcher again.
            if (!TextUtils.isEmpty(str)) {
                mInput.setText("");
            }
        }
    }

    private class PaizhuanTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String afterText = mInput.getText().toString();
            if (afterText != null && !"".equals(afterText.trim())) {
                mClean.setVisibility(View.VISIBLE);
                mButton.setEnabled(true);
                mButton.setBackgroundResource(R.drawable.btn_blue_click_seleteor);
            } else {
                mClean.setVisibility(View.INVISIBLE);
                mButton.setEnabled(false);
                mButton.setBackgroundResource(R.drawable.btn_normal_bg);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Emptying the input here means the onPause caused by starting FlyingCatActivity saves an
        // empty draft, which discards the sent text.
        mInput.setText(null);
        startActivity(new Intent(this, FlyingCatActivity.class));
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {

        // On a failed send the draft is stored right away, so the text survives even if the screen
        // is killed before pausing.
        String fbtxt = mInput.getText().toString();
        SPDao.saveSharedPreferences("nativePaizhuanStr",
                "nativepaizhuan" + UserInfo.getUid(), fbtxt);
    }

    /**
     * The only check is for null or blank text. A null msg means the feedback is valid.
     */
    private boolean isValidFeedback(String feedback) {
        String msg = null;
        if (feedback == null || "".equals(feedback.trim())) {
            msg = getString(R.string.paizhuan_error_empty_feedback);
        }
        if (msg != null) {
            getPromptDialog().setPromptText(msg);
            getPromptDialog().setSingleBtn(true);
            getPromptDialog().show();
            return false;
        }
        return true;
    }

    /**
     * Creates the dialog the first time it is needed and reuses that one instance afterwards.
     */
    private PromptDialog getPromptDialog() {
        if (mPromptDialog == null) {
            synchronized (this) {
                if (mPromptDialog == null)
                    mPromptDialog = new PromptDialog(this);
            }
        }
        return mPromptDialog;
    }
}
