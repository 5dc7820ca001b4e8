/*
 * Robolectric tests of the video format-conversion screen, run with the real ffmpeg and ffprobe
 * tools on the host. clip renders a one-second test clip and registers its size, bitrate, duration
 * and track format with Robolectric's media shadows, so the activity's metadata readers and player
 * find it. start opens FormatActivity with the path as its "path" extra. The tests then drive the
 * chooser and the four option lists and confirm the conversion dialog. They check the toast, the
 * new record row, the media scan and what ffprobe reports about the output.
 */
package com.dalletor.basics.ui.main.video;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dalletor.basics.R;
import com.dalletor.basics.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.function.BooleanSupplier;

import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class FormatActivityTest {

    private FormatActivity activity;
    private String bitrate;

    /** ffprobe's values, in its order: width, height, r_frame_rate, format_name, duration, bit_rate. */
    static String[] probe(String path) throws Exception {
        // Only standard output is read; readAllBytes blocks until ffprobe closes it, so the values
        // are complete.
        return new String(new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width,height,r_frame_rate:format=format_name,duration,bit_rate", "-of", "default=nw=1:nk=1", path)
                .start().getInputStream().readAllBytes()).split("\n");
    }

    /** A 320x240 clip at 25 fps in DCIM, told to Robolectric's media shadows. */
    private String clip(String name, boolean video) throws Exception {
        String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name).getPath();
        new File(path).getParentFile().mkdirs();
        // A non-zero ffmpeg exit fails the test here, before any shadow is registered.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=320x240:r=25:d=1",
                "-pix_fmt", "yuv420p", path).start().waitFor());
        String[] info = probe(path);
        // Kept in a field because assertPlaysAndPrefills derives the expected kbs text from it.
        bitrate = info[5];
        // ffprobe gives seconds as decimal text, so 1.000000 becomes 1000 ms.
        int ms = (int) (Double.parseDouble(info[4]) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "240");
        if (video) ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_BITRATE, bitrate);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, ms + "");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // Registered for both MediaExtractor and MediaPlayer, so track probing and playback both
        // resolve the path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // For the failure case the real file is then replaced by an empty one. The shadows still
        // describe a clip, but the file holds no video.
        if (!video) {
            new File(path).delete();
            new File(path).createNewFile();
        }
        return path;
    }

    private void start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormatActivity.class).putExtra("path", path);
        // A null path puts a null extra, so the screen starts with no video chosen.
        activity = Robolectric.buildActivity(FormatActivity.class, intent).setup().visible().get();
    }

    private String texts(int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) activity.findViewById(id)).getText()).append(' ');
        }
        // Values are joined by single spaces, so for one id an empty TextView yields "".
        return texts.toString().trim();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds, to leave time for a real conversion.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private void assertPlaysAndPrefills(String path) throws InterruptedException {
        await(((VideoView) activity.findViewById(R.id.player))::isPlaying);
        // Integer division of bits per second by 1000, so a bitrate of 123456 is expected as
        // 123kbs.
        assertEquals(path + " 320x240 25 " + Integer.parseInt(bitrate) / 1000 + "kbs mp4",
                texts(R.id.tv_01, R.id.tv_02, R.id.tv_03, R.id.tv_04, R.id.tv_05));
    }

    private void pick(int control, int marked, int position) {
        activity.findViewById(control).performClick();
        ListPopupWindow pop = ShadowListPopupWindow.getLatestListPopupWindow();
        // The checked row must be the current value's row, or -1 when that value is not in the
        // list.
        assertEquals(marked, pop.getListView().getCheckedItemPosition());
        pop.performItemClick(position);
        assertFalse(pop.isShowing());
    }

    /** Picks 640x480, 30, 500kbs and mkv; of the detected values, 25 and mp4 are listed and marked. */
    private void pickAll() {
        pick(R.id.con_02, -1, 0);
        // 25 fps is row 5 of the frame-rate list and mp4 is row 0 of the containers; rows 10 and 1
        // give 30 and mkv.
        pick(R.id.con_03, 5, 10);
        pick(R.id.con_04, -1, 0);
        pick(R.id.con_05, 0, 1);
    }

    @Test
    public void openedWithAPathPlaysAndPrefillsIt() throws Exception {
        String path = clip("a.mp4", true);
        start(path);
        assertPlaysAndPrefills(path);
    }

    @Test
    public void choosingAVideoNeedsThePermissionsAndListsVideosOnly() throws Exception {
        String path = clip("Camera/b.mp4", true);
        // A PNG beside the clip must not be listed, because the chooser offers videos only.
        new File(path.replace(".mp4", ".png")).createNewFile();
        start(null);
        activity.findViewById(R.id.con_01).performClick();
        // Without permissions the click must request them instead of opening the chooser.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("", texts(R.id.tv_01));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        activity.findViewById(R.id.con_01).performClick();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Only the mp4 qualifies, so the chooser has one row.
        assertEquals(1, chooser.getAdapter().getCount());
        chooser.clickOnItem(0);
        assertPlaysAndPrefills(path);
    }

    @Test
    public void eachListMarksTheCurrentValueAndTakesAPick() throws Exception {
        start(clip("c.mp4", true));
        pickAll();
        assertEquals("640x480 30 500kbs mkv", texts(R.id.tv_02, R.id.tv_03, R.id.tv_04, R.id.tv_05));
        // After mkv was picked, the container list must mark row 1, so it follows the current
        // value rather than the detected one.
        pick(R.id.con_05, 1, 4);
        assertEquals("flv", texts(R.id.tv_05));
    }

    private void convert(int button) {
        activity.findViewById(R.id.tv_save).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点击确定开始转换", shadowOf(ask).getMessage().toString());
        ask.getButton(button).performClick();
        // One idle pass lets a cancel take effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long records() {
        return DatabaseUtils.queryNumEntries(DatabaseManager.getInstance(activity).getReadableDatabase(), "record");
    }

    @Test
    public void convertsWithThePickedValuesAndRecordsTheResult() throws Exception {
        // A space in the file name checks that such paths convert.
        start(clip("d e.mp4", true));
        pickAll();
        long before = records();
        // Cancelling must start no conversion, so no progress dialog may appear.
        convert(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        convert(AlertDialog.BUTTON_POSITIVE);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 1, records());
        try (Cursor row = DatabaseManager.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT name, path, duration, type, createTime FROM record ORDER BY _id DESC", null)) {
            row.moveToFirst();
            String path = row.getString(1);
            // The name column must hold the output's file name.
            assertEquals(new File(path).getName(), row.getString(0));
            // Duration is stored as HH:MM:SS text.
            assertTrue(row.getString(2).matches("\\d\\d:\\d\\d:\\d\\d"));
            assertEquals("type_video", row.getString(3));
            assertTrue(System.currentTimeMillis() - row.getLong(4) < 60_000);
            // The output must have been handed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
            String[] out = probe(path);
            // ffprobe names mkv "matroska,webm", so only the first name is compared.
            assertEquals("640x480 30/1 matroska", out[0] + "x" + out[1] + " " + out[2] + " " + out[3].split(",")[0]);
        }
    }

    @Test
    public void failedConversionsRecordNothing() throws Exception {
        // With no path, converting must fail with the failure toast.
        start(null);
        convert(AlertDialog.BUTTON_POSITIVE);
        await(() -> "格式转换失败,请重试".equals(ShadowToast.getTextOfLatestToast()));

        // With an empty file, conversion starts and shows progress, then fails and writes no row.
        start(clip("e.mp4", false));
        long before = records();
        convert(AlertDialog.BUTTON_POSITIVE);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        await(() -> !loading.isShowing());
        assertEquals(before, records());
        assertEquals("格式转换失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishes() {
        start(null);
        // Clicking the title bar must close the screen.
        activity.findViewById(R.id.include_title).performClick();
        assertTrue(activity.isFinishing());
    }
}
