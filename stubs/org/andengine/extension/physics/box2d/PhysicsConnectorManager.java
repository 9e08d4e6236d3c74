// Stand-in for AndEngine Box2D extension: org.andengine.extension.physics.box2d.PhysicsConnectorManager.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;

import org.andengine.entity.shape.IAreaShape;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {
	public PhysicsConnector findPhysicsConnectorByShape(final IAreaShape shape) {
		for (final PhysicsConnector c : this) {
			if (c.getShape() == shape) {
				return c;
			}
		}
		return null;
	}

	public Body findBodyByShape(final IAreaShape shape) {
		final PhysicsConnector c = this.findPhysicsConnectorByShape(shape);
		return c == null ? null : c.getBody();
	}
}
