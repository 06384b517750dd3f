/*
 * Holds one track's cover resource, file name, artist and length in seconds, all fixed, plus a
 * selected flag that can change. The list adapters read that flag to decide how a row reacts to a
 * tap and whether it is highlighted.
 */
package com.mp3.amenyandaymen2020newq.music;

public class Track {
    private final int id;
    private final int image;
    private final String fileName;
    private final String artist;
    private final int duration;
    private boolean selected;

    /**
     * @param duration length in seconds
     */
    public Track(int id, int image, String fileName, String artist, int duration) {
        this.id = id;
        this.image = image;
        this.fileName = fileName;
        this.artist = artist;
        this.duration = duration;
    }

    public int getImage() {
        return image;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file name without its extension, as the lists show it. */
    public String getTitle() {
        // Removes the last dot and the text after it when that text is not empty: "02 Noon.mp3"
        // gives "02 Noon", "a.b.c" gives "a.b", and a name with no dot or ending in a dot comes
        // back unchanged.
        return fileName.replaceFirst("[.][^.]+$", "");
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
