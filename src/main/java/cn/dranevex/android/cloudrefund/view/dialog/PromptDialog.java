package cn.dranevex.android.cloudrefund.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;

/**
 * The app's prompt: a message (or a content view put in its place) above one or two buttons.
 * With two buttons the left one cancels and the right one confirms; with a single button only the
 * left one is shown. Until a listener is set, or after resetListeners, a button just dismisses.
 */
public class PromptDialog extends Dialog {

    private LinearLayout mContentLayout;
    private TextView mPromptText;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private View mBtnDivider;

    private final View.OnClickListener mDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public PromptDialog(Context context) {
        super(context, R.style.PromptDialogStyle);
        setContentView(R.layout.dialog_prompt);
        mContentLayout = (LinearLayout) findViewById(R.id.prompt_content);
        mPromptText = (TextView) findViewById(R.id.prompt_text);
        mLeftBtn = (TextView) findViewById(R.id.prompt_left_btn);
        mRightBtn = (TextView) findViewById(R.id.prompt_right_btn);
        mBtnDivider = findViewById(R.id.prompt_btn_divider);
        resetListeners();
    }

    public void setPromptText(int resId) {
        mPromptText.setText(resId);
    }

    public void setPromptText(String text) {
        mPromptText.setText(text);
    }

    /**
     * Inflates the layout into the content area in place of the message and returns it, so its
     * views can also be found with findViewById on the dialog.
     */
    public View addContentView(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, mContentLayout, false);
        mPromptText.setVisibility(View.GONE);
        mContentLayout.addView(view);
        return view;
    }

    /**
     * Puts the view into the content area in place of the message, as wide as the dialog.
     */
    public void addContentView(View view) {
        mPromptText.setVisibility(View.GONE);
        mContentLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * One button (the left one, reading "确定") or two ("取消" and "确定"). Texts set later win.
     */
    public void setSingleBtn(boolean single) {
        mRightBtn.setVisibility(single ? View.GONE : View.VISIBLE);
        mBtnDivider.setVisibility(single ? View.GONE : View.VISIBLE);
        mLeftBtn.setText(single ? R.string.prompt_dialog_sure : R.string.prompt_dialog_cancel);
        mLeftBtn.setTextColor(getContext().getResources().getColor(single ? R.color.views_button : R.color.views_label));
    }

    public void setLeftBtnText(int resId) {
        mLeftBtn.setText(resId);
    }

    public void setRightBtnText(int resId) {
        mRightBtn.setText(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    /**
     * Both buttons go back to only dismissing the dialog, for a dialog that is reused.
     */
    public void resetListeners() {
        mLeftBtn.setOnClickListener(mDismissListener);
        mRightBtn.setOnClickListener(mDismissListener);
    }
}
