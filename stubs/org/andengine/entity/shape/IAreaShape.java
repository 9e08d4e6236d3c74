// Stand-in for AndEngine (GLES2): org.andengine.entity.shape.IAreaShape, a shape with a size.
package org.andengine.entity.shape;

public interface IAreaShape {
	public float getX();

	public float getY();

	public float getWidth();

	public float getHeight();

	public float getWidthScaled();

	public float getHeightScaled();

	public float getRotation();

	public void setPosition(final float pX, final float pY);

	public void setRotation(final float pRotation);
}
