/*
 * A sprite subclass that adds nothing and passes its position, texture region and buffer manager
 * straight to Sprite.
 */
package cz.telbelor.logicbox;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Medusa extends Sprite {

	public Medusa(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
	
}
