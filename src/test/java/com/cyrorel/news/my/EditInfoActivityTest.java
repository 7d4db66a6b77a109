/*
 * Exercises the profile editing screen for a signed-in user. openEditInfo reaches it from the Mine
 * tab and waits for its six rows; tapRow taps a row by its label. Each field is then edited
 * through its own sub-screen or dialog, and the result is passed back to the edit screen with
 * Host.returnResult. Each edit is checked on the server's user record, read through me under the
 * store's lock. The avatar tests fake the camera and gallery with a PNG written by picture, and
 * the MediaScanner provider answers the platform's media query for the camera file.
 */
package com.cyrorel.news.my;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.io.*;
import java.util.List;
import backend.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Six rows must be shown before tapRow can search them.
     */
    private Activity openEditInfo(String phone) {
        Activity home = Host.openMineTab(Host.signIn(phone));
        home.findViewById(R.id.edit_info_txt).performClick();
        Activity edit = Host.next(home);
        Host.listWithRows(edit, 6);
        return edit;
    }

    /** Taps the profile row with this name. */
    private static void tapRow(Activity edit, String name) {
        // The settle lets the list bind its rows first; rows are matched by any descendant view
        // showing the label.
        Host.settle(100);
        RecyclerView list = edit.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (Host.viewWithText(row, name) != null) {
                row.performClick();
                return;
            }
        }
        // No bound row shows the label.
        throw new AssertionError("no row " + name);
    }

    private static void tapInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.viewWithText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** A photo as the camera or the gallery leaves it. */
    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Looks the user up by the id the server gave the phone, under the store's lock because the
     * server updates users from its own thread.
     */
    private Store.User me(String phone) {
        synchronized (server.store) {
            return server.store.users.get(server.userIdOf(phone));
        }
    }

    @Test
    public void editsEveryProfileField() throws Exception {
        String phone = "13800001051";
        Activity edit = openEditInfo(phone);
        assertNotNull(Host.viewWithText(edit.getWindow().getDecorView(), phone));

        // nickname
        tapRow(edit, "昵称");
        Activity nick = Host.next(edit);
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("小明");
        nick.findViewById(R.id.btn_right).performClick();
        // The save is asynchronous; the test waits for the success alert and then taps its
        // positive button to close the nickname screen.
        Host.waitUntil("nickname alert", () -> ShadowDialog.getLatestDialog() != null
                && Host.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户昵称更新成功!") != null);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.waitUntil("nickname screen closed", nick::isFinishing);
        // Hands the finished nickname screen's result back to the edit screen, as the platform
        // would.
        Host.returnResult(edit, nick);
        assertEquals("小明", me(phone).nickName);

        // signature
        tapRow(edit, "个性签名");
        Activity sign = Host.next(edit);
        ((EditText) sign.findViewById(R.id.et_content)).setText("写点什么");
        sign.findViewById(R.id.btn_right).performClick();
        Host.waitUntil("signature alert", () -> Host.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户签名更新成功!") != null);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.waitUntil("signature screen closed", sign::isFinishing);
        Host.returnResult(edit, sign);
        assertEquals("写点什么", me(phone).remark);

        // sex
        tapRow(edit, "性别");
        // Choosing "女" is expected to be saved on the server as sex 1.
        tapInLatestDialog("女");
        Host.waitUntil("sex saved", () -> me(phone).sex == 1);

        // birthday
        tapRow(edit, "生日");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the saved birthday reads
        // "1990-5-6".
        picker.updateDate(1990, 4, 6);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil("birthday saved", () -> "1990-5-6".equals(me(phone).birth));

        // city: shown on the screen and saved on the server
        tapRow(edit, "城市");
        Activity city = Host.next(edit);
        // The city list has no id and is reached by position: the second child of the content
        // view's first child.
        ListView cities = (ListView) ((ViewGroup) ((ViewGroup) city.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        shadowOf(cities).performItemClick(0);
        Host.returnResult(edit, city);
        Host.waitUntil("city saved", () -> "北京".equals(me(phone).address));

        // avatar from the camera, cropped and uploaded
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        edit.findViewById(R.id.headimage_layout).performClick();
        tapInLatestDialog("拍照");
        Intent camera = Host.nextStartedIntent(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test itself writes the photo to the output path named in the camera intent, then
        // reports RESULT_OK with no data, as a camera does when an output file was given.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Activity crop = Host.next(edit);
        crop.findViewById(R.id.btn_ok).performClick();
        Host.returnResult(edit, crop);
        // An avatar address containing "/up/" shows the cropped image went through the server's
        // upload.
        Host.waitUntil("avatar saved", () -> me(phone).userImg != null && me(phone).userImg.contains("/up/"));

        Host.settle(300);
        List<String> texts = Host.texts(edit.findViewById(android.R.id.list));
        // The row texts are included in the failure message, so a missing value can be seen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("小明", "女", "北京", "1990-5-6", "写点什么")));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        String phone = "13800001053";
        Activity edit = openEditInfo(phone);
        File picked = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png"));
        edit.findViewById(R.id.headimage_layout).performClick();
        tapInLatestDialog("本地相册");
        Intent chooser = Host.nextStartedIntent(edit);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery chooser's result carries the picked file's uri as its data.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Activity crop = Host.next(edit);
        crop.findViewById(R.id.btn_ok).performClick();
        Host.returnResult(edit, crop);
        Host.waitUntil("avatar saved", () -> me(phone).userImg != null && me(phone).userImg.contains("/up/"));
        String url = me(phone).userImg;
        synchronized (server.store) {
            // The upload key is the avatar address from "up/" on; the stored upload must hold
            // image bytes.
            assertTrue(server.store.uploads.get(url.substring(url.indexOf("up/"))).bytes.length > 0);
        }
    }

    @Test
    public void emptyNicknameOrSignatureIsRefused() {
        String phone = "13800001052";
        Activity edit = openEditInfo(phone);
        String before = me(phone).nickName;
        tapRow(edit, "昵称");
        assertEquals("内容不能为空 ！", submitEmpty(Host.next(edit), R.id.et_nick_name));
        tapRow(edit, "个性签名");
        assertEquals("内容不能为空 ！", submitEmpty(Host.next(edit), R.id.et_content));
        Host.settle(500);
        assertEquals(before, me(phone).nickName);
        // The signature starts unset, so after the refusals it may still be null or empty.
        assertTrue(me(phone).remark == null || me(phone).remark.isEmpty());
    }

    /**
     * The error must be set by the tap itself; if getError returned null, toString would throw a
     * NullPointerException.
     */
    private static String submitEmpty(Activity screen, int editId) {
        EditText text = screen.findViewById(editId);
        text.setText("");
        screen.findViewById(R.id.btn_right).performClick();
        return text.getError().toString();
    }

    /** The device's media scanner, asked by the platform about a camera's output file: hands the file back. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * onCreate returns true so the provider counts as started; the other operations do
         * nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
