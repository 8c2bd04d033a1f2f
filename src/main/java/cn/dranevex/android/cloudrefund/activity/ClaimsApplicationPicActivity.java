/*
 * Image upload screen that gives its ImageUpLoadActivity parent the list key
 * "extra_application_pic_list".
 */
package cn.dranevex.android.cloudrefund.activity;

/**
 * Description 申请书照片上传
 */
public class ClaimsApplicationPicActivity extends ImageUpLoadActivity {
    @Override
    public String initListKey() {
        return "extra_application_pic_list";
    }
}
