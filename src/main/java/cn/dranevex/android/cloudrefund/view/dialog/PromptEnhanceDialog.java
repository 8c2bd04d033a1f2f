/*
 * Builds a prompt dialog from the dialog_prompt_enhance layout and switches it between several
 * refund and trip approval layouts by toggling which views are visible and what they say. The
 * constructor must run first, since it looks up every view field and sets the input filters on the
 * edit box. Each change2 method only makes views visible and sets text or gravity, so views shown
 * by an earlier call stay shown. For a choice of next approvers, showMultiApprover fills a radio
 * group with one button per approver and tags each button with its SuperiorApprover.
 * getCheckedApproverId later reads that tag back from whichever button is checked.
 */
package cn.dranevex.android.cloudrefund.view.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.SuperiorApprover;
import cn.dranevex.android.cloudrefund.enum4finger.RefundOpEnum;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.view.widget.MultiRadioGroup;

import java.util.List;

public class PromptEnhanceDialog extends PromptDialog{
    public TextView tvTitle;
    public TextView tvPrompt;
    public EditText editText;
    public TextView tvContent;

    public MultiRadioGroup chooseGroup;
    public RadioButton chooseOne;
    public RadioButton chooseTwo;
    public TextView oneText;

    /**
     * Holds the approver buttons that showMultiApprover creates at runtime; the layout supplies
     * the group itself.
     */
    private RadioGroup mApproverRg;

    /**
     * Kept so showMultiApprover can create radio buttons and read colour resources.
     */
    private Context mContext;

    /**
     * Character cap that the constructor's LengthFilter applies to editText.
     */
    private static final int MAX_LENGTH = 72;

    public PromptEnhanceDialog(Context context) {
        super(context);
        mContext = context;
        View content = addContentView(R.layout.dialog_prompt_enhance);
        mApproverRg = (RadioGroup) content.findViewById(R.id.approver_rg);
        tvContent = (TextView) content.findViewById(R.id.enhance_content);
        tvPrompt = (TextView) content.findViewById(R.id.enhance_promptText);
        editText = (EditText) content.findViewById(R.id.enhance_edit);
        tvTitle = (TextView) content.findViewById(R.id.enhance_title);
        // Typed text passes the length cap and then EmjorFilter.emjorFilter; setFilters replaces
        // any filters declared in the layout.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH), EmjorFilter.emjorFilter});
        chooseGroup = (MultiRadioGroup) content.findViewById(R.id.enhance_choose);
        chooseOne = (RadioButton) content.findViewById(R.id.enhance_choose_one);
        chooseTwo = (RadioButton) content.findViewById(R.id.enhance_choose_two);
        oneText = (TextView) content.findViewById(R.id.enhance_choose_one_text);
    }

    /**
     * 显示title prompt and content view
     */
    public void change2TitlePromptContent(){
        tvTitle.setVisibility(View.VISIBLE);
        tvPrompt.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * 显示prompt and edit
     */
    public void change2PromptEditText(){
        tvPrompt.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
    }

    public void change2PromptContentEditText(){
        tvPrompt.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves tvContent's text as it is, so the caller fills the content after this call.
     */
    public void change2Submit(){
        this.change2TitlePromptContent();
        tvTitle.setText(R.string.submit_refund);
        tvPrompt.setText(R.string.forward_refund_after_submit);
    }

    public void change2TripApplySubmit(){
        this.change2TitlePromptContent();
        tvTitle.setText(R.string.trip_submit);
        tvPrompt.setText(R.string.trip_forward_after_submit);
    }

    public void change2TripThrough(){
        tvTitle.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        chooseGroup.setVisibility(View.VISIBLE);
        oneText.setVisibility(View.VISIBLE);

        tvTitle.setText(R.string.trip_approval_through_title);
        chooseOne.setText(R.string.trip_approval_forward_to);
        chooseTwo.setText(R.string.trip_approval_finish_to_book);
        // Sets each button's checked state from checkedId, so only the button whose id matches
        // stays checked; any other id unchecks both.
        chooseGroup.setOnCheckedChangeListener(new MultiRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
                chooseOne.setChecked(R.id.enhance_choose_one == checkedId);
                chooseTwo.setChecked(R.id.enhance_choose_two == checkedId);
            }
        });
    }

    /**
     * View.generateViewId, used below, exists only from API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showMultiApprover(List<SuperiorApprover> datas,RefundOpEnum opEnum){
        // Content is hidden on every path, because the approver list takes its place.
        tvContent.setVisibility(View.GONE);

        // Any other opEnum sets no title or prompt text and only shows the approver list.
        if(opEnum == RefundOpEnum.APPROVER_REFUND) {
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText("审批后转发给:");
            editText.setVisibility(View.VISIBLE);
        }else if(opEnum == RefundOpEnum.SUBMIT_REFUND){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("提交报销单");
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText("提交后报销单将转发给");
        }

        mApproverRg.setVisibility(View.VISIBLE);
        // Only the first approver is preselected; with three approvers the first is checked and
        // the other two are not, and an empty list leaves the group empty with nothing checked.
        boolean defSetChecked = true;

        for (SuperiorApprover superiorApprover : datas){
            RadioButton rb = new RadioButton(mContext);
            // The tag is what getCheckedApproverId reads back to get the approver id.
            rb.setTag(superiorApprover);
            // Runtime ids let the RadioGroup track the checked button and let getCheckedApproverId
            // find it by id.
            int viewId = View.generateViewId();
            rb.setId(viewId);
            // Label reads as name followed by the email in parentheses, e.g. "Name(name@host)".
            rb.setText(superiorApprover.getNextApproverName() + "(" + superiorApprover.getNextApproverEmail() + ")");
            rb.setTextColor(mContext.getResources().getColor(R.color.cost_type_group_text));
            if(defSetChecked) {
                rb.setChecked(true);
                defSetChecked = false;
            }
            mApproverRg.addView(rb);
        }
    }

    public String getCheckedApproverId() {
        String id = null;
        // getCheckedRadioButtonId returns -1 when nothing is checked, and no view carries that id.
        RadioButton antoher = (RadioButton) findViewById(mApproverRg.getCheckedRadioButtonId());
        if(antoher != null && antoher.getTag() != null) {
            SuperiorApprover superiorApprover = (SuperiorApprover) antoher.getTag();
            // The result stays null unless the checked button carries a SuperiorApprover tag.
            id = superiorApprover.getNextApproverId();
        }
        return id;
    }

    public void change2TripFinalThrough() {
        tvTitle.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        // Left alignment persists on tvTitle for any later change2 call on this same dialog.
        tvTitle.setGravity(Gravity.LEFT);
        tvTitle.setText(R.string.trip_approval_final_through_title);
    }

    public void change2TripFinalSubmit() {
        this.change2TitlePromptContent();
        tvTitle.setText(R.string.submit_refund);
        tvPrompt.setText(R.string.trip_will_be_through_after_submit);
    }
}
