/*
 * Tests PicVerifyDialog's drop tolerance. It builds the dialog from a VerifyFileBean parsed from
 * JSON and drags the moving picture with QuestionnairePresenterTest.drag. A drop counts only when
 * it lands less than 10 px from the left margin of the chosen picture's view. A miss leaves the
 * dialog open, puts the moving picture back at margin 0 and reports nothing; a hit closes the
 * dialog and reports true once. A chosen code that matches no listed picture never matches, and
 * the fixed screen qualifiers keep pixel margins the same on every run.
 */
package com.cyrorel.news.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.FrameLayout;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.VerifyFileBean;
import com.cyrorel.news.hotnews.QuestionnairePresenterTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The picture check's tolerance: the moving picture must land less than 10 px from the chosen one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PicVerifyDialogTest {

    @Test
    public void acceptsOnlyADropWithinTenPixelsOfTheChosenPicture() {
        List<Boolean> results = new ArrayList<>();
        // v03 is the third of four listed pictures, so the target is the margin of image3.
        android.app.Dialog dialog = show("v03", "{\"picCode\":\"v01\",\"picUrl\":\"a\"},{\"picCode\":\"v02\",\"picUrl\":\"b\"},"
                + "{\"picCode\":\"v03\",\"picUrl\":\"c\"},{\"picCode\":\"v04\",\"picUrl\":\"d\"}", results);
        int target = ((FrameLayout.LayoutParams) dialog.findViewById(R.id.image3).getLayoutParams()).leftMargin;

        // Drops exactly 10 px to either side both miss, so the limit is strictly below 10.
        QuestionnairePresenterTest.drag(dialog, target + 10);
        QuestionnairePresenterTest.drag(dialog, target - 10);
        assertTrue(dialog.isShowing());
        // After a miss the moving picture is back at its start margin of 0.
        assertEquals(0, ((FrameLayout.LayoutParams) dialog.findViewById(R.id.image_moving).getLayoutParams()).leftMargin);
        // Misses never call the listener, so results stays empty instead of holding false values.
        assertTrue(results.isEmpty());

        // A drop 9 px off is within the limit: the dialog closes and the listener gets true once.
        QuestionnairePresenterTest.drag(dialog, target + 9);
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        assertTrue(results.get(0));
    }

    /** A chosen picture that is not in the list can't be matched: a drop leaves the dialog open. */
    @Test
    public void aChosenPictureMissingFromTheListMatchesNoDrop() {
        List<Boolean> results = new ArrayList<>();
        android.app.Dialog dialog = show("v09", "{\"picCode\":\"v01\",\"picUrl\":\"a\"},{\"picCode\":\"v02\",\"picUrl\":\"b\"}", results);

        // Even a drop exactly on a listed picture fails when the chosen code is not among them.
        QuestionnairePresenterTest.drag(dialog, ((FrameLayout.LayoutParams) dialog.findViewById(R.id.image1).getLayoutParams()).leftMargin);
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    /** Shows the dialog for the chosen picture code and the listed pictures; each verdict goes to results. */
    private static android.app.Dialog show(String chosen, String pictures, final List<Boolean> results) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The chosen code goes in as Base64 while the listed codes stay plain, and the v03 match
        // in the first test shows that the two are compared as the same code. NO_WRAP keeps line
        // breaks out of the text placed inside the JSON string.
        String choosed = Base64.encodeToString(chosen.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        VerifyFileBean file = new Gson().fromJson("{\"choosed\":{\"picCode\":\"" + choosed + "\"},\"picList\":["
                + pictures + "]}", VerifyFileBean.class);
        new PicVerifyDialog(activity, file, new PicVerifyDialog.OnVerifyListener() {
            @Override
            public void onVerifyFinished(DialogInterface dialog, boolean verified) {
                results.add(verified);
            }
        }).show();
        // The dialog shown just above is the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }
}
