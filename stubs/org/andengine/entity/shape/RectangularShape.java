// Stand-in for AndEngine (GLES2): org.andengine.entity.shape.RectangularShape, a sized shape that can be touched.
package org.andengine.entity.shape;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class RectangularShape extends Shape implements IAreaShape, ITouchArea {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pVertexBufferObjectManager);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }

	public float getHeight() { return mHeight; }

	public void setWidth(final float pWidth) { mWidth = pWidth; }

	public void setHeight(final float pHeight) { mHeight = pHeight; }

	public void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidthScaled() { return mWidth * getScaleX(); }

	public float getHeightScaled() { return mHeight * getScaleY(); }

	// {left, top, right, bottom} in the scene: the rectangle scaled about its centre, rotation ignored.
	private float[] getSceneBounds() {
		final float[] topLeft = convertLocalToSceneCoordinates(0, 0);
		final float centreX = topLeft[0] + mWidth / 2, centreY = topLeft[1] + mHeight / 2;
		final float halfWidth = Math.abs(getWidthScaled()) / 2, halfHeight = Math.abs(getHeightScaled()) / 2;
		return new float[] { centreX - halfWidth, centreY - halfHeight, centreX + halfWidth, centreY + halfHeight };
	}

	/**
	 * The test uses the unrotated box, while AndEngine tests the shape's turned outline.
	 */
	public boolean contains(final float pX, final float pY) {
		final float[] bounds = getSceneBounds();
		return pX >= bounds[0] && pX <= bounds[2] && pY >= bounds[1] && pY <= bounds[3];
	}

	// Scene point minus the unscaled shape's scene top-left.
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Scale and rotation are not undone here, while AndEngine maps the point through the
		// inverse of the full scene transform.
		final float[] topLeft = convertLocalToSceneCoordinates(0, 0);
		return new float[] { pX - topLeft[0], pY - topLeft[1] };
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	// Scene-space scaled bounding boxes overlap (touching edges do not count).
	public boolean collidesWith(final RectangularShape pOther) {
		final float[] a = getSceneBounds(), b = pOther.getSceneBounds();
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}
}
