/*
 * Builds a full-screen discount promotion screen in code. The screen is a RelativeLayout with a
 * background, a discount badge at the top right, three tip images near the bottom left and a
 * button at the bottom centre. onCreate must request the no-title feature before any content is
 * set, and it must call CoverConfig.init before buildLayout, because every margin and the button
 * text size come from CoverConfig.dipToPx. Images are decoded through decodeSampledBitmap. The
 * button's DiscountClickListener calls back into openMarket to send the user to the store.
 */
package com.sytadex.go.launcherex.theme.purchase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.sytadex.go.launcherex.theme.cover.CoverConfig;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

/**
 * 专门用于展示折扣   广告dialog
 *
 */
public class DiscountActivity extends Activity {
	RelativeLayout rootLayout = null;
	ImageView discountImage = null;
	Button promoteButton = null;
	ImageView tipImage1 = null;
	ImageView tipImage2 = null;
	ImageView tipIcon = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView in buildLayout, since a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before buildLayout, which relies on CoverConfig.dipToPx for every margin and for
		// the button text size.
		CoverConfig.init(this);
		buildLayout();
	}
	
	private void buildLayout() {
		//1.设置容器
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundResource(R.drawable.discount_bg);
		
		//2.设置折扣标记
		discountImage= new ImageView(this);
		// Passing 0 for both requested sizes makes calculateInSampleSize return 1, so every image
		// in this screen is decoded at its full resource size.
		Bitmap bitmap = decodeSampledBitmap(getResources(), R.drawable.discount, 0, 0);
		discountImage.setImageBitmap(bitmap);
		discountImage.setScaleType(ScaleType.CENTER_CROP);
		LayoutParams discountImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		discountImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		discountImage.setLayoutParams(discountImageParams);
		rootLayout.addView(discountImage);
		
		//3.设置推广按钮
		promoteButton = new Button(this);
		promoteButton.setId(11);
		promoteButton.setText(getString(R.string.discount_promote_button));
		promoteButton.setTextColor(Color.WHITE);
		promoteButton.setBackgroundResource(R.drawable.discount_button_selector);
		LayoutParams promoteButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		promoteButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		promoteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The margin is converted from dip, so the button sits the same physical distance above
		// the bottom edge on any screen density.
		promoteButtonParams.bottomMargin = CoverConfig.dipToPx(30.0F);
		// The size is given in raw pixels because dipToPx has already converted it; the default
		// unit would scale it a second time.
		promoteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, CoverConfig.dipToPx(16.0F));
		promoteButton.setLayoutParams(promoteButtonParams);
		rootLayout.addView(promoteButton);
		
		//4.设置提示框
		tipImage1 = new ImageView(this);
		bitmap = decodeSampledBitmap(getResources(), R.drawable.discount_tip_1, 0, 0);
		tipImage1.setImageBitmap(bitmap);
		LayoutParams tip1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All three tip views are pinned to the bottom-left corner and placed only by their own
		// left and bottom margins, so changing one never shifts the others.
		tip1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tip1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tip1Params.leftMargin = CoverConfig.dipToPx(10.0F);
		tip1Params.bottomMargin = CoverConfig.dipToPx(170.0F);
		tipImage1.setLayoutParams(tip1Params);
		rootLayout.addView(tipImage1);
		
		//5.设置第二个提示框
		tipImage2 = new ImageView(this);
		bitmap = decodeSampledBitmap(getResources(), R.drawable.discount_tip_2, 0, 0);
		tipImage2.setImageBitmap(bitmap);
		LayoutParams tip2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tip2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tip2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tip2Params.leftMargin = CoverConfig.dipToPx(73.0F);
		tip2Params.bottomMargin = CoverConfig.dipToPx(120.0F);
		tipImage2.setLayoutParams(tip2Params);
		rootLayout.addView(tipImage2);
		
		//6.设置提示图标
		tipIcon = new ImageView(this);
		bitmap = decodeSampledBitmap(getResources(), R.drawable.discount_tip_icon, 0, 0);
		tipIcon.setImageBitmap(bitmap);
		LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tipParams.leftMargin = CoverConfig.dipToPx(25.0F);
		tipParams.bottomMargin = CoverConfig.dipToPx(113.0F);
		tipIcon.setLayoutParams(tipParams);
		rootLayout.addView(tipIcon);
		
		//7.设置按钮点击事件
		promoteButton.setOnClickListener(new DiscountClickListener(this));
		
		setContentView(rootLayout);
	}
	
	/**
	 * @Title: openMarket
	 * @Description: 打开market
	 * @param context
	 * @param target
	 * @return boolean
	 *
	 */
	public boolean openMarket(Context context, String target) {
		// Stays false unless startActivity returns without throwing.
		boolean ret = false;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
		// Limiting the intent to the Play Store package means no other app can handle it; without
		// that app, ActivityNotFoundException is thrown and caught below, and false is returned.
		intent.setPackage("com.android.vending");
		// NEW_TASK lets the launch work when the given context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			ret = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Decodes the drawable twice. The first pass, with inJustDecodeBounds set, reads only the
	 * dimensions into options. The second pass decodes the pixels with the sample size chosen from
	 * those dimensions. A null Resources returns null before any decoding.
	 */
	public Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		if (res == null) {
			return null;
		}
		//1.首先加载图片的长宽值，并不加载图片
		final BitmapFactory.Options options = new BitmapFactory.Options();	
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		//2.检查图片像素值是否合适,计算样例
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		//3.解码图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
	
	/**
	 * Returns 1 when either requested size is zero or negative, or when the image already fits.
	 * Otherwise it starts from the smaller rounded ratio and raises it until the sampled pixel
	 * count is at most twice the requested area. Example: an 800x1000 image with a 200x200 request
	 * gives ratios 4 and 5, so 4; then 800000 / 16 = 50000 is under the cap of 80000, so 4 is
	 * returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int
            reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
		if (reqHeight <= 0 || reqWidth <= 0) {
			return inSampleSize;   //这种不进行判断
		}
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            
            //下面对不同的像素进行判断
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Catches very long images. For 4000x100 against 100x100 the ratios are 40 and 1, so
            // the loop starts at 1 with a cap of 20000. At 4, 400000 / 16 = 25000 still exceeds
            // the cap, so the loop stops at 5, where 400000 / 25 = 16000.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            	inSampleSize ++;
            }
        }
        return inSampleSize;
    }
}
