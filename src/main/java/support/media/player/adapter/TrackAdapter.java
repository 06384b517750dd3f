/*
 * Shows the tracks as rows with title, artist, formatted duration and a highlight for the selected
 * track. A row tap either reports that the selected track was tapped again, or records the tapped
 * track as current in MusicPlayer and reports its selection; the row's menu view reports its index
 * for a menu. The adapter never changes a track's selected flag itself, so the highlight moves
 * only after that flag changes and refresh is called.
 */
package support.media.player.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3.amenyandaymen2020newq.R;
import com.mp3.amenyandaymen2020newq.activities.TrackMenuListener;
import com.mp3.amenyandaymen2020newq.music.Track;

import java.util.List;

import support.media.player.core.MusicPlayer;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.Holder> {
    private final List<Track> tracks;
    private final Context context;
    private final TrackMenuListener listener;

    public TrackAdapter(List<Track> tracks, Context context, TrackMenuListener listener) {
        this.tracks = tracks;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Rebinds every row, since the adapter is not told which tracks' flags changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.track_row, parent, false));
        // Listeners are set once per holder and read the position at click time, so a recycled
        // holder acts on the track it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                Track track = tracks.get(position);
                if (track.isSelected()) {
                    listener.onTrackDeselected(position);
                } else {
                    // Index and track are stored before the listener runs, so the listener can
                    // read them from MusicPlayer.
                    MusicPlayer.currentIndex = position;
                    MusicPlayer.currentTrack = track;
                    listener.onTrackSelected(position);
                }
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrackMenu(holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Track track = tracks.get(position);
        holder.title.setText(track.getTitle());
        holder.artist.setText(track.getArtist());
        // formatElapsedTime takes seconds: 105 gives "01:45" and 3 gives "00:03".
        holder.duration.setText(DateUtils.formatElapsedTime(track.getDuration()));
        // A resource of 0 removes the background, so a recycled row that was highlighted is
        // cleared when it shows an unselected track.
        holder.itemView.setBackgroundResource(track.isSelected() ? R.color.playing_row : 0);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView artist;
        final TextView duration;
        final View menu;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.track_title);
            artist = itemView.findViewById(R.id.track_artist);
            duration = itemView.findViewById(R.id.track_duration);
            menu = itemView.findViewById(R.id.track_menu);
        }
    }
}
