/*
 * Robolectric tests of the avatar-frame screen. Each test starts a visible MakeHeadActivity,
 * drives it by clicking its views, and checks the frame overlay, the photo shown and saving.
 * Photos come from PNGs written under DCIM, where the picker reads them: the album chooser lists
 * DCIM, and the camera returns the newest file in DCIM/Camera. awaitPhoto pumps the main looper
 * until the head image holds a bitmap, because the picked photo may arrive only after several
 * passes.
 */
package com.dalletor.basics.ui.main.head;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalletor.basics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MakeHeadActivityTest {

    private MakeHeadActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MakeHeadActivity.class).setup().visible().get();
    }

    /** A PNG in DCIM/folder: green, with a clear strip on the left as wide as a centre crop leaves out. */
    static void picture(String folder, int width, int height) throws Exception {
        // "Camera" puts the file where the camera path looks; other folders can be reached only
        // through the album chooser.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder + "/p.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // An all-zero int array is transparent black, and (width - height) / 2 is what a centre
        // square crop drops on each side. For 1200x800 that is 200 columns, so a crop that keeps x
        // 200 to 999 starts on green at pixel (0,0).
        bitmap.setPixels(new int[height * (width - height) / 2], 0, (width - height) / 2, 0, 0, (width - height) / 2, height);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Bitmap awaitPhoto() throws InterruptedException {
        ImageView head = activity.findViewById(R.id.iv_head);
        // Up to 100 rounds of 50 ms, about five seconds, before the assertions below run.
        for (int i = 0; i < 100 && !(head.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The centre placeholder must be hidden once a photo is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_center).getVisibility());
        return ((BitmapDrawable) head.getDrawable()).getBitmap();
    }

    @Test
    public void pickingAFrameShowsItOverThePhoto() {
        RecyclerView grid = activity.findViewById(R.id.rv_head);
        ImageView top = activity.findViewById(R.id.iv_head_top);
        // One cell per frame drawable.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, top.getVisibility());
        // Position 2 is the third frame, so the top image must then come from frame3.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(R.drawable.frame3, shadowOf(top.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void albumPhotoIsCroppedToItsCentreSquare() throws Exception {
        picture("", 1200, 800);
        // Tapping the head must first open a dialog before the album button is used.
        activity.findViewById(R.id.iv_head).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.findViewById(R.id.iv_photo).performClick();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Only one image exists under DCIM, so the chooser has a single row.
        assertEquals(1, chooser.getAdapter().getCount());
        chooser.clickOnItem(0);
        Bitmap shown = awaitPhoto();
        // A square result together with green at (0,0) shows that the 200 clear columns on the
        // left were cut off.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(0, 0));
    }

    @Test
    public void cameraPhotoIsShownAsTaken() throws Exception {
        // 300x200 shown without a crop keeps a ratio of 1.5, while a centre crop would give 1.0.
        picture("Camera", 300, 200);
        activity.findViewById(R.id.iv_cramaer).performClick();
        Bitmap shown = awaitPhoto();
        assertEquals(1.5, shown.getWidth() / (double) shown.getHeight(), 0.02);
    }

    @Test
    public void saveNeedsAPhotoThenWritesTheFramedPictureToTheAlbum() throws Exception {
        // With no photo yet, saving must warn and keep the screen open.
        activity.findViewById(R.id.iv_head_save).performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        picture("Camera", 300, 200);
        activity.findViewById(R.id.iv_cramaer).performClick();
        awaitPhoto();
        activity.findViewById(R.id.iv_head_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Reads the first image row from MediaStore and decodes its bytes through the content
        // resolver.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cursor.getString(0)).build()));
            View framed = activity.findViewById(R.id.cl_save_head);
            // The saved image must have the framed container's size, so it is a snapshot of that
            // view.
            assertEquals(framed.getWidth() + "x" + framed.getHeight(), saved.getWidth() + "x" + saved.getHeight());
            // Collapsing the container to zero size must make a second save show the failure
            // toast.
            framed.layout(0, 0, 0, 0);
            activity.findViewById(R.id.iv_head_save).performClick();
            assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backFinishes() {
        // The back control must close the screen.
        activity.findViewById(R.id.iv_back_head).performClick();
        assertTrue(activity.isFinishing());
    }
}
