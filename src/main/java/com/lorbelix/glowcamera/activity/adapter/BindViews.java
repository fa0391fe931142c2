/*
 * Mutable holder that pairs a list position with two untyped view objects and two flags, one for
 * clicked and one for unlocked, each read and written through plain getters and setters.
 */
package com.lorbelix.glowcamera.activity.adapter;

public class BindViews {
    private boolean isEnableUnlocked;

    public boolean isEnableUnlocked() {
        return isEnableUnlocked;
    }

    public void setEnableUnlocked(boolean enableUnlocked) {
        isEnableUnlocked = enableUnlocked;
    }

    public Object getViews() {
        return views;
    }

    public void setViews(Object views) {
        this.views = views;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    /**
     * Typed Object, so callers can store any value; nothing here checks or casts it.
     */
    private Object views;
    private boolean isClicked;

    private int position;
    private Object view;


    public BindViews(int position, Object view,Object views,boolean isClicked) {
        this.position = position;
        this.view = view;
        this.views=views;
        this.isClicked=isClicked;
    }

    /**
     * Leaves isClicked and isEnableUnlocked at false.
     */
    public BindViews(int position, Object view,Object views) {
        this.position = position;
        this.view = view;
        this.views=views;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getView() {
        return view;
    }

    public void setView(Object view) {
        this.view = view;
    }


    @Override
    public String toString() {
        // Only position and view appear in the text; views and both flags are left out.
        return "BindViews{" +
                "position=" + position +
                ", view=" + view +
                '}';
    }
}
