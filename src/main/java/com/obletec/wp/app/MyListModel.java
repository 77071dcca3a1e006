package com.obletec.wp.app;

/**
 * One entry of BlankFragment's grid: a wallpaper (view type 1) or an ad slot (view type 2).
 */
public class MyListModel {
    private String image;
    private String link;
    private String size;
    private int viewType;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
