// Stand-in for AndEngine (GLES2): org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas; load and unload only mark its state.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	private boolean mLoaded;

	/**
	 * Size and options are dropped here; AndEngine keeps them as the texture's size and filtering.
	 */
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}

	public void load() { mLoaded = true; }

	public void unload() { mLoaded = false; }

}
