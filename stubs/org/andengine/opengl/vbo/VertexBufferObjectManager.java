// Stand-in for AndEngine (GLES2): org.andengine.opengl.vbo.VertexBufferObjectManager. Nothing is drawn, so it holds nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
