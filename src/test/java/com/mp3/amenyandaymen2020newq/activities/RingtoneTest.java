/*
 * Checks the per-track sound menu. The row's menu view opens a BottomDialog at the bottom of the
 * screen, and its call, notification and alarm buttons copy the asset to external storage, insert
 * a media store row and set the matching default sound. Each test sets the storage permission and
 * the write-settings app op. Without the permission the app explains and asks for it; without
 * write access to settings it opens the settings screen. Host.launch registers a media store that
 * accepts file paths and numbers its rows from 1, and the expected setting values depend on that.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3.amenyandaymen2020newq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    private Activity activity;
    private ShadowContentResolver resolver;

    @Before
    public void launch() throws Exception {
        activity = Host.launch();
        // The shadow records every insert, so the tests can read the values the app sent.
        resolver = shadowOf(activity.getContentResolver());
    }

    /**
     * Taps the menu view in the given row and returns the latest dialog shown, the one that tap
     * opened.
     */
    private Dialog openMenu(int index) {
        ((RecyclerView) activity.findViewById(R.id.tracks)).getChildAt(index).findViewById(R.id.track_menu).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Runs posted main-thread work so the button's effects finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void allowSettings(boolean allowed) {
        // Whether the app may change system settings is driven by the WRITE_SETTINGS app op for
        // its uid and package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                activity.getApplicationInfo().uid, activity.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void assertSettingsScreenOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The app sends the user to its own page of the write-settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void menuOpensTheSoundDialogAtTheBottomAndCloseDismissesIt() {
        Dialog dialog = openMenu(0);
        assertTrue(dialog instanceof BottomDialog && dialog.isShowing());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);

        // The btn_set_all button closes the dialog.
        tap(dialog, R.id.btn_set_all);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callNotificationAndAlarmSaveTheTrackAndPointTheirDefaultSoundAtIt() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowSettings(true);
        int[] buttons = {R.id.btn_set_call, R.id.btn_set_notify, R.id.btn_set_clock};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        // The same track three times, once per button, so insert i belongs to button i.
        for (int i = 0; i < 3; i++) {
            tap(openMenu(1), buttons[i]);

            // The copy keeps the asset name under myRingtonFolder/Audio and must be exactly as
            // long as the asset.
            File file = new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/02 Noon.mp3");
            assertEquals(activity.getAssets().openFd("mp/02 Noon.mp3").getLength(), file.length());
            ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(i);
            ContentValues values = insert.getContentValues();
            assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals("02 Noon.mp3", values.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals("audio/mp3", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals(file.length(), (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
            assertEquals(activity.getString(R.string.app_name), values.getAsString(MediaStore.Audio.Media.ARTIST));
            for (int j = 0; j < 3; j++) {
                // Only the flag for this button is true; the other two are false.
                assertEquals(i == j, values.getAsBoolean(flags[j]));
            }
            // The store numbers its rows 1, 2 and 3, so each setting holds the insert URI with
            // that row number appended.
            assertEquals(insert.getUri() + "/" + (i + 1), Settings.System.getString(activity.getContentResolver(), settings[i]));
            // The success toast is matched by its exact text.
            assertEquals("تم بنجاح", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aTrackThatCannotBeCopiedIsNotSetAsASound() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowSettings(true);
        // A directory already at the target path makes the copy fail, so no row, setting or toast
        // may follow.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/01 Morning.mp3").mkdirs());
        tap(openMenu(0), R.id.btn_set_call);

        assertTrue(resolver.getInsertStatements().isEmpty());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionItExplainsAsksAndThenReopensTheDialog() {
        allowSettings(true);
        tap(openMenu(2), R.id.btn_set_call);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the explanation closes it, and nothing is saved.
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(explanation.isShowing());
        assertTrue(resolver.getInsertStatements().isEmpty());

        tap(openMenu(2), R.id.btn_set_call);
        // Accepting the explanation asks for the storage permission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Granting it with request code 1 reopens the sound dialog, and its call button then saves
        // the third track.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        tap(ShadowDialog.getLatestDialog(), R.id.btn_set_call);
        assertEquals("03 Evening.mp3", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.TITLE));

        allowSettings(false);
        // With settings not writable, the same granted result opens the write-settings screen
        // instead.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSettingsScreenOpened();
    }

    @Test
    public void withPermissionButSettingsNotWritableItOpensTheSettingsScreen() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowSettings(false);
        tap(openMenu(0), R.id.btn_set_notify);

        // Settings access is checked before anything is copied, so no row is inserted and the
        // notification sound stays unset.
        assertSettingsScreenOpened();
        assertTrue(resolver.getInsertStatements().isEmpty());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }
}
