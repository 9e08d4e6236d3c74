// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.Body, backed by a jbox2d body.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class Body {
	public final org.jbox2d.dynamics.Body body;
	private Object userData;

	// The jbox2d body's user data points back at this wrapper.
	public Body(final org.jbox2d.dynamics.Body body) {
		this.body = body;
		body.setUserData(this);
	}

	// Centre in metres.
	public Vector2 getPosition() {
		final Vec2 p = this.body.getPosition();
		// Here and in getLinearVelocity a new Vector2 comes back on each call, unlike libGDX,
		// which reuses one vector per body.
		return new Vector2(p.x, p.y);
	}

	// Radians.
	public float getAngle() {
		return this.body.getAngle();
	}

	public void setUserData(final Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return this.userData;
	}

	public void setActive(final boolean active) {
		this.body.setActive(active);
	}

	public boolean isActive() {
		return this.body.isActive();
	}

	public boolean isAwake() {
		return this.body.isAwake();
	}

	public void applyForce(final Vector2 force, final Vector2 point) {
		this.body.applyForce(new Vec2(force.x, force.y), new Vec2(point.x, point.y));
	}

	public void setLinearDamping(final float damping) {
		this.body.setLinearDamping(damping);
	}

	public Vector2 getLinearVelocity() {
		final Vec2 v = this.body.getLinearVelocity();
		return new Vector2(v.x, v.y);
	}
}
