// Stand-in for AndEngine (GLES2): org.andengine.opengl.font.FontFactory.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
	// The texture size and typeface only matter for drawing glyphs, which the stand-in does not do.
	public static Font create(final FontManager pFontManager, final TextureManager pTextureManager, final int pTextureWidth, final int pTextureHeight, final Typeface pTypeface, final float pSize) {
		return new Font(pSize);
	}
}
