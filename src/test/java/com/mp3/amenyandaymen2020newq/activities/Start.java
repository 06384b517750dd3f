/*
 * Launches the app through Host and prints each laid-out row of the track list as its title and
 * duration, separated by two spaces. It asserts nothing.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3.amenyandaymen2020newq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (see README): launches it and prints the rows of its track list. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        RecyclerView tracks = activity.findViewById(R.id.tracks);
        // getChildCount counts only the rows attached to the RecyclerView, not every adapter item,
        // so tracks that are not laid out are left unprinted.
        for (int i = 0; i < tracks.getChildCount(); i++) {
            View row = tracks.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.track_title)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.track_duration)).getText());
        }
    }
}
