/*
 * Opens the usage guide from zhangsan's Mine tab. The test checks that the title is the only text
 * shown and that the displayed picture has the size of the guide.png asset.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import java.util.Arrays;

import org.junit.Test;

/** The usage guide, from the Mine tab. */
public class GuideActivityTest extends AppTest {

    /** The guide's picture from the app's assets. */
    @Test
    public void showsTheGuidePicture() throws Exception {
        Activity guide = open(mineEntry(logInHome("zhangsan", "abc123"), R.id.more_item_guide_id));
        // The title is the only text in the window, so the guide's content comes only from the
        // picture.
        assertEquals(Arrays.asList("使用指南"), shownTexts(guide.getWindow().getDecorView()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) guide.findViewById(R.id.guide_image_id)).getDrawable()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(guide.getAssets().open("guide.png"));
        // The sizes are compared as "WxH" strings, so a failure shows both dimensions at once.
        assertEquals(asset.getWidth() + "x" + asset.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }
}
