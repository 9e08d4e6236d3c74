/*
 * Plays tutorial lessons and checks their phases. Level 1 goes from phase 1 to phase 2 after the
 * box is moved. Level 2 goes from phase 3 to phase 4 after two taps on the topmost box. Level 5
 * starts in phase 6 and ends at the first magnet tap. Each lesson must finish in the state
 * assertLessonOver checks.
 */
package cz.telbelor.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class TutorialTest extends GameTestBase {

	/**
	 * End state shared by every lesson: phase 0, tutorial off, and the hand hidden and not
	 * animating.
	 */
	private void assertLessonOver() {
		assertEquals(0, activity.phase);
		assertFalse(activity.tutorial);
		assertFalse(activity.hand.isVisible());
		assertFalse(activity.hand.isAnimationRunning());
	}

	@Test
	public void lessonZeroDragsThenTapsThenEnds() {
		playLevel(0, 1);
		frames(3);
		assertEquals(1, activity.phase);
		assertTrue(activity.tutorial);
		assertTrue(activity.hand.isVisible());
		// Dragged too far, the crane comes back near the checker
		drag(400, 100, 300);
		final Sprite platform = find(activity.mGameLayer, Sprite.class, activity.mCranePlatformTextureRegion);
		// Any x of 300 or more passes, so only the snap back is checked, not its exact spot.
		assertTrue("snapped back: " + platform.getX(), platform.getX() >= 300);
		assertEquals(1, activity.phase);
		moveBoxTo(410);
		assertEquals(2, activity.phase);
		assertTrue(activity.hand.isAnimationRunning());
		// The hand stands at the hung box and taps; the drag hint's slide is gone
		final float handX = activity.hand.getX();
		frames(1);
		// An unchanged x, within 0.01 after one frame, shows the hand no longer slides.
		assertEquals(handX, activity.hand.getX(), 0.01f);
		tap(100, 100);
		assertEquals(1, activity.mLevel.getGameBoxes().size());
		assertLessonOver();
	}

	@Test
	public void lessonOneTakesABoxBackAndDropsIt() {
		unlock(0, 1);
		playLevel(0, 2);
		frames(3);
		assertEquals(3, activity.phase);
		assertTrue(activity.hand.isVisible());
		// Keeps the box with the smallest y, the topmost one; on a tie the earlier box stays.
		Box top = activity.mLevel.getGameBoxes().get(0);
		for (Box box : activity.mLevel.getGameBoxes()) {
			top = box.getY() < top.getY() ? box : top;
		}
		tap(top);
		tap(top);
		assertEquals(4, activity.phase);
		assertEquals(1, activity.mLevel.getBoxesAvailable());
		frames(3);
		assertSame(top, hungBox());
		moveBoxTo(500);
		tap(100, 100);
		assertLessonOver();
		frames(4);
		// Four frames after the lesson ends, the score scene is the root scene's child.
		assertSame(activity.mGameScoreScene, activity.mScene.getChildScene());
	}

	@Test
	public void lessonTwoEndsAtTheFirstMagnetTap() {
		unlock(0, 4);
		playLevel(0, 5);
		frames(3);
		assertEquals(6, activity.phase);
		assertTrue(activity.hand.isVisible());
		tap(activity.mLevel.getMagnets().get(0));
		assertTrue(activity.mLevel.getMagnets().get(0).isActive());
		assertLessonOver();
	}
}
