/*
 * Lists the audio files bundled under the "mp" asset folder and plays them through the shared
 * static fields of MusicPlayer. It can also copy one of those files to external storage and
 * register it as the device ringtone, notification sound or alarm. onCreate fills
 * MusicPlayer.tracks via loadTracks, and the list adapters call back into onTrackSelected,
 * onTrackDeselected and onTrackMenu. playTrack starts playback from the asset and launches three
 * helper threads: one for the title and banner refresh, one for the interstitial, and one for the
 * progress-polling run(). The menu path runs from showBottomDialog to setAsSound, then through the
 * permission gates, then to saveTrackToRingtones, with pendingTrackIndex carrying the chosen track
 * across the permission request.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mp3.amenyandaymen2020newq.R;
import com.mp3.amenyandaymen2020newq.music.Track;
import com.skyfishjy.library.RippleBackground;
import support.media.player.core.MusicPlayer;
import support.media.player.adapter.TrackAdapter;
import support.prompt.dialog.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implementing Runnable lets playTrack start the progress-polling loop with new Thread(this), and
 * TrackMenuListener receives the row callbacks from the adapters.
 */
public class MainActivity extends BaseActivity implements TrackMenuListener, Runnable {
    /**
     * Keyed by track index and toggled only by the click listener on tracksList in onCreate.
     */
    private SparseBooleanArray selectedTracks = new SparseBooleanArray();
    RecyclerView horizontalList;
    TrackAdapter trackAdapter;
    RecyclerView tracksList;
    /**
     * Set by playTrack before startUiRefresh, because refreshUiTask copies this value into
     * trackText.
     */
    String trackTitle;
    private BottomDialog bottomDialog;
    private Button callButton;
    private Button clockButton;
    private Button allButton;
    private Button notifyButton;
    LinearLayout paneAnchor;
    LinearLayout progressContainer;
    RippleBackground rippleBackground;
    SeekBar seekBar;
    CategoryAdapter categoryAdapter;
    RecyclerView categoriesList;
    HorizontalInfiniteCycleViewPager coverPager;
    CoverPagerAdapter coverAdapter;

    /**
     * Created in onCreate, and a load is requested only when MusicPlayer.isAdAllowed accepts its
     * unit id; adTask shows it once it has loaded.
     */
    InterstitialAd interstitialAd;
    /**
     * Stays null unless the interstitial unit is allowed in onCreate.
     */
    AdRequest adRequest = null;
    ImageView forwardButton;
    boolean isPaused;
    TextView artistText;
    TextView trackText;
    ImageView nextButton;
    ImageView previousButton;
    ImageView rewindButton;
    /**
     * Built while the activity is constructed, on the main thread, so the ScrubTask ticks posted
     * to it run where the player and views are touched.
     */
    private Handler handler = new Handler();
    /**
     * The two flags are raised on ACTION_DOWN and lowered on ACTION_UP or ACTION_CANCEL of the
     * seek buttons; ScrubTask reads them to decide whether to keep rescheduling itself.
     */
    private boolean seekingForward;
    private boolean seekingBackward;
    /**
     * Grows by 50 ms per scrub tick and is reset to 0 at the start of each press.
     */
    public int seekOffset;
    /**
     * Started on a new thread by startAdThread, so in the shown calls it always takes the
     * runOnUiThread branch.
     */
    Runnable adTask;
    /**
     * Started on a new thread by startUiRefresh; the ad runnable uses the same looper check to
     * reach the main thread.
     */
    Runnable refreshUiTask;
    ImageView playButton;
    ImageView shareButton;
    private AdView bannerAd;
    private TextView durationText;
    TextView timeText;

    /**
     * Both runnables check the current looper and re-post themselves to the UI thread when needed,
     * because showInterstitial and resetPlayerUi touch views and the ad object.
     */
    public MainActivity() {
        seekingForward = false;
        seekingBackward = false;
        pendingTrackIndex = 0;

        adTask = new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    });

                } else {
                    showInterstitial();
                }
            }
        };

        refreshUiTask = new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetPlayerUi();
                        }
                    });

                } else {
                    resetPlayerUi();
                }
            }
        };
    }

    /**
     * Highlights every track whose file name matches the one at index, ignoring case, and clears
     * all others. With playing false, every entry ends up cleared whatever index is.
     */
    private void markTrackSelected(int index, boolean playing) {
        try {


            // Each pass compares against tracks.get(index), so an index out of range throws on the
            // first pass and the empty catch leaves every flag unchanged.
            for (int j = 0; j < MusicPlayer.tracks.size(); j++) {
                if (MusicPlayer.tracks.get(j).getFileName().equalsIgnoreCase(MusicPlayer.tracks.get(index).getFileName())) {
                    if (playing)
                        MusicPlayer.tracks.get(j).setSelected(true);
                    else
                        MusicPlayer.tracks.get(j).setSelected(false);
                } else {
                    MusicPlayer.tracks.get(j).setSelected(false);
                }
            }
            // Refreshes the adapter that is also attached to horizontalList in onCreate, so both
            // lists redraw together.
            trackAdapter.refresh();
        } catch (Exception e) {
        }

    }

    private void showBannerAd(AdView bannerAd) {
        requestBannerAd(bannerAd);
    }

    /**
     * Written by onTrackMenu so that onRequestPermissionsResult can reopen the sound dialog for
     * the same track after the user grants storage access.
     */
    int pendingTrackIndex;

    /**
     * Builds a new dialog on every call and replaces the button fields. The call, notification and
     * alarm buttons each pass exactly one true flag to setAsSound and leave the dialog open.
     */
    private void showBottomDialog(final int trackIndex) {

        bottomDialog = new BottomDialog(this, 0, 0, R.layout.bootom_dialog, R.style.Theme_dialog, Gravity.BOTTOM, R.style.pop_anim_style);
        // Setting dialogView
        callButton = bottomDialog.findViewById(R.id.btn_set_call);
        notifyButton = bottomDialog.findViewById(R.id.btn_set_notify);
        clockButton = bottomDialog.findViewById(R.id.btn_set_clock);
        allButton = bottomDialog.findViewById(R.id.btn_set_all);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsSound(trackIndex, true, false, false);
            }
        });
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsSound(trackIndex, false, true, false);
            }
        });
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsSound(trackIndex, false, false, true);
            }
        });
        // This button only closes the dialog; it does not set any sound.
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();

    }

    /**
     * Runs on the UI thread each time a track starts: it shows the cleaned title, switches to the
     * pause icon and requests a fresh banner.
     */
    private void resetPlayerUi() {
        trackText.setText(trackTitle);
        playButton.setImageResource(R.drawable.big_paus);
        showBannerAd(bannerAd);
    }

    /**
     * If the ad has not finished loading, nothing is shown and no new load starts here; reloading
     * happens only in onAdClosed.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * set ringTone to trackIndex
     *
     * @param trackIndex
     * @param call
     * @param notif
     * @param alarm
     */
    void setAsSound(int trackIndex, boolean call, boolean notif, boolean alarm) {
        // On API 23 and above there are two gates, checked in order. Without storage permission a
        // dialog is shown, and onRequestPermissionsResult later reopens the sound dialog. Without
        // write-settings access the system screen is opened, and the user must tap the button
        // again after returning.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!checkStoragePermission()) {
                return;
            }
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                startActivity(intent);
                return;
            }
        }

        // Reached on older API levels, or once both gates pass.
        saveTrackToRingtones(MusicPlayer.tracks.get(trackIndex).getFileName(), call, notif, alarm);
    }

    /**
     * The request is always built, but loadAd is called only when MusicPlayer.isAdAllowed accepts
     * this banner's unit id.
     */
    void requestBannerAd(AdView bannerAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (MusicPlayer.isAdAllowed(bannerAd.getAdUnitId()))
            bannerAd.loadAd(adRequest);
    }

    /**
     * save mp3 file to device ringTone
     * cache
     * merge
     * it to media
     *
     * @param fileName
     * @param call
     * @param notif
     * @param alarm
     */
    void saveTrackToRingtones(final String fileName, boolean call, boolean notif, boolean alarm) {
        // Copies the asset into a fixed folder on external storage, registers the copy in the
        // MediaStore with the chosen type flags, and makes it the system default for one sound
        // type.
        File sdPath = Environment.getExternalStorageDirectory();
        // Ensure that directory is existing
        sdPath = new File(sdPath.getAbsolutePath() + "/myRingtonFolder/Audio/");
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // below throws and the copy is abandoned.
        if (!sdPath.exists()) {
            sdPath.mkdirs();
        }
        // Store file in this directory
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        // File collapses the doubled separator, so the target lands in the folder created above
        // under the asset's own file name, replacing any earlier copy.
        File ringtoneFile = new File(path + "/", fileName);
        ContentResolver resolver = getContentResolver();

        AssetManager am = getBaseContext().getAssets();
        // Reads from the same "mp" folder that loadTracks lists, in 1 KB chunks;
        // try-with-resources closes both streams on success and on failure.
        try (InputStream is = am.open("mp/" + fileName);
             OutputStream out = new FileOutputStream(ringtoneFile)) {
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = is.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } catch (IOException e) {
            // A file that was not copied whole is neither added to the media store nor set as a
            // sound.
            Log.e("t==", e.toString());
            return;
        }

        // SIZE is read after the copy finishes, so it is the full byte length. IS_MUSIC is always
        // true, while the three sound flags come straight from the caller.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, call);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, notif);
        values.put(MediaStore.Audio.Media.IS_ALARM, alarm);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // The path sits under the external storage directory, so this resolves to the external
        // audio content URI rather than the internal one.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        Uri newUri = resolver.insert(uri, values);
        // The default is the ringtone; a true notif overrides it, and a true alarm overrides both.
        // For example, (false, true, false) gives "notification_sound" with TYPE_NOTIFICATION.
        String RingToneName = "ringtone";
        int type = RingtoneManager.TYPE_RINGTONE;

        if (notif) {
            RingToneName = "notification_sound";
            type = RingtoneManager.TYPE_NOTIFICATION;
        }
        if (alarm) {
            RingToneName = "alarm_alert";
            type = RingtoneManager.TYPE_ALARM;
        }

        // The key strings match Settings.System.RINGTONE, NOTIFICATION_SOUND and ALARM_ALERT. A
        // failure in either call is only logged, and no toast appears.
        try {
            RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);
            Settings.System.putString(resolver, RingToneName, newUri.toString());
            // Reached only after both the default URI and the settings entry are written.
            Toast.makeText(this, "تم بنجاح", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Log.e("t==", t.toString());
        }

    }

    /**
     * The index is stored before the dialog opens, because a later permission grant reopens the
     * dialog from this field.
     */
    @Override
    public void onTrackMenu(final int index) {

        pendingTrackIndex = index;
        showBottomDialog(index);
    }

    /**
     * The stored duration is in seconds, from loadTracks; for example, 185 is shown as "03:05".
     */
    @Override
    public void onTrackSelected(int index) {
        artistText.setText("");
        durationText.setText(DateUtils.formatElapsedTime(MusicPlayer.tracks.get(index).getDuration()));

        playTrack(index);
    }

    @Override
    public void onTrackDeselected(int index) {
        // Passing false clears the highlight of every track, not only this one.
        markTrackSelected(index, false);
        MusicPlayer.stop();
    }

    /**
     * Stops any current playback, plays the asset at index from its start, and starts the polling
     * thread. It does not update MusicPlayer.currentIndex or currentTrack itself; the next,
     * previous and completion handlers set those before calling it.
     */
    public void playTrack(final int index) {

        // The title is built by removing every digit and then the last extension. For example,
        // "03 Song.mp3" becomes " Song", and the leading space is kept.
        trackTitle = MusicPlayer.tracks.get(index).getFileName().replaceAll("[0-9]", "").replaceFirst("[.][^.]+$", "");
        // trackTitle must be set before this line, because refreshUiTask copies it into the view.
        startUiRefresh();

        paneAnchor.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        markTrackSelected(index, true);


        paneAnchor.setVisibility(View.VISIBLE);

        // The player is stopped before a new data source is set; the null check below creates a
        // player when none exists yet.
        MusicPlayer.stop();


        if (MusicPlayer.player == null) {
            MusicPlayer.player = new MediaPlayer();
        }
        // Registered again on every call. When a track ends, playback moves to the next index and
        // wraps after the last one; for example, with 5 tracks, index 4 goes to 0.
        MusicPlayer.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                try {
                    // If tracks has become empty, the get below throws an out-of-bounds error, the
                    // first catch tries index 0 and fails again, and that second error is not
                    // caught here.
                    if (MusicPlayer.currentIndex < MusicPlayer.tracks.size() - 1) {
                        MusicPlayer.currentIndex += 1;
                    } else {
                        MusicPlayer.currentIndex = 0;
                    }
                    MusicPlayer.currentTrack = MusicPlayer.tracks.get(MusicPlayer.currentIndex);
                    playTrack(MusicPlayer.currentIndex);
                } catch (IndexOutOfBoundsException e) {
                    MusicPlayer.currentIndex = 0;
                    MusicPlayer.currentTrack = MusicPlayer.tracks.get(MusicPlayer.currentIndex);
                    playTrack(0);
                } catch (Exception e) {
                }
            }
        });

        try {

            // Assets are packed inside the application package, so the descriptor covers the whole
            // package file, and the start offset and length pick out this one entry. openFd throws
            // IOException for a compressed asset, and then nothing plays.
            AssetFileDescriptor afd = MainActivity.this.getAssets().openFd("mp/" + MusicPlayer.tracks.get(index).getFileName());
            long start = afd.getStartOffset();
            long length = afd.getLength();
            try {
                if (MusicPlayer.player == null) {
                    MusicPlayer.player = new MediaPlayer();
                }
                // API 21 and above take audio attributes; older versions take the legacy music
                // stream type instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    MusicPlayer.player.setAudioAttributes(new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build());
                } else {
                    MusicPlayer.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                MusicPlayer.player.setDataSource(afd.getFileDescriptor(), start, length);
                // prepare is synchronous, so start can follow it directly on this thread.
                MusicPlayer.player.prepare();
                MusicPlayer.player.start();
                MusicPlayer.player.getAudioSessionId();
                // Every track that starts successfully also tries to show the interstitial,
                // through a helper thread.
                startAdThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // MediaPlayer keeps its own reference after setDataSource, so closing the asset
            // descriptor here does not cut off playback.
            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Started even when playback failed; run() then returns immediately because the player is
        // not playing.
        new Thread(this).start();
    }

    /**
     * The helper thread only hands resetPlayerUi back to the UI thread, so the title update runs
     * after the current UI work finishes.
     */
    public void startUiRefresh() {
        try {
            new Thread(refreshUiTask).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only when write access to external storage is already held. Otherwise it shows
     * an explanation dialog and returns false at once, without waiting for the user.
     */
    public boolean checkStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("", "Permission is granted");
                return true;
            } else {

                new android.app.AlertDialog.Builder(this)
                        .setTitle(" السماح للتطبيق")
                        .setMessage("يتطلب منح التطبيق تخزين الملف الصوتي في هاتفك لاستخدامها كنغمة ")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Request code 1 is passed, but onRequestPermissionsResult does
                                // not check the code.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        })
                        .setNegativeButton("no", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
                Log.e("", "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.e("", "Permission is granted");
            return true;
        }
    }

    /**
     * Empties the shared MusicPlayer.tracks list and refills it, one Track per file in the "mp"
     * asset folder, with ids counting up from 0 so that each id matches its list position. It
     * returns the shared list itself, not a copy.
     */
    public List<Track> loadTracks() {
        MusicPlayer.tracks.clear();
        AssetManager assetManager = this.getAssets();
        String[] files = null;
        int i = 0;
        try {
            // An IOException on any file ends the scan, and the tracks added before it stay in the
            // list.
            files = assetManager.list("mp");
            if (files.length > 0) {
                for (String file : files) {
                    AssetFileDescriptor afd = MainActivity.this.getAssets().openFd("mp/" + file);
                    long start = afd.getStartOffset();
                    long length = afd.getLength();
                    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                    // The offset and length restrict the metadata read to this one entry inside
                    // the package file.
                    metaRetriver.setDataSource(afd.getFileDescriptor(), start, length);
                    String duration_string = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The metadata duration is given in milliseconds and is stored in seconds.
                    // For example, 185432 becomes 185.
                    int media_dur = Integer.parseInt(duration_string);
                    Log.e("media_dur=", "" + media_dur);
                    // The retriever is released and the descriptor closed before the track is
                    // added, so nothing stays open between iterations.
                    metaRetriver.release();
                    afd.close();

                    MusicPlayer.tracks.add(new Track(i, R.drawable.album_cover_death_cab, file,
                            getString(R.string.artist_name), media_dur / 1000));
                    i++;
                    Log.e("file_name", file);
                }
            }
        } catch (IOException e) {
        }
        // onCreate calls this twice, and the second call refills the very list the first call
        // returned.
        return MusicPlayer.tracks;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped and every activity in the task is finished, so leaving this screen
        // also ends the app's task.
        MusicPlayer.stop();
        finishAffinity();
        finish();
    }

    /**
     * The order in which views are looked up matters: paneAnchor, progressContainer, durationText
     * and the other views must be assigned before any callback can reach playTrack.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_list);

        setupDialogs();
        bannerAd = findViewById(R.id.on_top_firest);
        TextView butPrivacy = findViewById(R.id.text_police);
        // Clicking the text opens the address stored in R.string.policy_url in a viewer app.
        butPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        butPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // privacy
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url))));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url))));
                }

            }
        });      // more
        TextView butMore = findViewById(R.id.txtMore_centers);
        butMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the more_centers activity on top of this one.
                Intent i = new Intent(MainActivity.this, more_centers.class);
                startActivity(i);
            }
        });

        showBannerAd(bannerAd);


        categoryAdapter = new CategoryAdapter(this, CategoryData.getCategories());
        categoriesList = findViewById(R.id.recycl_ceatgoriz);
        categoriesList.setItemViewCacheSize(20);
        categoriesList.setDrawingCacheEnabled(true);
        categoriesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        // The categories scroll horizontally and use the fixed list from CategoryData.
        categoriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoriesList.setAdapter(categoryAdapter);
        rippleBackground = findViewById(R.id.content_rible_main);

        // The ripple animation starts once here and runs without any link to playback.
        rippleBackground.startRippleAnimation();


        shareButton = findViewById(R.id.fab_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MusicPlayer.createAnimation(MainActivity.this).setInterpolator(MusicPlayer.interpolator);
                v.startAnimation(MusicPlayer.createAnimation(MainActivity.this));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the app name followed by the store listing address for this
                // app's package name, sent through a chooser.
                String shareBody = getString(R.string.app_name) + "  " + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                String shareSub = getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "مشاركه عبر"));
            }
        });

        // This horizontal list later receives the same trackAdapter as tracksList, so both show
        // the same rows and highlights.
        horizontalList = findViewById(R.id.recycl_horizontal);
        horizontalList.setItemViewCacheSize(20);
        horizontalList.setDrawingCacheEnabled(true);
        horizontalList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        horizontalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        coverPager = findViewById(R.id.hicvp);

        // the filled buffer is not used afterwards
        byte[] imageAsBytes = new byte[1024 * 200];
        new Random().nextBytes(imageAsBytes);
        playButton = findViewById(R.id.stop_all);
        forwardButton = findViewById(R.id.forward_main);
        rewindButton = findViewById(R.id.rewind_main);
        nextButton = findViewById(R.id.next_main);
        previousButton = findViewById(R.id.previous_main);

        nextButton = findViewById(R.id.next_main);
        previousButton = findViewById(R.id.previous_main);
        // Runs before loadTracks fills MusicPlayer.tracks and before any button can touch
        // MusicPlayer.
        MusicPlayer.init();
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MusicPlayer.createAnimation(MainActivity.this).setInterpolator(MusicPlayer.interpolator);
                v.startAnimation(MusicPlayer.createAnimation(MainActivity.this));

                // Pausing keeps the position. The other branch calls playTrack, which sets a new
                // data source and never seeks, so pressing play after a pause starts the current
                // track from its beginning.
                if (MusicPlayer.player != null && MusicPlayer.player.isPlaying()) {
                    progressContainer.setVisibility(View.GONE);
                    MusicPlayer.player.pause();
                    playButton.setImageResource(R.drawable.pig_play);
                    isPaused = true;

                } else {
                    // The progress row is hidden in both branches; playTrack shows it again when a
                    // track starts.
                    progressContainer.setVisibility(View.GONE);
                    try {
                        playButton.setImageResource(R.drawable.big_paus);
                        MusicPlayer.stop();
                        // Passing false clears every highlight before playTrack marks the current
                        // track again.
                        markTrackSelected(0, false);
                        playTrack(MusicPlayer.currentIndex);
                    } catch (Exception e) {
                    }
                }
            }

        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.createAnimation(MainActivity.this).setInterpolator(MusicPlayer.interpolator);
                v.startAnimation(MusicPlayer.createAnimation(MainActivity.this));
                // Stepping forward past the last index wraps to 0. For example, with 5 tracks,
                // index 4 goes to 0.
                MusicPlayer.currentIndex = MusicPlayer.currentIndex + 1 <= MusicPlayer.tracks.size() - 1 ? MusicPlayer.currentIndex + 1 : 0;
                // currentTrack is kept in step with currentIndex before playback starts.
                MusicPlayer.currentTrack = MusicPlayer.tracks.get(MusicPlayer.currentIndex);
                playTrack(MusicPlayer.currentIndex);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.createAnimation(MainActivity.this).setInterpolator(MusicPlayer.interpolator);
                v.startAnimation(MusicPlayer.createAnimation(MainActivity.this));
                // Stepping back from index 0 wraps to the last track. For example, with 5 tracks
                // and index 0, p starts at 5 and becomes 4; with index 3 it becomes 2.
                int p = MusicPlayer.currentIndex - 1 < 0 ? MusicPlayer.tracks.size() : MusicPlayer.currentIndex;
                p--;
                MusicPlayer.currentIndex = p;
                // Reached with p already in range; for example, with 5 tracks and currentIndex 0,
                // p is 4.
                MusicPlayer.currentTrack = MusicPlayer.tracks.get(MusicPlayer.currentIndex);
                playTrack(MusicPlayer.currentIndex);
            }
        });

        // The press animation starts on every touch event, including moves. Returning false lets
        // the view's own touch handling continue.
        forwardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MusicPlayer.createAnimation(MainActivity.this).setInterpolator(MusicPlayer.interpolator);
                v.startAnimation(MusicPlayer.createAnimation(MainActivity.this));
                // Each new press restarts the offset at 0 and posts the first tick, which runs on
                // the main thread via handler.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    seekOffset = 0;
                    seekingForward = true;
                    handler.post(new ScrubTask());
                } else if (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                    // Lowering the flag makes the next ScrubTask tick do nothing and stop
                    // rescheduling.
                    v.setPressed(false);

                    if (seekingForward)
                        seekingForward = false;
                }
                return false;
            }
        });


        // Mirrors the forward button but raises seekingBackward, so ScrubTask moves the playhead
        // back by the growing offset.
        rewindButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MusicPlayer.createAnimation(MainActivity.this).setInterpolator(MusicPlayer.interpolator);
                v.startAnimation(MusicPlayer.createAnimation(MainActivity.this));

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    seekOffset = 0;
                    seekingBackward = true;
                    handler.post(new ScrubTask());
                } else if (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);

                    if (seekingBackward)
                        seekingBackward = false;
                }
                return false;
            }
        });


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ful_music));
        // When the unit id is not allowed, no load is requested and no listener is set, so
        // showInterstitial never finds a loaded ad.
        if (MusicPlayer.isAdAllowed(interstitialAd.getAdUnitId())) {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // After each close a new ad is requested, so the next call to showInterstitial can
            // find one ready.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Load the next interstitial.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        }


        findViewById(R.id.title);
        findViewById(R.id.time);
        findViewById(R.id.duration);
        findViewById(R.id.progress);
        // Stays invisible until the first playTrack call makes it visible.
        paneAnchor = findViewById(R.id.pane_anchor);
        progressContainer = findViewById(R.id.linerprogresstimemain);
        timeText = findViewById(R.id.time);
        seekBar = findViewById(R.id.progress);
        durationText = findViewById(R.id.duration);
        // The bar counts whole seconds, because run() sets its max to the duration divided by
        // 1000.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (MusicPlayer.player == null)
                    return;

                // Only drags by the user seek; the updates from run() pass fromUser false, so they
                // do not loop back into seekTo. For example, dragging to 63 seeks to 63000 ms.
                if (fromUser) {
                    MusicPlayer.player.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A separate copy is taken here because the next loadTracks call clears and refills the
        // shared list.
        List<Track> tracks = new ArrayList<>();
        tracks.addAll(loadTracks());

        coverAdapter = new CoverPagerAdapter(tracks, getBaseContext(), this);
        // TrackAdapter receives the shared MusicPlayer.tracks list itself, so changes made by
        // markTrackSelected show through its refresh.
        trackAdapter = new TrackAdapter(loadTracks(), getBaseContext(), this);


        artistText = findViewById(R.id.txt_arstist_name);
        trackText = findViewById(R.id.txt_track_name);

        tracksList = findViewById(R.id.tracks);
        tracksList.setNestedScrollingEnabled(false);


        tracksList.setLayoutManager(new LinearLayoutManager(this));
        tracksList.setAdapter(trackAdapter);
        paneAnchor.setVisibility(View.INVISIBLE);
        // Toggles the entry for MusicPlayer.currentIndex on each click: the first click stores
        // true and marks the view selected, and the second deletes the entry and unmarks it.
        tracksList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTracks.get(MusicPlayer.currentIndex, false)) {
                    selectedTracks.delete(MusicPlayer.currentIndex);
                } else {
                    selectedTracks.put(MusicPlayer.currentIndex, true);
                }
                v.setSelected(selectedTracks.get(MusicPlayer.currentIndex, false));

            }
        });

        horizontalList.setAdapter(trackAdapter);
        coverPager.setAdapter(coverAdapter);
    }


    public void onFabClick(View view) {
    }

    /**
     * Only the first result is checked, whatever the request code. After a grant on API 23 and
     * above, the sound dialog reopens for pendingTrackIndex when settings can be written;
     * otherwise the write-settings screen opens. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(MainActivity.this)) {
                    showBottomDialog(pendingTrackIndex);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * The thread only forwards showInterstitial to the UI thread through adTask.
     */
    public void startAdThread() {
        try {
            new Thread(adTask).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Sets up the PromptDialog helper with a Config of (2, 2), registers this activity, and may
     * show the prompt at once. Each callback only shows a toast naming the button that was
     * pressed.
     */
    void setupDialogs() {
        PromptDialog.init(new PromptDialog.Config(2, 2));
        PromptDialog.register(this);
        PromptDialog.showIfNeeded(this);
        PromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onCancelClicked() {
                Toast.makeText(MainActivity.this, "Cancel event", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onYesClicked() {
                Toast.makeText(MainActivity.this, "Yes event", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                Toast.makeText(MainActivity.this, "No event", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Runs on the thread started by playTrack. It polls the player's position and posts each
     * reading to the UI thread until playback stops or the position reaches the track length.
     */
    @Override
    public void run() {
        try {
            // Returns at once when playTrack failed, or when nothing is playing yet, so no UI
            // updates are posted.
            if (MusicPlayer.player == null || !MusicPlayer.player.isPlaying()) {
                return;
            }
            int currentPosition = MusicPlayer.player.getCurrentPosition();
            int total = MusicPlayer.player.getDuration();

            // For example, a 185000 ms track gives a durationEstimation of 185 seconds. The catch
            // blocks below restart playback on the main thread, which owns the views.
            final int durationEstimation = total / 1000;
            // polls the player without pausing and posts every position to the UI thread
            while (MusicPlayer.player != null && MusicPlayer.player.isPlaying() && currentPosition < total) {
                try {

                    // Each loop pass reads the position again and posts one UI update, so the
                    // thread ends as soon as the player stops or reaches total.
                    currentPosition = MusicPlayer.player.getCurrentPosition();
                    final int positionMs = currentPosition;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The bar, the time label and MusicPlayer.position all count whole
                                // seconds. For example, 63500 ms becomes 63 and is shown as
                                // 01:03.
                                seekBar.setMax(durationEstimation);
                                seekBar.setProgress(positionMs / 1000);
                                timeText.setText("" + DateUtils.formatElapsedTime(positionMs / 1000));
                                MusicPlayer.position = positionMs / 1000;
                                // If this check ever passes, the current track restarts from the
                                // UI thread.
                                if (positionMs < -10) {
                                    playTrack(MusicPlayer.currentIndex);
                                }

                            } catch (Exception e) {
                                // An error while updating the views stops playback, which also
                                // ends the loop on its next check.
                                MusicPlayer.stop();
                            }
                        }
                    });

                } catch (NullPointerException e) {
                    // These two errors stop playback, which ends the loop on its next pass; any
                    // other error restarts track 0 from the UI thread.
                    MusicPlayer.stop();
                } catch (IndexOutOfBoundsException e) {
                    MusicPlayer.stop();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playTrack(0);
                        }
                    });
                    Log.e("eeeerrror==", e.getMessage());
                }
            }
        } catch (NullPointerException e) {
            // Errors raised before the loop restart playback on the UI thread: an illegal-state
            // error restarts the current index, and the others restart track 0.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playTrack(0);
                }
            });

        } catch (IllegalStateException i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playTrack(MusicPlayer.currentIndex);
                }
            });
            Log.e("illegal_errror==", i.toString());
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playTrack(0);
                }
            });
            Log.e("eeeerrrorlast==", e.toString());
        }

    }

    /**
     * While a seek flag is set, each tick moves the playhead by an offset that grows by 50 ms and
     * then reschedules itself 30 ms later. For example, the first three ticks of a hold jump by
     * 50, 100 and 150 ms, counted from wherever the player is at that moment. Clearing the flag
     * ends the chain after the next tick.
     */
    class ScrubTask implements Runnable {

        /**
         * If the player is null, seekTo throws before postDelayed runs, the catch swallows the
         * error, and the chain ends.
         */
        @Override
        public void run() {
            try {
                // Forward has priority: if both flags were somehow set, only the forward branch
                // would run.
                if (seekingForward) {
                    // seekOffset is a field, so it keeps growing across the ticks of one hold; each
                    // hold starts it again at 0.
                    seekOffset = seekOffset + 50;
                    MusicPlayer.player.seekTo(MusicPlayer.player.getCurrentPosition() + seekOffset);
                    handler.postDelayed(new ScrubTask(), 30);
                } else if (seekingBackward) {
                    seekOffset = seekOffset + 50;
                    // The position is not clamped here, so a long hold near the start asks for a
                    // position below 0.
                    MusicPlayer.player.seekTo(MusicPlayer.player.getCurrentPosition() - seekOffset);
                    handler.postDelayed(new ScrubTask(), 30);
                }
            } catch (Exception erx) {
            }
        }
    }
}
