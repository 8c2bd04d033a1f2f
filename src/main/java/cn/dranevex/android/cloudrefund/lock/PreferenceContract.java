package cn.dranevex.android.cloudrefund.lock;

/**
 * Defaults of the gesture-lock preferences kept by PreferenceUtils.
 */
public class PreferenceContract {

    /**
     * No pattern set: the stored hash of a user who has none.
     */
    public static final String DEFAULT_PATTERN_SHA1 = null;

    /**
     * The pattern is shown while it is drawn unless "pref_key_pattern_visible" says otherwise.
     */
    public static final boolean DEFAULT_PATTERN_VISIBLE = true;

    private PreferenceContract() {
    }
}
