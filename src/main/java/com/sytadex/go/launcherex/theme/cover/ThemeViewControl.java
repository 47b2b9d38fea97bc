/*
 * Builds, animates, draws and routes touches for a themed cover layer made of clock, weather,
 * icon, dial, page, decoration and particle views, all created from a CoverTheme configuration.
 * load creates the views using bitmaps from the shared BitmapLoader. prepare starts the views and
 * hands the theme to a background thread, and the package-private reload methods can later
 * reassign bitmaps on views that already exist and set their loaded flags. Each frame the host
 * calls update to advance animations and draw to paint the layers in a fixed order. onTouch and
 * onSwipe add touch effects, bursts and particles to lists that draw and update also walk, each
 * list guarded by its own static lock. release stops the views and drops bitmaps; destroy also
 * recycles them and nulls the containers.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.sytadex.go.launcherex.theme.cover.ui.BatteryWidgetView;
import com.sytadex.go.launcherex.theme.cover.ui.BouncingCoverPage;
import com.sytadex.go.launcherex.theme.cover.ui.BurstParticleView;
import com.sytadex.go.launcherex.theme.cover.ui.ClockView;
import com.sytadex.go.launcherex.theme.cover.ui.ClockWidgetView;
import com.sytadex.go.launcherex.theme.cover.ui.CoverLayer;
import com.sytadex.go.launcherex.theme.cover.ui.DecorationView;
import com.sytadex.go.launcherex.theme.cover.ui.DialPlateView;
import com.sytadex.go.launcherex.theme.cover.ui.DialView;
import com.sytadex.go.launcherex.theme.cover.ui.FloatingParticleView;
import com.sytadex.go.launcherex.theme.cover.ui.IconView;
import com.sytadex.go.launcherex.theme.cover.ui.ThemeComponent;
import com.sytadex.go.launcherex.theme.cover.ui.TouchEffectView;
import com.sytadex.go.launcherex.theme.cover.ui.TouchParticleView;
import com.sytadex.go.launcherex.theme.cover.ui.ViewMessageListener;
import com.sytadex.go.launcherex.theme.cover.ui.WeatherView;
import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;
import com.sytadex.go.launcherex.theme.db.ComponentState;
import com.sytadex.go.launcherex.theme.db.ExternalStorageScanner;
import com.sytadex.go.launcherex.theme.db.ScanListener;
import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;
import com.sytadex.go.launcherex.theme.middle.ThemeData;
import com.sytadex.go.launcherex.theme.middle.ui.ThemeItemGroup;
import com.sytadex.go.launcherex.theme.setting.SettingManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ThemeViewControl extends ThemeItemGroup implements ThemeComponent, ViewMessageListener, CoverLayer, ScanListener {

    /**
     * Created in the constructor with this instance. load sends it an empty message with what set
     * to 1, but only after every component has been built.
     */
    Handler uiHandler;
    /**
     * Component states keyed by component id, from the data source. The create filters use them to
     * skip disabled or locked components, and the factories use them to seed each view's on flag
     * and file path. load fills this field before any create pass runs.
     */
    SparseArray themeStates;
    ThemeDataSource themeDataSource;
    EffectSettings effectSettings;
    CoverTheme coverConfig;
    private Context context;
    private BitmapLoader bitmapLoader;
    /**
     * Holds one Bitmap array per touch-particle config, in the same order as touchParticleConfigs.
     * This lets touchParticleIndex pick both the frames and the matching config for
     * spawnTouchParticle.
     */
    private List touchParticleFrames;
    /**
     * The primary lists, like the secondary ones, are parallel: index i in the frames,
     * child-frames and styles lists describes one particle style. Primary styles come from
     * triggerFlags bit value 2 and feed the timed spawn in draw. Secondary styles come from bit
     * value 1 and feed onSwipe.
     */
    private List primaryFrames;
    private List secondaryFrames;
    private List primaryChildFrames;
    private List secondaryChildFrames;
    private List primaryStyles;
    private List secondaryStyles;
    private Bitmap[] burstFrames;
    /**
     * The style spawnParticles currently uses. Either draw's timed pick or a secondary pick in
     * spawnParticles sets it, and it stays in place until the next pick. A call without a new pick
     * therefore reuses the last style.
     */
    private Bitmap[] currentParticleFrames;
    private Bitmap[] currentChildFrames;
    private List touchParticleConfigs;
    /**
     * The first TouchEffectView built by createTouchEffects. Later rebuilds do not replace it,
     * because it is only assigned while null. checkLongPress copies it at the press point, and
     * reloadTouchEffectBitmaps swaps its frames and index image.
     */
    private TouchEffectView touchEffectTemplate;
    /**
     * The copy made by the most recent long press. finishTouchEffect ends it when the finger lifts
     * or moves beyond the slop.
     */
    private TouchEffectView touchEffect;
    private ComponentConfig currentParticleConfig;
    private boolean isPrepared;
    /**
     * Starts true, so draw paints nothing until setHidden(false) is called. load with a null
     * config sets it back to true.
     */
    private boolean isHidden = true;
    /**
     * Volatile so that a write from setEffectsAllowed or load on one thread is visible to draw,
     * update and onTouch on another thread without locking. isThemeEnabled below is volatile for
     * the same reason.
     */
    private volatile boolean isEffectsAllowed;
    volatile boolean isThemeEnabled;
    private PopupWindow settingsPopup;
    private MessageReceiver messageReceiver;
    private ThemeStateReceiver purchaseReceiver;
    private int touchParticleCount;
    private int touchParticleIndex;
    private int viewWidth;
    private int viewHeight;
    /**
     * Gesture state as the code assigns it. It is 0 when idle, 1 after ACTION_DOWN, 2 after a move
     * beyond twice the touch slop, and 3 once checkLongPress sees a press held longer than 350 ms.
     * Up and cancel reset it to 0.
     */
    private volatile int touchState = 0;
    /**
     * Used by onSwipe to allow a dial shake at most once every 6000 ms. lastFlashTime spaces
     * draw's automatic particle spawns 20000 ms apart.
     */
    private long lastShakeTime;
    private long lastFlashTime;
    private Random random = new Random();
    private PointF touchDownPoint = new PointF();
    /**
     * A value of 0 means no press has been recorded yet, and checkLongPress never fires in that
     * case.
     */
    private volatile long touchDownTime = 0;
    /**
     * Static, so this lock is shared by every instance of the class. It guards touchParticles and
     * expiredTouchParticles, while BURST_LOCK and PARTICLE_LOCK guard the burst and
     * floating-particle lists in the same way.
     */
    private static final byte[] TOUCH_PARTICLE_LOCK = new byte[0];

    private List touchParticles;
    private List expiredTouchParticles;

    private static final byte[] BURST_LOCK = new byte[0];
    private List particles;
    private List expiredParticles;
    private List burstParticles;
    private List expiredBursts;
    /**
     * Last point where a touch particle was spawned. It starts at -5,-5 so that the first move
     * anywhere on screen passes the 2-pixel spacing test in spawnTouchParticle.
     */
    private float[] lastSpawnPoint = {
            -5, -5
    };
    private static final byte[] PARTICLE_LOCK = new byte[0];
    private List decorationViews;
    /**
     * Views in these SparseArrays are keyed by config id. SparseArray keeps its keys sorted, so
     * valueAt walks them in ascending id order, and that order decides both draw order and the
     * reverse order in which icons receive touches.
     */
    private SparseArray clockMap;
    private SparseArray weatherMap;
    private SparseArray pageMap;
    private List dialPlateViews;

    ClockWidgetView clockWidget;
    private SparseArray iconMap;

    private SparseArray dialMap;
    private BatteryWidgetView batteryWidget;
    /**
     * Ids of icons that createIconViews built during an effect. stopEffect removes exactly these
     * from iconMap.
     */
    private ArrayList hiddenWidgetIds;
    /**
     * Icons that cannot run the effect, moved out of iconMap by startEffect and put back by
     * stopEffect.
     */
    private SparseArray deferredWidgets;
    private List touchEffects;
    private List expiredEffects;
    /**
     * Becomes true once a move passes twice the touch slop. It suppresses the burst on the
     * following up or cancel and is cleared only by the next fresh down.
     */
    private boolean isScrolling;
    /**
     * Set on down so the down point is captured only once per gesture. It is cleared on every
     * move, up and cancel.
     */
    private boolean isTouchHeld;
    /**
     * While true, onTouch and onSwipe return immediately and createIconViews builds only
     * effect-enabled icons. relayout calls stopEffect first if it is set.
     */
    public boolean isEffectRunning;

    /**
     * Allocates every list and map empty, so draw, update and release can iterate before load
     * runs. The given screen size becomes the view size used for particles, touch-effect positions
     * and clock and weather relayout.
     */
    public ThemeViewControl(Context context, int screenWidth, int screenHeight) {
        this.hiddenWidgetIds = new ArrayList();
        this.deferredWidgets = new SparseArray();
        this.isEffectRunning = false;
        this.uiHandler = new ViewControlHandler(this);
        this.viewHeight = screenHeight;
        this.viewWidth = screenWidth;
        touchParticleConfigs = new ArrayList(0);
        touchParticles = new ArrayList(0);
        expiredTouchParticles = new ArrayList(0);
        particles = new ArrayList(0);
        decorationViews = new ArrayList(0);
        clockMap = new SparseArray();
        weatherMap = new SparseArray();
        pageMap = new SparseArray(0);
        dialPlateViews = new ArrayList(0);
        iconMap = new SparseArray(0);
        dialMap = new SparseArray(0);
        touchEffects = new ArrayList(0);
        expiredEffects = new ArrayList(0);
        burstParticles = new ArrayList(0);
        expiredBursts = new ArrayList(0);
        expiredParticles = new ArrayList(0);
        touchParticleFrames = new ArrayList(0);
        primaryFrames = new ArrayList(0);
        secondaryFrames = new ArrayList(0);
        this.context = context;
        bitmapLoader = BitmapLoader.getInstance(this.context);
        themeDataSource = ThemeDataSource.getInstance(this.context);
        effectSettings = new EffectSettings();
    }

    /**
     * Entry point after construction. A null theme only hides the layer and creates nothing. load
     * does not clear isHidden, so setHidden(false) is still needed before anything is drawn.
     */
    public void load(CoverTheme themeConfig) {
        if (themeConfig == null) {
            isHidden = true;
            return;
        }
        themeStates = themeDataSource.getStates();
        // Both flags are read from the persisted store before any view is created, because
        // createComponents and the create filters test isThemeEnabled.
        isEffectsAllowed = ThemeSettingsStore.getInstance(context).isEffectsAllowed();
        isThemeEnabled = ThemeSettingsStore.getInstance(context).isThemeEnabled();
        if (!isThemeEnabled) {
            // With the theme not enabled, this starts a storage scan right away and passes this
            // instance as its ScanListener.
            new ExternalStorageScanner(true, this).startScanNow();
        }
        createComponents(themeConfig);
        // createDialViews runs outside createComponents' try block, so an exception while building
        // dials reaches the caller instead of being logged.
        createDialViews(themeConfig);
        if (effectSettings != null && uiHandler != null) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The clock and battery widgets are always built. Every other view type is built only when the
     * theme is enabled, and those steps share one try block: a failure in one step skips all later
     * steps, and the exception is only logged.
     */
    public void createComponents(CoverTheme themeConfig) {
        createClockWidget(themeConfig);
        createBatteryWidget(themeConfig);
        if (isThemeEnabled) {
            try {
                createDecorationViews(themeConfig);
                createClockViews(themeConfig);
                createWeatherViews(themeConfig);
                createIconViews(themeConfig);
                createTouchEffects(themeConfig);
                loadBurstFrames(themeConfig);
                loadParticleStyles(themeConfig);
                loadTouchParticles(themeConfig);
                createPageViews(themeConfig);
            } catch (Exception e) {
                ErrorLogger.log("ViewControl", e);
            }
        }
    }

    /**
     * Keeps a weather config unless its state is disabled, or its lockType is 1 while the theme is
     * not enabled. For example, a state that is enabled with lockType 1 is created only when
     * isThemeEnabled is true, while a config with no stored state is always created.
     */
    private void createWeatherViews(CoverTheme themeConfig) {
        if (themeConfig.weatherConfigs == null || themeConfig.weatherConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.weatherConfigs.size();
        for (int i = 0; i < size; i++) {
            WeatherConfig config = (WeatherConfig) themeConfig.weatherConfigs.valueAt(i);
            ComponentState state = (ComponentState) themeStates.get(config.id);
            if (state == null || state.isEnabled()) {
                if (state == null || state.lockType != 1 || isThemeEnabled) {
                    createWeatherView(config);
                }
            }
        }
    }

    /**
     * Copies position, touch and vibrate regions, icon and four temperature-digit positions onto a
     * new WeatherView, then loads the icon and digit frame lists in config order. The view is put
     * under config.id, so it replaces any view already stored for that id.
     */
    private void createWeatherView(WeatherConfig config) {
        WeatherView control = new WeatherView(viewWidth, viewHeight, this);
        control.layer = config.layer;
        control.x = config.position.x;
        control.y = config.position.y;
        control.touchRight = config.touchRegion.right;
        control.touchBottom = config.touchRegion.bottom;
        control.touchLeft = config.touchRegion.left;
        control.touchTop = config.touchRegion.top;
        control.backgroundBitmap = bitmapLoader.getBitmap(config.background);
        control.vibrateEnabled = config.vibrateRegion.enabled;
        control.vibrateLeft = config.vibrateRegion.left;
        control.vibrateRight = config.vibrateRegion.right;
        control.vibrateTop = config.vibrateRegion.top;
        control.vibrateBottom = config.vibrateRegion.bottom;
        control.iconBitmap = bitmapLoader.getBitmap(config.icon.image);
        control.iconX = config.icon.position.x;
        control.iconY = config.icon.position.y;
        control.firstDigitX = config.temperature.firstDigit.position.x;
        control.firstDigitY = config.temperature.firstDigit.position.y;
        control.secondDigitX = config.temperature.secondDigit.position.x;
        control.secondDigitY = config.temperature.secondDigit.position.y;
        control.thirdDigitX = config.temperature.thirdDigit.position.x;
        control.thirdDigitY = config.temperature.thirdDigit.position.y;
        control.fourthDigitX = config.temperature.fourthDigit.position.x;
        control.fourthDigitY = config.temperature.fourthDigit.position.y;
        control.unitBitmap = bitmapLoader.getBitmap(config.temperature.unit.image);
        control.unitX = config.temperature.unit.position.x;
        control.unitY = config.temperature.unit.position.y;
        List iconFrames = new ArrayList();
        int size = config.icon.frames.size();
        for (int j = 0; j < size; j++) {
            iconFrames.add(bitmapLoader.getBitmap((String) config.icon.frames.get(j)));
        }
        List digitFrames = new ArrayList();
        int k = 0;
        for (int framesCount = config.temperature.digitFrames.size(); k < framesCount; ++k)
            digitFrames.add(bitmapLoader
                    .getBitmap((String) config.temperature.digitFrames.get(k)));
        // init runs only after every field above is set, so it sees the complete configuration and
        // both frame lists.
        control.init(context, iconFrames, digitFrames);
        weatherMap.put(config.id, control);
    }

    /**
     * Re-fetches bitmaps only for clocks already in clockMap; configs without a view are skipped.
     * Existing heart lists are cleared and refilled rather than replaced, so any reference the
     * view already holds to those list objects sees the new frames.
     */
    final void reloadClockBitmaps(CoverTheme themeConfig) {
        if (themeConfig.clockConfigs == null || themeConfig.clockConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.clockConfigs.size();
        for (int i = 0; i < size; i++) {
            ClockConfig config = (ClockConfig) themeConfig.clockConfigs.valueAt(i);
            ClockView control = (ClockView) clockMap.get(config.id);
            if (control == null) {
                continue;
            }
            control.backgroundBitmap = bitmapLoader.getBitmap(config.background);
            control.coverBitmap = bitmapLoader.getBitmap(config.cover);
            control.hourHandBitmap = bitmapLoader.getBitmap(config.hourHand.image);
            control.minuteHandBitmap = bitmapLoader.getBitmap(config.minuteHand.image);
            control.secondHandBitmap = bitmapLoader.getBitmap(config.secondHand.image);
            control.loaded = true;
            if (control.heartFrames == null) {
                control.heartFrames = new ArrayList(5);
            } else {
                control.heartFrames.clear();
            }
            control.heartFrames.add(bitmapLoader.getBitmap("clock_heart4"));
            control.heartFrames.add(bitmapLoader.getBitmap("clock_heart1"));
            control.heartFrames.add(bitmapLoader.getBitmap("clock_heart2"));
            control.heartFrames.add(bitmapLoader.getBitmap("clock_heart3"));
            control.heartFrames.add(bitmapLoader.getBitmap("clock_heart4"));
            if (control.heartBeatFrames == null) {
                control.heartBeatFrames = new ArrayList(5);
            } else {
                control.heartBeatFrames.clear();
            }
            control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart4"));
            control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart1"));
            control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart2"));
            control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart3"));
            control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart4"));
            if (control.heartBreakFrames == null) {
                control.heartBreakFrames = new ArrayList(5);
            } else {
                control.heartBreakFrames.clear();
            }
            // Adds five separate lists, each holding the same three break frames in order, giving
            // heartBreakFrames five entries.
            for (int j = 0; j < 5; j++) {
                List breakFrames = new ArrayList(3);
                breakFrames.add(bitmapLoader.getBitmap("clock_heart_break1"));
                breakFrames.add(bitmapLoader.getBitmap("clock_heart_break2"));
                breakFrames.add(bitmapLoader.getBitmap("clock_heart_break3"));
                control.heartBreakFrames.add(breakFrames);
            }
        }
    }

    /**
     * Applies the same state filter as createWeatherViews: a missing state or an enabled one
     * passes, unless lockType is 1 and the theme is not enabled.
     */
    private void createClockViews(CoverTheme themeConfig) {
        if (themeConfig.clockConfigs == null || themeConfig.clockConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.clockConfigs.size();
        for (int i = 0; i < size; i++) {
            ClockConfig config = (ClockConfig) themeConfig.clockConfigs.valueAt(i);
            ComponentState state = (ComponentState) themeStates
                    .get(config.id);
            if (state == null || state.isEnabled()) {
                if (state == null || state.lockType != 1 || isThemeEnabled) {
                    createClockView(config);
                }
            }
        }
    }

    /**
     * Builds a ClockView from the config's position, hands, cover, touch and vibrate regions. The
     * heart frame lists are filled with the same sequences as in reloadClockBitmaps. The view is
     * stored under config.id.
     */
    private void createClockView(ClockConfig config) {
        ClockView control = new ClockView(viewWidth, viewHeight, this);
        control.layer = config.layer;
        control.x = config.position.x;
        control.y = config.position.y;
        control.backgroundBitmap = bitmapLoader.getBitmap(config.background);
        control.hourHandBitmap = bitmapLoader.getBitmap(config.hourHand.image);
        control.hourHandX = config.hourHand.x;
        control.hourHandY = config.hourHand.y;
        control.minuteHandBitmap = bitmapLoader.getBitmap(config.minuteHand.image);
        control.minuteHandX = config.minuteHand.x;
        control.minuteHandY = config.minuteHand.y;
        control.secondHandBitmap = bitmapLoader.getBitmap(config.secondHand.image);
        control.secondHandX = config.secondHand.x;
        control.secondHandY = config.secondHand.y;
        control.coverBitmap = bitmapLoader.getBitmap(config.cover);
        control.touchLeft = config.touchRegion.left;
        control.touchTop = config.touchRegion.top;
        control.touchRight = config.touchRegion.right;
        control.touchBottom = config.touchRegion.bottom;
        control.vibrateEnabled = config.vibrateRegion.enabled;
        control.vibrateLeft = config.vibrateRegion.left;
        control.vibrateRight = config.vibrateRegion.right;
        control.vibrateTop = config.vibrateRegion.top;
        control.vibrateBottom = config.vibrateRegion.bottom;
        // On a freshly constructed view these lists are normally null and get allocated here. The
        // clear branches only matter if the view class creates the lists itself.
        if (control.heartFrames == null) {
            control.heartFrames = new ArrayList(5);
        } else {
            control.heartFrames.clear();
        }
        control.heartFrames.add(bitmapLoader.getBitmap("clock_heart4"));
        control.heartFrames.add(bitmapLoader.getBitmap("clock_heart1"));
        control.heartFrames.add(bitmapLoader.getBitmap("clock_heart2"));
        control.heartFrames.add(bitmapLoader.getBitmap("clock_heart3"));
        control.heartFrames.add(bitmapLoader.getBitmap("clock_heart4"));
        if (control.heartBeatFrames == null) {
            control.heartBeatFrames = new ArrayList(5);
        } else {
            control.heartBeatFrames.clear();
        }
        control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart4"));
        control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart1"));
        control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart2"));
        control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart3"));
        control.heartBeatFrames.add(bitmapLoader.getBitmap("clock_heart4"));
        if (control.heartBreakFrames == null) {
            control.heartBreakFrames = new ArrayList(5);
        } else {
            control.heartBreakFrames.clear();
        }
        for (int i = 0; i < 5; i++) {
            List breakFrames = new ArrayList(3);
            breakFrames.add(bitmapLoader.getBitmap("clock_heart_break1"));
            breakFrames.add(bitmapLoader.getBitmap("clock_heart_break2"));
            breakFrames.add(bitmapLoader.getBitmap("clock_heart_break3"));
            control.heartBreakFrames.add(breakFrames);
        }
        // init runs after every bitmap and list is assigned, and only then is the view published
        // in clockMap.
        control.init(context);
        clockMap.put(config.id, control);
    }

    /**
     * Starts the already created views and registers the receivers first, then starts the
     * background thread with the theme. isPrepared is set right after the thread starts, not when
     * it finishes, so showPopup can act while that thread is still running.
     */
    public void prepare(CoverTheme themeConfig) {
        startComponents();
        startPrepareMaps(themeConfig);
        isPrepared = true;
    }

    private void startPrepareMaps(CoverTheme themeConfig) {
        // Starts a new thread named prepareMaps with this instance and the theme. Each call starts
        // another thread.
        new PrepareMapsThread(this, "prepareMaps", themeConfig).start();
    }

    /**
     * Only the first touch-effect config is read. Its frames and index image are assigned to the
     * template only, so autoplay effects already in touchEffects and long-press copies already
     * made keep their old bitmaps.
     */
    final void reloadTouchEffectBitmaps(CoverTheme themeConfig) {
        if (themeConfig.touchEffectConfigs == null || themeConfig.touchEffectConfigs.size() <= 0)
            return;
        Iterator iterator = themeConfig.touchEffectConfigs.iterator();
        if (!iterator.hasNext())
            return;
        TouchEffectConfig config = (TouchEffectConfig) iterator.next();
        int size = config.frames.size();
        Bitmap frames[] = new Bitmap[size];
        for (int j = 0; j < size; j++) {
            frames[j] = bitmapLoader.getBitmap((String) config.frames.get(j));
        }
        Bitmap indexImage = bitmapLoader.getBitmap(config.index.image);
        if (touchEffectTemplate != null) {
            touchEffectTemplate.frames = frames;
            touchEffectTemplate.image = indexImage;
        }
    }

    /**
     * Pairs plate views and configs by list position. It expects dialPlateViews to hold at least
     * one view per config, as createDialViews builds them in the same iteration order.
     */
    final void reloadDialPlateBitmaps(CoverTheme themeConfig) {
        if (themeConfig.dialPlateConfigs == null || themeConfig.dialPlateConfigs.size() <= 0)
            return;
        int size = themeConfig.dialPlateConfigs.size();
        for (int i = 0; i < size; i++) {
            ((DialPlateView) dialPlateViews.get(i)).bitmap = bitmapLoader.getBitmap(((DialPlateConfig) themeConfig.dialPlateConfigs.get(i)).image);
            ((DialPlateView) dialPlateViews.get(i)).loaded = true;
        }
    }

    /**
     * The size check lets this run safely when there are fewer decoration views than configs; the
     * extra configs are ignored.
     */
    final void reloadDecorationBitmaps(CoverTheme themeConfig) {
        if (decorationViews != null && themeConfig.decorationConfigs != null && themeConfig.decorationConfigs.size() > 0) {
            int size = themeConfig.decorationConfigs.size();
            for (int i = 0; i < size; i++) {
                if (decorationViews.size() > i) {
                    ((DecorationView) decorationViews.get(i)).bitmap = bitmapLoader.getBitmap(((DecorationConfig) themeConfig.decorationConfigs.get(i)).image);
                    ((DecorationView) decorationViews.get(i)).loaded = true;
                }
            }
        }
    }

    /**
     * Looks up each view by config id and skips configs without a view. New frame lists are built
     * each time. applyBitmaps is called before loaded is set, so the view is only flagged loaded
     * after it has taken the new bitmaps.
     */
    final void reloadWeatherBitmaps(CoverTheme themeConfig) {
        if (themeConfig.weatherConfigs == null || themeConfig.weatherConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.weatherConfigs.size();
        for (int i = 0; i < size; i++) {
            WeatherConfig config = (WeatherConfig) themeConfig.weatherConfigs.valueAt(i);
            WeatherView control = (WeatherView) weatherMap.get(config.id);
            if (control != null) {
                control.backgroundBitmap = bitmapLoader.getBitmap(config.background);
                control.unitBitmap = bitmapLoader.getBitmap(config.temperature.unit.image);
                control.iconBitmap = bitmapLoader.getBitmap(config.icon.image);
                List iconFrames = new ArrayList();
                int iconCount = config.icon.frames.size();
                for (int j = 0; j < iconCount; j++) {
                    iconFrames.add(bitmapLoader.getBitmap((String) config.icon.frames.get(j)));
                }
                control.iconFrames = iconFrames;
                List digitFrames = new ArrayList();
                int digitCount = config.temperature.digitFrames.size();
                for (int j = 0; j < digitCount; j++) {
                    digitFrames.add(bitmapLoader.getBitmap((String) config.temperature.digitFrames.get(j)));
                }
                control.digitFrames = digitFrames;
                control.applyBitmaps();
                control.loaded = true;
            }
        }
    }

    /**
     * Picks the first clock-widget config whose category matches. If none matches, widget is left
     * as the last config examined, and it is null only when there are no configs; that last config
     * is then used.
     */
    final void reloadClockWidgetBitmaps(CoverTheme themeConfig) {
        if (clockWidget == null || themeConfig.clockWidgetConfigs == null) {
            return;
        }
        int size = themeConfig.clockWidgetConfigs.size();
        ClockWidgetConfig widget = null;
        for (int i = 0; i < size; i++) {
            int key = themeConfig.clockWidgetConfigs.keyAt(i);
            widget = (ClockWidgetConfig) themeConfig.clockWidgetConfigs.get(key);
            if (matchesType(widget.category)) {
                break;
            }
        }
        if (widget == null) {
            return;
        }
        int pureCount = widget.pureState.frames.size();
        Bitmap pureFrames[] = new Bitmap[pureCount];
        for (int i = 0; i < pureCount; i++) {
            pureFrames[i] = bitmapLoader.getBitmap((String) widget.pureState.frames.get(i));
        }
        // With no bounced index, the config's bouncedState is replaced with pureState in place.
        // Later reads of the same config object also see pureState. The index image lookups below
        // rely on this, because they dereference bouncedState.index without a check.
        if (widget.bouncedState.index == null) {
            widget.bouncedState = widget.pureState;
        }
        int bouncedCount = widget.bouncedState.frames.size();
        Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
        for (int i = 0; i < bouncedCount; i++) {
            bouncedFrames[i] = bitmapLoader.getBitmap((String) widget.bouncedState.frames.get(i));
        }
        // A bounced state with no frames falls back to sharing the pure frame array, so the widget
        // always gets a bounced array.
        if (bouncedFrames.length == 0) {
            bouncedFrames = pureFrames;
        }
        Bitmap pureBackground = bitmapLoader.getBitmap(widget.pureState.background);
        Bitmap bouncedBackground = bitmapLoader.getBitmap(widget.bouncedState.background);
        Bitmap pureIndex = bitmapLoader.getBitmap(widget.pureState.index.image);
        Bitmap bouncedIndex = bitmapLoader.getBitmap(widget.bouncedState.index.image);
        Bitmap dateFrames[] = null;
        Bitmap dateImage = null;
        Bitmap dateIndex = null;
        if (widget.dateInfo != null) {
            int dateCount = widget.dateInfo.frames.size();
            dateFrames = new Bitmap[dateCount];
            for (int i = 0; i < dateCount; i++) {
                dateFrames[i] = bitmapLoader.getBitmap((String) widget.dateInfo.frames.get(i));
            }
            dateImage = bitmapLoader.getBitmap(widget.dateInfo.image);
            dateIndex = bitmapLoader.getBitmap(widget.dateInfo.index.image);
        }
        // themeEnabled is copied before the bitmaps and animation frames are applied. loaded is
        // set only after all of them are in place.
        clockWidget.themeEnabled = isThemeEnabled;
        clockWidget.setStateBitmaps(pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground);
        clockWidget.setDateBitmaps(dateImage, dateFrames, dateIndex);
        loadPureAnimFrames(widget.pureState.frameAnim, clockWidget);
        loadBouncedAnimFrames(widget.bouncedState.frameAnim, clockWidget);
        loadExtraFrames(widget.extraAnim, clockWidget);
        clockWidget.loaded = true;
    }

    /**
     * Follows the same steps as reloadClockWidgetBitmaps for the battery widget: the first
     * matching config (or the last one), a bounced-to-pure fallback, date bitmaps, three animation
     * layers, then the loaded flag.
     */
    final void reloadBatteryWidgetBitmaps(CoverTheme themeConfig) {
        if (batteryWidget == null || themeConfig.batteryWidgetConfigs == null) {
            return;
        }
        int size = themeConfig.batteryWidgetConfigs.size();
        BatteryWidgetConfig widget = null;
        for (int i = 0; i < size; i++) {
            int key = themeConfig.batteryWidgetConfigs.keyAt(i);
            widget = (BatteryWidgetConfig) themeConfig.batteryWidgetConfigs.get(key);
            if (matchesType(widget.category)) {
                break;
            }
        }
        if (widget == null) {
            return;
        }
        int pureCount = widget.pureState.frames.size();
        Bitmap pureFrames[] = new Bitmap[pureCount];
        for (int i = 0; i < pureCount; i++) {
            pureFrames[i] = bitmapLoader.getBitmap((String) widget.pureState.frames.get(i));
        }
        if (widget.bouncedState.index == null) {
            widget.bouncedState = widget.pureState;
        }
        int bouncedCount = widget.bouncedState.frames.size();
        Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
        for (int i = 0; i < bouncedCount; i++) {
            bouncedFrames[i] = bitmapLoader.getBitmap((String) widget.bouncedState.frames.get(i));
        }
        if (bouncedFrames.length == 0) {
            bouncedFrames = pureFrames;
        }
        Bitmap pureBackground = bitmapLoader.getBitmap(widget.pureState.background);
        Bitmap bouncedBackground = bitmapLoader.getBitmap(widget.bouncedState.background);
        Bitmap pureIndex = bitmapLoader.getBitmap(widget.pureState.index.image);
        Bitmap bouncedIndex = bitmapLoader.getBitmap(widget.bouncedState.index.image);
        Bitmap dateFrames[] = null;
        Bitmap dateImage = null;
        Bitmap dateIndex = null;
        if (widget.dateInfo != null) {
            int dateCount = widget.dateInfo.frames.size();
            dateFrames = new Bitmap[dateCount];
            for (int i = 0; i < dateCount; i++) {
                dateFrames[i] = bitmapLoader.getBitmap((String) widget.dateInfo.frames.get(i));
            }
            dateImage = bitmapLoader.getBitmap(widget.dateInfo.image);
            dateIndex = bitmapLoader.getBitmap(widget.dateInfo.index.image);
        }
        batteryWidget.themeEnabled = isThemeEnabled;
        batteryWidget.setStateBitmaps(pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground);
        batteryWidget.setDateBitmaps(dateImage, dateFrames, dateIndex);
        loadPureAnimFrames(widget.pureState.frameAnim, batteryWidget);
        loadBouncedAnimFrames(widget.bouncedState.frameAnim, batteryWidget);
        loadExtraFrames(widget.extraAnim, batteryWidget);
        batteryWidget.loaded = true;
    }

    /**
     * Walks dial configs by key and updates only dials that already exist under that key. Each
     * dial is started here when the theme is enabled, before its new bitmaps are set.
     */
    final void reloadDialBitmaps(CoverTheme themeConfig) {
        if (dialMap == null || dialMap.size() <= 0 || themeConfig.dialConfigs == null
                || themeConfig.dialConfigs.size() <= 0)
            return;
        int size = themeConfig.dialConfigs.size();
        for (int i = 0; i < size; i++) {
            int key = themeConfig.dialConfigs.keyAt(i);
            DialConfig widget = (DialConfig) themeConfig.dialConfigs.get(key);
            DialView control = (DialView) dialMap.get(key);
            if (control == null)
                continue;
            int pureCount = widget.pureState.frames.size();
            Bitmap pureFrames[] = new Bitmap[pureCount];
            for (int j = 0; j < pureCount; j++) {
                pureFrames[j] = bitmapLoader.getBitmap((String) widget.pureState.frames.get(j));
            }
            if (widget.bouncedState.index == null) {
                widget.bouncedState = widget.pureState;
            }
            int bouncedCount = widget.bouncedState.frames.size();
            Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
            for (int j = 0; j < bouncedCount; j++) {
                bouncedFrames[j] = bitmapLoader.getBitmap((String) widget.bouncedState.frames.get(j));
            }
            if (bouncedFrames.length == 0) {
                bouncedFrames = pureFrames;
            }
            if (isThemeEnabled)
                control.start();
            Bitmap pureBackground = bitmapLoader.getBitmap(widget.pureState.background);
            Bitmap bouncedBackground = bitmapLoader.getBitmap(widget.bouncedState.background);
            Bitmap pureIndex = bitmapLoader.getBitmap(widget.pureState.index.image);
            Bitmap bouncedIndex = bitmapLoader.getBitmap(widget.bouncedState.index.image);
            Bitmap dateFrames[] = null;
            Bitmap dateImage = null;
            Bitmap dateIndex = null;
            if (widget.dateInfo != null) {
                int dateCount = widget.dateInfo.frames.size();
                dateFrames = new Bitmap[dateCount];
                for (int j = 0; j < dateCount; j++) {
                    dateFrames[j] = bitmapLoader.getBitmap((String) widget.dateInfo.frames.get(j));
                }
                dateImage = bitmapLoader.getBitmap(widget.dateInfo.image);
                dateIndex = bitmapLoader.getBitmap(widget.dateInfo.index.image);
            }
            control.setStateBitmaps(pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground);
            control.setDateBitmaps(dateImage, dateFrames, dateIndex);
            loadPureAnimFrames(widget.pureState.frameAnim, control);
            loadBouncedAnimFrames(widget.bouncedState.frameAnim, control);
            loadExtraFrames(widget.extraAnim, control);
            control.loaded = true;
        }
    }


    /**
     * Follows the dial reload pattern for icons, matched by config key. It has the same in-place
     * bounced-to-pure fallback and the same empty-bounced-frames fallback. Icons removed from
     * iconMap, for example by updateIconState, are skipped.
     */
    final void reloadIconBitmaps(CoverTheme themeConfig) {
        if (iconMap == null || iconMap.size() <= 0 || themeConfig.iconConfigs == null
                || themeConfig.iconConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.iconConfigs.size();
        for (int i = 0; i < size; i++) {
            int idx = themeConfig.iconConfigs.keyAt(i);
            IconConfig config = (IconConfig) themeConfig.iconConfigs
                    .get(idx);
            IconView control = (IconView) iconMap.get(idx);
            if (control != null) {
                int pureCount = config.pureState.frames.size();
                Bitmap pureFrames[] = new Bitmap[pureCount];
                for (int j = 0; j < pureCount; j++) {
                    pureFrames[j] = bitmapLoader.getBitmap((String) config.pureState.frames.get(j));
                }
                if (config.bouncedState.index == null) {
                    config.bouncedState = config.pureState;
                }
                int bouncedCount = config.bouncedState.frames.size();
                Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
                for (int j = 0; j < bouncedCount; j++) {
                    bouncedFrames[j] = bitmapLoader.getBitmap((String) config.bouncedState.frames.get(j));
                }
                if (bouncedFrames.length == 0) {
                    bouncedFrames = pureFrames;
                }
                Bitmap pureBackground = bitmapLoader.getBitmap(config.pureState.background);
                Bitmap bouncedBackground = bitmapLoader.getBitmap(config.bouncedState.background);
                Bitmap pureIndex = bitmapLoader.getBitmap(config.pureState.index.image);
                Bitmap bouncedIndex = bitmapLoader.getBitmap(config.bouncedState.index.image);
                Bitmap dateFrames[] = null;
                Bitmap dateImage = null;
                Bitmap dateIndex = null;
                if (config.dateInfo != null) {
                    int dateCount = config.dateInfo.frames.size();
                    dateFrames = new Bitmap[dateCount];
                    for (int j = 0; j < dateCount; j++) {
                        dateFrames[j] = bitmapLoader.getBitmap((String) config.dateInfo.frames.get(j));
                    }
                    dateImage = bitmapLoader.getBitmap(config.dateInfo.image);
                    dateIndex = bitmapLoader.getBitmap(config.dateInfo.index.image);
                }
                control.setStateBitmaps(pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground);
                control.setDateBitmaps(dateImage, dateFrames, dateIndex);
                loadPureAnimFrames(config.pureState.frameAnim, control);
                loadBouncedAnimFrames(config.bouncedState.frameAnim, control);
                loadExtraFrames(config.extraAnim, control);
                control.loaded = true;
            }
        }
    }

    /**
     * A null config leaves the view's current animation untouched. Otherwise the frames are loaded
     * in config order and passed with the index image, and the remaining arguments are null.
     */
    public void loadBouncedAnimFrames(FrameAnimConfig config, IconView control) {
        if (config != null) {
            int size = config.frames.size();
            Bitmap frames[] = new Bitmap[size];
            for (int j = 0; j < size; j++) {
                frames[j] = bitmapLoader.getBitmap((String) config.frames.get(j));
            }
            Bitmap indexImage = bitmapLoader.getBitmap(config.index.image);
            control.setAnimFrames(frames, indexImage, null, null, null, null, null);
        }
    }

    /**
     * Same as loadBouncedAnimFrames, but it hands the frames to setPureAnimFrames instead.
     */
    public void loadPureAnimFrames(FrameAnimConfig config, IconView control) {
        if (config != null) {
            int size = config.frames.size();
            Bitmap frames[] = new Bitmap[size];
            for (int j = 0; j < size; j++) {
                frames[j] = bitmapLoader.getBitmap((String) config.frames.get(j));
            }
            Bitmap indexImage = bitmapLoader.getBitmap(config.index.image);
            control.setPureAnimFrames(frames, indexImage, null, null, null, null, null);
        }
    }

    /**
     * Clears pageMap first, so only pages whose category matches this theme exist afterwards. If
     * there are no page configs the map simply stays empty.
     */
    private void createPageViews(CoverTheme themeConfig) {
        pageMap.clear();
        if (themeConfig.pageConfigs == null || themeConfig.pageConfigs.size() <= 0) {
            return;
        }
        int configCount = themeConfig.pageConfigs.size();
        for (int i = 0; i < configCount; i++) {
            CoverPageConfig config = (CoverPageConfig) themeConfig.pageConfigs.valueAt(i);
            if (matchesType(config.category)) {
                Bitmap bg = bitmapLoader.getBitmap(config.background);
                Bitmap light = bitmapLoader.getBitmap(config.light);
                int lightWidth = ScreenUtils.scaleY(config.lightWidth);
                boolean isFade = config.fade;
                boolean isPosCalc = config.datePosition.calibrate;
                int dateX = ScreenUtils.scaleX(config.datePosition.x);
                int dateY = ScreenUtils.scaleY(config.datePosition.y);
                Bitmap timeIndex = bitmapLoader.getBitmap(config.timeIndex.image);
                boolean isPosCalibration = config.timeIndex.calibrate;
                int timeIndexX = config.timeIndex.x;
                int timeIndexY = config.timeIndex.y;
                boolean isMerge = config.mergeRegion.enabled;
                Rect mergeRect = new Rect();
                fillRect(mergeRect, config.mergeRegion);
                int horizontalAlign = config.align.horizontal;
                int verticalAlign = config.align.vertical;
                long animDuration = config.animation.duration;
                boolean isLoop = config.animation.loop;
                // The configured scale is divided by 9.5 before it reaches the page. For example,
                // a scale of 19 becomes 2.0, and 9.5 becomes 1.0.
                float scaleFactor = config.animation.scale / 9.5F;
                float zeroDegreeAngle = config.animation.zeroAngle;
                float angleY = config.animation.angleY;
                float angleX = config.animation.angleX;
                BouncingCoverPage control = new BouncingCoverPage(context, bg, light, lightWidth, isFade, isPosCalc,
                        dateX, dateY, timeIndex, isPosCalibration,
                        timeIndexX, timeIndexY, isMerge, mergeRect, horizontalAlign, verticalAlign, animDuration, isLoop, scaleFactor, zeroDegreeAngle,
                        angleY, angleX);
                // Each flip animation is added at its list position, so child index i on the page
                // corresponds to flipAnims entry i. loadFlipFrames relies on this when reloading.
                if (config.flipAnims != null && config.flipAnims.size() > 0) {
                    int flipCount = config.flipAnims.size();
                    for (int flipIndex = 0; flipIndex < flipCount; flipIndex++) {
                        initFlipAnim(flipIndex, control, (FlipAnimConfig) config.flipAnims.get(flipIndex));
                    }
                }
                initExtraAnim(control, config.extraAnim);
                // Called once after all children and the overlay are attached, passing null and
                // -1.
                control.selectChild(null, -1);
                pageMap.put(config.id, control);
            }
        }
    }

    /**
     * Looks pages up by config key and skips keys that have no page or a null config. Body and top
     * bitmaps, flip children and the overlay are refreshed before ready is set.
     */
    final void reloadPageBitmaps(CoverTheme themeConfig) {
        if (themeConfig.pageConfigs == null || themeConfig.pageConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.pageConfigs.size();
        for (int i = 0; i < size; i++) {
            int key = themeConfig.pageConfigs.keyAt(i);
            CoverPageConfig config = (CoverPageConfig) themeConfig.pageConfigs
                    .get(key);
            BouncingCoverPage control = (BouncingCoverPage) pageMap.get(key);
            if (control == null || config == null) {
                continue;
            }
            control.bodyBitmap = bitmapLoader.getBitmap(config.background);
            control.topBitmap = bitmapLoader.getBitmap(config.light);
            loadFlipFrames(config.flipAnims, control);
            loadExtraFrames(config.extraAnim, control);
            control.ready = true;
        }
    }

    /**
     * Uses the list position i as the child index, matching the order in which initFlipAnim
     * attached the children. A null entry is skipped without shifting later indexes.
     */
    private void loadFlipFrames(List flipAnims, BouncingCoverPage control) {
        for (int i = 0; i < flipAnims.size(); i++) {
            FlipAnimConfig config = (FlipAnimConfig) flipAnims.get(i);
            if (config != null) {
                int size = config.frames.size();
                Bitmap frames[] = new Bitmap[size];
                for (int j = 0; j < size; j++) {
                    frames[j] = bitmapLoader.getBitmap((String) config.frames.get(j));
                }
                control.updateChildImages(i, frames, bitmapLoader
                        .getBitmap(config.index.image), null, null, null, null,
                        null);
            }
        }
    }

    /**
     * Overload for pages: it passes reloaded overlay frames to updateOverlayImages. The IconView
     * overload below does the same through setExtraAnimFrames.
     */
    private void loadExtraFrames(ExtraAnimConfig config, BouncingCoverPage control) {
        if (config != null) {
            int size = config.frames.size();
            Bitmap frames[] = new Bitmap[size];
            for (int j = 0; j < size; j++) {
                frames[j] = bitmapLoader
                        .getBitmap((String) config.frames.get(j));
            }
            Bitmap indexBg = bitmapLoader.getBitmap(config.index.image);
            control.updateOverlayImages(frames, indexBg, null, null, null, null, null);
        }
    }

    private void loadExtraFrames(ExtraAnimConfig config, IconView control) {
        if (config != null) {
            int size = config.frames.size();
            Bitmap frames[] = new Bitmap[size];
            for (int j = 0; j < size; j++) {
                frames[j] = bitmapLoader.getBitmap((String) config.frames.get(j));
            }
            Bitmap indexBg = bitmapLoader.getBitmap(config.index.image);
            control.setExtraAnimFrames(frames, indexBg, null, null, null, null, null);
        }
    }

    /**
     * Loads the flip frames and adds them as child idx with the config's mode, interval (truncated
     * to int), repeat count, loop, delay and reverse settings.
     */
    private void initFlipAnim(int idx, BouncingCoverPage control, FlipAnimConfig config) {
        if (config != null) {
            int size = config.frames.size();
            Bitmap frames[] = new Bitmap[size];
            for (int j = 0; j < size; j++) {
                frames[j] = bitmapLoader.getBitmap((String) config.frames.get(j));
            }
            Bitmap indexImage = bitmapLoader.getBitmap(config.index.image);
            control.addChildAt(idx, config.mode, (int) config.interval, config.repeatCount, frames, indexImage, config.loop, config.delay, config.reverse);
        }
    }

    /**
     * Attaches the page's overlay animation once at creation. loadExtraFrames later replaces only
     * its bitmaps.
     */
    private void initExtraAnim(BouncingCoverPage control, ExtraAnimConfig config) {
        if (config != null) {
            int frameCount = config.frames.size();
            Bitmap frames[] = new Bitmap[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frames[i] = bitmapLoader.getBitmap((String) config.frames.get(i));
            }
            Bitmap indexBg = bitmapLoader.getBitmap(config.index.image);
            control.setOverlayChild(config.mode, (int) config.interval, config.repeatCount, frames, indexBg,
                    config.loop, config.delay, config.reverse);
        }
    }

    /**
     * IconView version of initExtraAnim. Clock and battery widgets and dials also use it, since
     * they are passed where an IconView is expected.
     */
    private void initExtraAnim(IconView control, ExtraAnimConfig config) {
        if (config != null) {
            int frameCount = config.frames.size();
            Bitmap frames[] = new Bitmap[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frames[i] = bitmapLoader.getBitmap((String) config.frames.get(i));
            }
            Bitmap indexBg = bitmapLoader.getBitmap(config.index.image);
            control.setExtraAnim(config.mode, (int) config.interval, config.repeatCount, frames, indexBg,
                    config.loop, config.delay, config.reverse);
        }
    }

    /**
     * Does nothing when there are no touch-particle configs; touchParticleCount then keeps its old
     * value and touchParticleIndex keeps its old choice. The frame arrays are appended in iterator
     * order, so they line up with touchParticleConfigs by index before the first pick.
     */
    final void loadTouchParticles(CoverTheme themeConfig) {
        if (themeConfig.touchParticleConfigs != null && themeConfig.touchParticleConfigs.size() > 0) {
            touchParticleCount = themeConfig.touchParticleConfigs.size();
            touchParticleFrames = new ArrayList(0);
            for (Iterator iterator = themeConfig.touchParticleConfigs.iterator(); iterator.hasNext(); ) {
                TouchParticleConfig particleConfig = (TouchParticleConfig) iterator.next();
                List frameKeys = particleConfig.frames;
                int frameSize = frameKeys.size();
                Bitmap frames[] = new Bitmap[frameSize];
                for (int j = 0; j < frameSize; j++) {
                    frames[j] = bitmapLoader.getBitmap((String) frameKeys.get(j));
                }
                touchParticleFrames.add(frames);
            }
            touchParticleConfigs = themeConfig.touchParticleConfigs;
            pickTouchParticle();
        }
    }

    /**
     * Rebuilds all six style lists from scratch on every call. A theme without particle configs
     * keeps whatever lists an earlier call left behind.
     */
    final void loadParticleStyles(CoverTheme themeConfig) {
        if (themeConfig.particleConfigs == null || themeConfig.particleConfigs.size() <= 0) {
            return;
        }
        primaryStyles = new ArrayList(0);
        secondaryStyles = new ArrayList(0);
        primaryChildFrames = new ArrayList(0);
        secondaryChildFrames = new ArrayList(0);
        primaryFrames = new ArrayList(0);
        secondaryFrames = new ArrayList(0);
        for (Iterator iterator = themeConfig.particleConfigs.iterator(); iterator.hasNext(); ) {
            ComponentConfig config = (ComponentConfig) iterator.next();
            List frameKeys = config.frames;
            int size = frameKeys.size();
            Bitmap frames[] = new Bitmap[size];
            for (int j = 0; j < size; j++) {
                frames[j] = bitmapLoader.getBitmap((String) frameKeys.get(j));
            }
            List childKeys = config.child.frames;
            int childSize = childKeys.size();
            Bitmap childFrames[] = new Bitmap[childSize];
            for (int j = 0; j < childSize; j++) {
                childFrames[j] = bitmapLoader.getBitmap((String) childKeys.get(j));
            }
            // The flags are independent bits. A config with triggerFlags 3 lands in both groups,
            // with the same frame arrays, and a config with 0 is loaded but never used.
            if ((config.triggerFlags & 2) == 2) {
                primaryFrames.add(frames);
                primaryChildFrames.add(childFrames);
                primaryStyles.add(config);
            }
            if ((config.triggerFlags & 1) == 1) {
                secondaryFrames.add(frames);
                secondaryChildFrames.add(childFrames);
                secondaryStyles.add(config);
            }
        }

    }

    /**
     * Rebuilds the autoplay list. Each config's normalised position is scaled by the view size;
     * for example, x 0.5 on a 1080-wide view gives 540. The lifetime passed on is max minus min,
     * so a 300 to 800 range becomes 500.
     */
    private void createTouchEffects(CoverTheme themeConfig) {
        if (themeConfig.touchEffectConfigs == null || themeConfig.touchEffectConfigs.size() <= 0) {
            return;
        }
        touchEffects.clear();
        for (Iterator iterator = themeConfig.touchEffectConfigs.iterator(); iterator.hasNext(); ) {
            TouchEffectConfig config = (TouchEffectConfig) iterator.next();
            int size = config.frames.size();
            Bitmap imageFrames[] = new Bitmap[size];
            for (int j = 0; j < size; j++)
                imageFrames[j] = bitmapLoader.getBitmap((String) config.frames.get(j));

            Bitmap indexImage = bitmapLoader.getBitmap(config.index.image);
            RectF rect = new RectF(config.bounds.left, config.bounds.top,
                    config.bounds.right, config.bounds.bottom);
            TouchEffectView control = new TouchEffectView(imageFrames, indexImage, (int) (config.position.x * viewWidth), (int) (config.position.y * viewHeight), config.speed, config.index.x, config.index.y, rect, config.lifetime.max - config.lifetime.min);
            // Only the very first effect ever created becomes the template. If the template is
            // still null because the theme has no effect configs, checkLongPress copies from null.
            if (touchEffectTemplate == null)
                touchEffectTemplate = control;
            // Effects without autoPlay are built but discarded, except when one of them is the one
            // that became the template.
            if (config.position.autoPlay)
                touchEffects.add(control);
        }

    }

    /**
     * A theme without a burst config keeps the previous burstFrames. spawnBurst does nothing while
     * this field is null.
     */
    final void loadBurstFrames(CoverTheme themeConfig) {
        if (themeConfig.burstConfig != null) {
            int size = themeConfig.burstConfig.frames.size();
            Bitmap frames[] = new Bitmap[size];
            for (int j = 0; j < size; j++) {
                frames[j] = bitmapLoader.getBitmap((String) themeConfig.burstConfig.frames.get(j));
            }
            burstFrames = frames;
        }
    }

    /**
     * The width and height are read straight from the loaded bitmap, so each decoration image must
     * resolve to a non-null bitmap. originX and originY record the starting position alongside x
     * and y.
     */
    private void createDecorationViews(CoverTheme themeConfig) {
        if (decorationViews != null && themeConfig.decorationConfigs != null && themeConfig.decorationConfigs.size() > 0) {
            decorationViews.clear();
            for (Iterator iterator = themeConfig.decorationConfigs.iterator(); iterator.hasNext(); ) {
                DecorationConfig config = (DecorationConfig) iterator
                        .next();
                DecorationView control = new DecorationView();
                control.animated = config.animated;
                control.bitmap = bitmapLoader.getBitmap(config.image);
                control.width = control.bitmap.getWidth();
                control.height = control.bitmap.getHeight();
                control.originX = control.x = ScreenUtils.scaleX(config.position.x);
                control.originY = control.y = ScreenUtils.scaleY(config.position.y);
                fillRect(control.bounds, config.bounds);
                int horizontalAlign = config.align.horizontal;
                int verticalAlign = config.align.vertical;
                // With horizontal align 3 the view's right edge sits on the bound's right edge.
                // For example, bounds.right 1080 and width 100 give x 980, and the bound's left
                // edge moves to screen width minus width.
                if (horizontalAlign == 3) {
                    control.originX = control.x = control.bounds.right
                            - control.width;
                    control.bounds.left = ScreenUtils.getScreenWidth()
                            - control.width;
                }
                // Vertical align 3 mirrors this on the bottom edge. For example, bounds.bottom
                // 1920 and height 150 give y 1770.
                if (verticalAlign == 3) {
                    control.originY = control.y = control.bounds.bottom
                            - control.height;
                    control.bounds.top = ScreenUtils.getScreenHeight()
                            - control.height;
                }
                decorationViews.add(control);
            }

        }
    }

    /**
     * Converts a design-space region to screen pixels, using scaleX for left and right and scaleY
     * for top and bottom. A null rect or region leaves the rect unchanged.
     */
    private void fillRect(Rect rect, Region region) {
        if (rect != null && region != null) {
            rect.left = ScreenUtils.scaleX(region.left);
            rect.right = ScreenUtils.scaleX(region.right);
            rect.top = ScreenUtils.scaleY(region.top);
            rect.bottom = ScreenUtils.scaleY(region.bottom);
        }
    }

    /**
     * The region holds fractions of the bitmap's size. For example, left 0.25 on a 200-pixel-wide
     * background gives 50. The bitmap must be non-null whenever the region is present.
     */
    private void fillRelativeRect(Rect rect, RelativeRegion region, Bitmap bitmap) {
        if (rect != null && region != null) {
            rect.left = (int) (bitmap.getWidth() * region.left);
            rect.right = (int) (bitmap.getWidth() * region.right);
            rect.top = (int) (bitmap.getHeight() * region.top);
            rect.bottom = (int) (bitmap.getHeight() * region.bottom);
        }
    }

    /**
     * Assembles every argument for an IconView: frames and backgrounds for both states, an
     * optional date block, stored state, vibrate and merge rects, and an aligned position. The
     * finished view is stored in iconMap, and then its animation layers are attached.
     */
    private void createIconView(IconConfig config) {
        if (config != null) {
            int pureCount = config.pureState.frames.size();
            Bitmap pureFrames[] = new Bitmap[pureCount];
            for (int i = 0; i < pureCount; i++) {
                pureFrames[i] = bitmapLoader.getBitmap((String) config.pureState.frames.get(i));
            }
            int bouncedCount = config.bouncedState.frames.size();
            Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
            for (int i = 0; i < bouncedCount; i++) {
                bouncedFrames[i] = bitmapLoader.getBitmap((String) config.bouncedState.frames.get(i));
            }
            // An icon whose bounced state has no frames reuses the pure frames.
            if (bouncedFrames.length == 0) {
                bouncedFrames = pureFrames;
            }
            Bitmap pureBackground = bitmapLoader.getBitmap(config.pureState.background);
            Bitmap bouncedBackground = bitmapLoader.getBitmap(config.bouncedState.background);
            Bitmap pureIndex = bitmapLoader.getBitmap(config.pureState.index.image);
            Bitmap bouncedIndex = bitmapLoader.getBitmap(config.bouncedState.index.image);
            Bitmap dateFrames[] = null;
            Bitmap dateImage = null;
            Bitmap dateIndex = null;
            int dateLeft = 0;
            int dateTop = 0;
            int textSize = 0;
            String fontPath = null;
            int dateRight = 0;
            int dateBottom = 0;
            float color = 1.0F;
            if (config.dateInfo != null) {
                int dateCount = config.dateInfo.frames.size();
                dateFrames = new Bitmap[dateCount];
                for (int i = 0; i < dateCount; i++) {
                    dateFrames[i] = bitmapLoader.getBitmap((String) config.dateInfo.frames.get(i));
                }
                dateImage = bitmapLoader.getBitmap(config.dateInfo.image);
                dateIndex = bitmapLoader.getBitmap(config.dateInfo.index.image);
                textSize = config.dateInfo.textSize;
                fontPath = config.dateInfo.fontPath;
                color = config.dateInfo.color;
                // In landscape the date box axes are scaled with swapped factors: horizontal edges
                // use scaleY and vertical edges use scaleX.
                if (ScreenUtils.isPortrait()) {
                    dateLeft = ScreenUtils.scaleX(config.dateInfo.left);
                    dateTop = ScreenUtils.scaleY(config.dateInfo.top);
                    dateRight = ScreenUtils.scaleX(config.dateInfo.right);
                    dateBottom = ScreenUtils.scaleY(config.dateInfo.bottom);
                } else {
                    dateLeft = ScreenUtils.scaleY(config.dateInfo.left);
                    dateTop = ScreenUtils.scaleX(config.dateInfo.top);
                    dateRight = ScreenUtils.scaleY(config.dateInfo.right);
                    dateBottom = ScreenUtils.scaleX(config.dateInfo.bottom);
                }
            }
            // Without a stored state the icon starts off and has no file path.
            boolean currentStateIsOn = false;
            String stateFilePath = null;
            if (themeStates != null) {
                ComponentState state = (ComponentState) themeStates.get(config.id);
                if (state != null) {
                    currentStateIsOn = state.isOn();
                    stateFilePath = state.filePath;
                }
            }
            Rect vibrateRect = new Rect();
            fillRect(vibrateRect, config.vibrateRegion);
            Rect mergeRect = new Rect();
            fillRelativeRect(mergeRect, config.mergeRegion, pureBackground);
            int horizontalAlign = config.align.horizontal;
            int verticalAlign = config.align.vertical;
            int x = ScreenUtils.scaleX(config.position.x);
            int y = ScreenUtils.scaleY(config.position.y);
            // Both landscape coordinates are scaled with scaleY, and they replace the portrait
            // position when the screen is not portrait.
            int landscapeX = ScreenUtils.scaleY(config.position.landscapeX);
            int landscapeY = ScreenUtils.scaleY(config.position.landscapeY);
            if (!ScreenUtils.isPortrait()) {
                x = landscapeX;
                y = landscapeY;
            }
            // Alignment overrides the configured position when a background exists. Horizontal 3
            // puts the right edge on the screen edge: 1080 minus a 200-wide background gives x
            // 880. Horizontal 4 puts the icon fully off the left edge at x -200.
            if (horizontalAlign == 3 && pureBackground != null) {
                x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
            } else if (horizontalAlign == 4 && pureBackground != null) {
                x = -pureBackground.getWidth();
            }

            // Vertical 3 puts the bottom on the screen edge. Vertical 4 centres it: centre 960
            // minus half of a 200-tall background gives y 860.
            if (verticalAlign == 3 && pureBackground != null) {
                y = ScreenUtils.getScreenHeight() - pureBackground.getHeight();
            } else if (verticalAlign == 4 && pureBackground != null) {
                y = (int) ScreenUtils.getCenterY() - (pureBackground.getHeight() >> 1);
            }

            IconView control = new IconView(context, pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground,
                    bouncedBackground, config.pureState.index.x, config.pureState.index.y,
                    config.bouncedState.repeatCount, vibrateRect, false, config.bounceOffset.x, config.bounceOffset.y,
                    (int) config.pureState.interval, (int) config.bouncedState.interval, x, y, (int) config.duration,
                    config.pureState.mode, config.bouncedState.mode, config.pureState.loop, config.pureState.delay,
                    config.pureState.reverse, config.bouncedState.reverse, dateImage, dateFrames, dateIndex,
                    dateLeft, dateTop, currentStateIsOn, stateFilePath, textSize, fontPath, dateRight, dateBottom, color,
                    config.effectEnabled, Boolean.valueOf(config.mergeRegion.enabled), mergeRect, config.options);

            // The view is stored before its state and extra animations are attached, so a failure
            // during attachment still leaves it in iconMap.
            iconMap.put(config.id, control);
            initStateAnim(1, control, config.pureState.frameAnim);
            initStateAnim(2, control, config.bouncedState.frameAnim);
            initExtraAnim(control, config.extraAnim);
            // The factory leaves themeEnabled unset, so it is copied here from the current flag.
            control.themeEnabled = isThemeEnabled;
        }
    }

    private void createDialViews(CoverTheme themeConfig) {
        dialPlateViews.clear();
        // Rebuilds the dial plates first, one per plate config, each marked loaded at once. This
        // loop dereferences dialPlateConfigs without a null check, unlike the dial configs below.
        for (Iterator iterator = themeConfig.dialPlateConfigs.iterator(); iterator.hasNext(); ) {
            DialPlateView plate = new DialPlateView();
            plate.bitmap = bitmapLoader.getBitmap(((DialPlateConfig) iterator.next()).image);
            plate.loaded = true;
            dialPlateViews.add(plate);
        }
        if (themeConfig.dialConfigs == null || themeConfig.dialConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.dialConfigs.size();
        for (int i = 0; i < size; i++) {
            DialConfig config = (DialConfig) themeConfig.dialConfigs.valueAt(i);
            ComponentState state = (ComponentState) themeStates.get(config.id);
            if (state == null || state.isEnabled()) {
                if (state == null || state.lockType != 1 || isThemeEnabled) {
                    createDialView(config);
                }
            }
        }
    }

    /**
     * Builds a DialView the same way as createIconView, but with no date block and no landscape
     * position. It is stored in dialMap by config id. draw and update only ever use the dial at
     * index 0, the lowest id.
     */
    private void createDialView(DialConfig config) {
        if (config != null) {
            int pureCount = config.pureState.frames.size();
            Bitmap pureFrames[] = new Bitmap[pureCount];
            for (int i = 0; i < pureCount; i++) {
                pureFrames[i] = bitmapLoader.getBitmap((String) config.pureState.frames.get(i));
            }
            int bouncedCount = config.bouncedState.frames.size();
            Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
            for (int i = 0; i < bouncedCount; i++) {
                bouncedFrames[i] = bitmapLoader.getBitmap((String) config.bouncedState.frames.get(i));
            }
            if (bouncedFrames.length == 0) {
                bouncedFrames = pureFrames;
            }
            Bitmap pureBackground = bitmapLoader.getBitmap(config.pureState.background);
            Bitmap bouncedBackground = bitmapLoader.getBitmap(config.bouncedState.background);
            Bitmap pureIndex = bitmapLoader.getBitmap(config.pureState.index.image);
            Bitmap bouncedIndex = bitmapLoader.getBitmap(config.bouncedState.index.image);
            boolean bIsOn = false;
            String stateFilePath = null;
            if (themeStates != null) {
                ComponentState stateVo = (ComponentState) themeStates
                        .get(config.id);
                if (stateVo != null) {
                    bIsOn = stateVo.isOn();
                    stateFilePath = stateVo.filePath;
                }
            }
            Rect vibrateRect = new Rect();
            fillRect(vibrateRect, config.vibrateRegion);
            int horizontalAlign = config.align.horizontal;
            int verticalAlign = config.align.vertical;
            int x = ScreenUtils.scaleX(config.position.x);
            int y = ScreenUtils.scaleY(config.position.y);
            if (horizontalAlign == 3 && pureBackground != null) {
                x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
            } else if (horizontalAlign == 4 && pureBackground != null) {
                x = -pureBackground.getWidth();
            }
            // For dials, vertical align 3 subtracts only half the background height. A 200-tall
            // dial on a 1920 screen gets y 1820, leaving half of it below the bottom edge.
            if (verticalAlign == 3 && pureBackground != null) {
                y = ScreenUtils.getScreenHeight() - (pureBackground.getHeight() >> 1);
            }
            DialView control = new DialView(context, pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground, config.pureState.index.x, config.pureState.index.y,
                    config.bouncedState.repeatCount, vibrateRect, false, config.bounceOffset.x, config.bounceOffset.y, (int) config.pureState.interval, (int) config.bouncedState.interval,
                    x, y, (int) config.duration, config.pureState.mode, config.bouncedState.mode,
                    config.pureState.loop, config.pureState.delay, config.pureState.reverse, config.bouncedState.reverse, null, null, null, 0, 0, bIsOn, stateFilePath, 0, null, 0, 0, 1.0f, config.effectEnabled);

            dialMap.put(config.id, control);
            initStateAnim(1, control, config.pureState.frameAnim);
            initStateAnim(2, control, config.bouncedState.frameAnim);
            initExtraAnim(control, config.extraAnim);
        }
    }

    /**
     * Clears iconMap, then builds icons whose category matches. During an effect, stored state is
     * ignored: only effect-enabled icons are built, and their ids go into hiddenWidgetIds so
     * stopEffect can remove them. Otherwise the usual enabled and lock filter applies.
     */
    private void createIconViews(CoverTheme themeConfig) {
        iconMap.clear();
        if (themeConfig.iconConfigs == null || themeConfig.iconConfigs.size() <= 0) {
            return;
        }
        int size = themeConfig.iconConfigs.size();
        for (int i = 0; i < size; i++) {
            IconConfig config = (IconConfig) themeConfig.iconConfigs.valueAt(i);
            ComponentState state = (ComponentState) themeStates.get(config.id);
            if (matchesType(config.category)) {
                if (isEffectRunning) {
                    if (!(config.effectEnabled)) {
                        continue;
                    }
                    createIconView(config);
                    hiddenWidgetIds.add(Integer.valueOf(config.id));
                    continue;
                }
                if (state == null || state.isEnabled()) {
                    if (state == null || (state.lockType != 1) || isThemeEnabled) {
                        createIconView(config);
                    }
                }
            }
        }
    }

    /**
     * Chooses the first clock-widget config with a matching category, or the last one if none
     * matches, and builds the single clock widget from it. No enabled or lock filter applies here.
     * clockWidgetConfigs must not be null.
     */
    public void createClockWidget(CoverTheme coverTheme) {
        int size = coverTheme.clockWidgetConfigs.size();
        ClockWidgetConfig widget = null;
        for (int i = 0; i < size; i++) {
            int key = coverTheme.clockWidgetConfigs.keyAt(i);
            widget = (ClockWidgetConfig) coverTheme.clockWidgetConfigs.get(key);
            if (matchesType(widget.category)) {
                break;
            }
        }
        if (widget == null)
            return;
        int pureCount = widget.pureState.frames.size();
        Bitmap pureFrames[] = new Bitmap[pureCount];
        for (int i = 0; i < pureCount; i++) {
            pureFrames[i] = bitmapLoader.getBitmap((String) widget.pureState.frames.get(i));
        }
        int bouncedCount = widget.bouncedState.frames.size();
        Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
        for (int i = 0; i < bouncedCount; i++) {
            bouncedFrames[i] = bitmapLoader.getBitmap((String) widget.bouncedState.frames.get(i));
        }
        if (bouncedFrames.length == 0) {
            bouncedFrames = pureFrames;
        }
        Bitmap pureBackground = bitmapLoader.getBitmap(widget.pureState.background);
        Bitmap bouncedBackground = bitmapLoader.getBitmap(widget.bouncedState.background);
        Bitmap pureIndex = bitmapLoader.getBitmap(widget.pureState.index.image);
        Bitmap bouncedIndex = bitmapLoader.getBitmap(widget.bouncedState.index.image);
        Rect vibrateRect = new Rect();
        fillRect(vibrateRect, widget.vibrateRegion);
        Bitmap dateFrames[] = null;
        Bitmap dateImage = null;
        Bitmap dateIndex = null;
        int dateLeft = 0;
        int dateTop = 0;
        int textSize = 0;
        String fontPath = null;
        int dateRight = 0;
        int dateBottom = 0;
        float color = 1.0F;
        if (widget.dateInfo != null) {
            int dateCount = widget.dateInfo.frames.size();
            dateFrames = new Bitmap[dateCount];
            for (int i = 0; i < dateCount; i++) {
                dateFrames[i] = bitmapLoader.getBitmap((String) widget.dateInfo.frames.get(i));
            }
            dateImage = bitmapLoader.getBitmap(widget.dateInfo.image);
            dateIndex = bitmapLoader.getBitmap(widget.dateInfo.index.image);
            textSize = widget.dateInfo.textSize;
            fontPath = widget.dateInfo.fontPath;
            color = widget.dateInfo.color;
            if (ScreenUtils.isPortrait()) {
                dateLeft = ScreenUtils.scaleX(widget.dateInfo.left);
                dateTop = ScreenUtils.scaleY(widget.dateInfo.top);
                dateRight = ScreenUtils.scaleX(widget.dateInfo.right);
                dateBottom = ScreenUtils.scaleY(widget.dateInfo.bottom);
            } else {
                dateLeft = ScreenUtils.scaleY(widget.dateInfo.left);
                dateTop = ScreenUtils.scaleX(widget.dateInfo.top);
                dateRight = ScreenUtils.scaleY(widget.dateInfo.right);
                dateBottom = ScreenUtils.scaleX(widget.dateInfo.bottom);
            }
        }
        boolean bIsOn = false;
        String stateFilePath = null;
        if (themeStates != null) {
            ComponentState stateVo = (ComponentState) themeStates
                    .get(widget.id);
            if (stateVo != null) {
                bIsOn = stateVo.isOn();
                stateFilePath = stateVo.filePath;
            }
        }
        int horizontalAlign = widget.align.horizontal;
        int verticalAlign = widget.align.vertical;
        int x = ScreenUtils.scaleX(widget.position.x);
        int y = ScreenUtils.scaleY(widget.position.y);
        // Only align value 3 is handled for widgets: it puts the widget flush with the right or
        // bottom screen edge.
        if (horizontalAlign == 3 && pureBackground != null) {
            x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
        }
        if (verticalAlign == 3 && pureBackground != null) {
            y = ScreenUtils.getScreenHeight() - pureBackground.getHeight();
        }
        clockWidget = new ClockWidgetView(context, pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground,
                bouncedBackground, widget.pureState.index.x, widget.pureState.index.y,
                widget.bouncedState.repeatCount, vibrateRect, false, widget.bounceOffset.x, widget.bounceOffset.y,
                (int) widget.pureState.interval, (int) widget.bouncedState.interval, x, y, (int) widget.duration,
                widget.pureState.mode, widget.bouncedState.mode, widget.pureState.loop, widget.pureState.delay,
                widget.pureState.reverse, widget.bouncedState.reverse, dateImage, dateFrames,
                dateIndex, dateLeft, dateTop, bIsOn, stateFilePath, textSize, fontPath, dateRight, dateBottom, color, effectSettings);
        initStateAnim(1, clockWidget, widget.pureState.frameAnim);
        initStateAnim(2, clockWidget, widget.bouncedState.frameAnim);
        initExtraAnim(clockWidget, widget.extraAnim);
    }

    /**
     * Mirrors createClockWidget for the battery widget, including the last-config fallback, the
     * date block and the right and bottom alignment, and passes the same effectSettings.
     */
    public void createBatteryWidget(CoverTheme coverTheme) {
        int size = coverTheme.batteryWidgetConfigs.size();
        BatteryWidgetConfig widget = null;
        for (int i = 0; i < size; i++) {
            int key = coverTheme.batteryWidgetConfigs.keyAt(i);
            widget = (BatteryWidgetConfig) coverTheme.batteryWidgetConfigs.get(key);
            if (matchesType(widget.category)) {
                break;
            }
        }
        if (widget == null)
            return;
        int pureCount = widget.pureState.frames.size();
        Bitmap pureFrames[] = new Bitmap[pureCount];
        for (int i = 0; i < pureCount; i++) {
            pureFrames[i] = bitmapLoader.getBitmap((String) widget.pureState.frames.get(i));
        }
        int bouncedCount = widget.bouncedState.frames.size();
        Bitmap bouncedFrames[] = new Bitmap[bouncedCount];
        for (int i = 0; i < bouncedCount; i++) {
            bouncedFrames[i] = bitmapLoader.getBitmap((String) widget.bouncedState.frames.get(i));
        }
        if (bouncedFrames.length == 0) {
            bouncedFrames = pureFrames;
        }
        Bitmap pureBackground = bitmapLoader.getBitmap(widget.pureState.background);
        Bitmap bouncedBackground = bitmapLoader.getBitmap(widget.bouncedState.background);
        Bitmap pureIndex = bitmapLoader.getBitmap(widget.pureState.index.image);
        Bitmap bouncedIndex = bitmapLoader.getBitmap(widget.bouncedState.index.image);
        Rect vibrateRect = new Rect();
        fillRect(vibrateRect, widget.vibrateRegion);
        Bitmap dateFrames[] = null;
        Bitmap dateImage = null;
        Bitmap dateIndex = null;
        int dateLeft = 0;
        int dateTop = 0;
        int textSize = 0;
        String fontPath = null;
        int dateRight = 0;
        int dateBottom = 0;
        float color = 1.0F;
        if (widget.dateInfo != null) {
            int dateCount = widget.dateInfo.frames.size();
            dateFrames = new Bitmap[dateCount];
            for (int i = 0; i < dateCount; i++) {
                dateFrames[i] = bitmapLoader.getBitmap((String) widget.dateInfo.frames.get(i));
            }
            dateImage = bitmapLoader.getBitmap(widget.dateInfo.image);
            dateIndex = bitmapLoader.getBitmap(widget.dateInfo.index.image);
            textSize = widget.dateInfo.textSize;
            fontPath = widget.dateInfo.fontPath;
            color = widget.dateInfo.color;
            if (ScreenUtils.isPortrait()) {
                dateLeft = ScreenUtils.scaleX(widget.dateInfo.left);
                dateTop = ScreenUtils.scaleY(widget.dateInfo.top);
                dateRight = ScreenUtils.scaleX(widget.dateInfo.right);
                dateBottom = ScreenUtils.scaleY(widget.dateInfo.bottom);
            } else {
                dateLeft = ScreenUtils.scaleY(widget.dateInfo.left);
                dateTop = ScreenUtils.scaleX(widget.dateInfo.top);
                dateRight = ScreenUtils.scaleY(widget.dateInfo.right);
                dateBottom = ScreenUtils.scaleX(widget.dateInfo.bottom);
            }
        }
        boolean bIsOn = false;
        String stateFilePath = null;
        if (themeStates != null) {
            ComponentState stateVo = (ComponentState) themeStates
                    .get(widget.id);
            if (stateVo != null) {
                bIsOn = stateVo.isOn();
                stateFilePath = stateVo.filePath;
            }
        }
        int horizontalAlign = widget.align.horizontal;
        int verticalAlign = widget.align.vertical;
        int x = ScreenUtils.scaleX(widget.position.x);
        int y = ScreenUtils.scaleY(widget.position.y);
        if (horizontalAlign == 3 && pureBackground != null) {
            x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
        }
        if (verticalAlign == 3 && pureBackground != null) {
            y = ScreenUtils.getScreenHeight() - pureBackground.getHeight();
        }
        batteryWidget = new BatteryWidgetView(context, pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground,
                bouncedBackground, widget.pureState.index.x, widget.pureState.index.y,
                widget.bouncedState.repeatCount, vibrateRect, false, widget.bounceOffset.x, widget.bounceOffset.y,
                (int) widget.pureState.interval, (int) widget.bouncedState.interval, x, y, (int) widget.duration,
                widget.pureState.mode, widget.bouncedState.mode, widget.pureState.loop, widget.pureState.delay,
                widget.pureState.reverse, widget.bouncedState.reverse, dateImage, dateFrames,
                dateIndex, dateLeft, dateTop, bIsOn, stateFilePath, textSize, fontPath, dateRight, dateBottom, color, effectSettings);

        initStateAnim(1, batteryWidget, widget.pureState.frameAnim);
        initStateAnim(2, batteryWidget, widget.bouncedState.frameAnim);
        initExtraAnim(batteryWidget, widget.extraAnim);
    }

    /**
     * Attaches one state animation. Callers pass 1 for the pure state's frame animation and 2 for
     * the bounced state's. A null config adds nothing.
     */
    private void initStateAnim(int state, IconView
            control, FrameAnimConfig config) {
        if (config != null) {
            int frameCount = config.frames.size();
            Bitmap frames[] = new Bitmap[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frames[i] = bitmapLoader.getBitmap((String) config.frames.get(i));
            }
            Bitmap indexBg = bitmapLoader.getBitmap(config.index.image);
            control.setIndexedAnim(state, config.mode, (int) config.interval, config.repeatCount, frames, indexBg,
                    config.loop, config.delay, config.reverse);
        }
    }

    /**
     * Paints nothing while hidden. The theme layers are drawn only when effects are allowed and
     * the theme is enabled, from bottom to top: decorations, pages, dial plates, touch effects,
     * bursts, floating particles, touch particles, clocks, weather, icons. The clock and battery
     * widgets are drawn on top in either case.
     */
    public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
        if (!isHidden) {
            boolean hasEffects = isEffectsAllowed && isThemeEnabled;
            if (hasEffects) {
                for (Iterator iterator = decorationViews.iterator(); iterator.hasNext(); ) {
                    DecorationView decorationControl = (DecorationView) iterator.next();
                    decorationControl.draw(camera, matrix, canvas, paint);
                }

                int pageCount = pageMap.size();
                for (int index = 0; index < pageCount; index++) {
                    ((BouncingCoverPage) pageMap.valueAt(index)).draw(camera, matrix, canvas, paint);
                }

                for (Iterator iterator = dialPlateViews.iterator(); iterator.hasNext(); ) {
                    DialPlateView plate = (DialPlateView) iterator.next();
                    plate.draw(camera, matrix, canvas, paint);
                }

                // Dead effects are collected while iterating and removed afterwards, because
                // removing from a list during its own Iterator walk would throw
                // ConcurrentModificationException. The particle lists below use the same
                // collect-then-remove pattern.
                for (Iterator iterator = touchEffects.iterator(); iterator.hasNext(); ) {
                    TouchEffectView touchEffect = (TouchEffectView) iterator.next();
                    touchEffect.draw(camera, matrix, canvas, paint);
                    if (!touchEffect.isAlive()) {
                        expiredEffects.add(touchEffect);
                    }
                }

                for (Iterator iterator = expiredEffects.iterator(); iterator.hasNext(); ) {
                    TouchEffectView effect = (TouchEffectView) iterator.next();
                    touchEffects.remove(effect);
                    effect.recycle();
                }

                expiredEffects.clear();
                // checkLongPress can add a new effect to touchEffects. It runs after the effect
                // loop, so the new copy is first drawn on the next frame.
                boolean isActive = checkLongPress();
                synchronized (BURST_LOCK) {
                    for (Iterator iterator1 = burstParticles.iterator(); iterator1.hasNext(); ) {
                        BurstParticleView particle = (BurstParticleView) iterator1.next();
                        // The frame on which a long press is detected skips drawing bursts, but
                        // dead bursts are still removed. checkLongPress moves touchState to 3, so
                        // it returns true only once per press, and just that one frame is skipped.
                        if (!isActive) {
                            particle.draw(camera, matrix, canvas, paint);
                        }
                        if (!particle.alive) {
                            expiredBursts.add(particle);
                        }
                    }
                    for (Iterator iterator1 = expiredBursts.iterator(); iterator1.hasNext(); ) {
                        BurstParticleView particle = (BurstParticleView) iterator1.next();
                        burstParticles.remove(particle);
                        particle.recycle();
                    }
                    expiredBursts.clear();
                }
                synchronized (PARTICLE_LOCK) {
                    for (Iterator iterator1 = particles.iterator(); iterator1.hasNext(); ) {
                        FloatingParticleView control = (FloatingParticleView) iterator1.next();
                        control.draw(camera, matrix, canvas, paint);
                        if (!control.alive) {
                            expiredParticles.add(control);
                        }
                    }

                    for (Iterator iterator = expiredParticles.iterator(); iterator.hasNext(); ) {
                        FloatingParticleView control = (FloatingParticleView) iterator.next();
                        particles.remove(control);
                        control.recycle();
                    }
                    expiredParticles.clear();
                }
                synchronized (TOUCH_PARTICLE_LOCK) {
                    for (Iterator iterator2 = touchParticles.iterator(); iterator2.hasNext(); ) {
                        TouchParticleView particle = (TouchParticleView) iterator2.next();
                        particle.draw(camera, matrix, canvas, paint);
                        if (!particle.isAlive()) {
                            expiredTouchParticles.add(particle);
                        }
                    }
                    for (Iterator iterator = expiredTouchParticles.iterator(); iterator.hasNext(); ) {
                        TouchParticleView particle = (TouchParticleView) iterator.next();
                        touchParticles.remove(particle);
                        particle.recycle();
                    }
                    expiredTouchParticles.clear();
                }

                int clockCount = clockMap.size();
                for (int index = 0; index < clockCount; index++) {
                    ((ClockView) clockMap.valueAt(index)).draw(camera, matrix, canvas, paint);
                }

                int weatherCount = weatherMap.size();
                for (int index = 0; index < weatherCount; index++) {
                    ((WeatherView) weatherMap.valueAt(index)).draw(camera, matrix, canvas, paint);
                }

                int iconCount = iconMap.size();
                for (int index = 0; index < iconCount; index++) {
                    IconView icon = (IconView) iconMap.valueAt(index);
                    // In landscape only icons flagged showInLandscape are drawn; in portrait every
                    // icon is drawn.
                    if (!ScreenUtils.isPortrait() ? icon.showInLandscape : true) {
                        icon.draw(camera, matrix, canvas, paint);
                    }
                }
                long currentTime = System.currentTimeMillis();
                // Every 20 seconds of drawing, a random primary style becomes the current style
                // and a batch is spawned. The speed argument ranges from 60 to 179, so
                // spawnParticles creates 1 to 4 particles (speed divided by 40, truncated).
                if (currentTime - lastFlashTime > 20000) {
                    lastFlashTime = currentTime;
                    if (primaryStyles != null && primaryStyles.size() > 0
                            && primaryFrames != null && primaryFrames.size() > 0) {
                        int styleIndex = random.nextInt(primaryStyles.size());
                        currentParticleFrames = (Bitmap[]) primaryFrames.get(styleIndex);
                        currentChildFrames = (Bitmap[]) primaryChildFrames.get(styleIndex);
                        currentParticleConfig = (ComponentConfig) primaryStyles.get(styleIndex);
                        spawnParticles(random.nextInt(120) + 60, false);
                    }
                }
            }

            if (clockWidget != null) {
                clockWidget.draw(camera, matrix, canvas, paint);
            }
            if (batteryWidget != null) {
                batteryWidget.draw(camera, matrix, canvas, paint);
            }
            // Only the dial with the lowest id is drawn, and only under the same effects and theme
            // conditions as the other layers.
            if (isEffectsAllowed && isThemeEnabled && dialMap.size() > 0)
                ((DialView) dialMap.valueAt(0)).draw(camera, matrix, canvas, paint);
        }
    }

    /**
     * The widgets get the event first. Clocks, weather, gesture tracking, icons and pages run only
     * when neither widget consumed it and effects are allowed. Otherwise any long-press effect is
     * finished and the gesture state is reset.
     */
    public boolean onTouch(MotionEvent event) {
        boolean result = false;
        if (isEffectRunning) {
            return result;
        }
        // Masks off the pointer-index bits, the same as MotionEvent.ACTION_MASK, so
        // secondary-pointer events compare against the plain action codes.
        int action = event.getAction() & 0xff;
        float x = event.getX();
        float y = event.getY();
        if (clockWidget != null) {
            result = clockWidget.onTouch(event);
        }
        if (batteryWidget != null) {
            result |= batteryWidget.onTouch(event);
        }
        if (!result && isEffectsAllowed) {
            if (!result) {
                int size = clockMap.size();
                int i = 0;
                do {
                    if (i >= size)
                        break;
                    result |= ((ClockView) clockMap.valueAt(i)).onTouch(event);
                    i++;
                } while (true);
                size = weatherMap.size();
                i = 0;
                do {
                    if (i >= size)
                        break;
                    result |= ((WeatherView) weatherMap.valueAt(i)).onTouch(event);
                    i++;
                } while (true);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = 1;
                        // A repeated down without an intervening move, up or cancel keeps the
                        // first down point. touchDownTime is refreshed regardless.
                        if (!isTouchHeld) {
                            touchDownPoint.x = x;
                            touchDownPoint.y = y;
                            isTouchHeld = true;
                            isScrolling = false;
                        }
                        touchDownTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        isTouchHeld = false;
                        // A tap bursts only if the press did not become a long press and never
                        // scrolled. The next particle style is chosen after each gesture ends.
                        if (touchState != 3 && !isScrolling) {
                            spawnBurst(x, y, -5);
                        }
                        touchState = 0;
                        finishTouchEffect();
                        pickTouchParticle();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Distance is measured from the down point against twice the scaled touch
                        // slop. For example, with a slop of 8 the limit is 16, and a move of 10,14
                        // gives about 17.2, which counts as a scroll and spawns a particle at
                        // depth -5 or -6.
                        float xDiff = x - touchDownPoint.x;
                        float yDiff = y - touchDownPoint.y;
                        double dist = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
                        int doubleSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
                        if (dist > doubleSlop) {
                            touchState = 2;
                            spawnTouchParticle(x, y, -(random.nextInt(2) + 5));
                            finishTouchEffect();
                            isScrolling = true;
                        }
                        // Clearing isTouchHeld on every move lets a later down capture a fresh
                        // down point.
                        isTouchHeld = false;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        isTouchHeld = false;
                        if (touchState != 3 && !isScrolling) {
                            spawnBurst(x, y, -5);
                        }
                        touchState = 0;
                        pickTouchParticle();
                        break;
                }

                // Icons are offered the event from the highest id down, and the method returns as
                // soon as result is true. Because result also carries earlier clock and weather
                // results, in that case the event reaches only the highest-id icon, and pages are
                // never reached.
                int icnSize = iconMap.size();
                int icnIndx = icnSize - 1;
                for (; icnIndx >= 0; icnIndx--) {
                    result |= ((IconView) iconMap.valueAt(icnIndx)).onTouch(event);
                    if (result) {
                        return result;
                    }
                }

                // Pages see the event only when no icon consumed it.
                int pageCount = pageMap.size();
                for (int index = 0; index < pageCount; index++) {
                    result |= ((BouncingCoverPage) pageMap.valueAt(index)).onTouchEvent(event);
                }
            } else {
                finishTouchEffect();
                touchState = 0;
            }
        }
        return result;
    }

    /**
     * Fires when the finger has been down (state 1) for more than 350 ms. For example, a down at
     * 1000 ms and a check at 1360 ms fire, while a check at 1300 ms does not. Firing sets state 3
     * and copies the template at the down point into touchEffects.
     */
    public boolean checkLongPress() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (touchState != 1 || touchDownTime == 0L || currentTime - touchDownTime <= 350L) {
            flag = false;
        } else {
            touchState = 3;
            touchEffect = TouchEffectView.copyAt(touchEffectTemplate,
                    (int) touchDownPoint.x, (int) touchDownPoint.y);
            touchEffects.add(touchEffect);
        }
        return flag;
    }

    /**
     * Chooses a style by cumulative chance against a random value from 0 to 99. With chances 30,
     * 50 and 20, a roll of 45 passes 30 and stops at 80, giving index 1. If the chances sum to no
     * more than the roll, the previous index is kept.
     */
    private void pickTouchParticle() {
        int rand = random.nextInt(100);
        int currentMaxChance = 0;
        for (int i = 0; i < touchParticleCount; i++) {
            currentMaxChance += ((TouchParticleConfig) touchParticleConfigs.get(i)).chance;
            if (currentMaxChance > rand) {
                touchParticleIndex = i;
                break;
            }
        }
    }

    /**
     * A particle is spawned only while the theme is enabled, frames exist, at most 20 particles
     * are alive, and the point moved at least 2 pixels on both axes since the last spawn. A purely
     * horizontal move therefore spawns nothing. Each particle lives for 2000.
     */
    private void spawnTouchParticle(float x, float y, int zIndex) {
        if (isThemeEnabled && touchParticleFrames != null && touchParticleFrames.size() > 0 && touchParticles.size() <= 20 && Math.abs(lastSpawnPoint[0] - x) >= 2.0F && Math.abs(lastSpawnPoint[1] - y) >= 2.0F) {
            lastSpawnPoint[0] = x;
            lastSpawnPoint[1] = y;
            TouchParticleConfig particleConfig = (TouchParticleConfig) touchParticleConfigs.get(touchParticleIndex);
            TouchParticleView control = new TouchParticleView((Bitmap[]) touchParticleFrames.get(touchParticleIndex),
                    viewWidth, viewHeight, (int) x, (int) y, zIndex, 2000,
                    particleConfig.minScale, particleConfig.maxScale, particleConfig.minAlpha, particleConfig.maxAlpha,
                    particleConfig.minSpeed, particleConfig.maxSpeed, particleConfig.minRotation, particleConfig.maxRotation,
                    particleConfig.gravity, particleConfig.fadeOut);
            if (control != null) {
                synchronized (TOUCH_PARTICLE_LOCK) {
                    touchParticles.add(control);
                }
            }
        }
    }

    /**
     * Creates 4 to 6 burst particles that all share one randomly chosen burst frame. They are
     * built outside the lock, and the lock is held only for the add.
     */
    private void spawnBurst(float x, float y, int z) {
        if (!isThemeEnabled || burstFrames == null)
            return;
        int count = random.nextInt(3) + 4;
        List result = new ArrayList();
        Bitmap frame = burstFrames[random.nextInt(burstFrames.length)];
        for (int i = 0; i < count; i++) {
            result.add(new BurstParticleView(viewWidth, viewHeight, x, y, frame));
        }
        synchronized (BURST_LOCK) {
            burstParticles.addAll(result);
        }
    }

    /**
     * Advances the same views that draw paints, under the same effects condition, except that
     * clocks, weather and the dial plates ignore isThemeEnabled here. The widgets always advance.
     * Any exception is logged, and the views after the failing one skip this tick.
     */
    @Override
    public void update() {
        try {
            if (isEffectsAllowed) {
                int size = iconMap.size();
                for (int i = 0; i < size; i++) {
                    ((IconView) iconMap.valueAt(i)).update();
                }
                if (isThemeEnabled && dialMap.size() > 0) {
                    ((DialView) dialMap.valueAt(0)).update();
                }
                size = pageMap.size();
                for (int i = 0; i < size; i++) {
                    ((BouncingCoverPage) pageMap.valueAt(i)).updateAnimation();
                }
                TouchEffectView effect;
                for (Iterator iterator = touchEffects.iterator(); iterator.hasNext(); effect.update())
                    effect = (TouchEffectView) iterator.next();

                size = clockMap.size();
                for (int i = 0; i < size; i++) {
                    ((ClockView) clockMap.valueAt(i)).update();
                }
                size = weatherMap.size();
                for (int i = 0; i < size; i++) {
                    ((WeatherView) weatherMap.valueAt(i)).update();
                }

                DialPlateView plate;
                for (Iterator iterator1 = dialPlateViews.iterator(); iterator1.hasNext(); plate.update())
                    plate = (DialPlateView) iterator1.next();

                FloatingParticleView particle;
                synchronized (PARTICLE_LOCK) {
                    for (Iterator iterator2 = particles.iterator(); iterator2.hasNext(); particle.update())
                        particle = (FloatingParticleView) iterator2.next();
                }

                TouchParticleView touchParticle;
                synchronized (TOUCH_PARTICLE_LOCK) {
                    for (Iterator iterator3 = touchParticles.iterator(); iterator3.hasNext(); touchParticle.update())
                        touchParticle = (TouchParticleView) iterator3.next();
                }

                BurstParticleView burst;
                synchronized (BURST_LOCK) {
                    for (Iterator iterator4 = burstParticles.iterator(); iterator4.hasNext(); burst.update())
                        burst = (BurstParticleView) iterator4.next();
                }

            }
            if (clockWidget != null) {
                clockWidget.update();
            }
            if (batteryWidget != null) {
                batteryWidget.update();
            }
        } catch (Exception exception) {
            ErrorLogger.log("ViewControl", exception);
        }
    }

    public void onEvent(ThemeData data) {
    }

    /**
     * With the theme enabled, a swipe shakes the first dial when more than 6000 ms have passed
     * since the last shake and x exceeds 150. Otherwise it spawns particles with x as the speed: x
     * 200 within the 6 seconds yields 5 particles.
     */
    public void onSwipe(float x, CoverTheme coverTheme) {
        if (isEffectRunning)
            return;
        if (isThemeEnabled) {
            long duration = System.currentTimeMillis() - lastShakeTime;
            if (duration > 6000 && x > 150) {
                shakeDial(coverTheme);
                lastShakeTime = System.currentTimeMillis();
            } else {
                spawnParticles(x, true);
            }

        }
    }

    /**
     * A secondary request picks a random swipe style. When there are no secondary styles, or the
     * call is not secondary, the current style is reused, and nothing spawns until some style has
     * been chosen.
     */
    public void spawnParticles(float speed, boolean secondary) {
        if (secondary && secondaryStyles != null && secondaryStyles.size() > 0
                && secondaryFrames != null && secondaryFrames.size() > 0) {
            int index = random.nextInt(secondaryStyles.size());
            currentParticleFrames = (Bitmap[]) secondaryFrames.get(index);
            currentChildFrames = (Bitmap[]) secondaryChildFrames.get(index);
            currentParticleConfig = (ComponentConfig) secondaryStyles.get(index);
        }

        int size = particles.size();
        // The 25 limit is checked against the size before this batch. Only the add itself holds
        // the lock, so a large batch can take the list past 26.
        if (size <= 25 && currentParticleConfig != null && currentParticleFrames != null) {
            List result = new ArrayList();
            int count = (int) (speed / 40F);
            for (int i = 0; i < count; i++) {
                result.add(new FloatingParticleView(
                        currentParticleFrames, currentParticleConfig.interval,
                        viewWidth, viewHeight, currentParticleConfig.minX, currentParticleConfig.maxX,
                        currentParticleConfig.minY, currentParticleConfig.maxY,
                        currentParticleConfig.minSpeedX, currentParticleConfig.maxSpeedX,
                        currentParticleConfig.minSpeedY, currentParticleConfig.maxSpeedY,
                        currentParticleConfig.minScale, currentParticleConfig.maxScale,
                        currentParticleConfig.alpha, currentParticleConfig.triggerFlags,
                        currentParticleConfig.minRotation, currentParticleConfig.maxRotation,
                        currentParticleConfig.minRotationSpeed, currentParticleConfig.maxRotationSpeed,
                        currentParticleConfig.childCount, currentChildFrames));
            }
            synchronized (PARTICLE_LOCK) {
                particles.addAll(result);
            }
        }
    }

    /**
     * Stops the views and unregisters the receivers, empties every particle list and the bitmap
     * cache, then marks views unloaded so a later reload pass can set the flags again. Views stay
     * in their maps, so load does not have to run again before prepare.
     */
    @Override
    public void release() {
        isPrepared = false;
        stopComponents();
        if (touchParticles != null) {
            touchParticles.clear();
        }
        if (expiredTouchParticles != null) {
            expiredTouchParticles.clear();
        }
        if (particles != null) {
            particles.clear();
        }
        if (expiredParticles != null) {
            expiredParticles.clear();
        }
        if (burstParticles != null) {
            burstParticles.clear();
        }
        if (expiredBursts != null) {
            expiredBursts.clear();
        }
        if (bitmapLoader != null) {
            bitmapLoader.clear();
        }
        if (touchParticleFrames != null) {
            touchParticleFrames.clear();
        }
        if (secondaryFrames != null) {
            secondaryFrames.clear();
        }
        if (primaryFrames != null) {
            primaryFrames.clear();
        }
        if (pageMap != null) {
            int size = pageMap.size();
            for (int i = 0; i < size; i++) {
                ((BouncingCoverPage) pageMap.valueAt(i)).onDestroy();
            }
        }
        // Weather views and page readiness are not reset here. Pages receive onDestroy above
        // instead.
        if (iconMap != null) {
            int size = iconMap.size();
            for (int i = 0; i < size; i++) {
                ((IconView) iconMap.valueAt(i)).loaded = false;
            }
        }
        if (clockWidget != null) {
            clockWidget.loaded = false;
        }
        if (clockMap != null) {
            int size = clockMap.size();
            for (int i = 0; i < size; i++) {
                ((ClockView) clockMap.valueAt(i)).loaded = false;
            }
        }
        if (dialMap != null) {
            int size = dialMap.size();
            for (int i = 0; i < size; i++) {
                ((DialView) dialMap.valueAt(i)).loaded = false;
            }
        }
        if (dialPlateViews != null) {
            int size = dialPlateViews.size();
            for (int i = 0; i < size; i++) {
                ((DialPlateView) dialPlateViews.get(i)).loaded = false;
            }
        }
        if (decorationViews != null) {
            int size = decorationViews.size();
            for (int i = 0; i < size; i++) {
                ((DecorationView) decorationViews.get(i)).loaded = false;
            }
        }
        if (batteryWidget != null) {
            batteryWidget.loaded = false;
        }

        releaseSettings();
    }

    /**
     * Settings dialogs and popup views are dismissed and released through SettingManager. A
     * failure is only logged, so release still completes.
     */
    private void releaseSettings() {
        try {
            SettingManager manager = SettingManager.getInstance();
            manager.dismissDialogs();
            manager.clearViews();
            manager.release();
        } catch (Exception exception) {
            ErrorLogger.log("ViewControl", exception);
        }
    }

    /**
     * Calls release, then recycles and nulls most containers and the loader. draw, update and
     * onTouch read several of these fields without null checks, so no such call should follow
     * destroy.
     */
    public void destroy() {
        release();
        if (iconMap != null) {
            int size = iconMap.size();
            for (int i = 0; i < size; i++) {
                ((IconView) iconMap.valueAt(i)).recycle();
            }
            iconMap.clear();
            iconMap = null;
        }
        if (dialMap != null) {
            int size = dialMap.size();
            for (int i = 0; i < size; i++) {
                ((DialView) dialMap.valueAt(i)).recycle();
            }
            dialMap.clear();
            dialMap = null;
        }
        if (clockWidget != null) {
            clockWidget.recycle();
            clockWidget = null;
        }
        if (batteryWidget != null) {
            batteryWidget.recycle();
            batteryWidget = null;
        }
        if (decorationViews != null) {
            DecorationView control;
            for (Iterator iterator = decorationViews.iterator(); iterator.hasNext(); control.recycle())
                control = (DecorationView) iterator.next();

            decorationViews.clear();
            decorationViews = null;
        }
        if (clockMap != null) {
            clockMap.clear();
            clockMap = null;
        }
        if (pageMap != null) {
            int size = pageMap.size();
            for (int i = 0; i < size; i++) {
                ((BouncingCoverPage) pageMap.valueAt(i)).onDestroy();
            }
            pageMap.clear();
            pageMap = null;
        }
        if (dialPlateViews != null) {
            DialPlateView control;
            for (Iterator iterator1 = dialPlateViews.iterator(); iterator1.hasNext(); control.recycle())
                control = (DialPlateView) iterator1.next();

            dialPlateViews.clear();
            dialPlateViews = null;
        }
        burstFrames = null;
        bitmapLoader = null;
        touchEffectTemplate = null;
    }

    /**
     * Resumes pages, starts clocks and weather, and resumes icons. Each receiver is registered
     * only while its field is null, so repeated prepare calls do not register duplicates.
     */
    private void startComponents() {
        if (pageMap != null) {
            int size = pageMap.size();
            for (int i = 0; i < size; i++) {
                ((BouncingCoverPage) pageMap.valueAt(i)).onResume();
            }
        }
        if (clockMap != null) {
            int size = clockMap.size();
            for (int i = 0; i < size; i++) {
                ((ClockView) clockMap.valueAt(i)).start();
            }
        }
        if (weatherMap != null) {
            int size = weatherMap.size();
            for (int i = 0; i < size; i++) {
                ((WeatherView) weatherMap.valueAt(i)).start();
            }
        }
        if (iconMap != null) {
            int size = iconMap.size();
            for (int i = 0; i < size; i++) {
                int id = iconMap.keyAt(i);
                IconView view = (IconView) iconMap.get(id);
                if (view != null) {
                    view.resume();
                }
            }
        }
        // A single receiver listens for two actions: the theme-state-change action and the
        // purchase response action.
        if (purchaseReceiver == null) {
            purchaseReceiver = new ThemeStateReceiver(this);
            IntentFilter theme = new IntentFilter(
                    "com.sytadex.go.launcherex.theme.cover.themeStateChange");
            theme.addAction("go.launcherex.purchase.state.RESPONSE");
            context.registerReceiver(purchaseReceiver, theme);
        }
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver(this);
            IntentFilter theme = new IntentFilter(
                    "com.sytadex.go.launcherex.theme.msg.coming.action");
            context.registerReceiver(messageReceiver, theme);
        }
    }

    /**
     * Mirrors startComponents and unregisters both receivers. Any exception ends the remaining
     * steps silently, so a receiver after the failing step may stay registered.
     */
    private void stopComponents() {
        try {
            if (pageMap != null) {
                int size = pageMap.size();
                for (int i = 0; i < size; i++) {
                    ((BouncingCoverPage) pageMap.valueAt(i)).onPause();
                }
            }
            if (clockMap != null) {
                int size = clockMap.size();
                for (int i = 0; i < size; i++) {
                    ((ClockView) clockMap.valueAt(i)).stop();
                }
            }
            if (weatherMap != null) {
                int size = weatherMap.size();
                for (int i = 0; i < size; i++) {
                    ((WeatherView) weatherMap.valueAt(i)).stop();
                }
            }
            if (iconMap != null) {
                int size = iconMap.size();
                for (int i = 0; i < size; i++) {
                    int id = iconMap.keyAt(i);
                    IconView view = (IconView) iconMap.get(id);
                    if (view != null) {
                        view.pause();
                    }
                }
            }
            if (purchaseReceiver != null) {
                context.unregisterReceiver(purchaseReceiver);
                purchaseReceiver = null;
            }
            if (messageReceiver != null) {
                context.unregisterReceiver(messageReceiver);
                messageReceiver = null;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Only stores the size. Clocks and weather pick it up on the next relayout, and particles and
     * effects created afterwards use it.
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Ends a running effect, then recomputes every view's position for the current orientation
     * from the theme. Finally it recreates the settings popup if one is showing. Each group is
     * matched only where both a view and a config exist.
     */
    public void relayout(CoverTheme coverTheme, boolean flipped) {
        if (isEffectRunning)
            stopEffect();
        if (coverTheme == null)
            return;

        // Decoration views are paired with configs by list position, up to the shorter length, and
        // placed with the same alignment rules as createDecorationViews.
        if (decorationViews != null && decorationViews.size() > 0
                && coverTheme.decorationConfigs != null && coverTheme.decorationConfigs.size() > 0) {
            int size = Math.min(decorationViews.size(), coverTheme.decorationConfigs.size());
            for (int i = 0; i < size; i++) {
                DecorationView decoration = (DecorationView) decorationViews.get(i);
                DecorationConfig config = (DecorationConfig) coverTheme.decorationConfigs.get(i);
                if (decoration == null || config == null) {
                    continue;
                }
                decoration.originX = decoration.x = ScreenUtils.scaleX(config.position.x);
                decoration.originY = decoration.y = ScreenUtils.scaleY(config.position.y);
                fillRect(decoration.bounds, config.bounds);
                int horizontalAlign = config.align.horizontal;
                int verticalAlign = config.align.vertical;
                if (horizontalAlign == 3) {
                    decoration.originX = decoration.x = decoration.bounds.right
                            - decoration.width;
                    decoration.bounds.left = ScreenUtils.getScreenWidth()
                            - decoration.width;
                }
                if (verticalAlign == 3) {
                    decoration.originY = decoration.y = decoration.bounds.bottom
                            - decoration.height;
                    decoration.bounds.top = ScreenUtils.getScreenHeight()
                            - decoration.height;
                }
            }
        }
        // Dials are matched by key. The first pure frame serves as the alignment anchor instead of
        // the background used at creation. As in createDialView, vertical 3 subtracts half the
        // height: 1920 minus 100 gives y 1820 for a 200-tall frame.
        if (dialMap != null && dialMap.size() > 0
                && coverTheme.dialConfigs != null && coverTheme.dialConfigs.size() > 0) {
            int size = Math.min(dialMap.size(), coverTheme.dialConfigs.size());
            for (int i = 0; i < size; i++) {
                int idx = dialMap.keyAt(i);
                IconConfig config = (IconConfig) coverTheme.dialConfigs
                        .get(idx);
                DialView control = (DialView) dialMap.get(idx);
                if (control == null || config == null)
                    continue;
                int horizontalAlign = config.align.horizontal;
                int verticalAlign = config.align.vertical;
                int x = ScreenUtils.scaleX(config.position.x);
                int y = ScreenUtils.scaleY(config.position.y);
                int landscapeX = ScreenUtils.scaleY(config.position.landscapeX);
                int landscapeY = ScreenUtils.scaleY(config.position.landscapeY);
                if (!ScreenUtils.isPortrait()) {
                    x = landscapeX;
                    y = landscapeY;
                }
                Bitmap pureBackground = control.pureFrames[0];
                if (horizontalAlign == 3 && pureBackground != null) {
                    x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
                } else if (horizontalAlign == 4 && pureBackground != null) {
                    x = -pureBackground.getWidth();
                }

                if (verticalAlign == 3 && pureBackground != null) {
                    y = ScreenUtils.getScreenHeight() - (pureBackground.getHeight() >> 1);
                }
                Rect vibrateRect = new Rect();
                fillRect(vibrateRect, config.vibrateRegion);
                control.relayout(x, y, vibrateRect, flipped);
            }

        }
        // Icons are matched by key, with the landscape swap and vertical centring of
        // createIconView. Horizontal align 4 is not applied here, so such icons keep their scaled
        // configured x after relayout.
        if (iconMap != null && iconMap.size() > 0
                && coverTheme.iconConfigs != null && coverTheme.iconConfigs.size() > 0) {
            int size = Math.min(iconMap.size(), coverTheme.iconConfigs.size());
            for (int i = 0; i < size; i++) {
                int idx = iconMap.keyAt(i);
                IconConfig config = (IconConfig) coverTheme.iconConfigs.get(idx);
                IconView control = (IconView) iconMap.get(idx);
                if (control == null || config == null)
                    continue;
                int horizontalAlign = config.align.horizontal;
                int verticalAlign = config.align.vertical;
                int x = ScreenUtils.scaleX(config.position.x);
                int y = ScreenUtils.scaleY(config.position.y);
                int landscapeX = ScreenUtils.scaleY(config.position.landscapeX);
                int landscapeY = ScreenUtils.scaleY(config.position.landscapeY);
                if (!ScreenUtils.isPortrait()) {
                    x = landscapeX;
                    y = landscapeY;
                }
                Bitmap pureBackground = control.pureFrames[0];
                if (horizontalAlign == 3 && pureBackground != null) {
                    x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
                }

                if (verticalAlign == 3 && pureBackground != null) {
                    y = ScreenUtils.getScreenHeight() - pureBackground.getHeight();
                } else if (verticalAlign == 4 && pureBackground != null) {
                    y = (int) ScreenUtils.getCenterY() - (pureBackground.getHeight() >> 1);
                }

                Rect vibrateRect = new Rect();
                fillRect(vibrateRect, config.vibrateRegion);
                control.relayout(x, y, vibrateRect, flipped);
            }

        }

        // Clocks and weather views are paired with configs by index position. The config is only
        // null-checked, and each view is resized to the stored view size and relayouted with the
        // flip flag.
        if (clockMap != null && clockMap.size() > 0
                && coverTheme.clockConfigs != null && coverTheme.clockConfigs.size() > 0) {
            int size = Math.min(clockMap.size(),
                    coverTheme.clockConfigs.size());
            for (int i = 0; i < size; i++) {
                ClockView clock = (ClockView) clockMap.valueAt(i);
                ClockConfig config = (ClockConfig) coverTheme.clockConfigs
                        .valueAt(i);
                if (clock == null || config == null)
                    continue;
                clock.setViewSize(viewWidth, viewHeight);
                clock.relayout(viewWidth, viewHeight, flipped);
            }

        }
        if (weatherMap != null && weatherMap.size() > 0
                && coverTheme.weatherConfigs != null && coverTheme.weatherConfigs.size() > 0) {
            int size = Math.min(weatherMap.size(), coverTheme.weatherConfigs.size());
            for (int i = 0; i < size; i++) {
                WeatherView control = (WeatherView) weatherMap.valueAt(i);
                WeatherConfig config = (WeatherConfig) coverTheme.weatherConfigs
                        .valueAt(i);
                if (control == null || config == null)
                    continue;
                control.relayout(viewWidth, viewHeight, flipped);
            }

        }

        // Each page is positioned at the scaled date position, moved flush to the right or bottom
        // edge by its body bitmap for align 3, and given a fresh merge rect.
        if (pageMap != null && pageMap.size() > 0
                && coverTheme.pageConfigs != null && coverTheme.pageConfigs.size() > 0) {
            int size = Math.min(pageMap.size(), coverTheme.pageConfigs.size());
            for (int i = 0; i < size; i++) {
                BouncingCoverPage page = (BouncingCoverPage) pageMap.valueAt(i);
                CoverPageConfig config = (CoverPageConfig) coverTheme.pageConfigs
                        .get(pageMap.keyAt(i));
                if (page == null || config == null)
                    continue;
                int horizontalAlign = config.align.horizontal;
                int verticalAlign = config.align.vertical;
                int offsetX = ScreenUtils.scaleX(config.datePosition.x);
                int offsetY = ScreenUtils.scaleY(config.datePosition.y);
                Bitmap anchor = page.bodyBitmap;
                if (horizontalAlign == 3 && anchor != null) {
                    offsetX = ScreenUtils.getScreenWidth() - anchor.getWidth();
                }

                if (verticalAlign == 3 && anchor != null) {
                    offsetY = ScreenUtils.getScreenHeight() - anchor.getHeight();
                }
                Rect mergeRect = new Rect();
                fillRect(mergeRect, config.mergeRegion);
                page.setPosition(offsetX, offsetY, mergeRect, flipped);
            }

        }
        // Existing floating particles are repositioned so they fit the new layout rather than
        // keeping their old coordinates.
        if (particles != null) {
            for (int i = 0; i < particles.size(); i++) {
                FloatingParticleView particle = (FloatingParticleView) particles.get(i);
                if (particle != null) {
                    particle.resetPosition();
                }
            }

        }
        // Uses the same first-match or last-config selection as createClockWidget.
        // clockWidgetConfigs and batteryWidgetConfigs must not be null here.
        int size = coverTheme.clockWidgetConfigs.size();
        ClockWidgetConfig widget = null;
        for (int i = 0; i < size; i++) {
            int key = coverTheme.clockWidgetConfigs.keyAt(i);
            widget = (ClockWidgetConfig) coverTheme.clockWidgetConfigs.get(key);
            if (matchesType(widget.category)) {
                break;
            }
        }
        if (widget != null && clockWidget != null) {
            int horizontalAlign = widget.align.horizontal;
            int verticalAlign = widget.align.vertical;
            int x = ScreenUtils.scaleX(widget.position.x);
            int y = ScreenUtils.scaleY(widget.position.y);
            Bitmap pureBackground = clockWidget.pureFrames[0];
            if (horizontalAlign == 3 && pureBackground != null) {
                x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
            }

            if (verticalAlign == 3 && pureBackground != null) {
                y = ScreenUtils.getScreenHeight() - pureBackground.getHeight();
            }
            Rect vibrateRect = new Rect();
            fillRect(vibrateRect, widget.vibrateRegion);
            clockWidget.relayout(x, y, vibrateRect, flipped);
        }

        size = coverTheme.batteryWidgetConfigs.size();
        BatteryWidgetConfig battery = null;
        for (int i = 0; i < size; i++) {
            int key = coverTheme.batteryWidgetConfigs.keyAt(i);
            battery = (BatteryWidgetConfig) coverTheme.batteryWidgetConfigs.get(key);
            if (matchesType(battery.category)) {
                break;
            }
        }

        if (battery != null && batteryWidget != null) {
            int horizontalAlign = battery.align.horizontal;
            int verticalAlign = battery.align.vertical;
            int x = ScreenUtils.scaleX(battery.position.x);
            int y = ScreenUtils.scaleY(battery.position.y);
            Bitmap pureBackground = batteryWidget.pureFrames[0];
            if (horizontalAlign == 3 && pureBackground != null) {
                x = ScreenUtils.getScreenWidth() - pureBackground.getWidth();
            }
            if (verticalAlign == 3 && pureBackground != null) {
                y = ScreenUtils.getScreenHeight() - pureBackground.getHeight();
            }
            Rect vibrateRect = new Rect();
            fillRect(vibrateRect, battery.vibrateRegion);
            batteryWidget.relayout(x, y, vibrateRect, flipped);
        }
        // Passing true recreates the popup only when one already exists and is showing.
        showPopup(true);
    }

    /**
     * draw checks this flag first; load sets it only for a null theme.
     */
    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * Only message type 0 is handled. Each state goes to the icon, clock or weather updater
     * according to its type (2, 8 or 11); other types are ignored.
     */
    public void onStatesChanged(int messageType, SparseArray states) {
        if (messageType == 0 && states != null && states.size() > 0) {
            int size = states.size();
            for (int i = 0; i < size; i++) {
                ComponentState state = (ComponentState) states.valueAt(i);
                int id = state.id;
                switch (state.type) {
                    case 2:
                        updateIconState(id, state);
                        break;

                    case 8:
                        updateClockState(id, state);
                        break;

                    case 11:
                        updateWeatherState(id, state);
                        break;
                }
            }

        }
    }

    /**
     * An enabled state with a matching category creates the icon if it is missing, or else updates
     * its on flag, file path and derived showState. Any other state removes an existing icon after
     * recycling its bitmaps and the view.
     */
    private void updateIconState(int id, ComponentState state) {
        CoverTheme coverTheme = themeDataSource.getCoverTheme();
        if (coverTheme == null || coverTheme.iconConfigs == null
                || coverTheme.iconConfigs.size() <= 0) {
            return;
        }
        if (state.isEnabled() && matchesType(state.getCategory())) {
            if (iconMap.get(id) == null) {
                // If the id has no icon config, createIconView receives null and creates nothing.
                createIconView((IconConfig) coverTheme.iconConfigs.get(id));

            } else {
                IconView control = (IconView) iconMap.get(id);
                control.isOn = state.isOn();
                control.filePath = state.filePath;
                control.showState = control.shouldShowState();
            }
        } else if (iconMap.get(id) != null) {
            IconView control = (IconView) iconMap.get(id);
            recycleIconBitmaps(control);
            control.recycle();
            iconMap.remove(id);
        }
    }

    /**
     * Recycles every bitmap reference the icon holds, including both frame arrays, indexes,
     * backgrounds, date images and extra frames.
     */
    private void recycleIconBitmaps(IconView control) {
        if (control == null) {
            return;
        }
        recycle(control.bouncedFrames);
        recycle(control.pureIndex);
        recycle(control.bouncedIndex);
        recycle(control.pureBackground);
        recycle(control.bouncedBackground);
        recycle(control.dateImage);
        recycle(control.dateFrames);
        recycle(control.dateIndex);
        recycle(control.extraFrames);
        recycle(control.pureFrames);
    }

    /**
     * Clocks are added or removed by enabled state only, without the category or lock checks used
     * at creation.
     */
    private void updateClockState(int id, ComponentState state) {
        CoverTheme coverTheme = themeDataSource.getCoverTheme();
        if (clockMap == null || coverTheme == null || coverTheme.clockConfigs == null
                || coverTheme.clockConfigs.size() <= 0) {
            return;
        }
        if (state.isEnabled()) {
            if (clockMap.get(id) == null) {
                createClockView((ClockConfig) coverTheme.clockConfigs.get(id));
            }
        } else if (clockMap.get(id) != null) {
            recycleClockView((ClockView) clockMap.get(id));
            clockMap.remove(id);
        }
    }

    private void recycleClockView(ClockView control) {
    }

    /**
     * Same add-or-remove rule for weather views, keyed by component id.
     */
    private void updateWeatherState(int id, ComponentState state) {
        CoverTheme coverTheme = themeDataSource.getCoverTheme();
        if (coverTheme == null || coverTheme.weatherConfigs == null
                || coverTheme.weatherConfigs.size() <= 0) {
            return;
        }
        if (state.isEnabled()) {
            if (weatherMap.get(id) == null) {
                createWeatherView((WeatherConfig) coverTheme.weatherConfigs.get(id));
            }
        } else if (weatherMap.get(id) != null) {
            recycleWeatherView((WeatherView) weatherMap.get(id));
            weatherMap.remove(id);
        }
    }

    private void recycleWeatherView(WeatherView control) {
    }

    /**
     * Recycles each element, so null entries and bitmaps already recycled are skipped safely by
     * the single-bitmap overload.
     */
    private void recycle(Bitmap frames[]) {
        if (frames != null) {
            int i = 0;
            int frameCount = frames.length;
            while (i < frameCount) {
                recycle(frames[i]);
                i++;
            }
        }
    }

    /**
     * The isRecycled check avoids recycling the same bitmap twice when it appears in several
     * arrays.
     */
    private void recycle(Bitmap frame) {
        if (frame != null && !frame.isRecycled()) {
            frame.recycle();
        }
    }

    /**
     * Changes only the flag; views are neither created nor removed.
     */
    public void setEffectsAllowed(boolean isEffectsAllowed) {
        this.isEffectsAllowed = isEffectsAllowed;
    }

    /**
     * Pushes the flag to every icon and the clock widget. The battery widget is not updated here.
     */
    void setThemeEnabled(boolean isThemeEnabled) {
        this.isThemeEnabled = isThemeEnabled;
        if (iconMap != null
                && iconMap.size() >= 0) {
            int size = iconMap.size();
            for (int i = 0; i < size; i++) {
                ((IconView) iconMap.valueAt(i)).themeEnabled = this.isThemeEnabled;
            }

        }
        if (clockWidget != null) {
            clockWidget.themeEnabled = this.isThemeEnabled;
        }
        // Enabling with a theme available rebuilds every theme-only view. The first seven steps
        // are outside the try block, so an exception there reaches the caller, while failures in
        // the last three are only logged.
        if (!this.isThemeEnabled || themeDataSource == null
                || themeDataSource.getCoverTheme() == null) {
            return;
        }
        CoverTheme coverTheme = themeDataSource.getCoverTheme();
        createDecorationViews(coverTheme);
        createClockViews(coverTheme);
        createWeatherViews(coverTheme);
        createIconViews(coverTheme);
        createTouchEffects(coverTheme);
        loadBurstFrames(coverTheme);
        loadParticleStyles(coverTheme);
        try {
            loadTouchParticles(coverTheme);
            createPageViews(coverTheme);
            createDialViews(coverTheme);
        } catch (Exception exception) {
            ErrorLogger.log("ViewControl", exception);
        }
    }

    /**
     * isEffectRunning is set before setThemeEnabled so its icon rebuild takes the effect branch.
     * Icons without effect support are then moved to deferredWidgets.
     */
    @Override
    public void startEffect() {
        isEffectRunning = true;
        setThemeEnabled(true);
        int size = iconMap.size();
        for (int i = 0; i < size; i++) {
            IconView view = (IconView) iconMap.valueAt(i);
            if (view == null) {
                continue;
            }
            if (view.supportsEffect) {
                view.startEffect();
            } else {
                deferredWidgets.put(iconMap.keyAt(i), view);
            }
        }

        // Removal happens in a second loop because removing inside the index loop above would
        // shift the positions that valueAt reads.
        int widgetCount = deferredWidgets.size();
        for (int i = 0; i < widgetCount; i++) {
            iconMap.remove(deferredWidgets.keyAt(i));
        }
        if (dialMap != null && dialMap.size() > 0)
            ((DialView) dialMap.valueAt(0)).startEffect();
    }

    /**
     * Does nothing unless an effect is running. Otherwise it stops effects on the supporting
     * icons, drops the icons the effect pass created, restores the deferred ones, and re-applies
     * the stored theme setting, which rebuilds icons again when that setting is enabled.
     */
    @Override
    public void stopEffect() {
        if (!isEffectRunning) {
            return;
        }
        isEffectRunning = false;
        for (int i = 0; i < iconMap.size(); i++) {
            IconView view = (IconView) iconMap.valueAt(i);
            if (view != null && view.supportsEffect) {
                view.stopEffect();
            }
        }

        int widgetCount = hiddenWidgetIds.size();
        for (int i = 0; i < widgetCount; i++) {
            int removeKey = ((Integer) hiddenWidgetIds.get(i)).intValue();
            iconMap.remove(removeKey);
        }
        hiddenWidgetIds.clear();

        int deferredWidgetCount = deferredWidgets.size();
        for (int i = 0; i < deferredWidgetCount; i++) {
            iconMap.put(deferredWidgets.keyAt(i),
                    deferredWidgets.valueAt(i));
        }
        deferredWidgets.clear();
        // The stored setting, not the value before the effect, decides the final theme state.
        setThemeEnabled(ThemeSettingsStore.getInstance(context).isThemeEnabled());
        if (dialMap != null && dialMap.size() > 0)
            ((DialView) dialMap.valueAt(0)).stopEffect();
    }

    /**
     * Does nothing before prepare. The condition reduces to this: false always replaces the popup,
     * while true replaces it only when a popup exists and is currently showing. Either way the old
     * popup is dismissed before a new one is created.
     */
    public void showPopup(boolean showPopup) {
        if (!isPrepared) {
            return;
        }

        Context launcherContext = LauncherHost.getContext();
        View anchor = LauncherHost.getAnchorView();
        if (launcherContext != null && anchor != null && (showPopup == false || (showPopup && (settingsPopup == null || settingsPopup.isShowing()) && settingsPopup != null))) {
            if (settingsPopup != null) {
                settingsPopup.dismiss();
            }
            settingsPopup = SettingManager.getInstance().createPopup(anchor, launcherContext);
        }
    }

    /**
     * Only a true result persists the enabled setting and rebuilds the theme views; false leaves
     * everything unchanged.
     */
    @Override
    public void onUnlockChecked(boolean enabled) {
        if (!enabled) {
            return;
        } else {
            ThemeSettingsStore.getInstance(context).setThemeEnabled(enabled);
            setThemeEnabled(true);
            return;
        }
    }

    /**
     * Only the dial with the lowest id shakes, with 0 and false as arguments. The theme argument
     * is not read.
     */
    public void shakeDial(CoverTheme coverTheme) {
        if (dialMap != null && dialMap.size() > 0)
            ((DialView) dialMap.valueAt(0)).shake(0.0F, false);
    }

    /**
     * Broadcasts the wallpaper-change action with DEFAULT_TYPE as the theme key and a fixed
     * default wallpaper name.
     */
    final void sendDefaultWallpaperBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.sytadex.go.launcherex.supertheme.wallpaperchangeaction");
        intent.putExtra("changethemekey", DEFAULT_TYPE);
        intent.putExtra("changenamekey", "default_wallpaper");
        context.sendBroadcast(intent);
    }

    /**
     * Ends the most recent long-press copy. The reference is kept, so calling this again calls
     * finish on the same effect.
     */
    private void finishTouchEffect() {
        if (touchEffect != null) {
            touchEffect.finish();
        }
    }

    /**
     * Dispatches on param, not code. Param 1 starts a ThemeRefreshThread, 4 stops the clock
     * widget, and 3 starts the battery widget; the widgets are assumed to exist.
     */
    public void onMessage(Object sender, int code, int param, int intentType, Object... extras) {
        switch (param) {
            case 1:
                (new ThemeRefreshThread()).start();
                break;

            case 4:
                clockWidget.stop();
                break;

            case 3:
                batteryWidget.start();
                break;
        }
    }
}
