// Stand-in for libGDX: com.badlogic.gdx.math.Vector2.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(final float x, final float y) {
		this.x = x;
		this.y = y;
		return this;
	}
}
