/*
 * Value object for one theme picker entry: a fixed theme code set at construction, a title and
 * description filled in later, and a selected flag the picker can change.
 */
package com.brivoza.applemessage.modal;

/**
 * One row of the theme picker. The theme value is what PrefsUtil stores.
 */
public class Theme {
    /**
     * These codes are the stored values, so changing either number changes which theme a saved
     * value maps to.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    private int theme;
    private String title;
    private String desc;
    private boolean selected;

    public Theme(int theme, boolean selected) {
        this.theme = theme;
        this.selected = selected;
    }

    public int getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
