// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.ContactImpulse, holding the jbox2d impulse.
package com.badlogic.gdx.physics.box2d;

public class ContactImpulse {
	public final org.jbox2d.callbacks.ContactImpulse impulse;

	public ContactImpulse(final org.jbox2d.callbacks.ContactImpulse impulse) {
		this.impulse = impulse;
	}
}
