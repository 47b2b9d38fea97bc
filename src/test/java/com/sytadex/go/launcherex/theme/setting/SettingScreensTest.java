/*
 * Robolectric tests of the settings screens, with native graphics so pixel colours are real.
 * MoreSettingActivity's two checkbox rows save to ThemeSettingsStore and notify listeners
 * registered on MoreSettingsStore; BetaContainer's upgrade button opens the Play Store page, or
 * the same page in a browser when no store app resolves; Os7DotIndicator draws a dot per count,
 * the current one in another colour.
 */
package com.sytadex.go.launcherex.theme.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.sytadex.go.launcherex.theme.db.ModelListener;
import com.sytadex.go.launcherex.theme.db.MoreSettingsStore;
import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The middle layer's listener as it registers (layer 1). */
    static class LayerListener implements ModelListener {
        final List changes = new ArrayList();
        public int getObserveLayerType() { return 1; }
        public void onThemeStateChange(int themeState, SparseArray values) { }
        public void onSwitcherChange(boolean value) { changes.add(value); }
        public void startEffect() { }
        public void stopEffect() { }
    }

    /**
     * Asks the adapter for a fresh row view rather than a child of the list, which needs no layout
     * pass and reflects the adapter's data at the time of the call.
     */
    private View row(MoreSettingActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.more_setting_listview);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    @Test
    public void moreSettingsListSavesChangesAndBackCloses() {
        LayerListener layer = new LayerListener();
        MoreSettingsStore.getInstance(app).init();
        MoreSettingsStore.getInstance(app).addListener(layer);

        ActivityController<MoreSettingActivity> first = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        ListView list = (ListView) first.get().findViewById(R.id.more_setting_listview);
        assertEquals(2, list.getAdapter().getCount());
        View icons = row(first.get(), 0);
        assertEquals(app.getString(R.string.more_setting_animated_icons),
                ((TextView) icons.findViewById(R.id.more_setting_item_title)).getText().toString());
        CheckBox check = (CheckBox) icons.findViewById(R.id.more_setting_item_check);
        assertTrue(check.isChecked());
        check.performClick();
        // The stored value is read only after the activity is destroyed, so saving on the click
        // and saving on the way out both pass.
        first.pause().stop().destroy();

        // saved where the middle layer reads it, and the layer was told
        assertFalse(ThemeSettingsStore.getInstance(app).isSwitchOn());
        // One click gives exactly one notice, and it carries the new value false.
        assertEquals(1, layer.changes.size());
        assertEquals(false, layer.changes.get(0));

        // A new activity reads back what was saved: row 0 off, row 1 untouched and on.
        MoreSettingActivity second = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertFalse(((CheckBox) row(second, 0).findViewById(R.id.more_setting_item_check)).isChecked());
        assertTrue(((CheckBox) row(second, 1).findViewById(R.id.more_setting_item_check)).isChecked());
        second.findViewById(R.id.back_button).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void betaButtonOpensTheOtherThemesStorePage() {
        View panel = LayoutInflater.from(app).inflate(R.layout.beta_container, null);
        assertTrue(panel instanceof BetaContainer);
        panel.findViewById(R.id.beta_upgrade_button).performClick();
        // Robolectric records started activities without resolving them by default, so the store
        // intent with package com.android.vending comes back as sent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        String url = "https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex.theme.rainbownight";
        assertEquals(url, intent.getDataString());

        // no store app: a browser opens the page
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // checkActivities(true) makes startActivity throw for an intent nothing resolves; only the
        // package-less ACTION_VIEW on the URL has a match, so the button's fallback is what gets
        // recorded.
        shadowOf(app).checkActivities(true);
        panel.findViewById(R.id.beta_upgrade_button).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(null, intent.getPackage());
        assertEquals(url, intent.getDataString());
    }

    /** Colour at the middle of each of three dot slots, 12 px dots 10 px apart, centred in 200 px. */
    private int[] dots(View indicator) {
        indicator.layout(0, 0, 200, 20);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Three 12 px dots with two 10 px gaps take 3 x 12 + 2 x 10 = 56 px, so centred in 200 px
        // they start at 72; the slot centres are 78, 100 and 122, sampled at mid-height y 10.
        return new int[] {bitmap.getPixel(78, 10), bitmap.getPixel(100, 10), bitmap.getPixel(122, 10)};
    }

    // the dot indicator as a layout inflates it (its art loads when inflation finishes); an index
    // out of range changes nothing
    @Test
    public void dotsShowTheCountWithTheCurrentOneApart() {
        Os7DotIndicator os7 = new Os7DotIndicator(app, null);
        // Called by hand: the indicator is built in code, so no inflater finishes it.
        os7.onFinishInflate();
        os7.setCount(3);
        os7.setCurrentIndex(1);
        int[] px = dots(os7);
        assertEquals(0xFF6E6E6E, px[0]);
        assertEquals(0xFFFFFFFF, px[1]);
        assertEquals(0xFF6E6E6E, px[2]);
        // 3 is one past the last index for a count of 3, and -1 is below the first.
        os7.setCurrentIndex(3);
        os7.setCurrentIndex(-1);
        assertArrayEquals(px, dots(os7));
    }
}
