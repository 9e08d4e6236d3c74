// Stand-in for AndEngine (GLES2): org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy; there is no surface to size.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
