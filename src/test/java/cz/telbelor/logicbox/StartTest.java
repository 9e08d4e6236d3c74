/*
 * Checks that at start the menu is the root scene's child scene, with a sprite for each of seven
 * menu regions and exactly 25 Box children. It then checks that after 15 frames every child moves
 * under 1 px per frame and each sprite's centre lies within set bounds.
 */
package cz.telbelor.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startShowsTheMenuWhoseBoxesAndButtonsFallToRest() {
		assertSame(activity.mMenuScene, activity.mScene.getChildScene());
		// Each of the seven regions must match a Sprite in the menu scene.
		for (Object region : new Object[] { activity.mMenuPlayTextureRegion, activity.mMenuExitTextureRegion, activity.mMenuCreditsTextureRegion,
				activity.mMenuTribeTextureRegion, activity.mMenuSettingsTextureRegion, activity.mMenuTwitterTextureRegion, activity.mMenuFacebookTextureRegion }) {
			assertNotNull(find(activity.mMenuScene, Sprite.class, region));
		}
		int boxes = 0;
		for (int i = 0; i < activity.mMenuScene.getChildCount(); i++) {
			// Counts direct children only.
			boxes += activity.mMenuScene.getChildByIndex(i) instanceof Box ? 1 : 0;
		}
		assertEquals(25, boxes);

		frames(15);
		final float[] before = positions(activity.mMenuScene);
		frames(1);
		final float[] after = positions(activity.mMenuScene);
		for (int i = 0; i < before.length; i++) {
			// Every x and y may move by up to 1 px in that frame: a box at y 300.0 and then 300.8
			// still counts as resting.
			assertEquals("resting", before[i], after[i], 1f);
		}
		for (int i = 0; i < activity.mMenuScene.getChildCount(); i++) {
			final IEntity child = activity.mMenuScene.getChildByIndex(i);
			if (child instanceof Sprite) {
				final RectangularShape shape = (RectangularShape) child;
				// Centre is the top-left plus half the size: a sprite 100 px wide at x 650 has
				// centreX 700, inside 0 to 800.
				final float centreX = shape.getX() + shape.getWidth() / 2, centreY = shape.getY() + shape.getHeight() / 2;
				assertTrue("between the walls: " + centreX, centreX > 0 && centreX < 800);
				// The pile stands on the ground; its top may reach a little over the screen's edge
				assertTrue("on the pile: " + centreY, centreY > -120 && centreY < 480);
			}
		}
	}

	private static float[] positions(IEntity scene) {
		// Pairs per child, with x at 2i and y at 2i+1, so two snapshots of the same child list
		// line up by index.
		final float[] positions = new float[scene.getChildCount() * 2];
		for (int i = 0; i < scene.getChildCount(); i++) {
			positions[2 * i] = scene.getChildByIndex(i).getX();
			positions[2 * i + 1] = scene.getChildByIndex(i).getY();
		}
		return positions;
	}
}
