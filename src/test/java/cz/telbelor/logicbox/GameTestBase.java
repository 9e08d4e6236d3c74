package cz.telbelor.logicbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as a player does and touches it through its view, in camera coordinates. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected LogicBoxActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(LogicBoxActivity.class).setup().get();
	}

	/**
	 * Runs the main looper and advances its clock by the given time, cut to whole milliseconds:
	 * 0.1f becomes 100 ms.
	 */
	protected void frames(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected void touch(int action, float x, float y) {
		final View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		final long now = SystemClock.uptimeMillis();
		// Coordinates are given in an 800×480 space and scaled to the view's size. On a 1600×960
		// view, x = 400 becomes 800.
		final MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 800f, y * view.getHeight() / 480f, 0);
		view.dispatchTouchEvent(event);
		// The event comes from a pool through obtain, so it is handed back once dispatched.
		event.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps a shape where no touch area registered after it (so asked first) covers it: the middle if it can. */
	protected void tap(RectangularShape shape) {
		IEntity root = shape;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		// The topmost parent is assumed to be a Scene, since only a scene holds the touch areas.
		final List<ITouchArea> areas = ((Scene) root).getTouchAreas();
		float[] point = null;
		// Tries a 5×5 grid of points, starting at cell 12 and wrapping round. Cell 12 is column 2,
		// row 2, which gives 0.1 + 0.2 × 2 = 0.5 on both axes, the middle.
		for (int i = 0; i < 25 && point == null; i++) {
			final int cell = (i + 12) % 25;
			point = shape.convertLocalToSceneCoordinates(shape.getWidth() * (0.1f + 0.2f * (cell % 5)), shape.getHeight() * (0.1f + 0.2f * (cell / 5)));
			// Only areas registered after the shape are checked. If the shape is not a touch area,
			// indexOf gives -1, a starts at 0, and a > 0 stops the loop at once, so the middle is
			// kept.
			for (int a = areas.indexOf(shape) + 1; a > 0 && a < areas.size(); a++) {
				if (areas.get(a).contains(point[0], point[1])) {
					point = null;
					break;
				}
			}
		}
		// If every grid point is covered, the middle is tapped anyway.
		point = point != null ? point : shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
		tap(point[0], point[1]);
	}

	/** Presses, moves in small steps and lets go. */
	protected void drag(float fromX, float toX, float y) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		// Ten equal steps, so a drag from 400 to 300 moves 10 per event.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
		}
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	/** From the menu, as a player: Play, the stage, the level, and Play on its brief. */
	protected void playLevel(int stage, int level) {
		frames(8);
		tap(find(activity.mMenuScene, org.andengine.entity.sprite.Sprite.class, activity.mMenuPlayTextureRegion));
		// Stage buttons are 225 apart: stage 0 at 150, 1 at 375, 2 at 600.
		tap(150 + stage * 225, 240);
		// Levels sit six to a row, 100 apart. Level 8 is column 1, row 1, so it is tapped at (247,
		// 172).
		tap(147 + (level - 1) % 6 * 100, 72 + (level - 1) / 6 * 100);
		frames(1);
		tap(720, 430);
		frames(1);
	}

	protected void unlock(int stage, int completed) {
		// Facebook set to false, as after answering that dialog, keeps it from covering the levels
		// once the stage is chosen.
		activity.prefs.edit().putInt("CompletedLevels[" + stage + "]", completed).putBoolean("Facebook", false).commit();
	}

	/** The box on the crane's hook. */
	protected Box hungBox() {
		for (Box box : activity.mLevel.getBoxes()) {
			// The first box neither on the stack nor placed in the game. Null when no box hangs.
			if (!box.onStack && !activity.mLevel.getGameBoxes().contains(box)) {
				return box;
			}
		}
		return null;
	}

	/** Drags the crane (anywhere, as controls 0 and 1 allow) until the hung box's centre is at x, then waits. */
	protected void moveBoxTo(float x) {
		final Box box = hungBox();
		// The crane follows the finger by the drag's distance, so the drag covers the gap from the
		// box's centre to x. With a box at 350 and 60 wide, its centre is 380; to reach 250 the
		// drag goes from 400 to 270.
		drag(400, 400 + x - box.getX() - box.getWidth() / 2, 300);
		frames(0.1f);
	}

	/** Moves the hung box over x, taps to release it and waits for the next box to hang. */
	protected void dropAt(float x) {
		moveBoxTo(x);
		// Releases the box; the three seconds let it land and the next box hang.
		tap(100, 100);
		frames(3);
	}

	protected void back() {
		// Back goes straight to the activity, not through the view.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The first child of a parent that is of the given class (and, when given, draws the given region). */
	protected static <T> T find(IEntity parent, Class<T> type, Object region) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			final IEntity child = parent.getChildByIndex(i);
			// The region is compared by identity. With no region, the first child of the type is
			// returned.
			if (type.isInstance(child) && (region == null || region == ((org.andengine.entity.sprite.Sprite) child).getTextureRegion())) {
				return type.cast(child);
			}
		}
		return null;
	}
}
