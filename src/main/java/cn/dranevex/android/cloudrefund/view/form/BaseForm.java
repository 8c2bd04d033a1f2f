/*
 * Abstract base for one dynamic form field. A subclass builds its row view in createView, and
 * addToParent inserts that view into the shared parent ViewGroup at a given position and keeps it
 * in addView. getPostInfo and checkPostInfo then read from that view. The field name is kept as
 * the tag, and the raw field description map is kept as the form map, which subclasses consult for
 * settings such as a regex.
 */
package cn.dranevex.android.cloudrefund.view.form;

import android.content.Context;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dranevex.android.cloudrefund.filters.EmjorFilter;

import java.util.Map;

public abstract class BaseForm {

    private Object Tag;

    protected static final String NAME = "name";
    protected static final String CODE = "code";
    protected static final String VAL = "val";
    protected Context context;
    private ViewGroup parent;
    private int mIndex;
    private boolean isReadable = true;
    public ViewGroup addView;
    public BaseFormCallBack mBaseFormCallBack;
    private boolean hasClickListener;
    private Map fMap;
    /**
     * Default input filters: at most 25 characters plus the EmjorFilter. Subclasses may replace
     * them.
     */
    protected InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(25) , EmjorFilter.emjorFilter };
    public BaseForm(Context context,ViewGroup parent) {
        this.context=context;
        this.parent=parent;
    }

    /**
     * Converts 13 dp to whole pixels, truncating; at a density of 2.0 this gives 26.
     */
    protected Integer CommonPadding(){
        return (int)(13.0F * context.getResources().getDisplayMetrics().density);
    }
    public boolean isReadable() {
        return isReadable;
    }

    public BaseForm setReadable(boolean readable) {
        isReadable = readable;
        return this;
    }
    protected LinearLayout.LayoutParams CommonParams(){
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    public void setBaseFormCallBack(BaseFormCallBack mBaseFormCallBack){
        this.mBaseFormCallBack=mBaseFormCallBack;
    }

    public interface BaseFormCallBack{
        public void onchange();
    }

    public int getIndex() {
        return mIndex;
    }

    public Object getTag() {
        return Tag;
    }

    public void setTag(Object tag) {
        Tag = tag;
    }

    /**
     * Must run before getPostInfo or checkPostInfo, because subclasses cast and read addView,
     * which stays null until then.
     */
    public void addToParent(int index,String lableName,String text,boolean isRequired,boolean numberOnly){
        addView=createView(lableName,text,isRequired,numberOnly);
        parent.addView(addView, index);
    }
    abstract protected ViewGroup  createView(String lableName,String text,boolean isRequired,boolean numberOnly);
    public abstract Map<String,String> getPostInfo(String code);
    public abstract boolean checkPostInfo();

    public Map getFormMap() {
        return fMap;
    }

    public void setFormMap(Map fMap) {
        this.fMap = fMap;
    }

    public boolean isHasClickListener() {
        return hasClickListener;
    }

    public void setHasClickListener(boolean hasClickListener) {
        this.hasClickListener = hasClickListener;
    }
}
