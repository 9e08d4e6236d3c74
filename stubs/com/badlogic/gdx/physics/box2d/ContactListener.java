// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.ContactListener.
package com.badlogic.gdx.physics.box2d;

public interface ContactListener {
	public void beginContact(final Contact contact);

	public void endContact(final Contact contact);

	public void preSolve(final Contact contact, final Manifold oldManifold);

	public void postSolve(final Contact contact, final ContactImpulse impulse);
}
