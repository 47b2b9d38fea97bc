/*
 * Mutable holder for the theme's display and weather settings, shared through AppUtil.themeConfig.
 * Most members are plain accessors over unchecked fields, but setOpacity and setBrightness clamp
 * their input to 0..99. Some weather values are stored by setters whose names differ from the
 * getters that read them. Apart from the temperatures, fields start at Java defaults, so visible,
 * showWeather and shadow read false and numbers read 0 until set.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.util;

public class ThemeConfig {
    private String backgroundPath;
    private float textSize;
    private float lineSpacing;
    private float alpha; // 透明度
    private boolean showWeather;
    private boolean showDate;
    private String fontName;
    private boolean bold;
    private boolean visible;
    private boolean italic;
    private boolean shadow;
    private int color;
    /**
     * Kept within 0..99 by setOpacity.
     */
    private int opacity;
    private int brightness;
    private int columnCount;// 列数
    private int margin;// 边距
    private int padding;
    private String title;
    private int pageIndex;
    private int rotation;
    /**
     * Battery level as last set; 0 until the first update.
     */
    private int batteryLevel;
    // weather from the weather broadcast; 10000 means no value
    private String cityName;
    private int weatherType;
    /**
     * The temperatures start at 10000 so an unset value can be told apart from a reading of 0.
     */
    private float currentTemp = 10000;
    private float highTemp = 10000;
    private float lowTemp = 10000;

    /**
     * No setting of this theme turns vibration off.
     */
    public boolean isVibrateEnabled() {
        return true;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Stored as given; no range is enforced.
     */
    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public void setCurrentTemp(float currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setHighTemp(float highTemp) {
        this.highTemp = highTemp;
    }

    public void setLowTemp(float lowTemp) {
        this.lowTemp = lowTemp;
    }

    /**
     * Returns the value stored by setWeatherType.
     */
    public int getWeatherCode() {
        return weatherType;
    }

    public float getCurrentTemp() {
        return currentTemp;
    }

    /**
     * getMaxTemp and getMinTemp read the values stored by setHighTemp and setLowTemp; both return
     * 10000 until set.
     */
    public float getMaxTemp() {
        return highTemp;
    }

    public float getMinTemp() {
        return lowTemp;
    }

    /**
     * The weather broadcast carries no condition text, so the panel shows "--".
     */
    public String getConditionText() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isShowWeather() {
        return showWeather;
    }

    public void setShowWeather(boolean showWeather) {
        this.showWeather = showWeather;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        // Clamps rather than rejecting: -5 stores 0, 150 stores 99, and 42 stays 42.
        if (opacity < 0) {
            this.opacity = 0;
        } else if (opacity > 99) {
            this.opacity = 99;
        } else {
            this.opacity = opacity;
        }
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        // Same 0..99 clamp as setOpacity.
        if (brightness < 0) {
            this.brightness = 0;
        } else if (brightness > 99) {
            this.brightness = 99;
        } else {
            this.brightness = brightness;
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        // Stored with no range check; reads 0 until set.
        this.columnCount = columnCount;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // Defaults to false, so isVisible reads false until this is called with true.
        this.visible = visible;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * Stored as given, with no normalization.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

}
