/*
 * Shows current weather around a horizontal bar image. An icon sits above the bar's left end, the
 * current temperature above its right end and the condition text below it, with min and max
 * temperatures at its sides. A small pointer under the bar marks where the current temperature
 * lies between min and max. buildViews creates each child once and places it relative to the bar
 * by its id. updateWeather then reads AppUtil.themeConfig, switches to °C when the unit setting
 * calls for it, fills the children and falls back to "--" when config values of 10000 or more mark
 * data as missing.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util.TemperatureConverter;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util.WeatherPrefs;

import java.util.Locale;

public class WeatherView extends RelativeLayout {
    ImageView centerImage;
    ImageSwitcher weatherIcon;
    TextView temperatureText;
    TextView minText;
    TextView maxText;
    TextView conditionText;
    ImageView pointer;

    /**
     * Bar size in px, 155 by 10 dp; centerWidth also scales the pointer offset in updateWeather.
     */
    int centerWidth;
    int centerHeight;
    /**
     * Id given to the bar so the other children can be placed relative to it; no other child in
     * this view gets an id.
     */
    final int centerId = 768;

    /**
     * Read once in the constructor, so a changed unit setting shows only in a WeatherView built
     * afterward.
     */
    int tempUnit = 0;

    public WeatherView(Context context) {
        super(context);
        tempUnit = WeatherPrefs.getTempUnit(context);
        buildViews();
    }

    /**
     * Each child is made only while its field is null, so calling this again does not add
     * duplicates.
     */
    public void buildViews() {
        if (centerImage == null) {
            centerWidth = AppUtil.dpToPx(155);
            centerHeight = AppUtil.dpToPx(10);
            centerImage = new ImageView(getContext());
            centerImage.setImageResource(R.drawable.weather_center);
            addView(centerImage);
            centerImage.setId(centerId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(centerWidth,
                    centerHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerImage.setLayoutParams(params);
        }

        if (pointer == null) {
            pointer = new ImageView(getContext());
            pointer.setImageResource(R.drawable.weather_sanjiao);
            // Hidden until updateWeather has a temperature to mark; its layout params are set
            // there.
            pointer.setVisibility(View.GONE);
            addView(pointer);
        }

        if (weatherIcon == null) {
            weatherIcon = new ImageSwitcher(getContext());
            addView(weatherIcon);
            // The factory must be set before setImageResource, since the switcher shows images in
            // the views the factory creates.
            weatherIcon.setFactory(new SwitcherViewFactory(this));
            // The 600 ms fades cross-fade the old and new icons on every image change.
            Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            in.setDuration(600);
            weatherIcon.setInAnimation(in);
            Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            out.setDuration(600);
            weatherIcon.setOutAnimation(out);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtil.dpToPx(33),
                    AppUtil.dpToPx(29));
            // Placed above the bar, aligned with its left edge and 8 dp above it.
            params.addRule(RelativeLayout.ABOVE, centerId);
            params.addRule(RelativeLayout.ALIGN_LEFT, centerId);
            params.bottomMargin = AppUtil.dpToPx(8);
            weatherIcon.setLayoutParams(params);
            // Starting icon, which is also the fallback for unlisted weather codes.
            weatherIcon.setImageResource(R.drawable.weather_sunney);
        }

        if (temperatureText == null) {
            temperatureText = new TextView(getContext());
            addView(temperatureText);
            temperatureText.setTextColor(Color.WHITE);
            // Three text-size tiers; the very-small check runs first, so it wins when both screen
            // checks hold.
            if (AppUtil.isVerySmallScreen()) {
                temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            } else if (AppUtil.isSmallScreen()) {
                temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            } else {
                temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Sits above the bar's right end, facing the icon on the left.
            params.addRule(RelativeLayout.ABOVE, centerId);
            params.addRule(RelativeLayout.ALIGN_RIGHT, centerId);
            temperatureText.setLayoutParams(params);
            temperatureText.setText("--");
        }

        if (conditionText == null) {
            conditionText = new TextView(getContext());
            addView(conditionText);
            conditionText.setTextColor(Color.WHITE);
            if (AppUtil.isVerySmallScreen()) {
                conditionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else if (AppUtil.isSmallScreen()) {
                conditionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                conditionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 14 dp under the bar, centered horizontally in this view.
            params.addRule(RelativeLayout.BELOW, centerId);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = AppUtil.dpToPx(14);
            conditionText.setLayoutParams(params);
            conditionText.setText("--");
        }

        if (minText == null) {
            minText = new TextView(getContext());
            addView(minText);
            minText.setTextColor(Color.WHITE);
            if (AppUtil.isVerySmallScreen()) {
                minText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else if (AppUtil.isSmallScreen()) {
                minText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else {
                minText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            minText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Left of the bar and vertically centered; maxText mirrors this on the right.
            params.addRule(RelativeLayout.LEFT_OF, centerId);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = AppUtil.dpToPx(5);
            minText.setLayoutParams(params);
            // The line separator puts the value and the label on two lines, which the gravity set
            // above centers.
            minText.setText("--" + System.getProperty("line.separator") + "MIN");
        }
        if (maxText == null) {
            maxText = new TextView(getContext());
            addView(maxText);
            maxText.setTextColor(Color.WHITE);
            if (AppUtil.isVerySmallScreen()) {
                maxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else if (AppUtil.isSmallScreen()) {
                maxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else {
                maxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            maxText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, centerId);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = AppUtil.dpToPx(5);
            maxText.setLayoutParams(params);
            maxText.setText("--" + System.getProperty("line.separator") + "MAX");
        }

    }

    /**
     * Reads every value anew from AppUtil.themeConfig on each call, and skips the text part unless
     * all four text views exist.
     */
    public void updateWeather(boolean showImmediate) {
        if (weatherIcon != null) {
            // Each case calls setImageResource even when the icon is unchanged, which plays the
            // fade again. Codes 4 and 6 share a drawable, as do 7 and 8. Codes not listed fall
            // back to the same image as 2.
            switch (AppUtil.themeConfig.getWeatherCode()) {
                case 2:
                    weatherIcon.setImageResource(R.drawable.weather_sunney);
                    break;
                case 3:
                    weatherIcon.setImageResource(R.drawable.weather_cloudy);
                    break;
                case 4:
                    weatherIcon.setImageResource(R.drawable.weather_over);
                    break;
                case 5:
                    weatherIcon.setImageResource(R.drawable.weather_snow);
                    break;
                case 6:
                    weatherIcon.setImageResource(R.drawable.weather_over);
                    break;
                case 7:
                    weatherIcon.setImageResource(R.drawable.weather_rain);
                    break;
                case 8:
                    weatherIcon.setImageResource(R.drawable.weather_rain);
                    break;
                default:
                    weatherIcon.setImageResource(R.drawable.weather_sunney);
                    break;
            }
        }

        if (conditionText != null && temperatureText != null && minText != null && maxText != null) {
            float temperature = AppUtil.themeConfig.getCurrentTemp();
            float maxTemp = AppUtil.themeConfig.getMaxTemp();
            float minTemp = AppUtil.themeConfig.getMinTemp();
            // Config values are shown as read, labeled °F, unless the condition below converts all
            // three with TemperatureConverter and labels them °C.
            String unit = "°F";

            // 2 = Celsius, 0 = automatic (Celsius unless the language is English)
            if (tempUnit == 2 || tempUnit == 0
                    && !Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                temperature = TemperatureConverter.convert(temperature, 1);
                maxTemp = TemperatureConverter.convert(maxTemp, 1);
                minTemp = TemperatureConverter.convert(minTemp, 1);
                unit = "°C";
            }

            // Null or whitespace-only condition text falls back to "--".
            if (AppUtil.themeConfig.getConditionText() != null
                    && AppUtil.themeConfig.getConditionText().trim().length() > 0) {
                conditionText.setText(AppUtil.themeConfig.getConditionText());
            } else {
                conditionText.setText("--");
            }

            // The missing-data test uses the raw config value, not the converted one, so the 10000
            // limit applies in the config's own unit.
            if (AppUtil.themeConfig.getCurrentTemp() >= 10000.0F) {
                if (pointer != null) {
                    pointer.setVisibility(View.GONE);
                }
                temperatureText.setText("--");
            } else {
                if (pointer != null) {
                    // A fresh params object, 22 by 10 dp, is built on each update and placed under
                    // the bar's left end before the margin shifts it right.
                    RelativeLayout.LayoutParams pointerParams = new RelativeLayout.LayoutParams(
                            AppUtil.dpToPx(22), AppUtil.dpToPx(10));
                    pointerParams.addRule(RelativeLayout.BELOW, centerId);
                    pointerParams.addRule(RelativeLayout.ALIGN_LEFT, centerId);
                    pointer.setLayoutParams(pointerParams);
                    // Centers the pointer over the current temperature's share of the min-max
                    // range, kept on the bar (mid-bar when min equals max). Example: centerWidth
                    // 310 px, min 10, max 20, current 15, pointer 44 px gives -22 + 155 = 133.
                    pointerParams.leftMargin = -(pointerParams.width >> 1) + (int) (centerWidth *
                            (maxTemp > minTemp ? Math.max(0f, Math.min(1f,
                                    (temperature - minTemp) / (maxTemp - minTemp))) : 0.5f));
                    pointer.setVisibility(View.VISIBLE);
                }
                // Rounded to the nearest degree, also below zero: -3.7 shows -4.
                temperatureText.setText(Math.round(temperature) + unit);
            }

            // Runs after the current-temperature block, so a missing min or max hides the pointer
            // even when that block just made it visible.
            if (AppUtil.themeConfig.getMinTemp() >= 10000.0F
                    || AppUtil.themeConfig.getMaxTemp() >= 10000.0F) {//获取不到数据，显示--
                if (pointer != null) {
                    pointer.setVisibility(View.GONE);
                }
                minText.setText("--" + System.getProperty("line.separator") + "MIN");
                maxText.setText("--" + System.getProperty("line.separator") + "MAX");
            } else {
                // For example, a min of 12.4 in °C shows "12°C" above "MIN".
                minText.setText(Math.round(minTemp) + unit + System.getProperty("line.separator")
                        + "MIN");
                maxText.setText(Math.round(maxTemp) + unit + System.getProperty("line.separator")
                        + "MAX");

            }

        }

    }
}
