package com.veldaren.rocketl.settings;

/**
 * One row of the launcher settings list: the text shown, the data behind it (for the search engine
 * rows, the engine's URL prefix), an icon and an optional icon tint.
 */
public class SettingsItemModel {
    public String text;
    private String dataString;
    private int drawable;
    private Integer drawableTint;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * Null means the icon keeps its own colours.
     */
    public Integer getDrawableTint() {
        return drawableTint;
    }

    public void setDrawableTint(Integer drawableTint) {
        this.drawableTint = drawableTint;
    }
}
