// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.FixtureDef.
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {
	public float density;
	/**
	 * Starts at 0 here; libGDX starts it at 0.2.
	 */
	public float friction;
	public float restitution;
	public boolean isSensor;
}
