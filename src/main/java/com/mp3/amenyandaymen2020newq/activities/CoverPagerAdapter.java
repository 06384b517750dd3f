/*
 * Builds ViewPager pages from the track list, one page per track, each showing the track's cover
 * image and title. A tap records the track as current in the shared MusicPlayer state and then
 * reports its index to the listener. Each page is its own key object: it is added to the container
 * here and removed in destroyItem, which is why isViewFromObject compares by identity.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.mp3.amenyandaymen2020newq.R;
import com.mp3.amenyandaymen2020newq.music.Track;

import java.util.List;

import support.media.player.core.MusicPlayer;

/** One page a track, with its cover and name; tapping a page plays its track. */
public class CoverPagerAdapter extends PagerAdapter {
    private final List<Track> tracks;
    private final Context context;
    private final TrackMenuListener listener;

    public CoverPagerAdapter(List<Track> tracks, Context context, TrackMenuListener listener) {
        this.tracks = tracks;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Track track = tracks.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.cover_page, container, false);
        ((ImageView) page.findViewById(R.id.cover_image)).setImageResource(track.getImage());
        ((TextView) page.findViewById(R.id.cover_name)).setText(track.getTitle());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index and track are stored before the listener runs, so the listener can already
                // read them from MusicPlayer.
                MusicPlayer.currentIndex = position;
                MusicPlayer.currentTrack = track;
                listener.onTrackSelected(position);
            }
        });
        // The pager never adds pages itself; a page returned without being added here would not
        // show.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
