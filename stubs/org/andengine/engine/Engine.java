// Stand-in for AndEngine (GLES2): org.andengine.engine.Engine. Runs frames on the main looper and passes touches to the scene; draws nothing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private static final long FRAME_MILLISECONDS = 1000 / 60;

	private final EngineOptions mEngineOptions;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	/**
	 * Frames run on the main looper here; AndEngine runs them on its own update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastFrameMillis = -1;

	private final Runnable mFrame = new Runnable() {
		public void run() {
			if (!mRunning) return;
			final long now = SystemClock.uptimeMillis();
			final float seconds = mLastFrameMillis < 0 ? 1f / 60 : (now - mLastFrameMillis) / 1000f;
			mLastFrameMillis = now;
			onUpdate(seconds);
			if (mRunning) {
				mHandler.removeCallbacks(this); // in case stop() and start() ran during the frame
				mHandler.postDelayed(this, FRAME_MILLISECONDS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public Camera getCamera() { return mEngineOptions.getCamera(); }

	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

	public TextureManager getTextureManager() { return mTextureManager; }

	public FontManager getFontManager() { return mFontManager; }

	public void setScene(final Scene pScene) { mScene = pScene; }

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

	// Starts the frames; the first one counts 1/60 s, later ones the time since the one before.
	public void start() {
		if (mRunning) return;
		mRunning = true;
		mLastFrameMillis = -1;
		mHandler.postDelayed(mFrame, FRAME_MILLISECONDS);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	// One frame: the engine's update handlers, then the scene.
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			if (mUpdateHandlers.contains(handler)) handler.onUpdate(pSecondsElapsed);
		}
		if (mScene != null) mScene.onUpdate(pSecondsElapsed);
	}

	// Maps the view's pixels onto the camera (unchanged when the view has no size) and hands the touch to the scene.
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final int action = pMotionEvent.getActionMasked();
		if (mScene == null || action > MotionEvent.ACTION_CANCEL) return false; // DOWN, UP, MOVE and CANCEL only
		float x = pMotionEvent.getX(), y = pMotionEvent.getY();
		if (pView != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
			x = x * getCamera().getWidth() / pView.getWidth();
			y = y * getCamera().getHeight() / pView.getHeight();
		}
		return mScene.onSceneTouchEvent(new TouchEvent(x, y, action));
	}
}
