// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.Contact, a view of a jbox2d contact.
package com.badlogic.gdx.physics.box2d;

public class Contact {
	private final org.jbox2d.dynamics.contacts.Contact contact;

	public Contact(final org.jbox2d.dynamics.contacts.Contact contact) {
		this.contact = contact;
	}

	public Fixture getFixtureA() {
		return (Fixture) this.contact.getFixtureA().getUserData();
	}

	public Fixture getFixtureB() {
		return (Fixture) this.contact.getFixtureB().getUserData();
	}
}
