/*
 * Image upload screen that gives its ImageUpLoadActivity parent the list key "extra_invoice_list".
 */
package cn.dranevex.android.cloudrefund.activity;

/**
 * Description 发票照片上传
 */
public class ClaimsInvoicePicActivity extends ImageUpLoadActivity {
    @Override
    public String initListKey() {
        return "extra_invoice_list";
    }
}
