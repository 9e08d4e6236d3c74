package cz.telbelor.logicbox;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LevelFilesTest extends GameTestBase {

	/**
	 * Plays every level past the lessons as a plain player would: each box onto the lowest open
	 * checker within reach; a metal box for a checker out of reach goes to the edge of the reach and
	 * the magnet beside that checker is switched on once it lands; a spare box goes to the middle.
	 */
	@Test
	public void everyLevelCanBeSolvedWithItsBoxesWithinTheCranesReach() {
		frames(1);
		// With showagain off and LevelEditor on, neither the review nor the level editor dialog
		// comes up over the score board.
		activity.prefs.edit().putBoolean("showagain", false).putBoolean("LevelEditor", true).commit();
		for (int stage = 0; stage < 3; stage++) {
			// The crane's reach is 160 to 630 on stages 0 and 1, and 110 to 690 on stage 2.
			final float low = stage == 2 ? 110 : 160, high = stage == 2 ? 690 : 630;
			for (int level = stage == 0 ? 3 : 1; level <= 24; level++) {
				// Clears the last level's score board, which would otherwise end the loop below at
				// once.
				activity.mScene.clearChildScene();
				activity.selectedStage = stage;
				assertTrue(activity.loadLevel(level, stage));
				frames(3);
				final List<CheckClass> open = new ArrayList<CheckClass>(activity.mLevel.getCheckers());
				// Largest y first. The first checker in this order that fits becomes the target.
				open.sort((a, b) -> Float.compare(b.getY(), a.getY()));
				// Stops on the score board, or when no box hangs or none is left.
				while (activity.mScene.getChildScene() == null && hungBox() != null && activity.mLevel.getBoxesAvailable() > 0) {
					final boolean metal = hungBox().isMetal();
					CheckClass target = null;
					for (CheckClass checker : open) {
						final float x = checker.getX() + checker.getWidth() / 2;
						final boolean inReach = x >= low && x <= high;
						// A metal box may take a checker out of reach, since a magnet can pull it
						// there.
						if (target == null && (inReach || metal)) {
							target = checker;
						}
					}
					// Magnets still on are switched off before the drop, so they don't pull the
					// new box.
					for (Magnet magnet : activity.mLevel.getMagnets()) {
						if (magnet.isActive()) {
							tap(magnet);
						}
					}
					if (target == null) {
						dropAt(400);
						continue;
					}
					open.remove(target);
					final float x = target.getX() + target.getWidth() / 2;
					// The drop is kept within reach. On stage 0, a checker at 700 gets its box at
					// 630.
					dropAt(Math.max(low, Math.min(high, x)));
					for (Magnet magnet : activity.mLevel.getMagnets()) {
						// Only for a checker out of reach: every magnet within 100 of it is
						// switched on.
						if ((x < low || x > high) && Math.abs(magnet.getX() - target.getX()) < 100) {
							tap(magnet);
							frames(2);
						}
					}
				}
				frames(4);
				assertSame("stage " + stage + " level " + level, activity.mGameScoreScene, activity.mScene.getChildScene());
			}
		}
	}
}
