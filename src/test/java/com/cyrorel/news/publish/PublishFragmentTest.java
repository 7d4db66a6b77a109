/*
 * Robolectric tests of the publish form on the home screen's publish tab, against a running back
 * end. Helpers open the tab and wait for its channels, pick a channel and a photo through the
 * screens the form starts, and hand their results back to the home activity by hand, since
 * Robolectric only records starts. The tests check a published news in the server's store and the
 * form's refusals for an empty or short title, a missing picture or no location fix. They also
 * cover the fallback to cached home tabs with the server down, and the progress closing for a
 * deleted or undecodable photo. chunk builds the PNG chunks for the undecodable file.
 */
package com.cyrorel.news.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.home.WebActivity;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.NewsServer;
import backend.Store;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing an article from the "publish" tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PublishFragmentTest {

    private NewsServer server;

    @Before
    public void setUp() {
        // Each test gets a started back end and no stored account.
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void publishesArticleWithPictureAndVote() throws IOException {
        String phone = "13800001151";
        FragmentActivity home = openPublishTab(phone);
        View form = home.getSupportFragmentManager().findFragmentByTag("PublishFragment").getView();
        pickChannel(home, form, "范儿");
        assertEquals("范儿", Host.textOf(form, R.id.tv_channel));
        ((EditText) form.findViewById(R.id.et_title)).setText("街角新开的书店");
        ((EditText) form.findViewById(R.id.et_content)).setText("周末去看了看\n环境很好");

        // The vote screen opens with two option rows, filled here; its title-bar right button
        // confirms and finishes it, so its result can go back.
        form.findViewById(R.id.vote_layout).performClick();
        Activity vote = Host.next(home);
        ((EditText) vote.findViewById(R.id.et_question)).setText("你会去这家书店吗");
        ViewGroup options = (ViewGroup) vote.findViewById(R.id.ll_vote_items);
        ((EditText) options.getChildAt(0).findViewById(R.id.et_option)).setText("会");
        ((EditText) options.getChildAt(1).findViewById(R.id.et_option)).setText("不会");
        vote.findViewById(R.id.tv_title_right).performClick();
        returnResult(home, vote);
        assertEquals("你会去这家书店吗", Host.textOf(form, R.id.tv_vote_title));

        // A real 64×48 PNG in the cache directory for the picker to hand back.
        File picture = new File(home.getCacheDir(), "shop.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = pickPhoto(home, form, picture);
        layout(grid);
        // With one photo the grid has 2 cells; the cleared form below has 1.
        assertEquals(2, grid.getAdapter().getItemCount());

        form.findViewById(R.id.publish).performClick();
        assertTrue(Host.latestDialogTexts().contains("确定要发布吗？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitForDialogSaying("发布成功！");

        final String userId = server.userIdOf(phone);
        synchronized (server.store) {
            Store.News news = null;
            for (Store.News n : server.store.news.values()) {
                // The loop keeps the last contributed news of this user in the map's order.
                if (n.tougao && userId.equals(n.userId)) {
                    news = n;
                }
            }
            assertNotNull(news);
            assertEquals("街角新开的书店", news.title);
            // The line break in the content is sent as <br/>, and the section code stored is the
            // one the server gives the channel picked.
            assertEquals("周末去看了看<br/>环境很好", news.content);
            assertEquals("0000002", news.sectionCode);
            assertEquals(1, news.isAllowEditor);
            assertEquals(1, news.pictures.size());
            // Picture URLs start with the store's picture host, and the rest is the key the upload
            // was kept under.
            String key = news.pictures.get(0).substring(server.store.pictureHost.length());
            assertNotNull("the picture was uploaded under " + key, server.store.uploads.get(key));
            Store.Question question = server.store.questionnaires.get(news.id).questions.get(0);
            // The vote becomes the news's questionnaire, with its question and two options.
            assertEquals("你会去这家书店吗", question.question);
            assertEquals(2, question.options.size());
        }
        // Closing the message clears the form for the next article.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the form clear before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("", Host.textOf(form, R.id.et_title));
        assertEquals("", Host.textOf(form, R.id.tv_vote_title));
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void checksTitleContentPictureAndLocation() {
        String phone = "13800001152";
        FragmentActivity home = openPublishTab(phone);
        View form = home.getSupportFragmentManager().findFragmentByTag("PublishFragment").getView();
        EditText title = (EditText) form.findViewById(R.id.et_title);
        EditText content = (EditText) form.findViewById(R.id.et_content);
        form.findViewById(R.id.publish).performClick();
        assertEquals("标题不能为空!", String.valueOf(title.getError()));
        assertEquals("内容不能为空!", String.valueOf(content.getError()));
        // No confirm shows while a field is in error.
        assertFalse(confirmShowing());
        // Both titles are six characters long, yet this one is refused as too short while 五个字的标题
        // passes, so the length is not taken with the surrounding spaces.
        title.setText(" 四个字的 ");
        content.setText("正文");
        form.findViewById(R.id.publish).performClick();
        assertEquals("标题字数太少了!", String.valueOf(title.getError()));
        assertFalse(confirmShowing());

        title.setText("五个字的标题");
        pickChannel(home, form, "范儿");
        form.findViewById(R.id.publish).performClick();
        // Channel 范儿 needs a picture, and the refusal is a dialog message, not a field error.
        assertEquals("请添加图片后发布！", message());
        ShadowDialog.getLatestDialog().dismiss();

        // No location fix: the screen says so and asks for location again; the user allows it, but the
        // location client has no fix either, so a second try says the same.
        pickChannel(home, form, "身边");
        // 身边 needs a location fix; with none, the refusal dialog shows and location is asked for
        // again.
        form.findViewById(R.id.publish).performClick();
        assertEquals("身边版块需要有定位权限才能发布，请打开定位功能！", message());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission prompt, so the grant is made on the shadow application
        // and the fragment's callback is called directly with both results 0, PERMISSION_GRANTED.
        home.getSupportFragmentManager().findFragmentByTag("PublishFragment")
                .onRequestPermissionsResult(11, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0, 0});
        shadowOf(getMainLooper()).idle();
        // Still no fix, so the same refusal shows and no contributed news of this user reaches the
        // store.
        form.findViewById(R.id.publish).performClick();
        assertEquals("身边版块需要有定位权限才能发布，请打开定位功能！", message());
        assertFalse(confirmShowing());
        synchronized (server.store) {
            for (Store.News n : server.store.news.values()) {
                assertFalse(n.tougao && server.userIdOf(phone).equals(n.userId));
            }
        }

        form.findViewById(R.id.tv_declare).performClick();
        // The publish agreement opens in WebActivity on a bundled asset page.
        Intent agreement = nextStarted(home, WebActivity.class);
        assertEquals("发布协议", agreement.getStringExtra("title"));
        assertEquals("file:///android_asset/user_guide_publish.html", agreement.getStringExtra("url"));
    }

    /** Channels that fail to load come from the home screen's tabs, so the form still publishes. */
    @Test
    public void channelsFromTheHomeTabsWhenTheirRequestFails() {
        final FragmentActivity home = Host.openHome("13800001153");
        // The tab list must be cached before the server stops, since the publish form falls back
        // to it.
        Host.waitUntil("the home tabs", () -> NewsTabCache.getTabList(home) != null);
        server.stop();
        try {
            ((RadioButton) home.findViewById(R.id.home_tab_publish)).setChecked(true);
            // The form's channel must read the first cached tab's label.
            final String first = NewsTabCache.getTabList(home).get(0).getLableName();
            Host.waitUntil("the channels from the home tabs", () -> {
                android.support.v4.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag("PublishFragment");
                return f != null && f.getView() != null && Host.textOf(f.getView(), R.id.tv_channel).equals(first);
            });
            View form = home.getSupportFragmentManager().findFragmentByTag("PublishFragment").getView();
            ((EditText) form.findViewById(R.id.et_title)).setText("街角新开的书店");
            ((EditText) form.findViewById(R.id.et_content)).setText("周末去看了看");
            form.findViewById(R.id.publish).performClick();
            // With the server down, the filled form still reaches a dialog on publish.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarted in finally so the field refers to a running server whatever happened
            // above.
            server = NewsServer.start();
        }
    }

    /** A picked photo deleted before the submit: the progress closes and the form stays. */
    @Test
    public void aPhotoDeletedBeforeTheSubmitEndsTheUpload() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final FragmentActivity home = openPublishTab("13800001154");
        // The photo is deleted after it is picked and before the submit.
        final Dialog progress = submitWithPhoto(home, picture, true);
        Host.waitUntil("the upload to stop", () -> !progress.isShowing());
        // The toast names the missing file, and the title stays, so the form was not cleared.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.png"));
        assertEquals("街角新开的书店", Host.textOf(home.getSupportFragmentManager().findFragmentByTag("PublishFragment").getView(), R.id.et_title));
    }

    /** A photo too large to send as it is, whose pixels can't be decoded: the progress closes. */
    @Test
    public void anUndecodablePhotoEndsTheUpload() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A file that starts like a PNG, with a signature and IHDR, IDAT and IEND chunks built
            // by chunk, but whose pixels the test means to be undecodable.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            out.write(chunk("IHDR", new byte[] {0, 0, 0x07, (byte) 0xd0, 0, 0, 0, 0x0a, 8, 2, 0, 0, 0}));
            out.write(chunk("IDAT", new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 1, 2, 3, 4, 5, 6, 7, 8}));
            out.write(chunk("IEND", new byte[0]));
        }
        final FragmentActivity home = openPublishTab("13800001155");
        final Dialog progress = submitWithPhoto(home, picture, false);
        Host.waitUntil("the upload to stop", () -> !progress.isShowing());
        // No contributed news of this user may reach the store.
        synchronized (server.store) {
            for (Store.News n : server.store.news.values()) {
                assertFalse(n.tougao && server.userIdOf("13800001155").equals(n.userId));
            }
        }
    }

    /** Fills the form in the channel 范儿 with the photo, deleting it first if asked, submits it and returns the progress dialog. */
    private static Dialog submitWithPhoto(FragmentActivity home, File picture, boolean delete) {
        View form = home.getSupportFragmentManager().findFragmentByTag("PublishFragment").getView();
        pickChannel(home, form, "范儿");
        ((EditText) form.findViewById(R.id.et_title)).setText("街角新开的书店");
        ((EditText) form.findViewById(R.id.et_content)).setText("周末去看了看");
        pickPhoto(home, form, picture);
        // Deletes the file only when asked, and fails the test if that deletion fails.
        assertTrue(!delete || picture.delete());
        form.findViewById(R.id.publish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirm's work show the progress dialog; the loop keeps
        // the last ProgressDialog among those shown.
        shadowOf(getMainLooper()).idle();
        Dialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            progress = shown instanceof ProgressDialog ? shown : progress;
        }
        assertNotNull(progress);
        return progress;
    }

    /** The user allows storage access and taps the form's first picture cell; the picker hands back the picture's path. */
    private static RecyclerView pickPhoto(FragmentActivity home, View form, File picture) {
        // Storage access is granted on the shadow application before the first cell is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = (RecyclerView) form.findViewById(android.R.id.list);
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Intent picker = nextStarted(home, MultiImageSelectorActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The picker's result goes straight to the home screen, as the list of chosen paths under
        // EXTRA_RESULT.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        return grid;
    }

    /** A PNG chunk: length, type, data and CRC. */
    private static byte[] chunk(String type, byte[] data) {
        // 12 bytes besides the data: 4 for the length, 4 for the type and 4 for the CRC, with
        // ByteBuffer writing the ints big-endian; IEND, with no data, makes 12 bytes.
        java.nio.ByteBuffer chunk = java.nio.ByteBuffer.allocate(12 + data.length);
        chunk.putInt(data.length).put(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII)).put(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        // The CRC covers the type and data, from offset 4 for 4 + data.length bytes, and leaves
        // out the length field.
        crc.update(chunk.array(), 4, 4 + data.length);
        chunk.putInt((int) crc.getValue());
        return chunk.array();
    }

    /** Signs in, opens the home screen and its publish tab, and waits for the channels. */
    private static FragmentActivity openPublishTab(String phone) {
        final FragmentActivity home = Host.openHome(phone);
        ((RadioButton) home.findViewById(R.id.home_tab_publish)).setChecked(true);
        // Done once the form's channel text is non-empty, which means the channels have loaded.
        Host.waitUntil("the publish channels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v4.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag("PublishFragment");
                return f != null && f.getView() != null && Host.textOf(f.getView(), R.id.tv_channel).length() > 0;
            }
        });
        return home;
    }

    /** Opens the channel picker from the form and taps the named channel. */
    private static void pickChannel(FragmentActivity home, View form, String name) {
        form.findViewById(R.id.channel_layout).performClick();
        Activity picker = Host.next(home);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recv_channels);
        layout(list);
        // Taps the first row whose channel text matches; with no match nothing is tapped, and
        // returnResult's finishing check fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(Host.textOf(row, R.id.tv_channel))) {
                row.performClick();
                break;
            }
        }
        returnResult(home, picker);
    }

    /** The host hands the finished screen's result to the one that started it. */
    private static void returnResult(Activity to, Activity from) {
        // The picked screen must have finished itself before its result is handed on.
        assertTrue(from.isFinishing());
        Host.returnResult(to, from);
    }

    private static Intent nextStarted(Activity from, Class<?> type) {
        Intent intent;
        // Unlike the waiting next helper, this takes only what is already listed, drops
        // non-matching starts, and fails when none match.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static void layout(RecyclerView list) {
        // Exactly 1080 wide and at most 1920 high; only rows laid out within that get view holders
        // for findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    private static String message() {
        // Reads the text of the latest dialog's standard message view.
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    private static boolean confirmShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog yet, or the latest one closed or saying something else, the confirm
        // counts as not showing.
        return dialog != null && dialog.isShowing() && Host.latestDialogTexts().contains("确定要发布吗？");
    }
}
