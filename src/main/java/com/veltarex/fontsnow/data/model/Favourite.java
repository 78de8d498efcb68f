/*
 * Holds one favourite row in memory: the table id that removeFavourite deletes by, and the saved
 * text that the save list shows and copies.
 */
package com.veltarex.fontsnow.data.model;

public class Favourite {
    private int id_fav;
    private String text_fav;

    public Favourite(int id_fav, String text_fav) {
        this.id_fav = id_fav;
        this.text_fav = text_fav;
    }

    public int getId_fav() {
        return id_fav;
    }

    public void setId_fav(int id_fav) {
        this.id_fav = id_fav;
    }

    public String getText_fav() {
        return text_fav;
    }

    public void setText_fav(String text_fav) {
        this.text_fav = text_fav;
    }
}
