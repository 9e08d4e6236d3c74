// Stand-in for AndEngine (GLES2): org.andengine.util.modifier.ease.IEaseFunction.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
