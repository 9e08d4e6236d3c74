// Stand-in for AndEngine Box2D extension: org.andengine.extension.physics.box2d.PhysicsFactory.
package org.andengine.extension.physics.box2d;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.shape.IAreaShape;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;

public class PhysicsFactory {
	public static FixtureDef createFixtureDef(final float density, final float elasticity, final float friction) {
		return createFixtureDef(density, elasticity, friction, false);
	}

	public static FixtureDef createFixtureDef(final float density, final float elasticity, final float friction, final boolean sensor) {
		final FixtureDef fd = new FixtureDef();
		fd.density = density;
		fd.restitution = elasticity;
		fd.friction = friction;
		fd.isSensor = sensor;
		return fd;
	}

	// Centred on the shape's centre, sized by its scaled size, turned by its rotation.
	public static Body createBoxBody(final PhysicsWorld world, final IAreaShape shape, final BodyType type, final FixtureDef fixtureDef) {
		// The centre comes from the shape's own x and y, while AndEngine uses its scene centre,
		// which differs for a shape with a parent.
		return createBoxBody(world, shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2, shape.getWidthScaled(), shape.getHeightScaled(), shape.getRotation(), type, fixtureDef);
	}

	// Pixels: centre, size, rotation in degrees.
	public static Body createBoxBody(final PhysicsWorld world, final float centerX, final float centerY, final float width, final float height, final float rotation, final BodyType type, final FixtureDef fixtureDef) {
		final PolygonShape box = new PolygonShape();
		box.setAsBox(width / 2 / PIXEL_TO_METER_RATIO_DEFAULT, height / 2 / PIXEL_TO_METER_RATIO_DEFAULT);
		return world.createBody(toJBox2D(type), centerX / PIXEL_TO_METER_RATIO_DEFAULT, centerY / PIXEL_TO_METER_RATIO_DEFAULT, (float) Math.toRadians(rotation), box, fixtureDef);
	}

	// Radius is half the scaled width.
	public static Body createCircleBody(final PhysicsWorld world, final IAreaShape shape, final BodyType type, final FixtureDef fixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.m_radius = shape.getWidthScaled() / 2 / PIXEL_TO_METER_RATIO_DEFAULT;
		return world.createBody(toJBox2D(type), (shape.getX() + shape.getWidth() / 2) / PIXEL_TO_METER_RATIO_DEFAULT, (shape.getY() + shape.getHeight() / 2) / PIXEL_TO_METER_RATIO_DEFAULT, (float) Math.toRadians(shape.getRotation()), circle, fixtureDef);
	}

	private static org.jbox2d.dynamics.BodyType toJBox2D(final BodyType type) {
		switch (type) {
			case StaticBody: return org.jbox2d.dynamics.BodyType.STATIC;
			case KinematicBody: return org.jbox2d.dynamics.BodyType.KINEMATIC;
			default: return org.jbox2d.dynamics.BodyType.DYNAMIC;
		}
	}
}
