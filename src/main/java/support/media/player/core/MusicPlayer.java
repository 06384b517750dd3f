package support.media.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.mp3.amenyandaymen2020newq.R;
import com.mp3.amenyandaymen2020newq.music.Track;

import java.util.ArrayList;
import java.util.List;

/** The player state that the screens share. */
public class MusicPlayer {
    public static final List<Track> tracks = new ArrayList<>();
    // Read by the progress thread while the main thread replaces or clears it.
    public static volatile MediaPlayer player;
    public static int currentIndex;
    public static Track currentTrack;
    public static int position;
    public static Interpolator interpolator;
    private static Animation animation;

    public static void init() {
        interpolator = new BounceInterpolator();
        // Playback starts over at the first track.
        currentIndex = 0;
    }

    public static void stop() {
        if (player != null) {
            // After release the player cannot be used again. Setting it to null is what marks that
            // nothing plays.
            player.stop();
            player.release();
            player = null;
        }
    }

    public static boolean isAdAllowed(String adUnitId) {
        // false for null or an empty id.
        return adUnitId != null && !adUnitId.isEmpty();
    }

    /** The one button-press animation, so that the interpolator set on it is the one that runs. */
    public static Animation createAnimation(Context context) {
        // Loaded once, with the first caller's context, and shared afterwards.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(context, R.anim.button_press);
        }
        return animation;
    }
}
