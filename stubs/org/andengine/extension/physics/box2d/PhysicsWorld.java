// Stand-in for AndEngine Box2D extension: org.andengine.extension.physics.box2d.PhysicsWorld, backed by a jbox2d World.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import org.andengine.engine.handler.IUpdateHandler;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public class PhysicsWorld implements IUpdateHandler {
	private static final int VELOCITY_ITERATIONS = 8, POSITION_ITERATIONS = 8;

	private final World world;
	private final PhysicsConnectorManager connectors = new PhysicsConnectorManager();

	public PhysicsWorld(final Vector2 gravity, final boolean allowSleep) {
		this.world = new World(new Vec2(gravity.x, gravity.y));
		this.world.setAllowSleep(allowSleep);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.world.step(pSecondsElapsed, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		for (int i = 0; i < this.connectors.size(); i++) {
			this.connectors.get(i).onUpdate(pSecondsElapsed);
		}
	}

	// Bodies stay in the world, as in AndEngine.
	@Override
	public void reset() {
		for (final PhysicsConnector c : this.connectors) {
			c.reset();
		}
	}

	public void registerPhysicsConnector(final PhysicsConnector connector) {
		this.connectors.add(connector);
	}

	public void unregisterPhysicsConnector(final PhysicsConnector connector) {
		this.connectors.remove(connector);
	}

	public void clearPhysicsConnectors() {
		this.connectors.clear();
	}

	public PhysicsConnectorManager getPhysicsConnectorManager() {
		return this.connectors;
	}

	// Position in metres, angle in radians; the one fixture gets its wrapper.
	Body createBody(final org.jbox2d.dynamics.BodyType type, final float x, final float y, final float angle, final Shape shape, final FixtureDef fixtureDef) {
		final org.jbox2d.dynamics.BodyDef bd = new org.jbox2d.dynamics.BodyDef();
		bd.type = type;
		bd.position.set(x, y);
		bd.angle = angle;
		final Body body = new Body(this.world.createBody(bd));
		final org.jbox2d.dynamics.FixtureDef fd = new org.jbox2d.dynamics.FixtureDef();
		fd.shape = shape;
		fd.density = fixtureDef.density;
		fd.friction = fixtureDef.friction;
		fd.restitution = fixtureDef.restitution;
		fd.isSensor = fixtureDef.isSensor;
		new com.badlogic.gdx.physics.box2d.Fixture(body.body.createFixture(fd));
		return body;
	}

	public void destroyBody(final Body body) {
		this.world.destroyBody(body.body);
	}

	// Hands jbox2d callbacks on with our wrappers; fixtures map to their one wrapper each.
	public void setContactListener(final ContactListener listener) {
		this.world.setContactListener(listener == null ? null : new org.jbox2d.callbacks.ContactListener() {
			@Override
			public void beginContact(final org.jbox2d.dynamics.contacts.Contact contact) {
				listener.beginContact(new Contact(contact));
			}

			@Override
			public void endContact(final org.jbox2d.dynamics.contacts.Contact contact) {
				listener.endContact(new Contact(contact));
			}

			@Override
			public void preSolve(final org.jbox2d.dynamics.contacts.Contact contact, final org.jbox2d.collision.Manifold oldManifold) {
				listener.preSolve(new Contact(contact), new Manifold(oldManifold));
			}

			@Override
			public void postSolve(final org.jbox2d.dynamics.contacts.Contact contact, final org.jbox2d.callbacks.ContactImpulse impulse) {
				listener.postSolve(new Contact(contact), new ContactImpulse(impulse));
			}
		});
	}

	public void clearForces() {
		this.world.clearForces();
	}
}
