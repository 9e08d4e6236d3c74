// Stand-in for AndEngine (GLES2): org.andengine.opengl.font.FontManager. Nothing is drawn, so it holds nothing.
package org.andengine.opengl.font;

public class FontManager {
}
