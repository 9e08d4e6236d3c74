// Stand-in for AndEngine (GLES2): org.andengine.engine.camera.Camera, reduced to its size.
package org.andengine.engine.camera;

public class Camera {
	private final float mWidth, mHeight;

	// The camera always looks at the scene's top-left, so pX and pY are not kept.
	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }

	public float getHeight() { return mHeight; }
}
