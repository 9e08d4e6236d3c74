// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.Manifold, holding the jbox2d manifold.
package com.badlogic.gdx.physics.box2d;

public class Manifold {
	public final org.jbox2d.collision.Manifold manifold;

	public Manifold(final org.jbox2d.collision.Manifold manifold) {
		this.manifold = manifold;
	}
}
