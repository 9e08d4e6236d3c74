// Stand-in for AndEngine Box2D extension: org.andengine.extension.physics.box2d.PhysicsConnector.
package org.andengine.extension.physics.box2d;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IAreaShape;

// Moves a shape after its body: the shape's centre follows the body's centre.
public class PhysicsConnector implements IUpdateHandler {
	private final IAreaShape shape;
	private final Body body;
	private final boolean updatePosition, updateRotation;

	public PhysicsConnector(final IAreaShape shape, final Body body, final boolean updatePosition, final boolean updateRotation) {
		this.shape = shape;
		this.body = body;
		this.updatePosition = updatePosition;
		this.updateRotation = updateRotation;
	}

	public IAreaShape getShape() {
		return this.shape;
	}

	public Body getBody() {
		return this.body;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final org.jbox2d.dynamics.Body b = this.body.body;
		// The half sizes are read on each update here, so resizing moves the shape, while
		// AndEngine keeps the ones taken at construction.
		if (this.updatePosition) {
			// Unscaled size: the engine scales about the centre.
			this.shape.setPosition(b.getPosition().x * PIXEL_TO_METER_RATIO_DEFAULT - this.shape.getWidth() / 2, b.getPosition().y * PIXEL_TO_METER_RATIO_DEFAULT - this.shape.getHeight() / 2);
		}
		if (this.updateRotation) {
			this.shape.setRotation((float) Math.toDegrees(b.getAngle()));
		}
	}

	@Override
	public void reset() {
	}
}
