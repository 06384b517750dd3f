/*
 * Robolectric tests that drive the main screen through clicks, back presses and repeated launches,
 * and check the intents it starts, the dialogs and toasts it shows and the Ads log it writes. Each
 * test launches through Host, and the activity field holds the latest launch so intents and
 * resources can be read from it. tap and promptAtLaunch relaunch on every call, and answer
 * finishes a prompt by clicking one button and checking the toast.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3.amenyandaymen2020newq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import support.media.player.core.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenActionsTest {
    /**
     * Both the shared text and the intent started by the rate prompt's Yes button must carry
     * exactly this store page address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.mp3.amenyandaymen2020newq";
    private Activity activity;

    /**
     * Every call relaunches, so the intent comes from a fresh screen; Robolectric returns null
     * here if the click started nothing.
     */
    private Intent tap(int id) throws Exception {
        activity = Host.launch();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Launches the app again and returns the rate prompt if this launch showed one. */
    private AlertDialog promptAtLaunch() throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity = Host.launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The identity check against the dialog seen before launching stops an older prompt from
        // being counted again. If no dialog exists at all, both values are null and the check
        // short-circuits to null.
        return prompt != before && prompt.isShowing() ? prompt : null;
    }

    private void answer(AlertDialog prompt, int button, String toast) {
        prompt.getButton(button).performClick();
        // Idling the main looper lets work posted by the click run before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheAppsNameAndStoreAddress() throws Exception {
        Intent chooser = tap(R.id.fab_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("مشاركه عبر", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Music and Ringtones", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text is the subject, then two spaces, then the store address.
        assertEquals("Music and Ringtones  " + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyOpensItsPage() throws Exception {
        Intent view = tap(R.id.text_police);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.policy_url), view.getDataString());
    }

    @Test
    public void moreOpensTheMoreScreen() throws Exception {
        Intent more = tap(R.id.txtMore_centers);
        // The more screen is built from the started intent itself, so the test covers what that
        // intent opens and not just that it was sent.
        Activity screen = Robolectric.buildActivity(more_centers.class, more).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.more_heading)).isShown());
    }

    @Test
    public void backStopsThePlayerAndClosesTheScreen() throws Exception {
        activity = Host.launch();
        ((RecyclerView) activity.findViewById(R.id.tracks)).getChildAt(0).performClick();
        activity.onBackPressed();
        // Clicking the first row started a track, so back must clear the player as well as finish
        // the screen.
        assertNull(MusicPlayer.player);
        assertTrue(activity.isFinishing());
        Host.stopPlayback();
    }

    @Test
    public void ratePromptComesAtTheSecondLaunchLaterStartsOverAndYesEndsIt() throws Exception {
        // Launch 1 shows nothing and launch 2 prompts. Later makes launch 3 quiet and launch 4
        // prompt again. Yes then opens the store page, and launches 5 and 6 stay quiet.
        assertNull(promptAtLaunch());
        answer(promptAtLaunch(), DialogInterface.BUTTON_NEUTRAL, "Cancel event");
        assertNull(promptAtLaunch());
        answer(promptAtLaunch(), DialogInterface.BUTTON_POSITIVE, "Yes event");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertNull(promptAtLaunch());
        assertNull(promptAtLaunch());
    }

    @Test
    public void ratePromptNoEndsIt() throws Exception {
        // No after the second-launch prompt keeps both following launches quiet.
        assertNull(promptAtLaunch());
        answer(promptAtLaunch(), DialogInterface.BUTTON_NEGATIVE, "No event");
        assertNull(promptAtLaunch());
        assertNull(promptAtLaunch());
    }

    @Test
    public void adsLoadAtLaunchAndTheInterstitialShowsOnceATrackStarts() throws Exception {
        activity = Host.launch();
        ((RecyclerView) activity.findViewById(R.id.tracks)).getChildAt(0).performClick();
        Host.stopPlayback();
        // Only Ads-tagged messages are kept, in the order they were logged.
        List<String> log = ShadowLog.getLogsForTag("Ads").stream().map(entry -> entry.msg).collect(Collectors.toList());
        String loaded = "interstitial loaded: interstitial-unit-placeholder";
        int shown = log.indexOf("interstitial shown: interstitial-unit-placeholder");
        assertEquals(List.of("banner requested: banner-unit-placeholder", loaded), log.subList(0, 2));
        // For example, the log [banner, loaded, shown, loaded] gives shown = 2 and a last load at
        // 3. The show must come after the first two entries and be followed by a fresh load.
        assertTrue(shown > 1 && log.lastIndexOf(loaded) > shown);
        assertTrue(MusicPlayer.isAdAllowed(activity.getString(R.string.ful_music)));
        // Both an empty title and a null title must be refused.
        assertFalse(MusicPlayer.isAdAllowed("") || MusicPlayer.isAdAllowed(null));
    }
}
