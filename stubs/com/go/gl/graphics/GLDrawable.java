package com.go.gl.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for the launcher host's GL drawable (com.go.gl.graphics.GLDrawable), which is not available.
 * A BitmapDrawable bounded to its bitmap's size at the origin; there is no GL texture to free.
 */
public class GLDrawable extends BitmapDrawable {

	public GLDrawable(Bitmap bitmap) {
		super(null, bitmap);
		if (bitmap != null) {
			setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	public void clear() {
	}
}
