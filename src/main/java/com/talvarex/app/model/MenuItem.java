/*
 * Holds one list row. type picks the adapter layout, id is the stable key that click handling
 * uses, color is an ARGB background, and checked drives the checkbox on ADB rows.
 */
package com.talvarex.app.model;

public class MenuItem {
    public static final int TYPE_STATUS = 0;
    public static final int TYPE_ADB = 1;
    public static final int TYPE_MORE = 2;
    public int type;
    public int id;
    public int color;
    public String title;
    public String summary;
    public boolean checked;

    public MenuItem(int type, int id, int color, String title, String summary, boolean checked) {
        this.type = type;
        this.id = id;
        this.color = color;
        this.title = title;
        this.summary = summary;
        this.checked = checked;
    }
}
