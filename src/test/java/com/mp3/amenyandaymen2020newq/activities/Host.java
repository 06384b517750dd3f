package com.mp3.amenyandaymen2020newq.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import support.media.player.core.MusicPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's host: media info for its asset tracks, and the start that a launcher makes. */
public final class Host {
    /**
     * Kbit/s by the header's 4-bit bitrate index for layer III. Indexes 0 and 15 are never looked
     * up.
     */
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * Hz by the 2-bit rate index for MPEG 1; index 3 is never looked up.
     */
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    private Host() {
    }

    /** Finds the launcher activity in the manifest and starts it as a device would. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowView.setUseRealViewAnimations(true); // the legacy ones move the clock
        setUpMedia(context.getAssets());
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity that is.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, resume and visible, as a real launch does.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main thread's due tasks until the condition holds. While a track plays, the app's
     * progress thread keeps posting, so the main looper never goes idle.
     */
    public static void runUntil(BooleanSupplier condition) {
        // Wall time, not the Robolectric clock, which running tasks does not move.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in 10 s", System.nanoTime() < end);
            // When nothing is due it loops again, because the condition may change from another
            // thread.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /**
     * Stops the player, waits for the worker threads, then runs what they posted. The progress
     * thread posts a restart when the player changes under it: a track that this plays again is
     * stopped in the next round.
     */
    public static void stopPlayback() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Round 0 always runs. Later rounds run only if a posted task started a player again, up
        // to 10.
        for (int round = 0; round < 10 && (round == 0 || MusicPlayer.player != null); round++) {
            MusicPlayer.stop();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Unnamed Java threads are called "Thread-N"; that is how the app's worker threads
                // are found.
                if (thread.getName().startsWith("Thread-")) {
                    // Bounded at 1 s, so a thread that never ends cannot hang the test.
                    thread.join(1000);
                }
            }
            // Stops as soon as a task starts a player, leaving it for the next round's stop.
            while (MusicPlayer.player == null && !main.isIdle()) {
                main.runOneTask();
            }
        }
    }

    /**
     * The media store of a device with the legacy shared storage that the app targets: a row may
     * name its file (Robolectric's own media store refuses that, as newer targets get).
     */
    static class LegacyMediaStore extends ContentProvider {
        private long rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count up from 1 per provider, so the tests expect uri/1, uri/2 and so on.
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Tells the media shadows each asset track's duration, as a device reads it from the file. */
    static void setUpMedia(AssetManager assets) throws IOException {
        // An asset's data source is known by its offset in the resource package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String file : assets.list("mp")) {
            AssetFileDescriptor afd = assets.openFd("mp/" + file);
            // Made from the same descriptor and offset the player gets, so both name the same
            // source.
            DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            int ms;
            try (InputStream in = assets.open("mp/" + file)) {
                ms = durationMs(in.readAllBytes());
            }
            // The duration is given as decimal milliseconds, the way the retriever reports it.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }

    /** Milliseconds of MPEG layer III audio: the samples of all its frames over the sample rate. */
    static int durationMs(byte[] mp3) {
        int i = 0;
        // An ID3v2 tag is skipped. Its size is 4 bytes of 7 bits each after a 10-byte header: 00
        // 00 02 01 gives 257, so frames start at 267.
        if (mp3.length > 10 && mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3') {
            i = 10 + ((mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | (mp3[9] & 0x7f));
        }
        double seconds = 0;
        // Scans byte by byte until the 4-byte header fits no more.
        while (i + 4 <= mp3.length) {
            int header = (mp3[i] & 0xff) << 24 | (mp3[i + 1] & 0xff) << 16 | (mp3[i + 2] & 0xff) << 8 | (mp3[i + 3] & 0xff);
            int version = header >>> 19 & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            int bitrate = header >>> 12 & 15;
            int rate = header >>> 10 & 3;
            // A frame needs 11 sync bits, a version other than the reserved 1, layer III (bits
            // 01), and usable bitrate and rate indexes. Anything else moves on one byte.
            if (header >>> 21 != 0x7ff || version == 1 || (header >>> 17 & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                i++;
                continue;
            }
            boolean mpeg1 = version == 3;
            // MPEG 2 halves the MPEG 1 rates and 2.5 quarters them: index 0 gives 44100, 22050 or
            // 11025.
            int sampleRate = MPEG1_RATES[rate] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int kbps = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[bitrate];
            int samples = mpeg1 ? 1152 : 576;
            // Summed per frame, so a variable-bitrate file is timed right too.
            seconds += (double) samples / sampleRate;
            // Frame bytes = samples/8 × bit/s / rate + padding bit. 1152 samples at 128 kbit/s and
            // 44100 Hz give 144 × 128000 / 44100 = 417.
            i += samples / 8 * kbps * 1000 / sampleRate + (header >>> 9 & 1);
        }
        // Rounded to the nearest millisecond.
        return (int) Math.round(seconds * 1000);
    }
}
