/*
 * Checks the main menu scene: a pile of 25 boxes that taps remove, refilled with 25 new ones and
 * an Unbox notice once all are gone, link buttons that start outside pages and grant skips, the
 * exit dialog, settings and credits. Buttons are found by their texture region and tapped through
 * GameTestBase, and returning from settings or credits leaves a different menu scene object.
 */
package cz.telbelor.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import cz.telbelor.logicbox.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

public class MenuTest extends GameTestBase {

	/**
	 * Builds a new list from the menu scene's Box children on each call, so it reflects boxes
	 * removed since.
	 */
	private List<Box> menuBoxes() {
		final List<Box> boxes = new ArrayList<Box>();
		for (int i = 0; i < activity.mMenuScene.getChildCount(); i++) {
			if (activity.mMenuScene.getChildByIndex(i) instanceof Box) {
				boxes.add((Box) activity.mMenuScene.getChildByIndex(i));
			}
		}
		return boxes;
	}

	/**
	 * Finds the menu sprite drawing the region, taps a point on it that no later touch area
	 * covers, then lets a second pass.
	 */
	private void tapButton(Object region) {
		tap(find(activity.mMenuScene, Sprite.class, region));
		frames(1);
	}

	@Test
	public void tappedBoxesLeaveAndTheLastGivesUnboxThenTheMenuRefills() {
		frames(8);
		final List<Box> first = menuBoxes();
		final Box one = first.get(0);
		int tries = 0;
		// The post-increment allows at most three taps before the box must be gone.
		while (one.hasParent() && tries++ < 3) {
			tap(one);
		}
		assertFalse(one.hasParent());
		// The menu starts with 25 boxes, so one gone leaves 24.
		assertEquals(24, menuBoxes().size());

		// The rest, whichever box a tap takes; a box under a button waits for the pile to settle
		for (int round = 0; round < 30 && !activity.prefs.getBoolean("Box", false); round++) {
			// Only boxes from the first pile that are still present are tapped; the outer loop
			// runs at most 30 rounds and ends once the Box preference is set.
			for (Box box : menuBoxes()) {
				if (first.contains(box) && box.hasParent()) {
					tap(box);
				}
			}
			frames(0.5f);
		}
		assertTrue(activity.prefs.getBoolean("Box", false));
		final List<Box> refill = menuBoxes();
		assertEquals(25, refill.size());
		for (Box box : refill) {
			assertFalse(first.contains(box));
		}
		final Rectangle notice = find(activity.mMenuScene, Rectangle.class, null);
		assertTrue(find(notice, Text.class, null).getText().toString().contains("Unbox"));
		frames(1);
		// A second later the notice has settled at y 400, within one unit.
		assertEquals(400, notice.getY(), 1);
	}

	@Test
	public void linksOpenTheirPagesAndTwitterAndFacebookEachGiveOneSkip() {
		frames(8);
		tapButton(activity.mMenuTribeTextureRegion);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("play.google.com"));

		tapButton(activity.mMenuTwitterTextureRegion);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Without the Twitter app, the tweet opens as a web page and grants the first skip.
		assertTrue(intent.getData().toString().startsWith("https://twitter.com/intent/tweet"));
		assertEquals(1, activity.skipLevel);
		assertEquals(1, activity.prefs.getInt("Skips", 0));
		assertTrue(activity.prefs.getBoolean("Twitter", false));

		// With the app installed the tweet goes through it, and no second skip comes
		final PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		shadowOf(activity.getPackageManager()).installPackage(twitter);
		tapButton(activity.mMenuTwitterTextureRegion);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.twitter.android.PostActivity", intent.getComponent().getClassName());
		// skipLevel stays 1, so the Twitter skip is given only once.
		assertEquals(1, activity.skipLevel);

		tapButton(activity.mMenuFacebookTextureRegion);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("facebook.com"));
		// Facebook grants the second skip and shows a notice containing Like.
		assertEquals(2, activity.prefs.getInt("Skips", 0));
		assertTrue(activity.prefs.getBoolean("Facebook", false));
		final Rectangle notice = find(activity.mMenuScene, Rectangle.class, null);
		assertTrue(find(notice, Text.class, null).getText().toString().contains("Like"));
	}

	@Test
	public void exitAsksAndLeaveEndsTheGameWhileStayKeepsIt() {
		frames(8);
		tapButton(activity.mMenuExitTextureRegion);
		assertTrue(activity.dialogLeaving.isVisible());
		// In the leaving dialog, (485, 320) stays on the menu and (315, 320) finishes the
		// activity.
		tap(485, 320);
		frames(1);
		assertFalse(activity.dialogLeaving.isVisible());
		assertFalse(activity.isFinishing());
		assertSame(activity.mMenuScene, activity.mScene.getChildScene());

		back();
		frames(1);
		assertTrue(activity.dialogLeaving.isVisible());
		tap(315, 320);
		frames(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsKeepTheChosenControlsAndDetails() {
		frames(8);
		final Scene menu = activity.mMenuScene;
		tapButton(activity.mMenuSettingsTextureRegion);
		assertSame(activity.mSettingsScene, activity.mScene.getChildScene());
		tap(200, 235);
		tap(600, 165);
		// A new Settings on the same preferences reads the taps' choices, so they are stored at
		// once: controls 2 and rays 1.
		final Settings settings = new Settings(activity.prefs);
		assertEquals(2, settings.getControls());
		assertEquals(1, settings.getDetails().getRays());
		back();
		// Going back from settings replaces the menu scene with a new object.
		assertNotSame(menu, activity.mMenuScene);
		assertSame(activity.mMenuScene, activity.mScene.getChildScene());
	}

	@Test
	public void creditsShowAndATapReturnsToANewMenu() {
		frames(8);
		final Scene menu = activity.mMenuScene;
		tapButton(activity.mMenuCreditsTextureRegion);
		assertSame(activity.mCreditsScene, activity.mScene.getChildScene());
		assertNotNull(find(activity.mCreditsScene, Sprite.class, activity.mCreditsTextureRegion));
		tap(400, 240);
		assertNotSame(menu, activity.mMenuScene);
		assertSame(activity.mMenuScene, activity.mScene.getChildScene());
		// The new menu has a full pile of 25 boxes.
		assertEquals(25, menuBoxes().size());
	}
}
