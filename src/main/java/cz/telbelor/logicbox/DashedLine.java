/*
 * Draws a dashed line as Line children stacked down the y axis with 5-pixel gaps, and passes
 * position, visibility and colour on to every dash.
 */
package cz.telbelor.logicbox;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class DashedLine extends Entity {

	private Line[] lines;
	private float dashWidth;

	public DashedLine(float pX1, float pY1, float pX2, float pY2, int dashes, VertexBufferObjectManager vbo){
		// pY2 is used as the total length: pY2 100 with 5 dashes gives (100 - 25) / 5 = 15 per
		// dash.
		this.dashWidth = (pY2-(dashes*5))/dashes;
		this.lines = new Line[dashes];

		for (int i = 0; i < dashes; i++){
			lines[i] = new Line(pX1, pY1 + (dashWidth + 5) * i, pX2, dashWidth + pY1 + (dashWidth + 5) * i, vbo);
			this.attachChild(lines[i]);
		}
	}

	@Override
	public void setPosition(float pX, float pY) {
		// Moves each dash rather than the entity, keeping the same dash and gap spacing from the
		// new y.
		for (int i = 0; i < this.lines.length; i++)
			lines[i].setPosition(pX, (dashWidth + 5) * i + pY, pX, dashWidth + pY + (dashWidth + 5) * i);
	}

	public void hide() {
		for (int i = 0; i < lines.length; i++)
			lines[i].setVisible(false);
	}

	public void visible() {
		for (int i = 0; i < lines.length; i++)
			lines[i].setVisible(true);
	}

	@Override
	public void setColor(Color color) {
		for (int i = 0; i < lines.length; i++)
			lines[i].setColor(color);
	}
}
