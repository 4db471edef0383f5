/*
 * Holds one audio file's path with its title and artist, both empty until filled.
 */
package com.selladex.musicfolderplayer;

public class AudioFileInfo {

    public String Title;
    public String Artist;
    public String Data;

    public AudioFileInfo(String data) {
        this.Data = data;
        this.Title = "";
        this.Artist = "";
    }
}
