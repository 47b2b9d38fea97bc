/*
 * Shows the theme's launcher previews in a swipeable ViewPager, with one indicator dot per image
 * and a download button. When started with gotodownload 2 it goes straight to the store instead.
 * initPreviewPages reads image names from the first preview tag of themecfg.xml, builds 32 pages
 * cycling through the matching drawables and sets previewCount. initViews then sizes the
 * indicators from that count, so it must run second. Page selection and autoScrollStep both keep
 * the indicators in step through highlightIndicator.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewPageGoLauncherActivity extends Activity implements ViewPager.OnPageChangeListener,
View.OnTouchListener {

    private List pageViews; // 多页列表

    private Button downloadButton; // 下载关联UI

    private ViewPager viewPager; // 多页滚动
    private ImageView[] indicators; // 多页滚动指示器
    private int currentIndex; // 多页滚动 当前标记
    /**
     * Number of distinct preview images, and so of indicators. It is set to 1 when the config
     * gives no usable names.
     */
    private int previewCount;
    private final int maxPreviewCount = 4; // 预览背景图数组长度
    private int pageCount;
    private PreviewPagerAdapter pagerAdapter;
    private ArrayList previewNames;

    /**
     * Set once auto-scroll reaches the last page, or when the user drags the pager.
     */
    Boolean reachedEnd = false;
    private int autoScrollPosition = 16;
    Handler autoScrollHandler = new LauncherScrollHandler(this);

    private StatusChecker installChecker = null; // 状态检测器
    int gotoDownloadType = 0;

    /**
     * Shows page autoScrollPosition, highlights the indicator for its image, then advances. With
     * 32 pages it shows pages 16 through 31, and the step after page 31 sets reachedEnd. Once the
     * position passes 32, further calls do nothing.
     */
    public void autoScrollStep() {
	if (autoScrollPosition >= 0 && autoScrollPosition <= pageCount) {
	    scrollToPage(autoScrollPosition);
	    highlightIndicator(autoScrollPosition % previewCount);
	    autoScrollPosition++;
	    if (autoScrollPosition == pageCount || autoScrollPosition == 0) {
		reachedEnd = true;
	    }
	}
    }

    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	installChecker = ThemeManager.getStatusChecker(this);
	int gotodownload = getIntent().getIntExtra("gotodownload", -1);
	// ThemeControlReceiver's notification sets gotodownload to 2. In that case the store is opened
	// and the activity finishes before any layout is inflated.
	if (gotodownload == 2) {
	    gotoDownloadType = 2;
	    openDownloadPage();
	    this.finish();
	    return;
	}
	setContentView(R.layout.main);
	initPreviewPages();
	initViews();
	// A single preview gives nothing to rotate, so no auto-scroll thread is started.
	if (previewCount > 1) {
	    new Thread(new LauncherAutoScrollThread(this)).start();
	}
    }

    private void initPreviewPages() {
	pageViews = new ArrayList();
	LayoutInflater inflater = getLayoutInflater();
	XmlPullParser xmlPullParser = null;
	InputStream inputStream = null;
	try {
	    // If opening the asset or creating the parser fails, xmlPullParser stays null and
	    // previewNames stays null, so the default image is used.
	    inputStream = getAssets().open("themecfg.xml");
	    XmlPullParserFactory pullParserFactory;
	    pullParserFactory = XmlPullParserFactory.newInstance();
	    pullParserFactory.setNamespaceAware(true);
	    xmlPullParser = pullParserFactory.newPullParser();
	    xmlPullParser.setInput(inputStream, "UTF-8");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (xmlPullParser != null) {
	    try {
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
		    if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
			if (xmlPullParser.getName().equals("preview")) {
			    // The count is capped at 4 before filtering. Values starting with 't' are then
			    // dropped from both the count and the name list. For example, attributes a, t1, b
			    // give previewCount 3, then 2, and names [a, b].
			    previewCount = xmlPullParser.getAttributeCount();
			    if (previewCount > maxPreviewCount) {
				previewCount = maxPreviewCount;
			    }
			    int realCount = previewCount;
			    for (int i = 0; i < realCount; i++) {
				final String preview = xmlPullParser
					.getAttributeValue(i);
				if (preview.charAt(0) == 't') {
				    previewCount--;
				}
			    }
			    previewNames = new ArrayList(previewCount);
			    for (int i = 0; i < realCount; i++) {
				final String preview = xmlPullParser
					.getAttributeValue(i);
				if (preview.charAt(0) != 't') {
				    previewNames.add(preview);
				}
			    }
			    break;
			}
		    } else if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
		    } else if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT) {
		    }
		    xmlPullParser.next();
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	if (inputStream != null) {
	    try {
		inputStream.close();
	    } catch (IOException e) {
	    }
	}
	// A null or empty name list yields null here. It is replaced by the single themepreview
	// drawable, with previewCount 1.
	ArrayList previewIdentities = resolveDrawableIds(previewNames,
		getResources());
	if (previewIdentities == null) {
	    previewIdentities = new ArrayList();
	    previewIdentities.add(R.drawable.themepreview);
	    previewCount = 1;
	}
	// Page i shows image i modulo the number of ids. With 3 ids, pages 0 to 4 show images 0, 1, 2,
	// 0, 1.
	pageCount = 32;
	int imageIndex = 0;
	for (int i = 0; i < pageCount; i++) {
	    View view = inflater.inflate(R.layout.viewitem, null);
	    ImageView preview = (ImageView) view.findViewById(R.id.preview);
	    preview.setBackgroundResource((Integer) previewIdentities.get(imageIndex));
	    preview.setOnClickListener(new LauncherDownloadClickListener(this));
	    pageViews.add(view);
	    imageIndex++;
	    if (imageIndex >= previewIdentities.size()) {
		imageIndex = 0;
	    }
	}
	pagerAdapter = new PreviewPagerAdapter(pageViews);
	viewPager = (ViewPager) findViewById(R.id.viewpager);
	viewPager.setAdapter(pagerAdapter);
	viewPager.setOnTouchListener(this);
	viewPager.setOnPageChangeListener(this);
	try {
	    // ViewPager's private mScroller is swapped by reflection for a ViewPagerScroller with an
	    // AccelerateInterpolator. If that fails, the exception is printed and the default scroller
	    // stays.
	    Field field = ViewPager.class.getDeclaredField("mScroller");
	    field.setAccessible(true);
	    ViewPagerScroller scroller = new ViewPagerScroller(
		    viewPager.getContext(), new AccelerateInterpolator());
	    field.set(viewPager, scroller);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Maps each name to its drawable id in this package, in order. It returns null rather than an
     * empty list when names is null or empty, and that null is what triggers the fallback image.
     */
    private ArrayList resolveDrawableIds(ArrayList names, Resources res) {
	ArrayList ids = null;
	if (names != null && names.size() > 0) {
	    ids = new ArrayList();
	    for (int i = 0; i < names.size(); i++) {
		ids.add(res.getIdentifier((String) names.get(i), "drawable",
			getPackageName()));
	    }
	}
	return ids;
    }

    private void initViews() {
	RelativeLayout mRelativelayout = (RelativeLayout) findViewById(R.id.theme_Bg);
	BitmapDrawable background = (BitmapDrawable) mRelativelayout
		.getBackground();
	// The cast needs theme_Bg's background to be a BitmapDrawable, which is then tiled in both
	// directions.
	background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	LinearLayout mLinearlayout = (LinearLayout) findViewById(R.id.llayout);
	indicators = new ImageView[previewCount];
	for (int i = 0; i < previewCount; i++) {
	    indicators[i] = createIndicatorView();
	    indicators[i].setEnabled(true);
	    indicators[i].setTag(Integer.valueOf(i));
	    mLinearlayout.addView(indicators[i]);
	}
	currentIndex = 0;
	indicators[currentIndex].setEnabled(false);
	downloadButton = (Button) (findViewById(R.id.download));
	// The label changes only when a status checker exists and reports installed. A
	// Chinese-language locale gets the Chinese text; any other locale gets the English one.
	if (installChecker != null && installChecker.isInstalled()) {
	    Locale local = Locale.getDefault();
	    String language = local.getLanguage();
	    String buttonText = "Install GO Launcher";
	    if (language.equals("zh")) {
		buttonText = "安装GO桌面";
	    }
	    downloadButton.setText(buttonText);
	}
	downloadButton.setOnClickListener(new LauncherDownloadClickListener(
		this));
    }

    private void scrollToPage(int index) {
	if (index >= 0 && index < pageCount) {
	    viewPager.setCurrentItem(index);
	}
    }

    /**
     * Re-enables the old indicator and disables the one for index modulo previewCount. The range
     * check uses pageCount, so callers pass an index that is already reduced; for example, page 7
     * with 3 previews gives 1.
     */
    private void highlightIndicator(int index) {
	if (index >= 0 && index <= pageCount - 1) {
	    if (currentIndex != index) {
		indicators[currentIndex].setEnabled(true);
		indicators[(index % previewCount)].setEnabled(false);
		currentIndex = (index % previewCount);
	    }
	}
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
	// Pages repeat every previewCount images. For example, with 3 previews, page 17 maps to
	// indicator 2.
	index = index % previewCount;
	highlightIndicator(index);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Ends the app's whole process after destroy. This also stops the auto-scroll thread and
	// anything else running in the process.
	Process.killProcess(Process.myPid());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    break;
	case MotionEvent.ACTION_MOVE:
	    // Any drag marks reachedEnd. Returning false leaves the touch to the ViewPager.
	    reachedEnd = true;
	    break;
	case MotionEvent.ACTION_UP:
	    break;
	}
	return false;
    }

    final void openDownloadPage() {
	// Each path sends its own utm_source in the referrer: launchersecond for the notification
	// path, launcheronly when the locker app is installed, and launcherfirst otherwise.
	if (gotoDownloadType == 2) {
	    LockerStateStore.openStorePage(getApplicationContext(),
		    "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlaunchersecond%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos",
		    "https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlaunchersecond%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos");
	} else {
	    String marketUri = null;
	    String httpsUrl = null;
	    if (AppInstallChecker.isLockerInstalled(getApplicationContext())) {
		marketUri = "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlauncheronly%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos";
		httpsUrl = "https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlauncheronly%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos";
	    } else {
		marketUri = "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlauncherfirst%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos";
		httpsUrl = "https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlauncherfirst%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos";
	    }
	    LockerStateStore.openStorePage(getApplicationContext(), marketUri,
		    httpsUrl);
	}
	finish();
    }

    private ImageView createIndicatorView() {
	ImageView indicator = new ImageView(getApplicationContext());
	LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	layout.gravity = Gravity.CENTER_VERTICAL;
	indicator.setClickable(true);
	int paddingPx = DensityUtils.dipToPx(5.0F, this);
	indicator.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
	indicator.setImageResource(R.drawable.guide_round);
	indicator.setLayoutParams(layout);
	return indicator;
    }
}
