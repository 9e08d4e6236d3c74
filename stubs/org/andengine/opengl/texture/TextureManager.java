// Stand-in for AndEngine (GLES2): org.andengine.opengl.texture.TextureManager. Nothing is drawn, so it holds nothing.
package org.andengine.opengl.texture;

public class TextureManager {
}
