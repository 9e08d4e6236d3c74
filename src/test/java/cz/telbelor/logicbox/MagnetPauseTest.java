/*
 * Plays stage 0 levels through the menu after storing unlocks, then checks magnets, taking placed
 * boxes back with a double tap, the pause scene and the skip dialogs. Each case reads the level's
 * box lists and counters and the preferences the actions write. On the pause scene, (720, 430),
 * (720, 70) and (720, 160) resume, retry and skip.
 */
package cz.telbelor.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.andengine.entity.IEntity;
import org.junit.Test;

public class MagnetPauseTest extends GameTestBase {

	/**
	 * Counts the Box children of the brief layer, which are the boxes shown in the stack strip.
	 */
	private int stripSize() {
		int boxes = 0;
		for (int i = 0; i < activity.mBriefLayer.getChildCount(); i++) {
			final IEntity child = activity.mBriefLayer.getChildByIndex(i);
			boxes += child instanceof Box ? 1 : 0;
		}
		return boxes;
	}

	@Test
	public void anActiveMagnetPullsMetalBoxesOnly() {
		unlock(0, 11);
		playLevel(0, 12);
		frames(3);
		dropAt(200);
		dropAt(300);
		// The test takes the first game box as the metal one and asserts it.
		final Box metal = activity.mLevel.getGameBoxes().get(0), wood = activity.mLevel.getGameBoxes().get(1);
		assertTrue(metal.isMetal());
		final float metalX = metal.getX(), woodX = wood.getX();
		final Magnet magnet = activity.mLevel.getMagnets().get(0);
		tap(magnet);
		assertTrue(magnet.isActive());
		frames(3);
		assertTrue(metal.getMagnetism());
		// Three seconds of an active magnet move the metal box more than 80 units left, onto
		// checker 0.
		assertTrue("pulled left: " + metal.getX(), metal.getX() < metalX - 80);
		assertTrue(activity.mLevel.getCheckers().get(0).isChecked());
		assertFalse(wood.getMagnetism());
		assertEquals(woodX, wood.getX(), 1);
		// Taken back and dropped again while the magnet is on, it is pulled again
		tap(metal);
		tap(metal);
		// The box on the hook drops first at 650, then the one taken back lands at 200.
		dropAt(650);
		dropAt(200);
		assertTrue(metal.getMagnetism());
		assertTrue("pulled left again: " + metal.getX(), metal.getX() < 120);
		tap(magnet);
		assertFalse(magnet.isActive());
		assertFalse(metal.getMagnetism());
	}

	@Test
	public void aDoubleTapTakesAPlacedBoxBackWhereTheLevelAllows() {
		unlock(0, 2);
		playLevel(0, 3);
		frames(3);
		dropAt(250);
		final Box placed = activity.mLevel.getGameBoxes().get(0);
		assertEquals(2, activity.mLevel.getBoxesAvailable());
		assertEquals(1, stripSize());
		tap(placed);
		tap(placed);
		assertTrue(placed.onStack);
		assertFalse(activity.mLevel.getGameBoxes().contains(placed));
		// Taking the box back returns it to the strip: available goes from 2 to 3 and the strip
		// from 1 to 2.
		assertEquals(3, activity.mLevel.getBoxesAvailable());
		assertEquals(9000, activity.mLevel.getScore());
		assertEquals(2, stripSize());
		// The box on the crane goes first, then the one taken back
		final Box held = hungBox();
		dropAt(470);
		assertTrue(activity.mLevel.getGameBoxes().contains(held));
		assertSame(placed, hungBox());

		unlock(0, 13);
		// Level 14 is loaded directly, and there a double tap leaves the placed box in the game.
		activity.loadLevel(14, 0);
		frames(3);
		dropAt(300);
		final Box kept = activity.mLevel.getGameBoxes().get(0);
		tap(kept);
		tap(kept);
		assertTrue(activity.mLevel.getGameBoxes().contains(kept));
		assertFalse(kept.onStack);
	}

	@Test
	public void pauseStopsTheLevelAndResumeOrRetryGoesOn() {
		unlock(0, 2);
		playLevel(0, 3);
		frames(2);
		back();
		assertSame(activity.mGamePauseScene, activity.mScene.getChildScene());
		final int time = activity.mLevel.getLevelTime();
		// Three seconds on the pause scene leave the level time unchanged; it grows again only
		// after resume.
		frames(3);
		assertEquals(time, activity.mLevel.getLevelTime());
		tap(720, 430);
		frames(1);
		assertNull(activity.mScene.getChildScene());
		frames(2);
		assertTrue(activity.mLevel.getLevelTime() > time);

		final Level played = activity.mLevel;
		dropAt(250);
		back();
		frames(1);
		// The strip slides in to its place again on a second pause, as on the brief
		assertEquals(291, activity.stack.getBackground().convertLocalToSceneCoordinates(0, 0)[1], 1);
		tap(720, 70);
		frames(1);
		assertNull(activity.mScene.getChildScene());
		assertNotSame(played, activity.mLevel);
		assertEquals(3, activity.mLevel.getLevelNumber());
		assertEquals(3, activity.mLevel.getBoxesAvailable());
		// Retry builds a new Level of the same number with all three boxes and sets attemps to 1.
		assertEquals(1, activity.attemps);
	}

	@Test
	public void aSkipPassesTheLevelAndWithoutOneTheTweetDialogEarnsIt() {
		unlock(0, 2);
		playLevel(0, 3);
		back();
		frames(1);
		tap(720, 160);
		assertTrue(activity.dialogSkip.isVisible());
		frames(1);
		tap(315, 320);
		frames(1);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("twitter.com"));
		assertEquals(1, activity.skipLevel);
		assertFalse(activity.isDialogVisible());

		// With a skip earned, the same point now shows dialogConfirmSkip, and its left button
		// passes the level with medal 0.
		tap(720, 160);
		assertTrue(activity.dialogConfirmSkip.isVisible());
		frames(1);
		tap(315, 320);
		frames(1);
		assertSame(activity.mGameScoreScene, activity.mScene.getChildScene());
		assertNull(activity.mGamePauseScene);
		assertEquals(0, activity.mMedal);
		assertEquals(3, activity.prefs.getInt("CompletedLevels[0]", 0));
		// The preference is read with a default of 1, so 0 shows the skip was spent and stored.
		assertEquals(0, activity.prefs.getInt("Skips", 1));

		// The back key on the score board leaves for the levels, not the game
		frames(1);
		back();
		frames(1);
		assertSame(activity.mLevelsScene, activity.mScene.getChildScene());
		assertFalse(activity.isFinishing());
	}
}
