/*
 * Names the title bar presets that TitleBarManager.resetTitleType lays out, and maps integer codes
 * to them.
 */
package cn.dranevex.android.cloudrefund.manager;

public enum TitleBarType {
    TITLE_SIMPLE,
    TITLE_DEFAULT,
    TITLE_BACK_RIGHT_IMAGE,
    TITLE_RIGHT_TEXT,
    TITLE_RIGHT_IMAGE,
    TITLE_RIGHT_SUBMIT_IMAGE,
    TITLE_RIGHT_LEFT_IMAGE,
    TITLE_LEFT_TEXT,
    TITLE_BACK_RIGHT_SCAN, 
    TITLE_BOTH_TEXT,
    TITLE_SINGLE_RIGHT_TEXT;

    /**
     * Codes 0 to 10 each map to one preset, but not in declaration order: 6 is TITLE_LEFT_TEXT,
     * while TITLE_RIGHT_LEFT_IMAGE, declared seventh, is 10. Any other code, including negatives,
     * falls back to TITLE_SIMPLE.
     */
    public static TitleBarType type(int titleType) {
	TitleBarType type = TITLE_SIMPLE;
	switch (titleType) {
	case 0:
	    type = TITLE_SIMPLE;
	    break;
	case 1:
	    type = TITLE_DEFAULT;
	    break;
	case 2:
	    type = TITLE_BACK_RIGHT_IMAGE;
	    break;
	case 3:
	    type = TITLE_RIGHT_TEXT;
	    break;
	case 4:
	    type = TITLE_RIGHT_IMAGE;
	    break;
	case 5:
	    type = TITLE_RIGHT_SUBMIT_IMAGE;
	    break;
	case 6:
	    type = TITLE_LEFT_TEXT;
	    break;
	case 7:
	    type = TITLE_BACK_RIGHT_SCAN;
	    break;
	case 8:
	    type = TITLE_BOTH_TEXT ;
	    break;
	case 9:
	    type = TITLE_SINGLE_RIGHT_TEXT;
	    break;
	case 10:
	    type = TITLE_RIGHT_LEFT_IMAGE;
	    break;
	}
	return type;
    }
}
