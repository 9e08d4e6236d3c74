/*
 * Drives the menu by touch from the stages scene to the levels grid, a level's brief and play,
 * checking the child scene after each tap. Other cases cover the locked-level dialog, the dialog
 * on entering a stage after a win, what loadLevel builds when called directly, and the brief's
 * stack strip under drags.
 */
package cz.telbelor.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class LevelSelectTest extends GameTestBase {

	@Test
	public void stageThenLevelThenBriefThenPlay() {
		frames(8);
		tap(find(activity.mMenuScene, Sprite.class, activity.mMenuPlayTextureRegion));
		assertSame(activity.mStagesScene, activity.mScene.getChildScene());
		// Stage buttons sit at 150 + stage * 225, as in playLevel, so 375 is stage 1.
		tap(375, 240);
		assertEquals(1, activity.selectedStage);
		assertSame(activity.mLevelsScene, activity.mScene.getChildScene());
		// The levels scene has 24 level buttons and two other children.
		assertEquals(24, activity.mLevelsScene.getChildCount() - 2);
		back();
		assertSame(activity.mStagesScene, activity.mScene.getChildScene());
		tap(150, 240);
		assertEquals(0, activity.selectedStage);
		// Level buttons follow playLevel's grid, so level 1 is at (147 + 0 * 100, 72 + 0 * 100),
		// and it is open with nothing unlocked.
		tap(147, 72);
		assertSame(activity.mGameBriefScene, activity.mScene.getChildScene());
		assertEquals(1, activity.mLevel.getLevelNumber());
		frames(1);
		// The board's screen button gives its achievement on the first press
		tap(400, 416);
		assertTrue(activity.prefs.getBoolean("Button", false));
		// find is given no region, so it skips the Sprite cast and can return a Rectangle.
		assertNotNull(find(activity.mGameBriefScene, org.andengine.entity.primitive.Rectangle.class, null));
		tap(720, 430);
		frames(1);
		assertNull(activity.mScene.getChildScene());
		assertNull(activity.mGameBriefScene);
		assertNotNull(find(activity.mGameLayer, Sprite.class, activity.mCranePlatformTextureRegion));
		assertNotNull(find(activity.mGameLayer, CheckClass.class, null));
		assertEquals(2, activity.mLevel.getBoxes().size());
		for (Box box : activity.mLevel.getBoxes()) {
			assertSame(activity.mGameLayer, box.getParent());
		}
	}

	@Test
	public void aLockedLevelShowsThePlayLaterDialog() {
		frames(8);
		tap(find(activity.mMenuScene, Sprite.class, activity.mMenuPlayTextureRegion));
		tap(150, 240);
		// Level 3 is at (147 + 2 * 100, 72), and it is locked because no completed levels are
		// stored.
		tap(347, 72);
		assertSame(activity.mLevelsScene, activity.mScene.getChildScene());
		assertTrue(activity.isDialogVisible());
		frames(1);
		tap(315, 320);
		frames(1);
		assertFalse(activity.isDialogVisible());
		assertNull(activity.mLevel);
	}

	@Test
	public void theFacebookDialogShowsUntilAnswered() {
		// Stored before any tap, one completed level makes entering stage 0 show the dialog first.
		activity.prefs.edit().putInt("CompletedLevels[0]", 1).commit();
		frames(8);
		tap(find(activity.mMenuScene, Sprite.class, activity.mMenuPlayTextureRegion));
		tap(150, 240);
		assertTrue(activity.isDialogVisible());
		frames(1);
		tap(485, 320);
		frames(1);
		// The preference is read with a default of true, so the assert fails if the answer stored
		// nothing.
		assertFalse(activity.prefs.getBoolean("Facebook", true));
		back();
		tap(150, 240);
		assertFalse(activity.isDialogVisible());
		// The second level is open now and shows its brief
		tap(247, 72);
		assertSame(activity.mGameBriefScene, activity.mScene.getChildScene());
	}

	@Test
	public void levelFilesBuildWhatTheyList() {
		assertTrue(activity.loadLevel(2, 0));
		final Level level = activity.mLevel;
		assertEquals(2, level.getBoxes().size());
		assertEquals(2, level.getGameBoxes().size());
		// In level 2 both boxes are already game boxes, so none are left available.
		assertEquals(0, level.getBoxesAvailable());
		assertEquals(2, level.getBoxesUsed());
		assertEquals(6000, level.getScore());
		assertEquals(2, level.getCheckers().size());
		// Box.stage is static and reads one above the stage index loaded: 1 here, 3 for stage 2.
		assertEquals(1, Box.stage);

		assertTrue(activity.loadLevel(5, 0));
		assertEquals(1, activity.mLevel.getMagnets().size());
		assertTrue(activity.mLevel.getBoxes().get(0).isMetal());
		assertEquals(3000, activity.mLevel.getGoldScore());
		// The level before is gone from the game layer
		for (Box box : level.getBoxes()) {
			assertFalse(box.hasParent());
		}

		assertTrue(activity.loadLevel(24, 2));
		assertEquals(3, Box.stage);
		assertFalse(activity.loadLevel(25, 2));
	}

	@Test
	public void theStackStripScrollsOnADrag() {
		frames(8);
		tap(find(activity.mMenuScene, Sprite.class, activity.mMenuPlayTextureRegion));
		tap(150, 240);
		// The unlock is written after the stage was entered, so the test backs out and enters
		// again before tapping level 3, and Facebook false keeps that dialog away.
		activity.prefs.edit().putInt("CompletedLevels[0]", 2).putBoolean("Facebook", false).commit();
		back();
		tap(150, 240);
		tap(347, 72);
		frames(1);
		final List<IEntity> strip = new ArrayList<IEntity>();
		for (int i = 0; i < activity.mBriefLayer.getChildCount(); i++) {
			if (activity.mBriefLayer.getChildByIndex(i) instanceof Box) {
				strip.add(activity.mBriefLayer.getChildByIndex(i));
			}
		}
		assertEquals(activity.mLevel.getBoxesAvailable() - 1, strip.size());
		final float before = strip.get(0).getX();
		// A ten-step drag 100 units to the left moves the first strip box by the same 100.
		drag(400, 300, 320);
		assertEquals(before - 100, strip.get(0).getX(), 0.5f);
		// A fast flick hides both; the one left after a drop shows again once dragged back in
		touch(MotionEvent.ACTION_DOWN, 580, 320);
		touch(MotionEvent.ACTION_MOVE, 220, 320);
		assertFalse(strip.get(1).isVisible());
		tap(720, 430);
		frames(3);
		dropAt(250);
		back();
		frames(1);
		drag(400, 410, 320);
		assertTrue(strip.get(1).isVisible());
	}
}
