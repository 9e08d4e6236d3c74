// Stand-in for AndEngine (GLES2): org.andengine.entity.sprite.AnimatedSprite, a tiled sprite that steps through frames over time.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private long[] mFrameDurations; // milliseconds per frame
	private int[] mFrames; // tile index per frame
	private int mFrame, mLoopsLeft; // mLoopsLeft -1: forever
	private float mFrameElapsed; // milliseconds into the current frame
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	// Every tile in order, each for pFrameDuration ms, looping.
	public void animate(final long pFrameDuration) {
		animate(pFrameDuration, true);
	}

	public void animate(final long pFrameDuration, final boolean pLoop) {
		final long[] durations = new long[getTileCount()];
		Arrays.fill(durations, pFrameDuration);
		final int[] frames = new int[durations.length];
		for (int i = 0; i < frames.length; i++) frames[i] = i;
		animate(durations, frames, pLoop);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		animate(pFrameDurations, pFrames, pLoop ? -1 : 0);
	}

	// pLoopCount 0 plays once, n plays n more times, -1 loops forever.
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		if (pFrameDurations.length == 0 || pFrameDurations.length != pFrames.length) throw new IllegalArgumentException("pFrameDurations and pFrames must have the same, non-zero length");
		mFrameDurations = pFrameDurations.clone();
		mFrames = pFrames.clone();
		mFrame = 0;
		mFrameElapsed = 0;
		mLoopsLeft = pLoopCount;
		mAnimationRunning = true;
		setCurrentTileIndex(mFrames[0]);
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		mAnimationRunning = false;
		setCurrentTileIndex(pTileIndex);
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mAnimationRunning) advanceAnimation(pSecondsElapsed * 1000);
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void advanceAnimation(final float pMilliseconds) {
		mFrameElapsed += pMilliseconds;
		int steps = 0;
		while (mAnimationRunning && mFrameElapsed >= mFrameDurations[mFrame]) {
			mFrameElapsed -= mFrameDurations[mFrame];
			if (++mFrame == mFrames.length) {
				// A finite animation stops on its last frame.
				if (mLoopsLeft == 0) {
					mFrame--;
					mAnimationRunning = false;
					break;
				}
				if (mLoopsLeft > 0) mLoopsLeft--;
				mFrame = 0;
			}
			setCurrentTileIndex(mFrames[mFrame]);
			// Zero-length frames all round would never use up the time.
			if (++steps > mFrames.length && mFrameDurations[mFrame] <= 0) {
				mFrameElapsed = 0;
				break;
			}
		}
	}
}
