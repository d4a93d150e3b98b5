/*
 * Drives ImageSaveFinalActivity along the user's path: home screen, frame, photo, save. The screen
 * is kept in a controller and reopened with the same intent for each case. The rating cases
 * advance the main looper's virtual time so the delayed rate dialog and later steps appear. After
 * each answer they check the "SetRateUs" flag through SharedPreference. The ads cases switch the
 * served data folder, write the ads/383 answer and resend the connectivity broadcast.
 */
package com.di.navratriphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.di.navratriphotoframe.activities.ImageSaveFinalActivity;
import com.di.navratriphotoframe.activities.MainActivity;
import com.di.navratriphotoframe.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * Uses Robolectric's default graphics mode, since no pixels are checked here.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest extends AppTestBase {

    /**
     * The last final screen opened; openFinalScreen pauses it before building the next one.
     */
    private ActivityController<ImageSaveFinalActivity> screen;

    @Test
    public void aLowRatingLeadsToTheSuggestionDialogs() throws Exception {
        ImageSaveFinalActivity done = openFinalScreen();
        // The rate prompt is delayed, so no dialog has shown yet right after opening.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        Dialog rate = ratePrompt(done);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3f);
        rate.findViewById(R.id.confirm).performClick();
        assertFalse(rate.isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // emailYes on its own sets SetRateUs, before any suggestion is written.
        ask.findViewById(R.id.emailYes).performClick();
        assertTrue(rateUsSet());

        Dialog suggest = ShadowDialog.getLatestDialog();
        // An empty suggestion only shows a toast and keeps the dialog open.
        suggest.findViewById(R.id.done_review).performClick();
        assertEquals("Please,Give Your Suggestions ...", ShadowToast.getTextOfLatestToast());
        assertTrue(suggest.isShowing());
        ((EditText) suggest.findViewById(R.id.ed_review)).setText("More frames");
        suggest.findViewById(R.id.done_review).performClick();
        assertFalse(suggest.isShowing());
        // After four seconds of virtual time the latest dialog is the thank-you, not a
        // ProgressDialog, and one more second closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertFalse(thanks instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(thanks.isShowing());
    }

    @Test
    public void eachAnswerSetsOrLeavesTheRateFlag() throws Exception {
        Dialog rate = ratePrompt(openFinalScreen());
        // askmelater closes the prompt without setting the flag, so the next opening prompts
        // again.
        rate.findViewById(R.id.askmelater).performClick();
        assertFalse(rate.isShowing());
        assertFalse(rateUsSet());

        ImageSaveFinalActivity left = openFinalScreen();
        left.findViewById(R.id.iv_Back_Save).performClick();
        // After iv_Back_Save, no prompt opens within the following second.
        assertNull(ratePrompt(left));

        rate = ratePrompt(openFinalScreen());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3f);
        rate.findViewById(R.id.confirm).performClick();
        // emailNo ends the low-rating path with the flag still false.
        ShadowDialog.getLatestDialog().findViewById(R.id.emailNo).performClick();
        assertFalse(rateUsSet());

        rate = ratePrompt(openFinalScreen());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3f);
        rate.findViewById(R.id.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.emailYes).performClick();
        Dialog suggest = ShadowDialog.getLatestDialog();
        // Cancelling the suggestion closes it; emailYes had already set the flag, which is cleared
        // on the next lines so the prompt can show again.
        suggest.findViewById(R.id.cancel_review).performClick();
        assertFalse(suggest.isShowing());

        SharedPreference.setPreferenceBoolean(context, "SetRateUs", false);
        rate = ratePrompt(openFinalScreen());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3.5f);
        rate.findViewById(R.id.confirm).performClick();
        assertTrue(rateUsSet());
        Intent store = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.di.navratriphotoframe", store.getDataString());

        // With the flag set, no prompt appears at all.
        assertNull(ratePrompt(openFinalScreen()));

        SharedPreference.setPreferenceBoolean(context, "SetRateUs", false);
        // nosorry declines and still sets the flag.
        ratePrompt(openFinalScreen()).findViewById(R.id.nosorry).performClick();
        assertTrue(rateUsSet());
    }

    @Test
    public void theAdsStatusDecidesTheBlinkingIcon() throws Exception {
        View icon = openFinalScreen().findViewById(R.id.ivAd1);
        // With the sample data the ads icon becomes visible and animated; the wait covers the
        // network round trip.
        waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        assertNotNull(icon.getAnimation());

        // A new temporary data folder with an empty ads directory, served from now on; each status
        // call writes the answer and rebroadcasts.
        Path data = Files.createTempDirectory("applist");
        Files.createDirectories(data.resolve("ads"));
        serve(data);
        // An answer with no status leaves the icon as it was.
        status(data, "{}");
        settle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        // "yes" hides the icon and removes its animation, while "true" below shows it again.
        status(data, "{\"status\": \"yes\"}");
        waitUntil(() -> icon.getVisibility() == View.GONE);
        assertNull(icon.getAnimation());

        status(data, "{\"status\": \"true\"}");
        waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        // With the answer file gone and the device offline, the broadcast leaves the icon hidden.
        Files.delete(data.resolve("ads/383"));
        setOnline(false);
        connectivityChanged();
        settle();
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void theAdIconOpensTheHomeScreensAppList() throws Exception {
        ImageSaveFinalActivity done = openFinalScreen();
        View icon = done.findViewById(R.id.ivAd1);
        waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        // Read from the activity's static field, since the dialog is built inside the click
        // handler.
        Dialog apps = ImageSaveFinalActivity.dialapp;
        assertTrue(apps.isShowing());
        RecyclerView list = (RecyclerView) apps.findViewById(R.id.app_list);
        // The three apps of the sample splash list that the home screen kept, laid out three to a
        // row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Back, as a key down and up, doesn't close the dialog; only llcancel does.
        apps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        apps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(apps.isShowing());
        apps.findViewById(R.id.llcancel).performClick();
        assertFalse(apps.isShowing());
    }

    /**
     * The final screen as the editor's save opens it, after the home screen has kept the splash
     * list; later calls open it again for the same image. Then the connectivity broadcast that a
     * phone delivers as the screen registers its receiver.
     */
    private ImageSaveFinalActivity openFinalScreen() throws Exception {
        Intent intent;
        if (screen == null) {
            // Launching the home screen first fills Utils.splashAppLists, which the final screen's
            // app dialog reads.
            MainActivity home = AppTestBase.<MainActivity>launch().get();
            waitUntil(() -> Utils.splashAppLists.size() == 3);
            // A gray photo under the first frame, saved; the final screen's intent carries the
            // saved path.
            intent = save(pickPhoto(openFrameList(home), 0, makePhoto(Color.GRAY))).getIntent();
        } else {
            intent = screen.get().getIntent();
            // Paused before the new screen is built, so the old screen's onPause runs first.
            screen.pause();
        }
        screen = Robolectric.buildActivity(ImageSaveFinalActivity.class, intent).setup();
        connectivityChanged();
        return screen.get();
    }

    private void connectivityChanged() {
        // sendBroadcast only queues the intent; idle then runs the registered receivers on the
        // main looper.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rate dialog a second after the broadcast, or null when none opens. */
    private static Dialog ratePrompt(ImageSaveFinalActivity done) {
        // Compared by identity: if the latest dialog is the same object before and after the
        // second, nothing new opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // One second of virtual time, enough to run the prompt's delayed post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog rate = ShadowDialog.getLatestDialog();
        return rate == before ? null : rate;
    }

    private boolean rateUsSet() {
        return SharedPreference.getPreferenceBoolean(context, "SetRateUs", false);
    }

    /** The server's next ads answer, asked for on the next connectivity broadcast. */
    private void status(Path data, String json) throws Exception {
        // Written as UTF-8, replacing any earlier answer in the file.
        Files.write(data.resolve("ads/383"), json.getBytes("UTF-8"));
        connectivityChanged();
    }
}
