// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.Fixture, one per jbox2d fixture.
package com.badlogic.gdx.physics.box2d;

public class Fixture {
	private final org.jbox2d.dynamics.Fixture fixture;

	// The jbox2d fixture's user data points back at this wrapper.
	public Fixture(final org.jbox2d.dynamics.Fixture fixture) {
		this.fixture = fixture;
		fixture.setUserData(this);
	}

	public Body getBody() {
		return (Body) this.fixture.getBody().getUserData();
	}
}
