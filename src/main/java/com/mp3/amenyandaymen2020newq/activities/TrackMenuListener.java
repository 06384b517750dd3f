/*
 * Callbacks that the track list and the cover pager use to report taps by list index.
 */
package com.mp3.amenyandaymen2020newq.activities;

public interface TrackMenuListener {
    void onTrackMenu(int index);

    void onTrackSelected(int index);

    void onTrackDeselected(int index);
}
