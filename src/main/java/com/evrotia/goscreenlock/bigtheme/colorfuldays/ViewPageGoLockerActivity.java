/*
 * Locker version of the preview screen. It has the same 32-page cycling ViewPager, indicator dots,
 * auto-scroll from page 16 and download handling. The differences: image names come from
 * golocker_themecfg.xml with no filtering, the header shows the locker logo and texts, and the
 * store links point to com.evrotia.goscreenlock. In onCreate, initViews fills the header and ends
 * by calling initPreviewPages, which sets previewCount. initIndicators runs after that and sizes
 * its array from the count, so the two calls cannot be swapped.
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
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewPageGoLockerActivity extends Activity implements ViewPager.OnPageChangeListener,
View.OnTouchListener {

    private ViewPager viewPager; // 多页滚动
    private PreviewPagerAdapter pagerAdapter;
    private List pageViews; // 多页列表
    private ImageView[] indicators; // 多页滚动指示器
    private int currentIndex; // 多页滚动 当前标记
    private int pageCount;
    /**
     * Number of preview images and indicators. It is at most 4, and 1 when the config yields no
     * names.
     */
    private int previewCount;
    private ArrayList previewNames;
    private Button downloadButton; // 下载关联UI
    private int gotoDownloadType = 0;
    Boolean reachedEnd = false;
    private int autoScrollPosition = 16;
    boolean autoScrollEnabled = true;
    Handler autoScrollHandler = new LockerScrollHandler(this);

    /**
     * Shows page autoScrollPosition and its indicator, then advances. With 32 pages it shows pages
     * 16 through 31, and the step after page 31 sets reachedEnd. Beyond 32, calls do nothing.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	int gotodownload = getIntent().getIntExtra("gotodownload", -1);
	// The locker notification in ThemeControlReceiver sets gotodownload to 2. The store opens and
	// the activity finishes before setContentView.
	if (gotodownload == 2) {
	    gotoDownloadType = 2;
	    openDownloadPage();
	    this.finish();
	    return;
	}
	setContentView(R.layout.main);
	initViews();
	initIndicators();
	// Unlike the launcher screen, the thread is started even when there is only one preview.
	new Thread(new LockerAutoScrollThread(this)).start();
    }

    /**
     * previewCount is at least 1 by now, because a missing or empty name list falls back to one
     * image. So indicators[0] exists.
     */
    private void initIndicators() {
	RelativeLayout mRelativelayout;
	LinearLayout mLinearlayout;
	mRelativelayout = (RelativeLayout) findViewById(R.id.theme_Bg);
	BitmapDrawable background = (BitmapDrawable) mRelativelayout
		.getBackground();
	// The cast needs theme_Bg's background to be a BitmapDrawable, which is then tiled in both
	// directions.
	background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	mLinearlayout = (LinearLayout) findViewById(R.id.llayout);
	indicators = new ImageView[previewCount];
	for (int i = 0; i < previewCount; i++) {
	    indicators[i] = createIndicatorView();
	    indicators[i].setEnabled(true);
	    indicators[i].setTag(Integer.valueOf(i));
	    mLinearlayout.addView(indicators[i]);
	}
	currentIndex = 0;
	indicators[currentIndex].setEnabled(false);
    }

    private void initViews() {
	ImageView logoImage = (ImageView) findViewById(R.id.logo);
	TextView titleText = (TextView) findViewById(R.id.text1);
	TextView subtitleText = (TextView) findViewById(R.id.text2);
	TextView contentView = (TextView) findViewById(R.id.state_hint);
	ImageView rightMark = (ImageView) findViewById(R.id.right_mark);
	ImageView leftMark = (ImageView) findViewById(R.id.left_mark);
	// The main layout is adapted for the locker. Both side marks and the subtitle are hidden, and
	// the logo, title and hint get locker resources.
	rightMark.setVisibility(View.GONE);
	leftMark.setVisibility(View.GONE);
	logoImage.setImageResource(R.drawable.golocker_icon);
	titleText.setText(R.string.golocker_paid_view_title);
	subtitleText.setVisibility(View.GONE);
	contentView.setText(R.string.golocker_paid_view_content);
	downloadButton = (Button) findViewById(R.id.download);
	// The download button is set up only if the layout has one. It then gets the locker label,
	// background, zero padding and a LockerDownloadClickListener.
	if (downloadButton != null) {
	    downloadButton
		    .setText(R.string.golocker_paid_view_btn_install_paidlocker);
	    downloadButton.setBackgroundResource(R.drawable.golocker_btn_download);
	    downloadButton.setPadding(0, 0, 0, 0);
	    downloadButton
		    .setOnClickListener(new LockerDownloadClickListener(this));
	}
	initPreviewPages();
    }

    private void initPreviewPages() {
	pageViews = new ArrayList();
	LayoutInflater inflater = getLayoutInflater();
	XmlPullParser xmlPullParser = null;
	InputStream inputStream = null;
	try {
	    // If opening the asset or building the parser fails, xmlPullParser stays null. Parsing is
	    // then skipped and the default image is used.
	    inputStream = getAssets().open("golocker_themecfg.xml");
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
			    // Up to 4 attribute values are kept in order as drawable names, with none
			    // filtered. For example, 6 attributes keep the first 4, and 0 attributes leave an
			    // empty list that leads to the fallback.
			    previewCount = xmlPullParser.getAttributeCount();
			    if (previewCount > 4) {
				previewCount = 4;
			    }
			    previewNames = new ArrayList(previewCount);
			    for (int i = 0; i < previewCount; i++) {
				final String preview = xmlPullParser
					.getAttributeValue(i);
				previewNames.add(preview);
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
	ArrayList previewIdentities = resolveDrawableIds(previewNames,
		getResources());
	// Null comes back for a null or empty name list. It is replaced by themepreview, with
	// previewCount 1.
	if (previewIdentities == null) {
	    previewIdentities = new ArrayList();
	    previewIdentities.add(R.drawable.themepreview);
	    previewCount = 1;
	}
	// Page i shows image i modulo the number of ids. With 2 ids, pages 0 to 3 show images 0, 1, 0,
	// 1.
	pageCount = 32;
	int imageIndex = 0;
	for (int i = 0; i < pageCount; i++) {
	    View view = inflater.inflate(R.layout.viewitem, null);
	    ImageView preview = (ImageView) view.findViewById(R.id.preview);
	    preview.setBackgroundResource((Integer) previewIdentities.get(imageIndex));
	    preview.setOnClickListener(new LockerDownloadClickListener(this));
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
     * empty list when names is null or empty, and that null triggers the fallback image.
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

    private void scrollToPage(int index) {
	if (index >= 0 && index < pageCount) {
	    viewPager.setCurrentItem(index);
	}
    }

    /**
     * Re-enables the old indicator and disables the one for index modulo previewCount. The range
     * check uses pageCount, so callers pass an index that is already reduced; for example, page 9
     * with 4 previews gives 1.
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
	// Pages repeat every previewCount images. For example, with 4 previews, page 22 maps to
	// indicator 2.
	index = index % previewCount;
	highlightIndicator(index);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	// The event is not read and false is returned. So the ViewPager handles every touch, and
	// dragging leaves reachedEnd unchanged.
	return false;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Ends the app's whole process after destroy. This also stops the auto-scroll thread and
	// anything else running in the process.
	Process.killProcess(Process.myPid());
    }

    final void openDownloadPage() {
	// Each path sends its own utm_source in the referrer: lockerlast for the notification path,
	// lockeronly when the launcher app is installed, and lockerfirst otherwise.
	if (gotoDownloadType == 2) {
	    LockerStateStore.openStorePage(getApplicationContext(),
		    "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerlast%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherIOS7",
		    "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerlast%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherIOS7");
	} else {
	    String marketUri = null;
	    String httpsUrl = null;
	    if (AppInstallChecker.isLauncherInstalled(getApplicationContext())) {
		marketUri = "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockeronly%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherIOS7";
		httpsUrl = "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockeronly%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherIOS7";
	    } else {
		marketUri = "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerfirst%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherIOS7";
		httpsUrl = "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerfirst%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherIOS7";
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
