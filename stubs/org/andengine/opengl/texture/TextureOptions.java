// Stand-in for AndEngine (GLES2): org.andengine.opengl.texture.TextureOptions; only the constants are used.
package org.andengine.opengl.texture;

public class TextureOptions {
	/**
	 * Both are empty markers here; in AndEngine DEFAULT uses nearest filtering and BILINEAR uses
	 * bilinear filtering.
	 */
	public static final TextureOptions DEFAULT = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
