/*
 * Robolectric tests for the share sheets and for CustomDialog. Each test builds a MainActivity and
 * asks a ShareAPP to show its dialog, or builds a CustomDialog directly. It then clicks rows by
 * view id and checks the latest toast, whether the dialog is still showing, and the report and
 * collect callbacks.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.activity.ShareAPP;
import com.elmenia.app.movement.view.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestCase {

    /**
     * Clicks only by id, so a row missing from the sheet's layout throws a NullPointerException
     * here rather than failing an assertion.
     */
    private void tap(Dialog sheet, int id) {
        sheet.findViewById(id).performClick();
        // Running the main looper's pending work before returning makes the toast and any
        // dismissal visible to the caller's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appShareSheetSharesAndHandsOnReportAndCollect() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShareAPP share = new ShareAPP(main);
        // The lambdas can't assign a captured local, so each flag lives in an array slot: index 0
        // for report, index 1 for collect.
        final boolean[] asked = new boolean[2];
        share.setReportListener(() -> asked[0] = true);
        share.setCollectListener(() -> asked[1] = true);
        share.share("http://example.org/t/1", "", "话题内容", "话题");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // a circle's sheet has no reading tools
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_focus_dialog_author).getVisibility());
        tap(sheet, R.id.ll_focus_dialog_moments);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A successful share row also dismisses the sheet.
        assertFalse(sheet.isShowing());

        // Both taps below go through the dialog found before, so they reach the report and collect
        // rows only if share() shows that same dialog instance again.
        share.share("http://example.org/t/1", "", "话题内容", "话题");
        tap(sheet, R.id.ll_focus_dialog_report);
        share.share("http://example.org/t/1", "", "话题内容", "话题");
        tap(sheet, R.id.ll_focus_dialog_collect);
        // This passes only if both listeners fired, one per tap.
        assertTrue(asked[0] && asked[1]);
    }

    @Test
    public void discoverShareSheetShares() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the other package's ShareAPP: it takes no context when built and gets the
        // activity as share1's first argument instead.
        com.belvonex.saoma.activity.ShareAPP share = new com.belvonex.saoma.activity.ShareAPP();
        share.share1(main, "发现", "发现内容", "http://example.org/find/1", "http://example.org/find/1.png");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(sheet, com.belvonex.saoma.R.id.ll_focus_dialog_qq);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Checks that the first ShareAction log line ends with the image URL, the last argument
        // given to share1.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.endsWith(" | http://example.org/find/1.png"));
        // The cancel row closes the sheet without sharing.
        tap(sheet, com.belvonex.saoma.R.id.tv_focus_dialog_cancle);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theSheetHidesItsOtherRowWhenAskedAfterItIsBuilt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomDialog sheet = new CustomDialog(main, R.style.customDialog, R.layout.focus_dialog_layout, "0", false, view -> { });
        // The row is hidden after the constructor has already built the view, so the setter must
        // act on the existing layout.
        sheet.setOtherLayoutVISIBLE(false);
        assertEquals(View.GONE, sheet.findViewById(R.id.dialog_other_layout).getVisibility());
    }
}
