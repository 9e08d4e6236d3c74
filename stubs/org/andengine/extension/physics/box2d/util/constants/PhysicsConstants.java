// Stand-in for AndEngine Box2D extension: org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.
package org.andengine.extension.physics.box2d.util.constants;

public interface PhysicsConstants {
	// Pixels per metre.
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;
}
