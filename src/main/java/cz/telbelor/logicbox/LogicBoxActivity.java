/*
 * Runs an AndEngine landscape game in which a crane drops boxes onto checkers, and switches
 * between a menu, settings, credits, a stage selector, a level selector and a level. The boards
 * for brief, pause and score are child scenes set on one root scene. onCreateResources reads
 * preferences and loads the game texture set, and onCreateScene then builds the root scene's
 * layers, physics world, update handler and touch listeners before showing the menu. During play,
 * drags move the crane, taps release the hung box and double taps take a placed box back. A
 * physics contact listener counts box-on-checker contacts, and the update handler declares the
 * level won once every checker holds and the boxes have settled. Progress, medals and skips are
 * kept in shared preferences. The tutorial state lives in phase and tutorial, which the handlers
 * read on every event.
 */
package cz.telbelor.logicbox;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.flurry.android.FlurryAgent;

import cz.telbelor.logicbox.achievements.Achievements;
import cz.telbelor.logicbox.settings.Settings;

import java.util.HashMap;
import java.util.Map;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Starts the game and joins its parts: the menu, the selectors, the boards, the dialogs, the
 * level with its crane, physics and checkers, and the tutorial.
 */
public class LogicBoxActivity extends SimpleBaseGameActivity {

	/**
	 * Camera size in scene units; positions below are fractions of it, e.g. CAMERA_WIDTH * 0.4375f
	 * = 350 for the crane's start and CAMERA_WIDTH * 0.2625f = 210 for the tutorial drag limit.
	 */
	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;

	/**
	 * Static, so the settings and achievements are reached through the class rather than through
	 * an instance.
	 */
	public static Settings gameSettings;
	public static Achievements mAchievements;
	// Levels in each of the three stages
	public static int[] mLevels = { 24, 24, 24 };

	/**
	 * Keys used here: "Skips", "Twitter", "Review", "Facebook", "CompletedLevels[s]",
	 * "Medals[s][l]", "LevelEditor" and "showagain".
	 */
	public SharedPreferences prefs;
	/**
	 * mScene is the root that holds the level; the others are set on it as child scenes, and
	 * clearScene nulls them all.
	 */
	public Scene mScene, mMenuScene, mStagesScene, mLevelsScene, mCreditsScene, mSettingsScene;
	public Scene mGameBriefScene, mGamePauseScene, mGameScoreScene;
	/**
	 * The first three layers are attached to the root in draw order; the brief layer carries the
	 * stack strip and is moved between board scenes by showStack.
	 */
	public Entity mBackgroundLayer, mGameLayer, mHUDLayer, mBriefLayer;
	public PhysicsWorld mPhysicsWorld;
	public StackClass stack;
	public Level mLevel;
	public int selectedStage;
	/**
	 * Tutorial phase: 0 none, 1 and 2 lesson 0, 3 and 4 lesson 1, 6 lesson 2.
	 */
	public int phase;
	/**
	 * True only from lesson 0 step 1; while set, a tap releases a box only in phase 2 and the
	 * crane drag is limited.
	 */
	public boolean tutorial;
	public AnimatedSprite hand;
	/**
	 * Skips the player holds, loaded from and saved to "Skips".
	 */
	public int skipLevel;
	/**
	 * Sent with the level completed event and reset to 0 after each win.
	 */
	public int attemps;
	public HashMap<String, String> levelParams;
	/**
	 * 1 gold, 2 the lesser medal; 0 makes the score board show the skipped text and no medal.
	 */
	public int mMedal;
	public MyDialog dialogLeaving, dialogSkip, dialogConfirmSkip;
	private MyDialog dialogLater, dialogReview, dialogEditor, dialogFacebook;

	public ITextureRegion mMenuPlayTextureRegion, mMenuExitTextureRegion, mMenuCreditsTextureRegion, mMenuTribeTextureRegion,
			mMenuSettingsTextureRegion, mMenuTwitterTextureRegion, mMenuFacebookTextureRegion;
	public ITiledTextureRegion mBoxTextureRegion, mBoxTextureRegion2, mBoxMetalTextureRegion;
	public ITextureRegion mAchievTwitterTextureRegion, mAchievFacebookTextureRegion, mAchievBoxTextureRegion, mAchievButtonTextureRegion,
			mAchievFirst24TextureRegion, mAchievSecond24TextureRegion, mAchievGoldenFirst24TextureRegion, mAchievGoldenSecond24TextureRegion;
	public ITextureRegion mDialogTextureRegion, mCreditsTextureRegion;
	public ITiledTextureRegion mStagesTextureRegion, mLevelButtonTextureRegion, mMedalTextureRegion, mSettingsOptionTextureRegion;
	public ITiledTextureRegion mMagnetTextureRegion, mCheckButtonTextureRegion, mPlatformTextureRegion, mCraneHookTextureRegion, mHandTextureRegion;
	public ITextureRegion mCranePlatformTextureRegion, mWheelTextureRegion, mLaserPointTextureRegion;
	public ITextureRegion mDisplayTextureRegion, mDisplayMenuTextureRegion, mDisplayPlayTextureRegion, mDisplayNextTextureRegion, mDisplayRetryTextureRegion;
	public ITiledTextureRegion mDisplayButtonTextureRegion;
	public ITextureRegion mBackgroundTextureRegion, mCraneATextureRegion, mCraneBTextureRegion, mLightTextureRegion, mShadowTextureRegion,
			mFanTextureRegion, mFanGridTextureRegion;
	public ITiledTextureRegion mDoorTextureRegion;
	public ITextureRegion mBackgroundTextureRegion2, mForegroundTextureRegion2, mShipTextureRegion;
	public ITiledTextureRegion mCloudsTextureRegion, mClouds2TextureRegion;
	public ITextureRegion mBackgroundTextureRegion3, mWaterPlatformTextureRegion, mWaterLightTextureRegion, mWaterGroundTextureRegion,
			mWaterTextureRegion, mMedusaTextureRegion, mWaterRayTextureRegion;
	public ITiledTextureRegion mSharkTextureRegion, mFishTextureRegion;
	public TiledTextureRegion mBubbleTextureRegion;

	/**
	 * One atlas per texture set, indexed by the set number, so slots 0 to 11 cover every set
	 * loadTextures knows.
	 */
	private final BitmapTextureAtlas[] mAtlases = new BitmapTextureAtlas[12];
	/**
	 * Next free row in the atlas being filled; region and tiled advance it.
	 */
	private int mAtlasY;
	private Font mFont;
	private Menu mMenu;
	private Board mBoard;
	private CraneClass mCrane;
	/**
	 * Menu boxes tapped away since the last reload; at 25 a new load of boxes is made.
	 */
	private int mMenuBoxesRemoved;
	// Touch state of the game scene: last x, the platform x at the press, and whether it dragged
	private float mTouchX, mPressX;
	/**
	 * True once a press has moved sideways; an up after a drag is not a tap, for release or for
	 * double taps.
	 */
	private boolean mDragged;
	private Box mTappedBox;
	/**
	 * Uptime in ms of the last tap on a placed box; with mTappedBox it bounds the 500 ms double
	 * tap window.
	 */
	private long mTapTime;
	/**
	 * mLevelClock gathers frame seconds into whole seconds of level time; mWinClock is how long
	 * the level has stayed solved without a break.
	 */
	private float mLevelClock, mWinClock;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Fixed landscape view; the ratio policy keeps the 800 by 480 aspect on any screen.
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session named by the package name.
		FlurryAgent.onStartSession(this, getPackageName());
	}

	@Override
	public void onCreateResources() {
		// Settings are built from the same preferences, so the settings screen and the game read
		// one store.
		prefs = getSharedPreferences("LogicBox", MODE_PRIVATE);
		gameSettings = new Settings(prefs);
		skipLevel = prefs.getInt("Skips", 0);
		// A 256 by 256 font texture at size 22, shared by every text, dialog and board.
		mFont = FontFactory.create(getFontManager(), getTextureManager(), 256, 256, Typeface.DEFAULT, 22);
		mFont.load();
		// Must be set before any loadTextures call, since asset names below are relative to it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Only the game set is loaded here; onCreateScene needs its hand region, and the menu set
		// is loaded by showMenu.
		loadTextures(2);
	}

	@Override
	public Scene onCreateScene() {
		// Builds the root before newPhysicsWorld, which registers the world on mScene.
		mScene = new Scene();
		mBackgroundLayer = new Entity();
		mGameLayer = new Entity();
		mHUDLayer = new Entity();
		mBriefLayer = new Entity();
		mScene.attachChild(mBackgroundLayer);
		mScene.attachChild(mGameLayer);
		mScene.attachChild(mHUDLayer);
		// The hand is attached after the three layers so it is drawn above the level.
		hand = new AnimatedSprite(0, 0, mHandTextureRegion, getVertexBufferObjectManager());
		hand.setVisible(false);
		mScene.attachChild(hand);
		newPhysicsWorld();
		mScene.registerUpdateHandler(mGameHandler);
		mScene.setOnSceneTouchListener(mGameTouchListener);
		mScene.setOnAreaTouchListener(mGameBoxListener);
		// Needs mFont, so it runs after onCreateResources has loaded it.
		mAchievements = new Achievements(this, mFont);
		stack = new StackClass(mBriefLayer, getVertexBufferObjectManager());
		// The menu is set as a child scene, so the game handler and the scene touch listener
		// return early until a level is shown alone.
		showMenu();
		return mScene;
	}

	/** Loads one set of textures: 0 menu, 1 selectors, 2 game, 3 to 5 the stages, 9 credits, 11 settings. */
	public void loadTextures(int set) {
		// Each call makes a fresh 2048 by 4096 atlas for the set and keeps it under that number,
		// so unloadTextures can free it later.
		final BitmapTextureAtlas atlas = new BitmapTextureAtlas(getTextureManager(), 2048, 4096, TextureOptions.BILINEAR);
		mAtlases[set] = atlas;
		// Every set starts at the top of its own atlas.
		mAtlasY = 0;
		switch (set) {
		case 0:
			mMenuPlayTextureRegion = region(atlas, "menu_play.png");
			mMenuExitTextureRegion = region(atlas, "menu_exit.png");
			mMenuCreditsTextureRegion = region(atlas, "menu_credits.png");
			mMenuTribeTextureRegion = region(atlas, "menu_tribe.png");
			mMenuSettingsTextureRegion = region(atlas, "menu_settings.png");
			mMenuTwitterTextureRegion = region(atlas, "menu_twitter.png");
			mMenuFacebookTextureRegion = region(atlas, "menu_facebook.png");
			break;
		case 1:
			mStagesTextureRegion = tiled(atlas, "stages.png", 3);
			mLevelButtonTextureRegion = tiled(atlas, "level_button.png", 2);
			break;
		case 2:
			mBoxTextureRegion = tiled(atlas, "box.png", 5);
			mBoxTextureRegion2 = tiled(atlas, "box2.png", 4);
			mBoxMetalTextureRegion = tiled(atlas, "box_metal.png", 3);
			mAchievTwitterTextureRegion = region(atlas, "achiev_twitter.png");
			mAchievFacebookTextureRegion = region(atlas, "achiev_facebook.png");
			mAchievBoxTextureRegion = region(atlas, "achiev_box.png");
			mAchievButtonTextureRegion = region(atlas, "achiev_button.png");
			mAchievFirst24TextureRegion = region(atlas, "achiev_first24.png");
			mAchievSecond24TextureRegion = region(atlas, "achiev_second24.png");
			mAchievGoldenFirst24TextureRegion = region(atlas, "achiev_golden_first24.png");
			mAchievGoldenSecond24TextureRegion = region(atlas, "achiev_golden_second24.png");
			mDialogTextureRegion = region(atlas, "dialog.png");
			mMedalTextureRegion = tiled(atlas, "medal.png", 2);
			mMagnetTextureRegion = tiled(atlas, "magnet.png", 2);
			mCheckButtonTextureRegion = tiled(atlas, "check.png", 2);
			mPlatformTextureRegion = tiled(atlas, "platform.png", 1);
			mCranePlatformTextureRegion = region(atlas, "crane_platform.png");
			mCraneHookTextureRegion = tiled(atlas, "crane_hook.png", 7);
			mWheelTextureRegion = region(atlas, "wheel.png");
			mLaserPointTextureRegion = region(atlas, "laser_point.png");
			mHandTextureRegion = tiled(atlas, "hand.png", 2);
			mDisplayTextureRegion = region(atlas, "display.png");
			mDisplayButtonTextureRegion = tiled(atlas, "display_button.png", 2);
			mDisplayMenuTextureRegion = region(atlas, "display_menu.png");
			mDisplayPlayTextureRegion = region(atlas, "display_play.png");
			mDisplayNextTextureRegion = region(atlas, "display_next.png");
			mDisplayRetryTextureRegion = region(atlas, "display_retry.png");
			break;
		case 3:
			mBackgroundTextureRegion = region(atlas, "background.png");
			mDoorTextureRegion = tiled(atlas, "door.png", 3);
			mLightTextureRegion = region(atlas, "light.png");
			mShadowTextureRegion = region(atlas, "shadow.png");
			mFanTextureRegion = region(atlas, "fan.png");
			mFanGridTextureRegion = region(atlas, "fan_grid.png");
			// Stages 3 and 4 both assign the crane regions, so they point into whichever of these
			// sets was loaded last.
			mCraneATextureRegion = region(atlas, "crane_a.png");
			mCraneBTextureRegion = region(atlas, "crane_b.png");
			break;
		case 4:
			mBackgroundTextureRegion2 = region(atlas, "background2.png");
			mForegroundTextureRegion2 = region(atlas, "foreground2.png");
			mCloudsTextureRegion = tiled(atlas, "clouds.png", 3);
			mClouds2TextureRegion = tiled(atlas, "clouds2.png", 2);
			mShipTextureRegion = region(atlas, "ship.png");
			mCraneATextureRegion = region(atlas, "crane_a.png");
			mCraneBTextureRegion = region(atlas, "crane_b.png");
			break;
		case 5:
			mBackgroundTextureRegion3 = region(atlas, "background3.png");
			mWaterPlatformTextureRegion = region(atlas, "water_platform.png");
			mWaterLightTextureRegion = region(atlas, "water_light.png");
			mWaterGroundTextureRegion = region(atlas, "water_ground.png");
			mWaterTextureRegion = region(atlas, "water.png");
			mSharkTextureRegion = tiled(atlas, "shark.png", 5);
			mMedusaTextureRegion = region(atlas, "medusa.png");
			// Cast because the bubble field is typed as the concrete tiled region.
			mBubbleTextureRegion = (TiledTextureRegion) tiled(atlas, "bubble.png", 2);
			mFishTextureRegion = tiled(atlas, "fish.png", 3);
			mWaterRayTextureRegion = region(atlas, "water_ray.png");
			break;
		case 9:
			mCreditsTextureRegion = region(atlas, "credits.png");
			break;
		case 11:
			mSettingsOptionTextureRegion = tiled(atlas, "settings_option.png", 2);
			break;
		}
		// Loaded only after every region of the set has been placed, so all of them go up
		// together.
		atlas.load();
	}

	/**
	 * Does nothing when the set is not loaded, and clears the slot, so a second call also does
	 * nothing.
	 */
	public void unloadTextures(int set) {
		if (mAtlases[set] != null) {
			mAtlases[set].unload();
			mAtlases[set] = null;
		}
	}

	// Regions are stacked down the atlas one under another
	private ITextureRegion region(BitmapTextureAtlas atlas, String name) {
		// Regions always sit at x 0 with y running on, e.g. a 120 px image then a 60 px one land
		// at y 0 and y 120; a set's image heights must together fit in 4096.
		final ITextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, this, name, 0, mAtlasY);
		mAtlasY += (int) region.getHeight();
		return region;
	}

	private ITiledTextureRegion tiled(BitmapTextureAtlas atlas, String name, int columns) {
		// Placed the same way, with the image cut into the given number of columns in one row, so
		// the frame height equals the image height.
		final ITiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, this, name, 0, mAtlasY, columns, 1);
		mAtlasY += (int) region.getHeight();
		return region;
	}

	/** A body's user data: its name and its entity. */
	public static Object storeMyBodyInfo(String name, Object entity) {
		// The checker lookup in the contact listener reads these two keys, matching "box" and
		// "check" names.
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("name", name);
		info.put("entity", entity);
		return info;
	}

	// The game's world, made anew for each level so no body of the level before stays
	private void newPhysicsWorld() {
		// The old world's handler is removed so it stops stepping once the new one takes over.
		if (mPhysicsWorld != null) {
			mScene.unregisterUpdateHandler(mPhysicsWorld);
		}
		// Gravity of one earth gravity toward positive y, which is down on screen; the false
		// argument turns body sleeping off.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
		mPhysicsWorld.setContactListener(mContactListener);
		mScene.registerUpdateHandler(mPhysicsWorld);
	}

	/**
	 * Builds and attaches a two-button dialog on the given scene, centred across the screen, e.g.
	 * a 500 px wide background at x 150.
	 */
	private MyDialog newDialog(Scene scene, int type, int text, int yes, int no) {
		final MyDialog dialog = new MyDialog(getString(text), new String[] { getString(yes), getString(no) });
		dialog.setBackground(mDialogTextureRegion, getVertexBufferObjectManager());
		dialog.init(scene, type, this, mFont, mFont, getVertexBufferObjectManager());
		dialog.setX((CAMERA_WIDTH - mDialogTextureRegion.getWidth()) / 2);
		dialog.attach();
		return dialog;
	}

	/**
	 * A fresh array on each call; entries stay null until the scene that builds them has been
	 * made.
	 */
	private MyDialog[] dialogs() {
		return new MyDialog[] { dialogLeaving, dialogSkip, dialogConfirmSkip, dialogLater, dialogReview, dialogEditor, dialogFacebook };
	}

	/**
	 * Used to block level buttons and to let the back key close dialogs before anything else.
	 */
	public boolean isDialogVisible() {
		for (MyDialog dialog : dialogs()) {
			if (dialog != null && dialog.isVisible()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only if the package manager knows the named package.
	 */
	public boolean isPackageExists(String name) {
		try {
			getPackageManager().getPackageInfo(name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Each source (0 Twitter, 1 review, 2 Facebook) grants one skip, once. */
	public void giveSkip(int source) {
		// The source selects the preference key; a source outside 0 to 2 throws.
		final String key = new String[] { "Twitter", "Review", "Facebook" }[source];
		// A source already used gives nothing, so each grants at most one skip over the app's
		// life.
		if (prefs.getBoolean(key, false)) {
			return;
		}
		skipLevel++;
		// Count and flag are written in one commit, so the flag is never set without the skip.
		prefs.edit().putInt("Skips", skipLevel).putBoolean(key, true).commit();
		// Only the Twitter and Facebook sources check achievement 0.
		if (source != 1) {
			mAchievements.check(0);
		}
	}

	/**
	 * Strips the root of child scene, update handlers, touch areas and children; after it
	 * mPhysicsWorld is null, so newPhysicsWorld must run before the world is used again.
	 */
	public void clearScene() {
		mScene.clearChildScene();
		mScene.clearUpdateHandlers();
		mScene.clearTouchAreas();
		mScene.detachChildren();
		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld = null;
		mMenuScene = mStagesScene = mLevelsScene = mCreditsScene = mSettingsScene = null;
		mGameBriefScene = mGamePauseScene = mGameScoreScene = null;
	}

	// MENU

	private void showMenu() {
		// Each call builds a new menu scene, menu, leaving dialog of type 1, and resets the count
		// of tapped boxes.
		loadTextures(0);
		mMenuScene = new Scene();
		mMenuScene.setOnAreaTouchListener(mMenuBoxListener);
		mMenuBoxesRemoved = 0;
		mMenu = new Menu(this);
		dialogLeaving = newDialog(mMenuScene, 1, R.string.dialog_leave, R.string.dialog_leave_yes, R.string.dialog_leave_no);
		mScene.setChildScene(mMenuScene);
	}

	// A tapped menu box leaves; when a whole load is gone, new boxes rain in
	private final IOnAreaTouchListener mMenuBoxListener = new IOnAreaTouchListener() {
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			// Only down events on boxes count; the listener returns true, so every touch on an
			// area is consumed.
			if (pSceneTouchEvent.isActionDown() && pTouchArea instanceof Box) {
				final Box box = (Box) pTouchArea;
				box.stopMenuPhysic();
				box.detachSelf();
				mMenu.removeBox(box, LogicBoxActivity.this);
				// e.g. the 25th tapped box resets the count to 0 and reloads the boxes.
				if (++mMenuBoxesRemoved == 25) {
					mMenuBoxesRemoved = 0;
					mMenu.reloadBoxes(LogicBoxActivity.this);
				}
			}
			return true;
		}
	};

	/**
	 * Releasing the finger on the credits sprite returns to the menu and frees set 9; the caller
	 * sets this scene as child.
	 */
	public void initCreditsScene() {
		mCreditsScene = new Scene();
		final Sprite credits = new Sprite(0, 0, mCreditsTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					leaveTo(9);
				}
				return true;
			}
		};
		mCreditsScene.attachChild(credits);
		mCreditsScene.registerTouchArea(credits);
	}

	// Back to a new menu from credits (set 9) or settings (set 11)
	private void leaveTo(int set) {
		// The child scene is dropped before showMenu sets the new menu.
		mScene.clearChildScene();
		unloadTextures(set);
		showMenu();
	}

	/**
	 * Two columns of three options, controls at x 20 and rays at x 420 on rows y 70, 140 and 210,
	 * with the back button at 420, 380.
	 */
	public void initSettingsScene() {
		mSettingsScene = new Scene();
		mSettingsScene.attachChild(new Text(40, 20, mFont, getString(R.string.settings_controls), getVertexBufferObjectManager()));
		mSettingsScene.attachChild(new Text(420, 20, mFont, getString(R.string.settings_details), getVertexBufferObjectManager()));
		final TiledSprite[] controls = new TiledSprite[3], details = new TiledSprite[3];
		final int[] controlTexts = { R.string.settings_control0, R.string.settings_control1, R.string.settings_control2 };
		final int[] detailTexts = { R.string.settings_rays0, R.string.settings_rays1, R.string.settings_rays2 };
		for (int i = 0; i < 3; i++) {
			controls[i] = option(20, 70 + i * 70, controlTexts[i], controls, i, false);
			details[i] = option(420, 70 + i * 70, detailTexts[i], details, i, true);
		}
		// Highlights start from the stored settings, so the screen opens showing the current
		// choices.
		markOption(controls, gameSettings.getControls());
		markOption(details, gameSettings.getDetails().getRays());
		option(420, 380, R.string.back, null, 0, false);
	}

	// One choice of a group (or, with no group, the back button); tile 1 marks the current choice
	private TiledSprite option(float x, float y, int text, final TiledSprite[] group, final int choice, final boolean rays) {
		// The group, choice and rays flag are captured when the option is built.
		final TiledSprite option = new TiledSprite(x, y, mSettingsOptionTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// No group marks the back button, which returns to the menu and frees set 11.
					if (group == null) {
						leaveTo(11);
					} else {
						if (rays) {
							gameSettings.getDetails().setRays(choice);
						} else {
							gameSettings.setControls(choice);
						}
						// The highlight moves as soon as the setting is written.
						markOption(group, choice);
					}
				}
				return true;
			}
		};
		option.attachChild(new Text(10, 12, mFont, getString(text), getVertexBufferObjectManager()));
		mSettingsScene.attachChild(option);
		mSettingsScene.registerTouchArea(option);
		return option;
	}

	private void markOption(TiledSprite[] group, int choice) {
		// e.g. choice 2 gives tiles 0, 0, 1; a choice outside the group leaves every tile at 0.
		for (int i = 0; i < group.length; i++) {
			group[i].setCurrentTileIndex(i == choice ? 1 : 0);
		}
	}

	// STAGES AND LEVELS

	public void initStageSelectorScene() {
		// Three stage sprites showing tiles 0 to 2, spaced by their width plus 25 from x 50, e.g.
		// a 200 px sprite puts them at 50, 275 and 500.
		mStagesScene = new Scene();
		for (int i = 0; i < 3; i++) {
			final int stage = i;
			final TiledSprite stageSprite = new TiledSprite(0, 165, mStagesTextureRegion, getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp()) {
						// Stored before the level selector is built, because level buttons pass
						// selectedStage to loadLevel.
						selectedStage = stage;
						initLevelSelectorScene(stage);
						mScene.setChildScene(mLevelsScene);
					}
					return true;
				}
			};
			stageSprite.setCurrentTileIndex(i);
			stageSprite.setPosition(50 + i * (stageSprite.getWidth() + 25), stageSprite.getY());
			mStagesScene.attachChild(stageSprite);
			mStagesScene.registerTouchArea(stageSprite);
		}
	}

	public void initLevelSelectorScene(int stage) {
		// A new scene each time, so buttons show the progress read now; open and level are fixed
		// for each button when it is built.
		mLevelsScene = new Scene();
		final int completed = prefs.getInt("CompletedLevels[" + stage + "]", 0);
		for (int i = 1; i <= mLevels[stage]; i++) {
			final int level = i;
			// e.g. with 3 completed, levels 1 to 4 are open and the rest locked.
			final boolean open = level <= completed + 1;
			// Six buttons a row 100 apart, e.g. level 8 sits in column 1, row 1 at x 215, y 140.
			final TiledSprite button = new TiledSprite(115 + (i - 1) % 6 * 100, 40 + (i - 1) / 6 * 100, mLevelButtonTextureRegion, getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Taps are ignored while any dialog is shown, so a button under a dialog
					// cannot start a level.
					if (pSceneTouchEvent.isActionUp() && !isDialogVisible()) {
						if (open) {
							loadLevel(level, selectedStage);
							initBriefScene();
							// The level stays drawn behind the board while updates and touches go
							// to the board.
							mScene.setChildScene(mGameBriefScene, false, true, true);
						} else {
							dialogLater.show();
						}
					}
					return true;
				}
			};
			button.setCurrentTileIndex(open ? 0 : 1);
			button.attachChild(new Text(8, 8, mFont, String.valueOf(level), getVertexBufferObjectManager()));
			// 1 gold, 2 the lesser medal
			final int medal = prefs.getInt("Medals[" + stage + "][" + level + "]", 0);
			if (medal > 0) {
				final TiledSprite medalSprite = new TiledSprite(36, 36, mMedalTextureRegion, getVertexBufferObjectManager());
				// The medal value picks the tile as value minus one.
				medalSprite.setCurrentTileIndex(medal - 1);
				button.attachChild(medalSprite);
			}
			mLevelsScene.attachChild(button);
			mLevelsScene.registerTouchArea(button);
		}
		// Built after the buttons so they attach on top of them.
		dialogLater = newDialog(mLevelsScene, 3, R.string.dialog_later, R.string.dialog_later_ok, R.string.dialog_later_back);
		dialogFacebook = newDialog(mLevelsScene, 7, R.string.dialog_facebook, R.string.dialog_facebook_yes, R.string.dialog_facebook_no);
		// contains tells a never-answered prompt from a stored answer, so the Facebook dialog
		// shows only after one level is completed and before any answer.
		if (completed > 0 && !prefs.contains("Facebook")) {
			dialogFacebook.show();
		}
	}

	// LEVEL

	public boolean loadLevel(int level, int stage) {
		// Old level, crane, stack strip, layers and touch areas all go before the new world is
		// made, so the new bodies live in an empty world.
		if (mLevel != null) {
			mLevel.clearLevel(getEngine());
		}
		if (mCrane != null) {
			mCrane.destroy();
		}
		stack.clear();
		mBackgroundLayer.detachChildren();
		mGameLayer.detachChildren();
		mHUDLayer.detachChildren();
		mScene.clearTouchAreas();
		newPhysicsWorld();
		// Step 2 of lesson 0 matches no tutorial branch, so this hides the hand and sets phase to
		// 0 before the new level is drawn.
		initTutorial(0, 2);
		mLevelClock = mWinClock = 0;

		// Stage 0 loads set 3, stage 1 set 4, stage 2 set 5.
		loadTextures(3 + stage);
		// Boxes keep the stage counted from 1.
		Box.stage = stage + 1;
		// A level that cannot be read keeps the one before, whose number the boards reset
		final Level loaded = Level.loadLevel(level, stage, this);
		// False tells the caller the level was not read; the clearing above has already run.
		if (loaded == null) {
			return false;
		}
		mLevel = loaded;
		mLevel.drawLevel(mPhysicsWorld, mBackgroundLayer, mHUDLayer, mGameLayer, mScene);
		// The kitchen and sea stages have rails for the wheeled crane, the underwater stage none
		if (stage < 2) {
			// Both cranes start at x 350; the wheeled one hangs at y 105, the laser one at y 20.
			mCrane = new CraneClass(CAMERA_WIDTH * 0.4375f, 105, mCranePlatformTextureRegion, mCraneHookTextureRegion, mWheelTextureRegion, getVertexBufferObjectManager(), this);
		} else {
			mCrane = new CraneClass(CAMERA_WIDTH * 0.4375f, 20, mLaserPointTextureRegion, mCranePlatformTextureRegion, mCraneHookTextureRegion, getVertexBufferObjectManager(), this);
		}
		mCrane.setLines(true);
		mCrane.drawCrane(mGameLayer, mBackgroundLayer);
		Box first = null;
		// Boxes not on the stack are placed at once; the first stack box is hung on the crane and
		// taken off the strip.
		for (Box box : mLevel.getBoxes()) {
			if (!box.onStack) {
				mLevel.addGameBox(box);
			} else if (first == null) {
				first = box;
			}
		}
		if (first != null) {
			mCrane.hungBox(first);
			stack.deleteFirst();
		}
		// Tutorials run only in stage 0: lesson 0 on level 1, lesson 1 on level 2, lesson 2 on
		// level 5.
		if (stage == 0 && level == 1) {
			initTutorial(0, 1);
		} else if (stage == 0 && level == 2) {
			initTutorial(1, 1);
		} else if (stage == 0 && level == 5) {
			initTutorial(2, 0);
		}
		return true;
	}

	public void releaseBox() {
		final Box box = mCrane.getVisualBox();
		// Nothing happens without a hung box or a box left to use.
		if (box == null || mLevel.getBoxesAvailable() <= 0) {
			return;
		}
		// The hung box starts falling and becomes a placed box, one fewer available.
		box.startPhysic(mPhysicsWorld, mGameLayer, mScene);
		mLevel.addGameBox(box);
		mLevel.removeBoxAvailable();
		// Each release costs 3000 points; takeBack refunds the same 3000.
		mLevel.setScore(mLevel.getScore() - 3000);
		// Only the underwater stage makes bubbles where the box was let go.
		if (selectedStage == 2) {
			mLevel.createBubbles(box.getX(), box.getY(), box.getWidth(), box.getHeight());
		}
		mCrane.hideLines();
		// The box behind the released one is hung next and leaves the strip.
		if (box.getNextBox() != null) {
			mCrane.hungBox(box.getNextBox());
			stack.deleteFirst();
		}
		// A release ends lesson 0 in phase 2 and lesson 1 in phase 4.
		if (phase == 2 || phase == 4) {
			initTutorial(0, 2);
		}
	}

	// A placed box goes back to the front of the stack; a crane with no box hangs it
	private void takeBack(Box box) {
		final Box held = mCrane.getVisualBox();
		// The crane holds a waiting box only when its visual box is not one already placed.
		final boolean holdsBox = held != null && !mLevel.getGameBoxes().contains(held);
		box.stopPhysic();
		mLevel.removeGameBox(box);
		// When a box is held, the boxes behind it are linked again behind the taken box, each put
		// onto the stack after the one before it.
		Box next = holdsBox ? held.getNextBox() : null;
		box.putOntoStack(box);
		Box previous = box;
		while (next != null) {
			final Box after = next.getNextBox();
			next.putOntoStack(previous);
			previous = next;
			next = after;
		}
		stack.addFirst(box);
		mLevel.addBoxAvailable();
		mLevel.setScore(mLevel.getScore() + 3000);
		// A held box keeps its place and the taken box goes right behind it; with none held, the
		// taken box is hung at once.
		if (holdsBox) {
			held.setNextBox(box);
		} else {
			mCrane.hungBox(box);
			stack.deleteFirst();
		}
		// Taking a box back in lesson 1 moves the hand to the last checker, phase 4.
		if (phase == 3) {
			initTutorial(1, 2);
		}
	}

	/**
	 * Turns off the given magnet's pull on every placed box by its ID.
	 */
	public void stopMagnet(Magnet magnet) {
		for (Box box : mLevel.getGameBoxes()) {
			box.magnetOff(magnet.getID());
		}
	}

	private void levelWon() {
		// Records progress and medal, logs the win, then shows the score board and one follow-up
		// dialog.
		final int level = mLevel.getLevelNumber();
		final String medalKey = "Medals[" + selectedStage + "][" + level + "]";
		final Editor editor = prefs.edit();
		// Completed levels only ever rise, so replaying an early level leaves progress as is.
		if (prefs.getInt("CompletedLevels[" + selectedStage + "]", 0) < level) {
			editor.putInt("CompletedLevels[" + selectedStage + "]", level);
		}
		// Gold when the score reaches the gold score, else the lesser medal.
		mMedal = mLevel.getScore() >= mLevel.getGoldScore() ? 1 : 2;
		final int best = prefs.getInt(medalKey, 0);
		// A lower number is the better medal, e.g. stored 2 and new 1 overwrites, stored 1 and new
		// 2 is kept.
		if (best == 0 || mMedal < best) {
			editor.putInt(medalKey, mMedal);
		}
		editor.commit();
		levelParams = new HashMap<String, String>();
		levelParams.put("Stage", "" + selectedStage);
		levelParams.put("Level number", "" + level);
		levelParams.put("Attemps", "" + attemps);
		levelParams.put("Time", "" + mLevel.getLevelTime());
		FlurryAgent.logEvent("Level completed", levelParams);
		attemps = 0;
		// Must run first, because it builds dialogReview and dialogEditor used below.
		initGameScoreScene();
		mScene.setChildScene(mGameScoreScene, false, true, true);
		// After the score scene is set, so the notice slides on the scene that is updated
		mAchievements.check(0);
		// The editor dialog shows after a stage's last level until "LevelEditor" is set; otherwise
		// the review dialog shows unless "showagain" is false.
		if (level == mLevels[selectedStage] && !prefs.getBoolean("LevelEditor", false)) {
			dialogEditor.show();
		} else if (prefs.getBoolean("showagain", true)) {
			dialogReview.show();
		}
	}

	// BOARDS

	public void initBriefScene() {
		// Board type 0 shows the level number and box count; the caller sets this scene as child.
		mGameBriefScene = new Scene();
		mBoard = new Board(this, 0);
		mBoard.attachChild(new Text(60, 60, mFont, String.format(getString(R.string.board_level), mLevel.getLevelNumber()) + "\n"
				+ String.format(getString(R.string.board_boxes), mLevel.getBoxesAvailable()), getVertexBufferObjectManager()));
		mBoard.attachBS();
		showStack(mGameBriefScene);
		mBoard.animateOpen();
	}

	/**
	 * Board type 1 with the skip dialogs of types 4 and 5, built anew each pause; sets itself as
	 * the child scene.
	 */
	private void initPauseScene() {
		mGamePauseScene = new Scene();
		mBoard = new Board(this, 1);
		mBoard.attachBS();
		showStack(mGamePauseScene);
		dialogConfirmSkip = newDialog(mGamePauseScene, 4, R.string.dialog_skip, R.string.dialog_skip_yes, R.string.dialog_skip_no);
		dialogSkip = newDialog(mGamePauseScene, 5, R.string.dialog_tweet, R.string.dialog_tweet_yes, R.string.dialog_tweet_no);
		mBoard.animateOpen();
		mScene.setChildScene(mGamePauseScene, false, true, true);
	}

	// The stack strip rides on the brief layer; its background scrolls it
	private void showStack(Scene scene) {
		// Detached first, since an entity can have only one parent and the layer may still sit on
		// the board scene before.
		mBriefLayer.detachSelf();
		scene.attachChild(mBriefLayer);
		scene.registerTouchArea(stack.getBackground());
		// A close slide may still run (the score board starts one too) or have left the layer below the screen
		stack.resetAnimation();
		// Each board slides the stack strip open after resetting it.
		stack.animateOpen();
	}

	/**
	 * Board type 2 with the score or, for mMedal 0, the skipped text.
	 */
	public void initGameScoreScene() {
		mGameScoreScene = new Scene();
		mBoard = new Board(this, 2);
		mBoard.attachChild(new Text(60, 60, mFont, mMedal == 0 ? getString(R.string.board_skipped)
				: String.format(getString(R.string.board_score), mLevel.getScore()), getVertexBufferObjectManager()));
		if (mMedal > 0) {
			final TiledSprite medal = new TiledSprite(60, 120, mMedalTextureRegion, getVertexBufferObjectManager());
			medal.setCurrentTileIndex(mMedal - 1);
			mBoard.attachChild(medal);
		}
		mBoard.attachBS();
		// Runs after the score has been read into the text above.
		mLevel.nextLevel();
		dialogReview = newDialog(mGameScoreScene, 2, R.string.dialog_review, R.string.dialog_review_yes, R.string.dialog_review_no);
		dialogEditor = newDialog(mGameScoreScene, 6, R.string.dialog_editor, R.string.dialog_editor_yes, R.string.dialog_editor_no);
		mBoard.animateOpen();
	}

	// TUTORIAL

	/** Lesson 0: step 1 drag hint, step 2 end; lesson 1: step 1 double tap, step 2 drop; lesson 2: step 0 magnet, step 1 end. */
	public void initTutorial(int part, int step) {
		// Resets hand and phase first, so a call that matches no branch, such as lesson 0 step 2,
		// ends any tutorial.
		hand.clearEntityModifiers();
		hand.stopAnimation();
		hand.setVisible(false);
		phase = 0;
		tutorial = false;
		if (part == 0 && step == 1) {
			phase = 1;
			tutorial = true;
			final CheckClass checker = mLevel.getCheckers().get(0);
			// The hand slides from x 600 at y 170 to the first checker's x.
			showHand(CAMERA_WIDTH * 0.75f, 170, checker.getX());
		} else if (part == 1 && step == 1 && !mLevel.getGameBoxes().isEmpty()) {
			phase = 3;
			final Box box = mLevel.getGameBoxes().get(mLevel.getGameBoxes().size() - 1);
			showHand(box.getX(), box.getY() + 40, box.getX());
		} else if (part == 1 && step == 2) {
			phase = 4;
			final CheckClass checker = mLevel.getCheckers().get(mLevel.getCheckers().size() - 1);
			showHand(checker.getX(), checker.getY() - 60, checker.getX());
		} else if (part == 2 && step == 0 && !mLevel.getMagnets().isEmpty()) {
			phase = 6;
			final Magnet magnet = mLevel.getMagnets().get(0);
			showHand(magnet.getX(), magnet.getY() - 50, magnet.getX());
		}
	}

	// The hand taps where it stands, or slides on to toX and again
	private void showHand(float x, float y, float toX) {
		// Clears any slide left from an earlier hand so only one runs.
		hand.clearEntityModifiers();
		hand.setPosition(x, y);
		hand.setVisible(true);
		// Frames 0 and 1 alternate every 400 ms with no end.
		hand.animate(new long[] { 400, 400 }, new int[] { 0, 1 }, -1);
		if (toX != x) {
			// A 1.5 s slide that resets itself when finished, so it repeats from x for as long as
			// the hand shows.
			final MoveXModifier slide = new MoveXModifier(1.5f, x, toX);
			slide.addModifierListener(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					slide.reset();
				}
			});
			hand.registerEntityModifier(slide);
		}
	}

	// GAME LOOP AND TOUCHES

	private final IUpdateHandler mGameHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// Runs only while a level is loaded and no board, menu or other child scene is set.
			if (mLevel == null || mScene.hasChildScene()) {
				return;
			}
			// e.g. frames of 0.6 s and 0.6 s make 1.2, add one second of level time and keep 0.2.
			mLevelClock += pSecondsElapsed;
			if (mLevelClock >= 1) {
				mLevelClock -= 1;
				mLevel.setLevelTime(mLevel.getLevelTime() + 1);
			}
			// Active magnets pull the metal game boxes by the distance between centres
			for (Magnet magnet : mLevel.getMagnets()) {
				// Each frame every placed box gets the active magnet's direction and centre
				// distance, e.g. dx 30 and dy 40 give 50.
				if (magnet.isActive()) {
					for (Box box : mLevel.getGameBoxes()) {
						final float dx = box.getX() + box.getWidth() / 2 - magnet.getX() - magnet.getWidth() / 2;
						final float dy = box.getY() + box.getHeight() / 2 - magnet.getY() - magnet.getHeight() / 2;
						box.magnetOn(magnet.getID(), magnet.getDirection(), (float) Math.sqrt(dx * dx + dy * dy));
					}
				}
			}
			// Lesson 0: the hung box over the checker asks for the tap
			final Box hung = mCrane.getVisualBox();
			if (phase == 1 && !mCrane.isAnimating() && hung != null) {
				final CheckClass checker = mLevel.getCheckers().get(0);
				final float centre = hung.getX() + hung.getWidth() / 2;
				// When the box's centre lies strictly inside the checker span, phase 2 shows the
				// tap hand on the box.
				if (centre > checker.getX() && centre < checker.getX() + checker.getWidth()) {
					phase = 2;
					showHand(hung.getX() + 10, hung.getY() + 20, hung.getX() + 10);
				}
			}
			// Any unsolved frame resets the clock, so the level must stay solved for one full
			// second.
			mWinClock = isSolved() ? mWinClock + pSecondsElapsed : 0;
			if (mWinClock >= 1) {
				// Cleared before levelWon; the score board set there then stops this handler until
				// a level is shown alone again.
				mWinClock = 0;
				levelWon();
			}
		}

		@Override
		public void reset() {
		}
	};

	// Every checker checked and no game box moving
	private boolean isSolved() {
		// A level with no checkers is never solved.
		if (mLevel.getCheckers().isEmpty()) {
			return false;
		}
		for (CheckClass checker : mLevel.getCheckers()) {
			if (!checker.isChecked()) {
				return false;
			}
		}
		for (Box box : mLevel.getGameBoxes()) {
			final Body body = mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(box);
			// Speed is the sum of both velocity parts, e.g. 0.03 and 0.03 give 0.06 and still
			// count as moving; boxes with no body are skipped.
			if (body != null && Math.abs(body.getLinearVelocity().x) + Math.abs(body.getLinearVelocity().y) > 0.05f) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A box touching a checker counts a check on begin and removes it on end; other contacts are
	 * ignored.
	 */
	private final ContactListener mContactListener = new ContactListener() {
		@Override
		public void beginContact(Contact contact) {
			final CheckClass checker = checker(contact);
			if (checker != null) {
				checker.nextCheck(false);
			}
		}

		@Override
		public void endContact(Contact contact) {
			final CheckClass checker = checker(contact);
			if (checker != null) {
				checker.uncheck(false);
			}
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}

		// The checker of a contact between a "box" and a "check" body
		@SuppressWarnings("unchecked")
		private CheckClass checker(Contact contact) {
			// Either fixture may be the box, so both orders are tried; bodies with no user data
			// never match.
			final Map<String, Object> a = (Map<String, Object>) contact.getFixtureA().getBody().getUserData();
			final Map<String, Object> b = (Map<String, Object>) contact.getFixtureB().getBody().getUserData();
			if (a == null || b == null) {
				return null;
			}
			if ("box".equals(a.get("name")) && "check".equals(b.get("name"))) {
				return (CheckClass) b.get("entity");
			}
			if ("check".equals(a.get("name")) && "box".equals(b.get("name"))) {
				return (CheckClass) a.get("entity");
			}
			return null;
		}
	};

	// Drags move the crane (controls 0 and 1), taps release (controls 0 and 2)
	private final IOnSceneTouchListener mGameTouchListener = new IOnSceneTouchListener() {
		// Returns false, leaving the touch unused, while no level, a child scene, or a crane
		// animation is present.
		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
			if (mLevel == null || mCrane == null || mScene.hasChildScene() || mCrane.isAnimating()) {
				return false;
			}
			final int controls = gameSettings.getControls();
			if (pSceneTouchEvent.isActionDown()) {
				// The press keeps the finger x and the platform x; dragCrane uses the latter to
				// bound the lesson 0 drag.
				mTouchX = pSceneTouchEvent.getX();
				mPressX = mCrane.getPlatform().getX();
				mDragged = false;
			} else if (pSceneTouchEvent.isActionMove()) {
				// A move with the same x is not a drag; each drag passes the change since the last
				// event, e.g. 300 to 320 moves the crane by 20.
				if (pSceneTouchEvent.getX() != mTouchX) {
					mDragged = true;
					if (controls != 2) {
						dragCrane(pSceneTouchEvent.getX() - mTouchX);
					}
					mTouchX = pSceneTouchEvent.getX();
				}
			} else if (pSceneTouchEvent.isActionUp() && !mDragged && controls != 1) {
				final Box hung = mCrane.getVisualBox();
				// In phase 2 the crane is put back at x 350 before the box drops.
				if (phase == 2) {
					mCrane.setCranePosition(CAMERA_WIDTH * 0.4375f);
				}
				// During lesson 0 only phase 2 may release, and a hung box marked red over a
				// placed box is never released.
				if (hung != null && mLevel.getBoxesAvailable() > 0 && (phase == 2 || !tutorial) && !hung.isChecked()) {
					releaseBox();
				}
			}
			return true;
		}
	};

	// The same rules as the crane's own platform drag
	private void dragCrane(float move) {
		// With no boxes left the crane stays put.
		if (mLevel.getBoxesAvailable() == 0) {
			return;
		}
		final Sprite platform = mCrane.getPlatform();
		// Phase 2 pins the crane at x 350 and allows no move.
		if (phase == 2) {
			mCrane.setCranePosition(CAMERA_WIDTH * 0.4375f);
			return;
		}
		// e.g. a 100 px platform and 40 px hook give 800 - 150 - 20 - 210 = 420; moving the
		// platform below 420 in phase 1 restarts lesson 0 and returns the crane to 350.
		if (phase == 1 && platform.getX() < CAMERA_WIDTH - platform.getWidth() * 1.5f - mCrane.getHook().getWidth() / 2 - CAMERA_WIDTH * 0.2625f) {
			initTutorial(0, 1);
			mCrane.setCranePosition(CAMERA_WIDTH * 0.4375f);
		}
		// In lesson 0 the crane moves only while the platform is right of the press x less 210,
		// e.g. a press at 350 allows moves while x is above 140.
		if (!tutorial || phase == 3 || phase == 4 || mPressX - CAMERA_WIDTH * 0.2625f < platform.getX()) {
			mCrane.moveCrane(move);
		}
		// The hung box turns red while it overlaps a placed box
		final Box hung = mCrane.getVisualBox();
		// Checks the hung box against every placed box.
		boolean overlaps = false;
		for (Box box : mLevel.getGameBoxes()) {
			overlaps |= hung.collidesWith(box);
		}
		if (overlaps) {
			// The mark blocks its release; once the overlap ends it is cleared and the box turns
			// white again.
			hung.setChecked(1, true);
			hung.setColor(Color.RED);
		} else if (hung.isChecked()) {
			hung.setChecked(0, true);
			hung.setColor(Color.WHITE);
		}
	}

	// A double tap on a placed box takes it back where the level allows it
	private final IOnAreaTouchListener mGameBoxListener = new IOnAreaTouchListener() {
		// Only an up on a placed box, not after a drag and in a level that allows deleting, counts
		// toward a double tap.
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (!pSceneTouchEvent.isActionUp() || mDragged || mLevel == null || !mLevel.getDeleteAble() || !mLevel.getGameBoxes().contains(pTouchArea)) {
				return false;
			}
			final Box box = (Box) pTouchArea;
			final long now = SystemClock.uptimeMillis();
			// The count restarts on another box or after 500 ms, e.g. taps at 1000 and 1400 ms on
			// one box take it back, 1000 and 1600 ms do not.
			if (box != mTappedBox || now - mTapTime > 500) {
				box.doubleClick = 0;
			}
			mTappedBox = box;
			mTapTime = now;
			if (++box.doubleClick >= 2) {
				box.doubleClick = 0;
				takeBack(box);
			}
			return true;
		}
	};

	/**
	 * Back first closes any visible dialog; in play it opens the pause board; on other screens it
	 * steps one screen back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		final Scene child = mScene.getChildScene();
		if (isDialogVisible()) {
			for (MyDialog dialog : dialogs()) {
				if (dialog != null && dialog.isVisible()) {
					dialog.animateClose(0, 0, this);
				}
			}
		} else if (child == null) {
			if (mLevel != null) {
				initPauseScene();
			}
		} else if (child == mMenuScene) {
			dialogLeaving.show();
		} else if (child == mCreditsScene) {
			leaveTo(9);
		} else if (child == mSettingsScene) {
			leaveTo(11);
		} else if (child == mStagesScene) {
			// The stage selector returns to the menu and frees set 1.
			leaveTo(1);
		} else if (child == mLevelsScene) {
			// Leaving the level selector rebuilds the stage selector.
			initStageSelectorScene();
			mScene.setChildScene(mStagesScene);
		} else if (child == mGamePauseScene) {
			// Back on the pause board resumes, on the other boards it leaves for the levels
			mBoard.animateClose(1, 1, this);
			stack.animateClose();
		} else if (child == mGameBriefScene || child == mGameScoreScene) {
			// The brief board closes with type 0 and the score board with type 2, both with second
			// argument 0.
			mBoard.animateClose(child == mGameBriefScene ? 0 : 2, 0, this);
			stack.animateClose();
		}
		// The back key is always consumed, so it never reaches the default activity handling.
		return true;
	}
}
