/*
 * Animated sprite with a single active flag that starts false; callers set it and read it, and the
 * class never changes it itself.
 */
package cz.telbelor.logicbox;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Bubble extends AnimatedSprite {
	public Bubble(float pX, float pY, TiledTextureRegion pTextureRegion, VertexBufferObjectManager vbo) {
		super(pX, pY, pTextureRegion, vbo);
	}

	private boolean active = false;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean status) {
		this.active = status;
	}
}
