// Stand-in for AndEngine (GLES2): org.andengine.entity.primitive.Line. Its position is the first point.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	private float mX2, mY2;
	private float mLineWidth = 1;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1, pVertexBufferObjectManager);
		mX2 = pX2;
		mY2 = pY2;
	}

	public float getX1() { return getX(); }

	public float getY1() { return getY(); }

	public float getY2() { return mY2; }

	// Moves the first point to (pX, pY) and the second point along with it.
	@Override
	public void setPosition(final float pX, final float pY) {
		mX2 += pX - getX();
		mY2 += pY - getY();
		super.setPosition(pX, pY);
	}

	public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
		mX2 = pX2;
		mY2 = pY2;
		super.setPosition(pX1, pY1);
	}

	/**
	 * Only stored; unlike AndEngine, nothing is drawn with this width.
	 */
	public void setLineWidth(final float pLineWidth) { mLineWidth = pLineWidth; }
}
