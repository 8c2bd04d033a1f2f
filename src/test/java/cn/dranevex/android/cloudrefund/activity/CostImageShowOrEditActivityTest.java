package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.helper.ImageMediaHelper;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * An expense's pictures, taken with the camera or picked from the gallery, previewed,
 * deleted, uploaded to the server (UPLOAD_BILL) and saved with the expense.
 */
public class CostImageShowOrEditActivityTest extends AppTest {

    /** The one UploadService the system runs for the app, once the app has started it. */
    private ServiceController<UploadService> uploads;

    /**
     * The expense screens share one list of pictures, emptied when they close; it starts empty.
     * The FileProvider keeps the folders it found per process, and each test has new ones.
     */
    @Before
    public void newProcess() throws Exception {
        CostImageManager.getInstance().cleanApplicationData();
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A photo and two gallery pictures are uploaded; one is deleted in the preview; the expense is saved with the other two. */
    @Test
    public void picturesAreUploadedAndSavedWithTheExpense() throws Exception {
        galleryHolds("IMG_0001.jpg", "IMG_0002.jpg");
        final JSONObject cost = addExpense(0);
        int uploadsBefore = server.state().bills.size();
        ActivityController<? extends Activity> detail = openExpense(cost);
        detail.get().findViewById(R.id.costImages).performClick();
        detail.pause().stop();
        ActivityController<? extends Activity> images = launch(nextStarted(detail.get()));
        CostImageShowOrEditActivity screen = (CostImageShowOrEditActivity) images.get();

        takePhoto(screen);
        GridView grid = screen.findViewById(R.id.select_pic_gridview);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.rc_uploading).getVisibility());
        uploadAll(grid, 1);

        screen.findViewById(R.id.add_new_pic).performClick();
        choose(screen, R.id.select_btn_pick_photo);
        images.pause().stop();
        Activity picker = open(nextStarted(screen));
        GridView pictures = picker.findViewById(R.id.select_pic_gridview);
        pictures.getChildAt(0).findViewById(R.id.rc_grid_item_check).performClick();
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        Activity previewAll = open(nextStarted(picker));
        assertEquals("2/2", ((TextView) previewAll.findViewById(R.id.preview_title_text)).getText().toString());
        previewAll.findViewById(R.id.preview_all_right_title).performClick();
        previewAll.findViewById(R.id.preview_all_left_title).performClick();
        picker.findViewById(R.id.select_pic_btn_preview).performClick();
        Activity previewSelected = open(nextStarted(picker));
        assertEquals("1/2", ((TextView) previewSelected.findViewById(R.id.preview_title_text)).getText().toString());
        previewSelected.findViewById(R.id.preview_all_local_pic_complete).performClick();
        shadowOf(picker).receiveResult(previewSelected.getIntent(), Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        images.restart().resume();
        uploadAll(grid, 3);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        images.pause().stop();
        Activity preview = open(nextStarted(screen));
        assertEquals("1/3", ((TextView) preview.findViewById(R.id.preview_title_text)).getText().toString());
        preview.findViewById(R.id.preview_image_delete).performClick();
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.preview_title_text)).getText().toString());
        images.restart().resume();
        assertEquals(2, grid.getAdapter().getCount());

        screen.finish();
        detail.restart().resume();
        assertEquals("2", ((CostItemView) detail.get().findViewById(R.id.costImages)).getText());
        detail.get().findViewById(R.id.cost_save_but).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(cost).getIntValue("bill_count") == 2;
            }
        });
        assertEquals(uploadsBefore + 3, server.state().bills.size());
        for (Object picture : stored(cost).getJSONArray("list")) {
            String id = ((JSONObject) picture).getString("server_id");
            assertTrue(server.state().billFiles.get(id).length > 0);
        }
    }

    /**
     * An upload that fails shows its mark and the network prompt; saving then asks first.
     * "重新上传" sends it again, and the expense is saved with it.
     */
    @Test
    public void aFailedUploadIsRetried() throws Exception {
        final JSONObject cost = addExpense(0);
        int uploadsBefore = server.state().bills.size();
        ActivityController<? extends Activity> detail = openExpense(cost);
        ServerSocket closed = new ServerSocket(0);
        HttpConstants.UriAddress.setBaseUri("http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        CostImageShowOrEditActivity screen = openPictures(detail);
        takePhoto(screen);
        final GridView grid = screen.findViewById(R.id.select_pic_gridview);
        runUploads();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildAt(0).findViewById(R.id.rc_uploading_fail).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("网络请求失败，请检查网络", promptText());
        shownDialog().dismiss();
        HttpConstants.UriAddress.setBaseUri(server.baseUrl());

        screen.finish();
        detail.restart().resume();
        detail.get().findViewById(R.id.cost_save_but).performClick();
        assertEquals("有图片正在上传或上传失败，确定保存吗？", promptText());
        shownDialog().findViewById(R.id.prompt_left_btn).performClick();
        screen = openPictures(detail);
        GridView retried = screen.findViewById(R.id.select_pic_gridview);
        retried.getOnItemLongClickListener().onItemLongClick(retried, retried.getChildAt(0), 0, 0);
        viewWithText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                "重新上传").performClick();
        uploadAll(retried, 1);

        screen.finish();
        detail.restart().resume();
        detail.get().findViewById(R.id.cost_save_but).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(cost).getIntValue("bill_count") == 1;
            }
        });
        assertEquals(uploadsBefore + 1, server.state().bills.size());
        String id = stored(cost).getJSONArray("list").getJSONObject(0).getString("server_id");
        assertTrue(server.state().billFiles.get(id).length > 0);
    }

    /**
     * The rules around an expense's stored pictures: no more than 10; one deleted in the edit
     * view goes into rm_imgId and leaves the expense when it is saved.
     */
    @Test
    public void storedPicturesAreLimitedAndRemovedOnSave() throws Exception {
        final JSONObject cost = addExpense(10);
        ActivityController<? extends Activity> detail = openExpense(cost);
        CostImageShowOrEditActivity screen = openPictures(detail);
        screen.findViewById(R.id.add_new_pic).performClick();
        assertEquals("最多可上传10张", shownToast());
        assertFalse(screen.pop.isShowing());

        screen.findViewById(R.id.delete_pic).performClick();
        View edit = shownFragment(screen).getView();
        GridView grid = edit.findViewById(R.id.select_pic_gridview);
        grid.performItemClick(grid.getChildAt(9), 9, 9);
        TextView delete = edit.findViewById(R.id.delete_pic);
        assertEquals("删除(1)", delete.getText().toString());
        final String deleted = cost.getJSONArray("list").getJSONObject(9).getString("server_id");
        delete.performClick();
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();

        screen.finish();
        detail.restart().resume();
        assertEquals("9", ((CostItemView) detail.get().findViewById(R.id.costImages)).getText());
        detail.get().findViewById(R.id.cost_save_but).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(cost).getIntValue("bill_count") == 9;
            }
        });
        assertFalse(stored(cost).getJSONArray("list").toJSONString().contains(deleted));
    }

    /** The fragment a screen shows now (its show or edit view). */
    static Fragment shownFragment(FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no fragment shown");
    }

    /** The gallery (MediaStore) holds these pictures in its camera album. */
    static void galleryHolds(String... names) throws Exception {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Cursor row = media.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            row.moveToFirst();
            values.clear();
            values.put(MediaStore.Images.Media.SIZE, picture(new File(row.getString(0))).length());
            row.close();
            media.update(uri, values, null, null);
        }
        // the app reads the gallery once; the device has scanned these since
        ImageMediaHelper.getHelper().init(RuntimeEnvironment.getApplication());
        ImageMediaHelper.getHelper().getImagesBucketList(true);
    }

    /** A small JPEG picture at this place. */
    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Taps "拍照" and plays the camera: it stores its picture where the app asked and answers OK. */
    static void takePhoto(CostImageShowOrEditActivity screen) throws Exception {
        View add = screen.findViewById(R.id.add_new_pic);
        (add != null && add.isShown() ? add : screen.findViewById(R.id.rc_addNewCostImage)).performClick();
        choose(screen, R.id.select_btn_take_photo);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.dranevex.android.cloudrefund.fileprovider", output.getAuthority());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // the FileProvider's "external" root is the external storage
        picture(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the "拍照 / 从相册选择" popup. */
    static void choose(CostImageShowOrEditActivity screen, int button) {
        assertTrue(screen.pop.isShowing());
        screen.pop.getContentView().findViewById(button).performClick();
    }

    /** Lets the UploadService run what the app started, and waits until the grid shows count pictures, none uploading. */
    void uploadAll(final GridView grid, final int count) throws Exception {
        runUploads();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (grid.getAdapter().getCount() != count || grid.getChildCount() != count) {
                    return false;
                }
                for (int i = 0; i < count; i++) {
                    if (grid.getChildAt(i).findViewById(R.id.rc_uploading).getVisibility() == View.VISIBLE) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Hands the uploads the app asked for to its UploadService, as the system would. */
    void runUploads() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (UploadService.class.getName().equals(intent.getComponent().getClassName())) {
                if (uploads == null) {
                    uploads = Robolectric.buildService(UploadService.class, intent).create();
                }
                uploads.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** A new expense of zhangsan in no reimbursement, with a project and as many stored pictures. */
    JSONObject addExpense(int pictures) {
        ServerState state = server.state();
        JSONObject cost = (JSONObject) state.costs.get(0).clone();
        cost.put("cid", state.newId());
        cost.remove("rid");
        cost.put("project", state.projects.get(0));
        cost.put("date", "2024-05-20");
        cost.put("list", new JSONArray());
        for (int i = 0; i < pictures; i++) {
            CostDetailShowActivityTest.attach(server, cost, "bill" + i + ".jpg");
        }
        state.costs.add(cost);
        return cost;
    }

    JSONObject stored(JSONObject cost) {
        return ServerState.find(server.state().costs, "cid", cost.getString("cid"));
    }

    /** Logs in, opens the expense list ("我的报销", "费用列表") and opens the expense in the form. */
    static ActivityController<? extends Activity> openExpense(JSONObject cost) throws Exception {
        Activity list = CostDetailShowActivityTest.openMyRefunds("ft.refund.cost_list");
        tapRow(list, cost.getString("date"));
        return launch(nextStarted(list));
    }

    /** The text of the prompt dialog shown. */
    static String promptText() throws Exception {
        return ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString();
    }

    /** Taps the pictures row of an expense's form (left for the pictures screen) and opens the pictures screen. */
    static CostImageShowOrEditActivity openPictures(ActivityController<? extends Activity> detail) throws Exception {
        detail.get().findViewById(R.id.costImages).performClick();
        detail.pause().stop();
        return (CostImageShowOrEditActivity) open(nextStarted(detail.get()));
    }
}
