// Stand-in for AndEngine (GLES2): org.andengine.opengl.font.Font, reduced to its size and a loaded flag.
package org.andengine.opengl.font;

public class Font {
	private final float mSize;
	private boolean mLoaded;

	Font(final float pSize) {
		mSize = pSize;
	}

	public float getSize() { return mSize; }

	/**
	 * Only sets a flag; AndEngine's load also loads the font's texture.
	 */
	public void load() { mLoaded = true; }

}
