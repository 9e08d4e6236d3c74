// Stand-in for AndEngine (GLES2): org.andengine.entity.text.Text. No glyphs: the size is estimated from the font size.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	private final Font mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;
	private float mLeading;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		mFont = pFont;
		mTextOptions = pTextOptions;
		setText(pText);
	}

	public CharSequence getText() { return mText; }

	// Width: longest line * size * 0.6; height: lines * size.
	public void setText(final CharSequence pText) {
		// Text of any length is accepted here, while AndEngine throws OutOfCharactersException
		// past the character count fixed at construction.
		mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		int longest = 0;
		for (final String line : lines) longest = Math.max(longest, line.length());
		setSize(longest * mFont.getSize() * 0.6f, lines.length * mFont.getSize());
	}

	public void setLeading(final float pLeading) { mLeading = pLeading; }
}
