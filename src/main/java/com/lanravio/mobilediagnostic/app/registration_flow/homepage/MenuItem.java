package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

/**
 * This class is Data holder class used to hold the actual data which goes into cardview
 */
public class MenuItem {
    /**
     * Card text and drawable resource id. The no-argument constructor leaves the title null and
     * the id 0.
     */
    String title;
    int imageResId;

    public MenuItem() {
    }

    public MenuItem(String title, int imageResId) {
        this.title = title;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
