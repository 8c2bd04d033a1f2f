/*
 * Read-only display of one form field as a CostDetailItemView with a padded label and value, used
 * for every field when the form is read-only.
 */
package cn.dranevex.android.cloudrefund.view.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.dranevex.android.cloudrefund.view.widget.CostDetailItemView;

import java.util.HashMap;
import java.util.Map;

public class ShowTextForm extends BaseForm {

    public ShowTextForm(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public Map<String, String> getPostInfo(String code) {
        // The posted value is whatever the text view shows, so it follows the text set in
        // createView.
        CostDetailItemView view=(CostDetailItemView)addView;
        String value=view.getTextView().getText().toString();
        Map<String,String> map=new HashMap<String,String>();
        map.put(VAL,value);
        map.put(NAME, (String) this.getTag());
        map.put(CODE,code);
        return map;
    }

    @Override
    protected  ViewGroup createView(String lableName,String text, boolean isRequired,boolean numberOnly){
        CostDetailItemView detailItem=new CostDetailItemView(context);
        detailItem.setLableText(lableName, isRequired);
        detailItem.setPadding(0, CommonPadding(), 0, CommonPadding());
        detailItem.setLayoutParams(CommonParams());
        // The value is limited to two lines, and an empty value shows the placeholder 无.
        if(!TextUtils.isEmpty(text)){
            detailItem.setTextsetMaxLines(2, text);
        }else{
            detailItem.setTextsetMaxLines(2, "无");
        }
        return detailItem;
    }


    /**
     * Display fields always pass validation.
     */
    @Override
    public boolean checkPostInfo() {
        return true;
    }

}
