/*
 * Extends the platform's Gmail-style password filter so that each rejected character also shows a
 * toast, while the parent's accept or reject decision is passed through unchanged.
 */
package cn.dranevex.android.cloudrefund.filters;

import android.content.Context;
import android.text.LoginFilter;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

/**
 * 输入内容过滤,不允许的字符(如中文)给出提示
 */
public class PasswordInputFilter extends LoginFilter.PasswordFilterGMail {

    private Context context;

    public PasswordInputFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAllowed(char c) {
        // The parent decides; this override only adds feedback, so the toast fires once for every
        // rejected character.
        boolean isAllow = super.isAllowed(c);
        if (!isAllow) {
            ToastUtils.toast(context, R.string.password_not_allow_chinese);
        }
        return isAllow;
    }
}
