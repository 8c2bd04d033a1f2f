/*
 * Screen where the user draws a new lock pattern twice. The first drawing of at least
 * getMinPatternSize() cells is kept, and the second must match it. The pattern is then stored
 * through PatternLockUtils.setPattern and the activity finishes with RESULT_OK. The private Stage
 * enum drives the flow: onPatternDetected chooses the next stage, and updateStage applies its
 * message, colour and view state. The bottom button discards the first drawing and returns to
 * Draw, and onSaveInstanceState keeps the stage and first pattern across recreation.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.os.Bundle;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SetPatternActivity extends BasePatternActivity
        implements PatternView.OnPatternListener {

    private static final String KEY_STAGE = "stage";
    private static final String KEY_PATTERN = "pattern";
    /**
     * Current step; null until the first updateStage call in onCreate, so that first call always
     * counts as a change and is announced.
     */
    private Stage stage;
    /**
     * First drawing, kept for the confirm step; null during the Draw stages and after the reset
     * button.
     */
    private List<PatternView.Cell> pattern;
    private int minPatternSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleBarType(TitleBarType.TITLE_DEFAULT);
        this.setTitle(R.string.pl_gesture_title);

        bottomButton.setVisibility(View.VISIBLE);
        mLockIndicator.setVisibility(View.VISIBLE);

        minPatternSize = getMinPatternSize();

        patternView.setOnPatternListener(this);
        bottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pattern = null;
                patternView.clearPattern();
                bottomButton.setText("");
                updateStage(Stage.Draw);
                mLockIndicator.setPath(null);
            }
        });

        if (savedInstanceState == null) {
            updateStage(Stage.Draw);
        } else {
            final String patternString = savedInstanceState.getString(KEY_PATTERN);
            if (patternString != null) {
                pattern = PatternUtils.stringToPattern(patternString);
            }
            // Restores by ordinal, so the order of the Stage constants must stay the same as when
            // the state was saved.
            updateStage(Stage.values()[savedInstanceState.getInt(KEY_STAGE)]);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stage is saved as its ordinal, and the pattern only when a first drawing exists,
        // which matches the null check on restore.
        outState.putInt(KEY_STAGE, stage.ordinal());
        if (pattern != null) {
            outState.putString(KEY_PATTERN, PatternUtils.patternToString(pattern));
        }
    }

    @Override
    public void onPatternStart() {
        // A new drawing cancels any pending clear, so the delayed clear after a wrong pattern does
        // not wipe the fresh input.
        removeClearPatternRunnable();
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> newPattern) {
        switch (stage) {
            case Draw:
            case DrawTooShort:
                // E.g. with the minimum of 4, three cells give DrawTooShort with a message showing
                // 4; four or more cells move to Confirm.
                if (newPattern.size() < minPatternSize) {
                    error();
                    updateStage(Stage.DrawTooShort);
                } else {
                    mLockIndicator.setPath(newPattern);
                    // Keeps its own copy rather than the list the view passed in.
                    pattern = new ArrayList<PatternView.Cell>(newPattern);
                    updateStage(Stage.Confirm);
                }
                break;

            case Confirm:
            case ConfirmWrong:
                // List.equals compares cell by cell in order, so the same cells drawn in another
                // order count as wrong.
                if (newPattern.equals(pattern)) {
                    success();
                } else {
                    error();
                    updateStage(Stage.ConfirmWrong);
                }
                break;

            default:
                // All four stages are handled above, so this only fires if a stage is added
                // without a matching case.
                throw new IllegalStateException("Unexpected stage " + stage + " when "
                        + "entering the pattern.");
        }
    }

    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
    }

    private void updateStage(Stage newStage) {
        final Stage previousStage = stage;

        stage = newStage;

        // Only the too-short message takes an argument, the minimum size.
        if (stage == Stage.DrawTooShort) {
            messageText.setText(
                    getString(stage.messageId, minPatternSize));
        } else {
            messageText.setText(stage.messageId);
        }
        messageText.setTextColor(getResources().getColor(stage.color));

        patternView.setInputEnabled(stage.patternEnabled);

        switch (stage) {
            case Draw:
                patternView.clearPattern();
                break;

            case DrawTooShort:
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                postClearPatternRunnable();
                break;

            case Confirm:
                patternView.clearPattern();
                bottomButton.setText(R.string.pl_reset_lock);
                break;

            case ConfirmWrong:
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                postClearPatternRunnable();
                break;
        }

        // Announces only on a change, so a second wrong confirmation while already in ConfirmWrong
        // is not announced again.
        if (previousStage != stage) {
            ViewAccessibilityCompat.announceForAccessibility(messageText, messageText.getText());
        }
    }

    /**
     * Subclasses can override this to change the minimum number of cells.
     */
    protected int getMinPatternSize() {
        return 4;
    }

    public void success() {
        // Turns the gesture setting on through AppUtils before saving and returning RESULT_OK to
        // the caller that used startActivityForResult.
        AppUtils.toggleGesture(true);
        onSetPattern(pattern);
        setResult(RESULT_OK);
        finish();
    }

    protected void onSetPattern(List<PatternView.Cell> pattern) {
        ToastUtils.toast(getApplicationContext(),R.string.pl_confirm_success, 0);
        PatternLockUtils.setPattern(pattern, getApplicationContext());
    }

    /**
     * Each stage holds its message string, its text colour and whether the pattern view accepts
     * input; every stage currently has input enabled.
     */
    private enum Stage {

        Draw(R.string.pl_draw_pattern, R.color.color_575757, true),
        DrawTooShort(R.string.pl_pattern_too_short, R.color.red, true),
        Confirm(R.string.pl_confirm_pattern, R.color.color_575757, true),
        ConfirmWrong(R.string.pl_wrong_confirm, R.color.red, true);


        public final int messageId;
        public final int color;
        public final boolean patternEnabled;

        Stage(int messageId, int color, boolean patternEnabled) {
            this.messageId = messageId;
            this.color = color;
            this.patternEnabled = patternEnabled;
        }
    }
}
