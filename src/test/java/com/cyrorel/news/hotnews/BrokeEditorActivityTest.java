/*
 * Tests the broke editor. It posts a new broke with a keyword, a picture and a peek price, posts
 * paid and free additions to an existing broke, checks the input rules, and checks how an upload
 * ends when the picked photo is missing or undecodable. The editor is driven through its data
 * binding. Activities it starts for a result are run here with Host.start or skipped, and their
 * results are handed back through receiveResult. A post is confirmed by polling server.store,
 * under its lock, for a record from the signed-in user. The confirm and success dialogs are found
 * through dialog() and message(), which look among the AlertDialogs shown so far.
 */
package com.cyrorel.news.hotnews;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.binding.ActivityBrokeEditerBinding;
import com.cyrorel.news.binding.HotNewsBrokeListBinding;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokeEditorActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
        // Storage permissions are granted to the application before each case, ahead of the
        // picture steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A broke with a picked keyword, a picture uploaded to the server and a peek price, from the detail page. */
    @Test
    public void postBrokeWithKeywordPictureAndPrice() throws Exception {
        final Activity hot = Host.signIn("13800000931");
        final String uid = server.userIdOf("13800000931");
        // Waits for both the card and the list adapter, since the card's action is used before the
        // list is touched.
        Host.waitUntil("the broke card", () -> hot.findViewById(R.id.ll_more_brokes) != null
                && ((RecyclerView) hot.findViewById(R.id.broke_list_view)).getAdapter() != null);
        // bindingOf climbs from any view inside the card to the card's own binding.
        HotNewsBrokeListBinding card = bindingOf(hot.findViewById(R.id.ll_more_brokes));
        card.brokeActionView.performClick();
        final Activity editor = Host.next(hot);
        final ActivityBrokeEditerBinding b = bindingOf(editor.findViewById(R.id.et_keyword));
        // The keyword label is tapped only once it has become visible.
        Host.waitUntil("the keyword picker", () -> b.chargeLabel.getVisibility() == View.VISIBLE);

        b.chargeLabel.performClick();
        // The picker is started for a result. The test starts it itself, picks row 1 and confirms,
        // then hands the picker's result code and intent back to the editor.
        ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
        Activity keywords = Host.start(ask.intent);
        RecyclerView rows = (RecyclerView) keywords.findViewById(R.id.recy_list);
        layout(rows);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        keywords.findViewById(R.id.btn_right).performClick();
        shadowOf(editor).receiveResult(ask.intent, shadowOf(keywords).getResultCode(), shadowOf(keywords).getResultIntent());
        assertEquals("[现场]", b.etKeyword.getText().toString());

        b.etExtra.setText("地铁口");
        b.etBrokeContent.setText("出口B已经开放。");
        b.checkboxCharge.setChecked(true);
        // Typed one character at a time, like keystrokes, so each edit passes through the amount
        // field's handling in turn.
        for (char c : "3.5".toCharArray()) {
            b.brokeChargeEditor.getText().append(String.valueOf(c));
        }
        layout(b.brokeEditorImgAdd);
        // Position 0 of the picture grid holds the add-image view, and its click starts the picker
        // for a result.
        b.brokeEditorImgAdd.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        ask = shadowOf(editor).getNextStartedActivityForResult();
        // Writes a real 40 by 30 PNG into the cache directory to stand as the picked file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The chosen paths come back as a string list under "select_result".
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        editor.findViewById(R.id.publish).performClick();
        // Publish first opens a confirm dialog; only its positive button starts the submit.
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the polling lambda hand the found record out.
        final Store.Broke[] posted = new Store.Broke[1];
        Host.waitUntil("the broke on the server", () -> {
            synchronized (server.store) {
                for (Store.Broke x : server.store.brokes.values()) {
                    if (x.userId.equals(uid)) {
                        posted[0] = x;
                    }
                }
            }
            return posted[0] != null;
        });
        assertEquals("地铁口", posted[0].title);
        assertEquals("[现场]", posted[0].frameContent);
        // Picking row 1 yields this keyword id along with the bracketed text.
        assertEquals("50002", posted[0].frameContentId);
        assertEquals(3.5, posted[0].brokeAmount, 0.001);
        assertEquals(1, posted[0].pictures.size());
        // The upload key is the part of the picture URL after "/files/", which is 7 characters
        // long; ".../files/a.png" gives "a.png", and that key must be in the server's uploads.
        String key = posted[0].pictures.get(0).substring(posted[0].pictures.get(0).indexOf("/files/") + 7);
        synchronized (server.store) {
            assertTrue(server.store.uploads.containsKey(key));
        }
        Host.waitUntil("the success dialog", () -> editor.getString(R.string.submit_broke_success).equals(message()));
        // After a successful post, the editor sets RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** An addition and the checks: append mode hides the title; empty content, and a ticked charge without an amount, are refused. */
    @Test
    public void appendToBrokeAndChecks() {
        Host.signIn("13800000932");
        final String uid = server.userIdOf("13800000932");
        Activity editor = Host.start(new Intent(RuntimeEnvironment.getApplication(), BrokeEditorActivity.class)
                .putExtra("EXTRA_PARENT_ID", "40001").putExtra("EXTRA_APPEND_MODEL", true));
        ActivityBrokeEditerBinding b = bindingOf(editor.findViewById(R.id.et_keyword));
        // Append mode keeps the title field hidden.
        assertTrue(b.etExtra.getVisibility() != View.VISIBLE);
        editor.findViewById(R.id.publish).performClick();
        // Empty content is refused with an error on the content field before any dialog opens.
        assertEquals("内容不能为空!", b.etBrokeContent.getError().toString());
        b.etBrokeContent.setText("换乘通道下月开放。");
        b.checkboxCharge.setChecked(true);
        // the amount field takes digits and two decimals, no leading zero before a digit
        for (char c : "01.234".toCharArray()) {
            b.brokeChargeEditor.getText().append(String.valueOf(c));
        }
        // Trace of "01.234": "0" is kept, "1" after a lone zero is dropped, "." gives "0.", then
        // "2" and "3" give "0.23", and "4" would be a third decimal so it is dropped.
        assertEquals("0.23", b.brokeChargeEditor.getText().toString());
        b.brokeChargeEditor.setText("");
        editor.findViewById(R.id.publish).performClick();
        // A ticked charge with an empty amount is refused with a toast, and no confirm dialog
        // opens.
        assertEquals("偷看金额需大于0!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());

        b.brokeChargeEditor.setText("1");
        editor.findViewById(R.id.publish).performClick();
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final Store.Addition[] posted = new Store.Addition[1];
        Host.waitUntil("the addition on the server", () -> {
            synchronized (server.store) {
                for (Store.Addition x : server.store.additions.values()) {
                    if (x.userId.equals(uid)) {
                        posted[0] = x;
                    }
                }
            }
            return posted[0] != null;
        });
        assertEquals("40001", posted[0].parentId);
        assertEquals("换乘通道下月开放。", posted[0].content);
        assertEquals(1.0, posted[0].amount, 0.001);
        // The append flow ends with its own success message, not the one used for a new broke.
        Host.waitUntil("the success dialog", () -> editor.getString(R.string.submit_broke_success2).equals(message()));

        // 继续追加: the next addition, with the box left unticked, is free
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the editor time to act on the continue choice before the next content is typed.
        Host.settle(50);
        b.etBrokeContent.setText("站台加装了屏蔽门。");
        editor.findViewById(R.id.publish).performClick();
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the free addition on the server", () -> {
            synchronized (server.store) {
                for (Store.Addition x : server.store.additions.values()) {
                    // Also matches on content, because this user's first, paid addition is already
                    // in the store.
                    if (x.userId.equals(uid) && x.content.equals("站台加装了屏蔽门。")) {
                        posted[0] = x;
                        return true;
                    }
                }
            }
            return false;
        });
        assertEquals(0.0, posted[0].amount, 0.001);
    }

    /** A picked photo deleted before the submit ends the upload with a message and closes the progress dialog. */
    @Test
    public void deletedPhotoEndsTheUpload() throws Exception {
        // Passing null bytes means the picked file is deleted after it is picked.
        submitWithPhoto("13800000933", null);
        Host.waitUntil("the message", () -> "图片不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the upload's progress dialog; it must be closed once the message is
        // shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A large photo that cannot be decoded (its data is cut off) ends the upload and closes the progress dialog. */
    @Test
    public void undecodablePhotoEndsTheUpload() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // The header chunk's buffer holds the 4-byte type and 13 data bytes, 17 in all, and
        // declares a 4000 by 3000 image. The CRC is taken over all 17 bytes, and no image data
        // follows the chunk.
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(17).put("IHDR".getBytes("US-ASCII")).putInt(4000).putInt(3000)
                .put(new byte[]{8, 6, 0, 0, 0});
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(header.array());
        // Chunk layout: the 4-byte data length of 13, then type and data, then the CRC.
        png.write(java.nio.ByteBuffer.allocate(4).putInt(13).array());
        png.write(header.array());
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        submitWithPhoto("13800000934", png.toByteArray());
        // Only the closing of the progress dialog is checked here; no message text is asserted.
        Host.waitUntil("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the append editor signed in with this phone, picks one photo (these bytes, or a deleted file for null) and submits. */
    private static void submitWithPhoto(String phone, byte[] bytes) throws Exception {
        Host.signIn(phone);
        Activity editor = Host.start(new Intent(RuntimeEnvironment.getApplication(), BrokeEditorActivity.class)
                .putExtra("EXTRA_PARENT_ID", "40001").putExtra("EXTRA_APPEND_MODEL", true));
        ActivityBrokeEditerBinding b = bindingOf(editor.findViewById(R.id.et_keyword));
        b.etBrokeContent.setText("照片在下面。");
        layout(b.brokeEditorImgAdd);
        b.brokeEditorImgAdd.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
        // Each file is named after the phone, so the cases never share a file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), phone + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            if (bytes == null) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(bytes);
            }
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Deletion happens after the editor has the path but before publish, so the file is
        // missing only when the upload reads it.
        if (bytes == null) {
            assertTrue(photo.delete());
        }

        editor.findViewById(R.id.publish).performClick();
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the last shown AlertDialog that is still showing, or null. Earlier dialogs stay in
     * the shown list, so the showing check picks the current one.
     */
    private static android.support.v7.app.AlertDialog dialog() {
        android.support.v7.app.AlertDialog showing = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.support.v7.app.AlertDialog && d.isShowing()) {
                showing = (android.support.v7.app.AlertDialog) d;
            }
        }
        return showing;
    }

    private static String message() {
        // Yields null when no dialog is showing or the dialog has no message view.
        android.widget.TextView m = dialog() == null ? null : (android.widget.TextView) dialog().findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** The binding of the bound layout a view is in. */
    private static <T extends android.databinding.ViewDataBinding> T bindingOf(View view) {
        // Climbs the parent chain until it reaches the root view of a data-bound layout.
        while (DataBindingUtil.getBinding(view) == null) {
            view = (View) view.getParent();
        }
        return DataBindingUtil.getBinding(view);
    }

    /**
     * Same measuring as in BrokeDetailActivityTest: 1080 wide exactly, up to 6000 tall, so the
     * RecyclerView binds its visible rows.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }
}
