/*
 * Static helpers shared across the theme: display figures kept in public static fields, bitmap
 * decoding and center-cropping, a time-of-day background built from two adjacent drawables, and
 * intents for unlocking, opening URIs, the store and the gallery. decodeScaledFile decodes an
 * image and passes it to cropCenter. createDayNightBackground loads its drawables through
 * BitmapCache and getDrawableId, and records the last minute it drew in lastMinuteOfDay, so
 * callers must read a null return as nothing new to show. All state here is static and shared by
 * every caller without locking.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.DateFormatUtil;

import java.util.Date;
import java.util.Locale;

public class AppUtil {

    /**
     * Screen size in pixels read by isSmallScreen and isVerySmallScreen; these defaults stay in
     * effect until something assigns the real size.
     */
    public static int screenWidthPx = 480;
    public static int screenHeightPx = 800;
    /**
     * Multiplier used by dpToPx; it stays 1.0 until initDensity runs, so dp values convert one to
     * one before that.
     */
    public static float density = 1.0f;
    /**
     * Status bar height in pixels; initStatusBarHeight overwrites it, and this default remains if
     * that lookup fails.
     */
    public static int statusBarHeight = 25;

    /**
     * One settings object, shared by every caller through this static field.
     */
    public static ThemeConfig themeConfig = new ThemeConfig();

    /**
     * Minutes since 18:00 of the last background built by createDayNightBackground, or -1 before
     * the first build; setting it back to -1 forces the next call to build again.
     */
    public static int lastMinuteOfDay = -1;
    /**
     * Created on first use and reused by each later call.
     */
    private static Time lastTime;

    /**
     * Decodes the file reduced by an integer sample factor, then center-crops it to exactly
     * reqWidth by reqHeight, returning null on failure. A zero reqWidth or reqHeight makes the
     * ratio division throw, and the outer catch turns that into null.
     */
    public static Bitmap decodeScaledFile(String filePath, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The first pass only reads the image size, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int ratioX = options.outWidth / reqWidth;
            int ratioY = options.outHeight / reqHeight;
            // The larger ratio wins, so the side that is furthest over decides the reduction. For
            // example, 2000x1500 requested at 480x800 gives ratios 4 and 1, so the sample is 4 and
            // the decode is about 500x375. An image smaller than the request gives 0, which is
            // raised to 1 below.
            options.inSampleSize = Math.max(ratioX, ratioY);
            if (options.inSampleSize == 0) {
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            // Allows up to five decodes; each OutOfMemoryError doubles the sample factor (4, 8, 16
            // and so on), trading resolution for memory, while any other exception ends the loop
            // with a null result.
            int retry = 5;
            for (int i = 0; i < retry; i++) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    // Continuing the example, the 500x375 decode scales by max(0.96, 2.13) to
                    // about 1067x800, and the crop starts at x 293, y 0.
                    bitmap = cropCenter(bitmap, reqWidth, reqHeight);
                    return bitmap;
                } catch (OutOfMemoryError e) {
                    options.inSampleSize = options.inSampleSize << 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Scales bmp uniformly so it covers w by h, then cuts out the centered w by h region. Taking
     * the larger of the two scale factors means neither side falls short, and the excess is split
     * evenly on both sides. A null bitmap returns null.
     */
    public static Bitmap cropCenter(Bitmap bmp, int w, int h) {
        if (bmp == null) {
            return null;
        }
        float scaleH = (float) w / bmp.getWidth();
        float scaleV = (float) h / bmp.getHeight();
        float scale = Math.max(scaleH, scaleV);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,
                true);
        // Halving with a shift centers the crop; the offset is clamped at zero so the crop never
        // starts left of or above the bitmap.
        int x = ((result.getWidth() - w) >> 1);
        if (x < 0) {
            x = 0;
        }
        int y = ((result.getHeight() - h) >> 1);
        if (y < 0) {
            y = 0;
        }
        result = Bitmap.createBitmap(result, x, y, w, h);
        return result;
    }

    /**
     * Builds the background for the current minute by sliding across a strip of drawables named
     * bg0, bg1 and so on, showing the tail of one image and the head of the next. Returns null
     * when the minute has not changed since the last build, or when either drawable cannot be
     * loaded.
     */
    public static Bitmap createDayNightBackground(final Context context) {
        if (lastTime == null) {
            lastTime = new Time();
        }
        lastTime.setToNow();
        int minuteOfDay = lastTime.hour * 60 + lastTime.minute - 18 * 60; // 相对于18:00的分钟数
        // Times before 18:00 wrap to the end of the cycle: 06:30 gives 390 - 1080 = -690, and
        // adding 1440 makes it 750.
        if (minuteOfDay < 0) {
            minuteOfDay += 24 * 60;
        }

        if (lastMinuteOfDay != minuteOfDay) {
            Bitmap bitmap = null;
            lastMinuteOfDay = minuteOfDay;
            // Maps the 1440-minute cycle onto a strip 3680 units wide in which each image spans
            // 720. For 750 minutes x is 1916, which picks image 2 at an offset of 476/720, about
            // 0.66.
            int x = (int) (minuteOfDay / (float) (24 * 60) * 3680.0f);

            int imageToPick = x / 720;
            float x1 = (x % 720) / (float) 720;

            Bitmap bg1 = BitmapCache.getInstance(context).getBitmap(
                    context.getResources(), getDrawableId(context, "bg" + imageToPick));
            Bitmap bg2 = BitmapCache.getInstance(context).getBitmap(
                    context.getResources(), getDrawableId(context, "bg" + (imageToPick + 1)));
            if (bg1 != null && bg2 != null) {
                bitmap = Bitmap.createBitmap(bg1.getWidth(), bg1.getHeight(),
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Shifts left by the part of bg1 already passed, draws bg1, then moves one bg1
                // width right so bg2 follows directly. At 0.66, about a third of bg1 and two
                // thirds of bg2 show. The output always takes bg1's size.
                canvas.translate(-x1 * bg1.getWidth(), 0);
                canvas.drawBitmap(bg1, 0, 0, paint);
                canvas.translate(bg1.getWidth(), 0);
                canvas.drawBitmap(bg2, 0, 0, paint);
            }
            return bitmap;

        } else {
            return null;
        }
    }

    /**
     * True only for the exact simplified and traditional Chinese locales; Locale.equals compares
     * the country as well, so plain zh or zh_HK gives false.
     */
    public static boolean isChineseLocale(Context context) {
        if (context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)
                || context.getResources().getConfiguration().locale
                        .equals(Locale.TRADITIONAL_CHINESE)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Looks up a drawable in this package by name; the resource system returns 0 when no such name
     * exists.
     */
    public static int getDrawableId(final Context context, String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(packageName + ":drawable/" + name, null, null);
    }

    public static String formatDate(String format, Context context) {
        return DateFormatUtil.format(format, new Date(), context).toString();
    }

    public static void initDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dp at density
     * 1.5 is 4.5, which gives 5.
     */
    public static int dpToPx(float value) {
        return (int) (value * density + 0.5f);
    }

    public static boolean isSmallScreen() {
        // Both dimensions must be within the limit, so a 320x533 screen is not small.
        if (screenWidthPx <= 320 && screenHeightPx <= 480) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVerySmallScreen() {
        if (screenWidthPx <= 240 && screenHeightPx <= 320) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the activity's label, or "None" when any argument is null or empty or the component
     * is not found.
     */
    public static String getAppLabel(Context context, String pkgName, String className) {
        if (context == null || pkgName == null || pkgName.equals("") || className == null
                || className.equals("")) {
            return "None";
        }

        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(pkgName, className);
        String appLabel = "None";

        try {
            ActivityInfo activityinfo = packageManager.getActivityInfo(componentName, 0);
            appLabel = (String) activityinfo.loadLabel(packageManager);
        } catch (NameNotFoundException e) {

        }
        return appLabel;
    }

    public static void initStatusBarHeight(Context context) {
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection; any
            // failure is printed and statusBarHeight keeps its earlier value.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object r = c.newInstance();
            int statusBarHeightId = Integer.parseInt(c.getField("status_bar_height").get(r).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Broadcasts an unlock request naming this theme's package, with a type code for what should
     * open. The code is 3 when a shortcut intent is given (checked first and wrapped in a Bundle),
     * 2 for a component with no action, 1 for an action, and 0 otherwise. For example, a null
     * action with pkgName set but className null gives 0.
     */
    public static void sendUnlockBroadcast(Context context, String action, String pkgName,
            String className, Intent shortcutIntent) {
        Intent i = new Intent("com.evrotia.goscreenlock.unlock");
        i.putExtra("theme", context.getPackageName());

        if (shortcutIntent != null) {
            i.putExtra("type", 3);
            Bundle b = new Bundle();
            b.putParcelable("shareIntent", shortcutIntent);
            i.putExtra("shareIntent", b);
        } else if (action == null && pkgName != null && className != null) {
            i.putExtra("type", 2);
        } else if (action != null) {
            i.putExtra("type", 1);
        } else {
            i.putExtra("type", 0);
        }

        // These extras are always added, even when null, so receivers get the raw arguments
        // alongside the type.
        i.putExtra("action", action);
        i.putExtra("pkgname", pkgName);
        i.putExtra("classname", className);

        context.sendBroadcast(i);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 50 ms and then vibrates for 50 ms; a repeat index of -1 plays it once.
        long pattern[] = { 50, 50 };
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Returns true only if an activity was started; a null URI, no handler, or any other failure
     * to start gives false.
     */
    public static boolean openUri(Context context, String uri) {
        boolean started = false;
        if (uri != null) {
            Uri uriToOpen = Uri.parse(uri);
            if (uriToOpen != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uriToOpen);
                // NEW_TASK lets the call work from a context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    started = true;
                } catch (ActivityNotFoundException e1) {
                } catch (Exception e) {
                }
            }
        }
        return started;
    }

    /**
     * The intent is limited to the Play Store package, so the method returns false when nothing
     * can handle it there.
     */
    public static boolean openInMarket(Context context, String marketUri) {
        boolean started = false;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            started = true;
        } catch (ActivityNotFoundException e1) {
        } catch (Exception e) {
        }
        return started;
    }

    /**
     * True when the package manager knows the name; the flag only adds detail to the lookup, and a
     * null argument or any exception gives false.
     */
    public static boolean isPackageInstalled(final Context context, String packageName) {
        boolean installed = false;
        if (context == null || packageName == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            installed = true;
        } catch (NameNotFoundException e) {
            installed = false;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public static Intent getGalleryIntent() {
        return buildGalleryIntent();
    }

    /**
     * Views the external images collection in a new task, so it can be launched from outside an
     * activity.
     */
    private static Intent buildGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
