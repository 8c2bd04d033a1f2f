/*
 * Editable text field for the dynamic form, drawn as a CostItemView. createView sets the label,
 * hint, length filter and line count from the constructor settings. getPostInfo reports the typed
 * text with the field name and cost code, and checkPostInfo validates it against the field's regex
 * or its required flag. setHuanLeSongCode fills the field from outside when the given text passes
 * that regex.
 */
package cn.dranevex.android.cloudrefund.view.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextForm extends BaseForm {

    private String mSubType;
    private int mMaxLength;

    public EditTextForm(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * A maxLength of zero or less keeps the inherited 25-character filter, and subType "textarea"
     * selects the tall layout.
     */
    public EditTextForm(Context context, ViewGroup parent,int maxLength,String subType) {
        super(context, parent);
        this.mMaxLength = maxLength;
        this.mSubType = subType;
    }

    @Override
    public Map<String, String> getPostInfo(String code) {
        CostItemView view=(CostItemView)addView;
        String value=view.getEditText().getText().toString();
        Map<String,String> map=new HashMap<String,String>();
        map.put(VAL,value);
        map.put(NAME, (String) this.getTag());
        map.put(CODE,code);
        return map;
    }

    @Override
    protected  ViewGroup createView(String lableName,String text, boolean isRequired,boolean numberOnly){
        final CostItemView view=new CostItemView(context);
        view.setLayoutParams(CommonParams());
        view.setLableText(lableName ,isRequired);
        view.getEditText().setSingleLine(false);
        view.setHintText(R.string.please_fill_in);
        if(numberOnly){
            view.setInputNumber();
        }
        // Both branches keep the EmjorFilter; only the length limit differs, so 40 gives
        // LengthFilter(40).
        if(mMaxLength>0){
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(mMaxLength) , EmjorFilter.emjorFilter };
            view.getEditText().setFilters(filters);
        }else{
            view.getEditText().setFilters(filters);
        }

        // A textarea gets 5 lines and its own background; anything else, including null, gets 2.
        if("textarea".equals(mSubType)){
            view.getEditText().setLines(5);
            view.getEditText().setBackgroundResource(R.drawable.remarks_bg);
        }else{
            view.getEditText().setLines(2);
        }
        view.getEditText().setGravity(Gravity.TOP);
        if(!TextUtils.isEmpty(text)){
            view.setText(text);
        }
        if(isHasClickListener()){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
        }
        return view;
    }

    /**
     * Text is set only when it is non-empty, a regex exists in the form map and the whole string
     * matches it. With the regex \d{4}, 1234 is set and 12a4 is ignored; without a regex nothing
     * changes.
     */
    public void setHuanLeSongCode(String name){
        CostItemView view=(CostItemView)addView;
        if(!TextUtils.isEmpty(name)){
            Map fMap = this.getFormMap();
            String regex=null;

            if(fMap!=null){
                try {
                    regex = (String) fMap.get("regex");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(regex)){
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(name);
                boolean match = m.matches();
                if(match) {
                    view.setText(name);
                }
            }
        }
    }
    /**
     * A regex takes precedence over the required check, and the whole value must match it. An
     * empty value on a field with a regex therefore fails unless the regex accepts an empty
     * string. On failure the text is cleared and the hint turns red with an error message.
     */
    @Override
    public boolean checkPostInfo() {
        CostItemView view=(CostItemView)addView;
        String value=view.getEditText().getText().toString();
        Map fMap = this.getFormMap();
        String regex=null;

        if(fMap!=null){
            try {
                regex = (String) fMap.get("regex");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(regex)){
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(value);
            boolean match = m.matches();
            if(!match) {
                view.setText("");
                view.setHintText(view.getResources().getString(R.string.regex_error_in));
                view.setHintTextColor(view.getResources().getColor(R.color.red_color));
                return false  ;
            }

        }else{
            // Without a regex, whitespace-only input counts as empty for a required field.
            if(TextUtils.isEmpty(value.trim()) && view.isMust()){

                view.setText("");
                view.setHintText(view.getResources().getString(R.string.please_fill_in));
                view.setHintTextColor(view.getResources().getColor(R.color.red_color));
                return false ;
            }

        }
        return true ;
    }

}
