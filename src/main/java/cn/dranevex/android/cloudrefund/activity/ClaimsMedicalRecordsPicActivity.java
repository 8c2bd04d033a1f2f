/*
 * Image upload screen that gives its ImageUpLoadActivity parent the list key
 * "extra_medical_record_list".
 */
package cn.dranevex.android.cloudrefund.activity;

/**
 * Description 病历原件上传
 */
public class ClaimsMedicalRecordsPicActivity extends ImageUpLoadActivity {
    @Override
    public String initListKey() {
        return "extra_medical_record_list";
    }
}
