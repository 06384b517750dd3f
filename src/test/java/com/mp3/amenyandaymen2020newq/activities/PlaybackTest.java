/*
 * Drives playback through the launched activity's views and checks the shared MusicPlayer state
 * and the Robolectric media player shadow. Each test starts a fresh activity, and stopPlayback
 * afterwards stops the player and drains what its threads posted, so one test's progress updates
 * do not reach the next. Time moves with ShadowSystemClock, and Host.runUntil runs main-thread
 * tasks until a condition holds, since the progress thread keeps the looper busy while a track
 * plays.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mp3.amenyandaymen2020newq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import support.media.player.core.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Must follow the asset order, because source(i) builds the expected data source from
     * FILES[i].
     */
    private static final String[] FILES = {"01 Morning.mp3", "02 Noon.mp3", "03 Evening.mp3"};
    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = Host.launch();
    }

    @After
    public void stopPlayer() throws Exception {
        // MusicPlayer's static state outlives the activity, so the player is stopped after every
        // test.
        Host.stopPlayback();
    }

    private View row(int index) {
        // Children come in layout order, and all three rows are on screen, so the child index
        // equals the track index.
        return ((RecyclerView) activity.findViewById(R.id.tracks)).getChildAt(index);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the same DataSource the app gets when it opens the asset, so equality shows which
     * file the player was given.
     */
    private DataSource source(int index) throws Exception {
        try (AssetFileDescriptor afd = activity.getAssets().openFd("mp/" + FILES[index])) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    /**
     * A track counts as playing only if the shared index, the shadow's STARTED state and the
     * player's data source all match it.
     */
    private void assertPlaying(int index) throws Exception {
        assertEquals(index, MusicPlayer.currentIndex);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MusicPlayer.player).getState());
        assertEquals(source(index), shadowOf(MusicPlayer.player).getDataSource());
    }

    /**
     * Presses the view, lets the main looper run for millis of virtual time so the repeat ticks
     * fire, then releases with the given action, UP or CANCEL.
     */
    private void hold(int id, long millis, int release) {
        View button = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, release, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30)); // the tick after release
    }

    @Test
    public void tappingARowPlaysItAndFollowsThePosition() throws Exception {
        row(2).performClick();

        assertPlaying(2);
        assertTrue(MusicPlayer.tracks.get(2).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pane_anchor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linerprogresstimemain).getVisibility());
        // The third asset lasts 105 seconds, shown as 01:45.
        assertEquals("01:45", text(R.id.duration));
        // After 63.5 s of playback the time shows whole seconds, 01:03, and the bar, which counts
        // seconds, reads 63.
        ShadowSystemClock.advanceBy(Duration.ofMillis(63500));
        // Waits until the posted progress updates have filled in both the time and the track name.
        Host.runUntil(() -> text(R.id.time).equals("01:03") && text(R.id.txt_track_name).equals(" Evening"));
        assertEquals(63, ((SeekBar) activity.findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void tappingACoverPlaysItAndTappingThePlayingRowStopsIt() throws Exception {
        ((ViewPager) activity.findViewById(R.id.hicvp)).getChildAt(1).performClick();
        assertPlaying(1);

        row(1).performClick();
        assertFalse(MusicPlayer.tracks.get(1).isSelected());
        // Tapping the row of the selected track clears its flag and releases the player, leaving
        // the field null.
        assertNull(MusicPlayer.player);
    }

    @Test
    public void playButtonPausesThenRestartsTheCurrentTrack() throws Exception {
        row(1).performClick();
        ImageView play = activity.findViewById(R.id.stop_all);

        // The first press pauses and shows the play icon; the second starts the same track again
        // from position 0, not from where it paused.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(MusicPlayer.player).getState());
        assertEquals(R.drawable.pig_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertPlaying(1);
        assertEquals(0, MusicPlayer.player.getCurrentPosition());
        assertEquals(R.drawable.big_paus, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousStepFromTheTappedTrackAndWrap() throws Exception {
        row(1).performClick();
        // Pairs of button id and expected index: starting at 1, next gives 2 and then wraps to 0;
        // previous wraps back to 2 and then gives 1.
        int[] steps = {R.id.next_main, 2, R.id.next_main, 0, R.id.previous_main, 2, R.id.previous_main, 1};
        for (int i = 0; i < steps.length; i += 2) {
            activity.findViewById(steps[i]).performClick();
            assertPlaying(steps[i + 1]);
        }
    }

    @Test
    public void aFinishedTrackIsFollowedByTheNextAndTheLastByTheFirst() throws Exception {
        row(0).performClick();
        // Track 0 is just over three seconds long, so 3.2 s passes its end and playback moves on
        // to track 1.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3200));
        Host.runUntil(() -> MusicPlayer.currentIndex == 1);
        assertPlaying(1);

        row(2).performClick();
        // Track 2 lasts 105 s, so 106 s passes the last track's end and playback wraps to track 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(106_000));
        Host.runUntil(() -> MusicPlayer.currentIndex == 0);
        assertPlaying(0);
    }

    @Test
    public void draggingTheSeekBarSeeksToThatSecond() throws Exception {
        row(2).performClick();
        SeekBar bar = activity.findViewById(R.id.progress);
        // The bar's maximum is the duration in seconds, 105 here, and is set only once the
        // progress task has run.
        Host.runUntil(() -> bar.getMax() == 105);

        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Aims at 102.5 of 105 across the track's inner width; the player is expected to end up at
        // 102 s.
        float x = bar.getPaddingLeft() + width * 102.5f / 105;
        long now = SystemClock.uptimeMillis();
        // The down starts 100 px to the left and the move then reaches x, so the bar sees a drag
        // that ends at x.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 100, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        Host.runUntil(() -> MusicPlayer.player.getCurrentPosition() == 102_000);
    }

    @Test
    public void holdingForwardOrRewindMovesThePlayheadInGrowingSteps() throws Exception {
        row(2).performClick();
        // Pausing first stops playback from moving the position, so only the holds change it.
        activity.findViewById(R.id.stop_all).performClick();
        int start = MusicPlayer.player.getCurrentPosition();

        hold(R.id.forward_main, 75, MotionEvent.ACTION_UP); // ticks at 0, 30 and 60 ms
        // Steps grow by 50 ms per tick, so three ticks move the head by 50, 100 and 150.
        assertEquals(start + 50 + 100 + 150, MusicPlayer.player.getCurrentPosition());
        hold(R.id.rewind_main, 45, MotionEvent.ACTION_UP);
        // Two rewind ticks, at 0 and 30 ms, step back 50 and then 100; the steps start again at 50
        // with each new hold.
        assertEquals(start + 300 - 50 - 100, MusicPlayer.player.getCurrentPosition());
        hold(R.id.forward_main, 15, MotionEvent.ACTION_CANCEL); // the finger slides off after one tick
        // The cancelled hold still made its first tick of 50 ms, moving the head from +150 to
        // +200.
        assertEquals(start + 150 + 50, MusicPlayer.player.getCurrentPosition());
    }

    @Test
    public void aTrackShorterThanASecondIsFollowedToo() throws Exception {
        // Tells the player shadow the second asset lasts 800 ms, which is 0 in whole seconds.
        ShadowMediaPlayer.addMediaInfo(source(1), new ShadowMediaPlayer.MediaInfo(800, 0));
        row(1).performClick();
        SeekBar bar = activity.findViewById(R.id.progress);
        // Waits until the bar's maximum has become 0 seconds, then checks the short track is still
        // the one playing.
        Host.runUntil(() -> bar.getMax() == 0);
        assertPlaying(1);
    }
}
