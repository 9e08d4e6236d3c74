/*
 * Plays levels through the menu with GameTestBase's drags, drops and taps, and checks what each
 * step leaves in the level, the scenes and the preferences. The cases cover a win, the control
 * schemes, an overlapping box, the score board, the last level, notices after a restart, the
 * post-win dialog, level time under pause, and the underwater stage.
 */
package cz.telbelor.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayTest extends GameTestBase {

	/**
	 * The crane platform is the game layer sprite drawing its texture region, or null if there is
	 * none.
	 */
	private Sprite cranePlatform() {
		return find(activity.mGameLayer, Sprite.class, activity.mCranePlatformTextureRegion);
	}

	// Level 3 has two checkers on the ground and three boxes
	private void winLevelThree() {
		dropAt(250);
		dropAt(470);
		frames(2);
	}

	@Test
	public void theFirstLevelIsWonByDragReleaseAndLanding() {
		playLevel(0, 1);
		frames(3);
		moveBoxTo(410);
		tap(100, 100);
		assertEquals(1, activity.mLevel.getGameBoxes().size());
		// The score is 3000 right after the release, before the box lands.
		assertEquals(0, activity.mLevel.getScore() - 3000);
		frames(4);
		assertSame(activity.mGameScoreScene, activity.mScene.getChildScene());
		assertTrue(activity.mLevel.getCheckers().get(0).isChecked());
		assertEquals(1, activity.prefs.getInt("CompletedLevels[0]", 0));
		assertEquals(1, activity.prefs.getInt("Medals[0][1]", 0));
		assertEquals(1, activity.mMedal);
		// By the time the score board shows, mLevel already holds level 2.
		assertEquals(2, activity.mLevel.getLevelNumber());
	}

	@Test
	public void eachControlSchemeReleasesItsOwnWay() {
		unlock(0, 2);
		// gameSettings is static, and it is set before playLevel so the level starts with controls
		// 1.
		LogicBoxActivity.gameSettings.setControls(1);
		playLevel(0, 3);
		frames(3);
		// Under controls 1, a tap in empty space releases nothing, a drag moves the platform by
		// its length, and a tap on the platform releases the box.
		tap(100, 100);
		assertEquals(3, activity.mLevel.getBoxesAvailable());
		final float before = cranePlatform().getX();
		drag(400, 300, 300);
		assertEquals(before - 100, cranePlatform().getX(), 0.5f);
		tap(cranePlatform());
		assertEquals(2, activity.mLevel.getBoxesAvailable());

		LogicBoxActivity.gameSettings.setControls(2);
		activity.loadLevel(3, 0);
		frames(3);
		final float start = cranePlatform().getX();
		drag(100, 0, 300);
		// Under controls 2, a drag away from the platform leaves it still, and tapping the
		// platform releases nothing.
		assertEquals(start, cranePlatform().getX(), 0.1f);
		tap(cranePlatform());
		assertEquals(3, activity.mLevel.getBoxesAvailable());
		final float middle = cranePlatform().getX() + 60;
		// Starting 60 units right of the platform's x at y 120, the drag moves the platform 100
		// units left; then a tap at (100, 400) releases the box.
		drag(middle, middle - 100, 120);
		assertEquals(start - 100, cranePlatform().getX(), 0.5f);
		tap(100, 400);
		assertEquals(2, activity.mLevel.getBoxesAvailable());
	}

	@Test
	public void aBoxOverlappingAPlacedBoxTurnsRedAndStays() {
		unlock(0, 13);
		playLevel(0, 14);
		frames(3);
		for (int i = 0; i < 4; i++) {
			dropAt(260);
		}
		// After four boxes at 260, the hung box over 262 overlaps one and shows as checked with no
		// green; released there, it still costs a box.
		moveBoxTo(262);
		final Box hung = hungBox();
		assertTrue(hung.isChecked());
		assertEquals(0, hung.getColor().getGreen(), 0);
		tap(100, 100);
		assertEquals(1, activity.mLevel.getBoxesAvailable());
		moveBoxTo(500);
		assertFalse(hung.isChecked());
		tap(100, 100);
		assertEquals(0, activity.mLevel.getBoxesAvailable());
	}

	@Test
	public void theScoreBoardsNextAndRetryLoadTheRightLevel() {
		unlock(0, 2);
		// Setting showagain to false keeps away the dialog that otherwise shows after a win.
		activity.prefs.edit().putBoolean("showagain", false).commit();
		playLevel(0, 3);
		frames(3);
		winLevelThree();
		assertSame(activity.mGameScoreScene, activity.mScene.getChildScene());
		assertFalse(activity.isDialogVisible());
		// On the score board, (720, 70) retries the same level and (720, 430) opens the next
		// level's brief.
		tap(720, 70);
		frames(1);
		assertNull(activity.mScene.getChildScene());
		assertEquals(3, activity.mLevel.getLevelNumber());
		assertEquals(3, activity.mLevel.getBoxesAvailable());
		assertEquals(1, activity.attemps);
		frames(2);
		winLevelThree();
		tap(720, 430);
		frames(1);
		assertSame(activity.mGameBriefScene, activity.mScene.getChildScene());
		assertEquals(4, activity.mLevel.getLevelNumber());
		// Next slid the strip away too, yet the brief's strip slides in on screen
		frames(1);
		assertEquals(291, activity.stack.getBackground().convertLocalToSceneCoordinates(0, 0)[1], 1);
	}

	@Test
	public void theLastLevelGivesTheStageNoticeAndTheLevelEditorDialog() {
		unlock(0, 23);
		playLevel(0, 24);
		// nextCheck(false) is called on each checker directly instead of placing boxes.
		for (CheckClass checker : activity.mLevel.getCheckers()) {
			checker.nextCheck(false);
		}
		frames(2.5f);
		assertSame(activity.mGameScoreScene, activity.mScene.getChildScene());
		assertEquals(24, activity.prefs.getInt("CompletedLevels[0]", 0));
		assertTrue(activity.prefs.getBoolean("FirstStage24", false));
		final Rectangle notice = find(activity.mGameScoreScene, Rectangle.class, null);
		assertTrue(find(notice, Text.class, null).getText().toString().contains(activity.getString(R.string.achievement_firststage)));
		assertTrue(activity.isDialogVisible());
		// The left dialog button opens the level editor page and sets LevelEditor.
		tap(315, 320);
		frames(1);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("leveleditor"));
		assertTrue(activity.prefs.getBoolean("LevelEditor", false));
		tap(720, 430);
		frames(1);
		// After the last level, next leads to the levels scene, not to a brief.
		assertSame(activity.mLevelsScene, activity.mScene.getChildScene());
	}

	@Test
	public void stageNoticesNotYetShownAtARestartShowOnTheNextChecks() {
		activity.prefs.edit().putInt("CompletedLevels[0]", 24).putInt("CompletedLevels[1]", 24).commit();
		// A new activity is built so it starts with both stages marked complete, and each
		// mAchievements.check(0) call then sets one stage's preference.
		activity = Robolectric.buildActivity(LogicBoxActivity.class).setup().get();
		LogicBoxActivity.mAchievements.check(0);
		assertTrue(activity.prefs.getBoolean("FirstStage24", false));
		LogicBoxActivity.mAchievements.check(0);
		assertTrue(activity.prefs.getBoolean("SecondStage24", false));
	}

	@Test
	public void theReviewDialogShowsAfterAWinUntilAnswered() {
		unlock(0, 2);
		playLevel(0, 3);
		frames(3);
		winLevelThree();
		assertTrue(activity.isDialogVisible());
		// The left button opens the Play store page, stores showagain false and grants a skip, so
		// a second win brings no dialog.
		tap(315, 320);
		frames(1);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("play.google.com"));
		assertFalse(activity.prefs.getBoolean("showagain", true));
		assertEquals(1, activity.skipLevel);
		tap(720, 70);
		frames(3);
		winLevelThree();
		assertSame(activity.mGameScoreScene, activity.mScene.getChildScene());
		assertFalse(activity.isDialogVisible());
	}

	@Test
	public void levelTimeCountsOnlyWhileTheLevelRuns() {
		unlock(0, 2);
		playLevel(0, 3);
		frames(3.2f);
		assertEquals(3, activity.mLevel.getLevelTime());
		back();
		assertNotEquals(null, activity.mGamePauseScene);
		frames(5);
		assertEquals(3, activity.mLevel.getLevelTime());
	}

	@Test
	public void theUnderwaterStageSendsBubblesAndItsRaysFollowTheDetails() {
		LogicBoxActivity.gameSettings.getDetails().setRays(2);
		playLevel(2, 1);
		int rays = 0;
		for (int i = 0; i < activity.mBackgroundLayer.getChildCount(); i++) {
			final Object child = activity.mBackgroundLayer.getChildByIndex(i);
			rays += child instanceof Sprite && ((Sprite) child).getTextureRegion() == activity.mWaterRayTextureRegion ? 1 : 0;
		}
		// A rays setting of 2 gives 40 ray sprites in the background layer.
		assertEquals(40, rays);
		frames(3);
		dropAt(300);
		int rising = 0;
		for (int i = 0; i < activity.mHUDLayer.getChildCount(); i++) {
			final Object child = activity.mHUDLayer.getChildByIndex(i);
			rising += child instanceof Bubble && ((Bubble) child).isActive() ? 1 : 0;
		}
		// One drop at 300 leaves five active Bubbles in the HUD layer.
		assertEquals(5, rising);
	}
}
