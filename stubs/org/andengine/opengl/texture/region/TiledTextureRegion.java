// Stand-in for AndEngine (GLES2): org.andengine.opengl.texture.region.TiledTextureRegion, an image split into columns x rows tiles.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final float mWidth, mHeight; // the whole image
	private final int mTileColumns, mTileRows;

	public TiledTextureRegion(final float pWidth, final float pHeight, final int pTileColumns, final int pTileRows) {
		mWidth = pWidth;
		mHeight = pHeight;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public float getWidth() { return mWidth / mTileColumns; }

	public float getHeight() { return mHeight / mTileRows; }

	public int getTileCount() { return mTileColumns * mTileRows; }

	public TiledTextureRegion deepCopy() { return new TiledTextureRegion(mWidth, mHeight, mTileColumns, mTileRows); }
}
