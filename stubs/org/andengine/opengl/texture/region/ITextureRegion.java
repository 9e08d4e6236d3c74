// Stand-in for AndEngine (GLES2): org.andengine.opengl.texture.region.ITextureRegion.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	public float getWidth();

	public float getHeight();
}
