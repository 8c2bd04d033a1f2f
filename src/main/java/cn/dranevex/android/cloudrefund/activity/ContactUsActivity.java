/*
 * Shows the contact page in a progress-aware web view by loading the base URI plus a path picked
 * from the launching intent's "OP_FLAG" extra, and sets a default title bar. The helpers below
 * turn "tel" and "mailto" links into a dial screen or an email chooser instead of loading them as
 * pages.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

import com.dranevex.uilibs.ProgressWebView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ContactUsActivity extends AbstractTitle
{
    private static final String PHONE_NUM = "tel";
    
    private static final String EMAIL_ADDRES = "mailto";
    
    @ViewInject(R.id.activity_contact_us_wv)
    private ProgressWebView mWebView;
    
    private WebSettings mWebSettings;
    
    /**
     * Path relative to the base URI; onCreate sets it before initView reads it.
     */
    private String CONTACT_URL;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.activity_contact_us);
        String opFlag = getIntent().getStringExtra("OP_FLAG");
        // Calling equals on the constant makes a missing extra (null) fall through to the plain
        // path without a NullPointerException.
        if ("CONTACT_US_WITHOUT_QRCODE".equals(opFlag)) {
            CONTACT_URL = "/message/contactus.html?type=1";
        } else {
            CONTACT_URL = "/message/contactus.html";
        }
        // Must run after CONTACT_URL is assigned, since initView appends it to the base URI.
        initView();
        
        
    }
    
    private void initView()
    {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle("联系我们");
        mWebView.loadUrl(HttpConstants.UriAddress.getBaseUri() + CONTACT_URL);
    }
    
    /**
     * Returns true only when the link should load as a page; for a tel or mailto match it starts
     * the external action instead and returns false. An empty or null URL also returns false.
     */
    private boolean isLoadUrl(String url)
    {
        boolean isLoadUrl = true;
        if (TextUtils.isEmpty(url)) {
            isLoadUrl = false;
        } else {
            // The tel test runs first, so a URL containing both markers is handled as a phone
            // link.
            if (url.contains(PHONE_NUM)) {
                isLoadUrl = false;
                callPhone(url);
            } else if (url.contains(EMAIL_ADDRES)) {
                isLoadUrl = false;
                sendEmail(url);
            }
        }
        return isLoadUrl;
    }
    
    private void callPhone(String phoneNum)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + getMatchNum(phoneNum));
        intent.setData(data);
        startActivity(intent);
    }
    
    private String getMatchNum(String phoneNum)
    {
        // Keeps the text after the first colon, e.g. "tel:123" gives "123"; with no colon, indexOf
        // gives -1, so the whole string is kept.
        return TextUtils.isEmpty(phoneNum) ? "" : phoneNum.substring(phoneNum.indexOf(":") + 1,
            phoneNum.length());
        
    }
    
    private void sendEmail(String email)
    {
        Uri uri = Uri.parse("mailto:" + getMatchEmail(email));  
        Intent it = new Intent(Intent.ACTION_SENDTO,uri);  
        it.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");  
        it.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");  
        // Wrapping the SENDTO intent in a chooser lets the user pick among mail apps.
        startActivity(Intent.createChooser(it, "请选择邮件类应用"));       
    }
    
    private String getMatchEmail(String email)
    {
        return TextUtils.isEmpty(email) ? "" : email.substring(email.indexOf(":") + 1,
            email.length());
        
    }
}
