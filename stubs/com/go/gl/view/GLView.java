package com.go.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.GLCanvas;

/**
 * Stand-in for the launcher host's GL engine view (com.go.gl.view.GLView), which is not available.
 * A plain Android View: its Canvas is handed to onDraw(GLCanvas) wrapped in a GLCanvas.
 */
public class GLView extends View {

	public GLView(Context context) {
		super(context);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		onDraw(new GLCanvas(canvas));
	}

	protected void onDraw(GLCanvas canvas) {
	}
}
