package cz.telbelor.logicbox;

import java.util.Iterator;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class CraneClass {

	/**
	 * Wheel offsets are fractions of the camera size, so they scale with the resolution. For
	 * example, a width of 800 gives 85 px for the right lower wheel.
	 */
	private static float WHEEL_RIGHT_DELTA_DOWN_X = LogicBoxActivity.CAMERA_WIDTH * 0.10625f;
	private static float WHEEL_LEFT_DELTA_DOWN_X = LogicBoxActivity.CAMERA_WIDTH * 0.01f;
	private static float WHEELS_DELTA_DOWN_Y = LogicBoxActivity.CAMERA_HEIGHT * 0.1f;

	private static float WHEEL_RIGHT_DELTA_UP_X = LogicBoxActivity.CAMERA_WIDTH * 0.13125f;
	private static float WHEEL_LEFT_DELTA_UP_X = -LogicBoxActivity.CAMERA_WIDTH * 0.0125f;
	private static float WHEELS_DELTA_UP_Y = -LogicBoxActivity.CAMERA_HEIGHT * 0.02083f;

	/**
	 * This is the time in seconds for one lowering or one raising of the hook; the platform waits
	 * twice this value.
	 */
	public static float ROPE_TIME = 0.5f;
	
	private float pressPlatformX;
	private float touchEventX;

	private Box visualBox; //The box which is hung on the crane
	/**
	 * Each constructor sets this: 1 for the laser crane and 0 for the wheeled crane. The methods
	 * branch on it.
	 */
	private int type = 0; //Initial crane type (0 = classic)
	private Sprite[] mLaserPoint = new Sprite[2];
	private boolean linesStatus = false;
	/**
	 * This is true from the start of the hang animation until the box modifier finishes, and touch
	 * input is ignored meanwhile.
	 */
	private boolean isAnimating = false;
	private boolean moving = false;

	private Sprite mPlatform;
	private AnimatedSprite mHook;
	DashedLine leftLine;
	DashedLine rightLine;
	private Sprite mWheelLeftDown;
	private Sprite mWheelRightDown;
	private Sprite mWheelLeftUp;
	private Sprite mWheelRightUp;
	private Line mRope;

	//Constructor for new crane (with laser points)
	public CraneClass(final float pX, final float pY,
			final ITextureRegion mLaserPointTextureRegion,
			final ITextureRegion mCranePlatformTextureRegion,
			final ITiledTextureRegion mCraneHookTextureRegion,
			final VertexBufferObjectManager vbo,
			final LogicBoxActivity activity) {

		//Create clickable platform if touch option chosen
		if (LogicBoxActivity.gameSettings.getControls() == 2) {

			mPlatform = new Sprite(pX, pY, mCranePlatformTextureRegion, vbo) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					if (!isAnimating()) {
						if (activity.phase != 2) {
							if(pSceneTouchEvent.isActionDown()){
								//Save X position of event
								if (activity.phase == 1) {
									pressPlatformX = getPlatform().getX(); //Save original position in tutorial in phase 1
								}
								touchEventX = pSceneTouchEvent.getX();
							}else if (pSceneTouchEvent.isActionMove()) {
								//Cancel tutorial if not moving in the proper direction
								//Only if there are still boxes available
								if (activity.mLevel.getBoxesAvailable() != 0) {
									// The crane must stay more than 26.25% of the camera width
									// left of its box-pickup position. Dragging beyond that
									// restarts tutorial step 1 and snaps the crane back to 43.75%
									// of the width.
									if (activity.phase == 1 && getPlatform().getX() < LogicBoxActivity.CAMERA_WIDTH - getPlatform().getWidth() - getPlatform().getWidth()/2 - getHook().getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.2625f) { //Phase 1 (crane moving)
										activity.initTutorial(0, 1);
										//The crane moved away from the center too much. Moving it back
										if (getPlatform().getX() != LogicBoxActivity.CAMERA_WIDTH * 0.4375f){
											setCranePosition(LogicBoxActivity.CAMERA_WIDTH * 0.4375f);
										}
									}
									//Detect if actually moving, not just pressing
									if (pSceneTouchEvent.getX() != touchEventX) {
										// This is set on the first real drag and is not cleared
										// here, so later moves skip the press check.
										setMoving(true);
									}
									//If neither pause nor game won/lost menu is being displayed
									if (activity.mScene.getChildScene() == null) {
										if (isMoving()) {
											//Allow crane moving if no tutorial or phase 3 or 4
											if (!activity.tutorial || activity.phase == 3 || activity.phase == 4) {
												//Move the crane
												final float moveCrane = pSceneTouchEvent.getX() - touchEventX;
												moveCrane(moveCrane);
												touchEventX = pSceneTouchEvent.getX();
											}else if (pressPlatformX - LogicBoxActivity.CAMERA_WIDTH * 0.2625f < getPlatform().getX()){
												//Move the crane - limit the amount the crane can move in phase 1 (not allowing to get close to the box)
												final float moveCrane = pSceneTouchEvent.getX() - touchEventX;
												moveCrane(moveCrane);
												touchEventX = pSceneTouchEvent.getX();
											}
										}
										//If a box is available, display its boundary in red if it overlaps with another box
										if (getVisualBox() != null) {
											// This counts overlaps with placed boxes; any count
											// above zero marks the box red and flagged.
											int overlaps = 0;
											for (Iterator<Box> it = activity.mLevel.getGameBoxes().iterator(); it.hasNext();) {
												Box f = it.next();
												if (getVisualBox().collidesWith(f)) {
													overlaps += 1;
												}
											}
											if (overlaps > 0) {

												getVisualBox().setChecked(1, true);
												getVisualBox().setColor(Color.RED);

											} else {

												// The colour is reset only when the box was flagged
												// before, so an unflagged box keeps its colour.
												if (getVisualBox().isChecked()) {
													getVisualBox().setChecked(0, true);
													getVisualBox().setColor(Color.WHITE);
												}
											}
										}
									}
								}
							}
						} else {
							//In phase 2 (hook moving) move the crane to center position if needed
							if (getPlatform().getX() != LogicBoxActivity.CAMERA_WIDTH * 0.4375f) {
								//The crane moved away from the center too much. Moving it back
								setCranePosition(LogicBoxActivity.CAMERA_WIDTH * 0.4375f);
							}
						}
					}
					// Returning true consumes the touch, even when nothing happens during
					// animation or in other phases.
					return true;
				}
			};

			//If clicking the platform, create touch area
			activity.mScene.registerTouchArea(mPlatform);

		}else if (LogicBoxActivity.gameSettings.getControls() == 1) {
			//Release the box when the platform is touched

			mPlatform = new Sprite(pX, pY, mCranePlatformTextureRegion, vbo) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					if (!isAnimating()) {
						if (activity.phase != 2) {
							if (pSceneTouchEvent.isActionUp()) { //Release the box on action up
								// Release needs a hung box, because getVisualBox() is dereferenced
								// here.
								if(activity.mLevel.getBoxesAvailable() > 0 && (activity.phase == 2 || !activity.tutorial) && !getVisualBox().isChecked()){
									activity.releaseBox();
								}
							}
						} else {
							//In phase 2 (hook moving) move the crane to center position if needed
							if (getPlatform().getX() != LogicBoxActivity.CAMERA_WIDTH * 0.4375f) {
								//The crane moved away from the center too much. Moving it back
								setCranePosition(LogicBoxActivity.CAMERA_WIDTH * 0.4375f);
							}
							// In phase 2 the box is released on press instead of release, and a
							// running hand hint moves the tutorial to step 2.
							if (pSceneTouchEvent.isActionDown()) {
								//Release the box on action down
								if(activity.mLevel.getBoxesAvailable() > 0){
									activity.releaseBox();
								}
								if (activity.hand.isAnimationRunning()){
									activity.initTutorial(0, 2);
								}
							}
						}
					}
					return true;
				}
			};

			//If clicking the platform, create touch area
			activity.mScene.registerTouchArea(mPlatform);

		}else {
			//Default controls
			mPlatform = new Sprite(pX, pY, mCranePlatformTextureRegion, vbo);
		}

		//Create the crane further parts (hook, laser lines)
		mHook = new AnimatedSprite(pX - mCraneHookTextureRegion.getWidth() / 2 + mPlatform.getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - mCraneHookTextureRegion.getHeight() / 3, mCraneHookTextureRegion, vbo);
		// Laser points start left of the screen until the first move places them.
		mLaserPoint[0] = new Sprite( -LogicBoxActivity.CAMERA_WIDTH * 0.0625f, mHook.getY() + mHook.getHeight() / 3, mLaserPointTextureRegion, vbo);
		mLaserPoint[1] = new Sprite( -LogicBoxActivity.CAMERA_WIDTH * 0.0625f, mHook.getY() + mHook.getHeight() / 3, mLaserPointTextureRegion, vbo);

		// Tile 6 is the front-facing frame; the hook animation also ends on it.
		mHook.setCurrentTileIndex(6); //Select the face in front (which we want to see)

		// The line runs from the hook to 7.291% above the bottom of the camera.
		leftLine = new DashedLine(0, 0, 0, LogicBoxActivity.CAMERA_HEIGHT - LogicBoxActivity.CAMERA_HEIGHT * 0.07291f - (mPlatform.getHeight() + pY) + mHook.getHeight() / 3, 1, vbo);
		rightLine = new DashedLine(0, 0, 0, LogicBoxActivity.CAMERA_HEIGHT - LogicBoxActivity.CAMERA_HEIGHT * 0.07291f - (mPlatform.getHeight() + pY) + mHook.getHeight() / 3, 1, vbo);

		leftLine.setColor(Color.RED);
		rightLine.setColor(Color.RED);

		this.type = 1; //New crane type
	}

	//Constructor for old crane (with wheels and rope)
	public CraneClass(final float pX, final float pY,
			final ITextureRegion mCranePlatformTextureRegion,
			final ITiledTextureRegion mCraneHookTextureRegion,
			final ITextureRegion mWheelTextureRegion,
			final VertexBufferObjectManager vbo,
			final LogicBoxActivity activity) {

		//Create a clickable platform if touch option chosen

		if (LogicBoxActivity.gameSettings.getControls() == 2) {

			mPlatform = new Sprite(pX, pY, mCranePlatformTextureRegion, vbo) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					if (!isAnimating()) {
						if (activity.phase != 2) {
							if(pSceneTouchEvent.isActionDown()){
								//Save X position of event
								if (activity.phase == 1) {
									pressPlatformX = getPlatform().getX();
								}
								touchEventX = pSceneTouchEvent.getX();
							}else if (pSceneTouchEvent.isActionMove()) {
								//Cancel tutorial if not dragging in the proper direction
								//Only if there are still boxes available
								if (activity.mLevel.getBoxesAvailable() != 0) {
									if (activity.phase == 1 && getPlatform().getX() < LogicBoxActivity.CAMERA_WIDTH - getPlatform().getWidth() - getPlatform().getWidth()/2 - getHook().getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.2625f) {
										//Phase 1 only
										activity.initTutorial(0, 1);
										//The crane moved away from the center too much. Moving it back
										if (getPlatform().getX() != LogicBoxActivity.CAMERA_WIDTH * 0.4375f){
											setCranePosition(LogicBoxActivity.CAMERA_WIDTH * 0.4375f);
										}
									}
									//Detect if actually moving, not just pressing
									if (pSceneTouchEvent.getX() != touchEventX) {
										setMoving(true);
									}
									//If neither pause nor game won/lost menu is being displayed
									if (activity.mScene.getChildScene() == null) {
										if (isMoving()) {
											//Allow crane moving if no tutorial or phase 3 or 4
											if (!activity.tutorial || activity.phase == 3 || activity.phase == 4) {
												//Move the crane
												final float moveCrane = pSceneTouchEvent.getX() - touchEventX;
												moveCrane(moveCrane);
												touchEventX = pSceneTouchEvent.getX();
											}else if (pressPlatformX - LogicBoxActivity.CAMERA_WIDTH * 0.2625f < getPlatform().getX()){
												//Move the crane - limit the amount the crane can move in phase 1 (not allowing to get close to the box)
												final float moveCrane = pSceneTouchEvent.getX() - touchEventX;
												moveCrane(moveCrane);
												touchEventX = pSceneTouchEvent.getX();
											}
										}
										//If a box is available, display its boundary in red if it overlaps with another box
										if (getVisualBox() != null) {
											int overlaps = 0;
											for (Iterator<Box> it = activity.mLevel.getGameBoxes().iterator(); it.hasNext();) {
												Box f = it.next();
												if (getVisualBox().collidesWith(f)) {
													overlaps += 1;
												}
											}
											if (overlaps > 0) {

												getVisualBox().setChecked(1, true);
												getVisualBox().setColor(Color.RED);

											} else {

												if (getVisualBox().isChecked()) {
													getVisualBox().setChecked(0, true);
													getVisualBox().setColor(Color.WHITE);
												}
											}
										}
									}
								}
							}
						} else {
							//In phase 2 (hook moving) move the crane to center position if needed
							if (getPlatform().getX() != LogicBoxActivity.CAMERA_WIDTH * 0.4375f) {
								//The crane moved away from the center too much. Moving it back
								setCranePosition(LogicBoxActivity.CAMERA_WIDTH * 0.4375f);
							}
						}
					}
					return true;
				}
			};

			//If clicking the platform, create touch area
			activity.mScene.registerTouchArea(mPlatform);

		}else if (LogicBoxActivity.gameSettings.getControls() == 1) {
			//Release the box when the platform is touched

			mPlatform = new Sprite(pX, pY, mCranePlatformTextureRegion, vbo) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					if (!isAnimating()) {
						if (activity.phase != 2) {
							if (pSceneTouchEvent.isActionUp()) {
								//Release the box on action up
								//Only if there are still boxes available and (either current phase is phase 2 or there is no tutorial running)
								//and the box does not overlap with another box
								if(activity.mLevel.getBoxesAvailable() > 0 && (activity.phase == 2 || !activity.tutorial) && !getVisualBox().isChecked()){
									activity.releaseBox();
								}
							}
						} else {
							//In phase 2 (hook moving) move the crane to center position if needed
							if (getPlatform().getX() != LogicBoxActivity.CAMERA_WIDTH * 0.4375f) {
								//The crane moved away from the center too much. Moving it back
								setCranePosition(LogicBoxActivity.CAMERA_WIDTH * 0.4375f);
							}
							if (pSceneTouchEvent.isActionDown()) {
								//Release the box on action down
								//Only if there are still boxes available  
								if(activity.mLevel.getBoxesAvailable() > 0){
									activity.releaseBox();
								}
								if (activity.hand.isAnimationRunning()){
									activity.initTutorial(0, 2);
								}
							}
						}
					}
					return true;
				}
			};

			//If clicking the platform, create touch area
			activity.mScene.registerTouchArea(mPlatform);

		}else {
			//Default controls
			mPlatform = new Sprite(pX, pY, mCranePlatformTextureRegion, vbo);
		}

		//Create wheels, hook and rope
		mHook = new AnimatedSprite(pX - mCraneHookTextureRegion.getWidth() / 2 + mPlatform.getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() + LogicBoxActivity.CAMERA_WIDTH * 0.0125f, mCraneHookTextureRegion, vbo);

		mWheelLeftDown = new Sprite(mPlatform.getX() + WHEEL_LEFT_DELTA_DOWN_X, mPlatform.getY() + WHEELS_DELTA_DOWN_Y, mWheelTextureRegion, vbo);
		mWheelRightDown = new Sprite(mPlatform.getX() + WHEEL_RIGHT_DELTA_DOWN_X, mPlatform.getY() + WHEELS_DELTA_DOWN_Y, mWheelTextureRegion, vbo);
		// Only the left wheels are turned 90 degrees at the start, so the two wheels on each axle
		// start out of phase.
		mWheelLeftDown.setRotation(90);

		mWheelLeftUp = new Sprite(mPlatform.getX() + WHEEL_LEFT_DELTA_UP_X, mPlatform.getY() + WHEELS_DELTA_UP_Y, mWheelTextureRegion, vbo);
		mWheelRightUp = new Sprite(mPlatform.getX() + WHEEL_RIGHT_DELTA_UP_X, mPlatform.getY() + WHEELS_DELTA_UP_Y, mWheelTextureRegion, vbo);
		mWheelLeftUp.setRotation(90);

		// The old crane's lines span the full camera height.
		leftLine = new DashedLine(0, 0, 0, LogicBoxActivity.CAMERA_HEIGHT, 20, vbo);
		rightLine = new DashedLine(0, 0, 0, LogicBoxActivity.CAMERA_HEIGHT, 20, vbo);

		// The minus one centres the rope under the platform middle, matching moveCrane and
		// setCranePosition.
		final float ropeX = mPlatform.getX() + mPlatform.getWidth() / 2 - 1;

		mRope = new Line(ropeX, mPlatform.getY() + LogicBoxActivity.CAMERA_HEIGHT * 0.11458f, ropeX, mHook.getY(), vbo);
		mRope.setLineWidth(LogicBoxActivity.CAMERA_HEIGHT * 0.00625f);
		mRope.setColor(0,0,0);

		this.type = 0;
	}

	//Move the crane by 'move' pixels
	public void moveCrane(final float move){
		//Current X position + value of movement in pixels
		final float positionX = move + getPlatform().getX();
		//Type 0 is old crane
		if (type == 0) {
			// Both bounds are exclusive. A move that would leave the range is dropped entirely,
			// not clamped, so a fast drag can stop short of the edge.
			if (positionX > LogicBoxActivity.CAMERA_WIDTH * 0.11875f && positionX < LogicBoxActivity.CAMERA_WIDTH * 0.875f - mPlatform.getWidth()) {
				mPlatform.setPosition(positionX, mPlatform.getY());
				mHook.setPosition(mPlatform.getX() + mPlatform.getWidth() / 2 - mHook.getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() + LogicBoxActivity.CAMERA_HEIGHT * 0.02083f);
				mWheelRightDown.setPosition(mPlatform.getX() + WHEEL_RIGHT_DELTA_DOWN_X, mPlatform.getY() + WHEELS_DELTA_DOWN_Y);
				// Wheels turn 2 degrees per pixel moved, so their direction follows the sign of
				// move.
				mWheelRightDown.setRotation(mWheelRightDown.getRotation() + 2 * move);

				mWheelLeftDown.setPosition(mPlatform.getX() + WHEEL_LEFT_DELTA_DOWN_X, mPlatform.getY() + WHEELS_DELTA_DOWN_Y);
				mWheelLeftDown.setRotation(mWheelLeftDown.getRotation() + 2 * move);

				mWheelRightUp.setPosition(mPlatform.getX() + WHEEL_RIGHT_DELTA_UP_X, mPlatform.getY() + WHEELS_DELTA_UP_Y);
				mWheelRightUp.setRotation(mWheelRightUp.getRotation() + 2 * move);

				mWheelLeftUp.setPosition(mPlatform.getX() + WHEEL_LEFT_DELTA_UP_X, mPlatform.getY() + WHEELS_DELTA_UP_Y);
				mWheelLeftUp.setRotation(mWheelLeftUp.getRotation() + 2 * move);

				final float rope = getPlatform().getX() + getPlatform().getWidth() / 2 - 1;
				mRope.setPosition(rope,mRope.getY1(), rope, mRope.getY2());
				// visualBox must already be hung; it is dereferenced without a check.
				visualBox.setPosition(getHookXPosition() - visualBox.getWidth() / 2, getHookYPosition());

				// Lines that are already shown are shown again after the move. Hidden lines stay
				// hidden but are still repositioned below.
				if (leftLine.isVisible()) {
					leftLine.visible();
				}
				if (rightLine.isVisible()) {
					rightLine.visible();
				}
				leftLine.setPosition(visualBox.getX() + 1, visualBox.getY());
				rightLine.setPosition(visualBox.getX() + visualBox.getWidth() - 1, visualBox.getY());
			}
			//New crane
		} else {
			// The new crane allows a wider range, 5% to 95% of the camera width minus the platform
			// width.
			if (positionX > LogicBoxActivity.CAMERA_WIDTH * 0.05f && positionX < LogicBoxActivity.CAMERA_WIDTH * 0.95f - mPlatform.getWidth()) {
				mPlatform.setPosition(positionX, mPlatform.getY());
				mHook.setPosition(mPlatform.getX() + mPlatform.getWidth() / 2 - mHook.getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - mHook.getHeight() / 3);
				visualBox.setPosition(getHookXPosition() - visualBox.getWidth() / 2, getHookYPosition() - LogicBoxActivity.CAMERA_HEIGHT * 0.0625f);

				if (leftLine.isVisible()) {
					leftLine.visible();
					mLaserPoint[0].setVisible(true);
				}
				if (rightLine.isVisible()) {
					rightLine.visible();
					mLaserPoint[1].setVisible(true);
				}
				// Both laser points use the width of point 0, which is fine because they share one
				// texture region.
				mLaserPoint[0].setPosition(visualBox.getX() + 1 - mLaserPoint[0].getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - 4);
				mLaserPoint[1].setPosition(visualBox.getX() + visualBox.getWidth() - 1 - mLaserPoint[0].getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - 4);

				leftLine.setPosition(visualBox.getX() + 1, mHook.getY());
				rightLine.setPosition(visualBox.getX() + visualBox.getWidth() - 1, mHook.getY());
			}
		}
	}

	//Move the crane directly to the given X position (used to force the crane back to center position)
	public void setCranePosition(final float positionX){
		//Amount of movement in pixels
		final float move = Math.abs(positionX - mPlatform.getX());
		//Type 0 is old crane
		if (type == 0) {
			mPlatform.setPosition(positionX, mPlatform.getY());
			mHook.setPosition(mPlatform.getX() + mPlatform.getWidth() / 2 - mHook.getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() + LogicBoxActivity.CAMERA_HEIGHT * 0.02083f);
			mWheelRightDown.setPosition(mPlatform.getX() + WHEEL_RIGHT_DELTA_DOWN_X, mPlatform.getY() + WHEELS_DELTA_DOWN_Y);
			mWheelRightDown.setRotation(mWheelRightDown.getRotation() + 2 * move);

			mWheelLeftDown.setPosition(mPlatform.getX() + WHEEL_LEFT_DELTA_DOWN_X, mPlatform.getY() + WHEELS_DELTA_DOWN_Y);
			mWheelLeftDown.setRotation(mWheelLeftDown.getRotation() + 2 * move);

			mWheelRightUp.setPosition(mPlatform.getX() + WHEEL_RIGHT_DELTA_UP_X, mPlatform.getY() + WHEELS_DELTA_UP_Y);
			mWheelRightUp.setRotation(mWheelRightUp.getRotation() + 2 * move);

			mWheelLeftUp.setPosition(mPlatform.getX() + WHEEL_LEFT_DELTA_UP_X, mPlatform.getY() + WHEELS_DELTA_UP_Y);
			mWheelLeftUp.setRotation(mWheelLeftUp.getRotation() + 2 * move);

			final float rope = getPlatform().getX() + getPlatform().getWidth() / 2 - 1;
			mRope.setPosition(rope, mRope.getY1(),rope, mRope.getY2());
			visualBox.setPosition(getHookXPosition() - visualBox.getWidth() / 2, getHookYPosition());

			if (leftLine.isVisible()) {
				leftLine.visible();
			}
			if (rightLine.isVisible()) {
				rightLine.visible();
			}
			leftLine.setPosition(visualBox.getX() + 1, visualBox.getY());
			rightLine.setPosition(visualBox.getX() + visualBox.getWidth() - 1, visualBox.getY());

			//New crane
		} else {
			mPlatform.setPosition(positionX, mPlatform.getY());
			mHook.setPosition(mPlatform.getX() + mPlatform.getWidth() / 2 - mHook.getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - mHook.getHeight() / 3);
			visualBox.setPosition(getHookXPosition() - visualBox.getWidth() / 2, getHookYPosition() - LogicBoxActivity.CAMERA_HEIGHT * 0.0625f);

			if (leftLine.isVisible()) {
				leftLine.visible();
				mLaserPoint[0].setVisible(true);
			}
			if (rightLine.isVisible()) {
				rightLine.visible();
				mLaserPoint[1].setVisible(true);
			}
			mLaserPoint[0].setPosition(visualBox.getX() + 1 - mLaserPoint[0].getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - 4);
			mLaserPoint[1].setPosition(visualBox.getX() + visualBox.getWidth() - 1 - mLaserPoint[0].getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - 4);

			leftLine.setPosition(visualBox.getX() + 1, mHook.getY());
			rightLine.setPosition(visualBox.getX() + visualBox.getWidth() - 1, mHook.getY());
		}
	}

	//Attach crane to scene
	public void drawCrane(final Entity mGameLayer, final Entity mBackgroundLayer) {
		//Check type
		if (type == 0) {
			// The hasParent guards let drawCrane be called again without attaching the same entity
			// twice.
			if(!mPlatform.hasParent()){
				mGameLayer.attachChild(mPlatform);
			}
			if(!mHook.hasParent()){
				mGameLayer.attachChild(mHook);
			}
			if(!mWheelLeftDown.hasParent()){
				mGameLayer.attachChild(mWheelLeftDown);
			}
			if(!mWheelRightDown.hasParent()){
				mGameLayer.attachChild(mWheelRightDown);
			}
			if(!mWheelLeftUp.hasParent()){
				mGameLayer.attachChild(mWheelLeftUp);
			}
			if(!mWheelRightUp.hasParent()){
				mGameLayer.attachChild(mWheelRightUp);
			}
			if(!mRope.hasParent()){
				mGameLayer.attachChild(mRope);
			}
		} else {
			// The hook is attached before the platform, so the platform is drawn over the hook's
			// top.
			if(!mHook.hasParent()){
				mGameLayer.attachChild(mHook);
			}
			if(!mPlatform.hasParent()){
				mGameLayer.attachChild(mPlatform);
			}
			if (linesStatus) {
				if(!mLaserPoint[0].hasParent()){
					mGameLayer.attachChild(mLaserPoint[0]);
				}
				if(!mLaserPoint[1].hasParent()){
					mGameLayer.attachChild(mLaserPoint[1]);
				}
			}
		}
		// Lines go on the background layer so boxes and the crane draw over them.
		if (linesStatus) {
			if(!leftLine.hasParent()){
				mBackgroundLayer.attachChild(leftLine);
			}
			if(!rightLine.hasParent()){
				mBackgroundLayer.attachChild(rightLine);
			}
		}
	}

	//Get box which is now 'in hook'
	public void hungBox(final Box newVisualBox){
		// A null box is ignored and the previously hung box stays in place.
		if(newVisualBox != null){
			visualBox = newVisualBox;
			//If next box if on top of the stack
			if(visualBox.onStack){
				// This blocks every touch handler until the box modifier finishes and clears it in
				// onModifierFinished.
				isAnimating = true;
				visualBox.onStack = false;
				//Old crane
				if (type == 0) {
					final float endHookPositionY = visualBox.getY() - mHook.getHeight();
					final float endCranePosition = LogicBoxActivity.CAMERA_WIDTH - mPlatform.getWidth() - mPlatform.getWidth() / 2 - mHook.getWidth() / 2;
					final float endHookPositionX = LogicBoxActivity.CAMERA_WIDTH - (mPlatform.getWidth() / 2 + mHook.getWidth() / 2)*2;

					//Modify time of animation depending on X position (and size of displacement)
					final float timeX = 1 * Math.max((endCranePosition - mPlatform.getX()) / endCranePosition, 0.01f);

					final float hookBoxPosition = mPlatform.getY() + mPlatform.getHeight() + LogicBoxActivity.CAMERA_HEIGHT * 0.02083f;
					final float ropePosition = LogicBoxActivity.CAMERA_WIDTH - (mPlatform.getWidth() / 2)*2 - mHook.getWidth() / 2;
					//Platform goes first to the very right side of the screen, waits for the hook, then moves slightly back
					final SequenceEntityModifier platformModifier = new SequenceEntityModifier(new MoveXModifier(timeX, mPlatform.getX(), endCranePosition), new DelayModifier(ROPE_TIME * 2), new MoveXModifier(0.2f, endCranePosition, endCranePosition - LogicBoxActivity.CAMERA_WIDTH * 0.0625f));
					final SequenceEntityModifier hookModifier = new SequenceEntityModifier(new MoveXModifier(timeX, mHook.getX(), endHookPositionX), new MoveYModifier(ROPE_TIME, mHook.getY(), endHookPositionY), new MoveYModifier(ROPE_TIME, endHookPositionY, hookBoxPosition), new MoveXModifier(0.2f, endHookPositionX, endHookPositionX - LogicBoxActivity.CAMERA_WIDTH * 0.0625f));
					//Modify rope's YScale to have it show correctly
					final ParallelEntityModifier ropeUnreeling = new ParallelEntityModifier(new ScaleModifier(ROPE_TIME, 1, 1, 1, (endHookPositionY - mRope.getY1()) /(mRope.getY2()-mRope.getY1())), new MoveYModifier(ROPE_TIME, mRope.getY1(),mRope.getY1() + (endHookPositionY - mRope.getY1())/2 - LogicBoxActivity.CAMERA_HEIGHT * 0.02083f));
					// This is the reverse of the unreeling: the scale goes back to 1 and the rope
					// returns to Y1. It must use the same ratio and offset, or the rope ends up
					// the wrong length.
					final ParallelEntityModifier ropeReeling = new ParallelEntityModifier(new ScaleModifier(ROPE_TIME, 1, 1, (endHookPositionY - mRope.getY1()) /(mRope.getY2()-mRope.getY1()), 1), new MoveYModifier(ROPE_TIME, mRope.getY1() + (endHookPositionY - mRope.getY1())/2 - LogicBoxActivity.CAMERA_HEIGHT * 0.02083f, mRope.getY1()));
					final SequenceEntityModifier ropeModifier = new SequenceEntityModifier(new MoveXModifier(timeX, mRope.getX1(), ropePosition), ropeUnreeling, ropeReeling,new MoveXModifier(0.2f, ropePosition, ropePosition - LogicBoxActivity.CAMERA_WIDTH * 0.0625f));
					// Targets are computed from the wheel positions and rotations at the moment
					// the box is hung. The delayed second step reuses those starting values, not
					// the values reached after the first step.
					final ParallelEntityModifier LeftWheelDown1 = new ParallelEntityModifier(new MoveXModifier(timeX, mWheelLeftDown.getX(), WHEEL_LEFT_DELTA_DOWN_X + endCranePosition), new RotationModifier(timeX, mWheelLeftDown.getRotation(), mWheelLeftDown.getRotation() -(mWheelLeftDown.getX() - (WHEEL_LEFT_DELTA_DOWN_X + endCranePosition)*2)));
					final ParallelEntityModifier LeftWheelDown2 = new ParallelEntityModifier( new MoveXModifier(0.2f, WHEEL_LEFT_DELTA_DOWN_X + endCranePosition, WHEEL_LEFT_DELTA_DOWN_X + endCranePosition - LogicBoxActivity.CAMERA_WIDTH * 0.0625f), new RotationModifier(0.2f, mWheelLeftDown.getRotation(), mWheelLeftDown.getRotation() -(mWheelLeftDown.getX() - (WHEEL_LEFT_DELTA_DOWN_X + endCranePosition)*2)));
					final SequenceEntityModifier LeftWheelDown = new SequenceEntityModifier(LeftWheelDown1,new DelayModifier(ROPE_TIME * 2), LeftWheelDown2);
					//Rotation is calculated based on wheels' positions
					final ParallelEntityModifier RightWheelDown1 =  new ParallelEntityModifier( new MoveXModifier(timeX, mWheelRightDown.getX(), WHEEL_RIGHT_DELTA_DOWN_X + endCranePosition), new RotationModifier(timeX, mWheelRightDown.getRotation(), mWheelRightDown.getRotation() -(mWheelRightDown.getX() - (WHEEL_RIGHT_DELTA_DOWN_X + endCranePosition)*2)));
					final ParallelEntityModifier RightWheelDown2 =  new ParallelEntityModifier( new MoveXModifier(0.2f, WHEEL_RIGHT_DELTA_DOWN_X + endCranePosition, WHEEL_RIGHT_DELTA_DOWN_X + endCranePosition - LogicBoxActivity.CAMERA_WIDTH * 0.0625f), new RotationModifier(0.2f, mWheelRightDown.getRotation(), mWheelRightDown.getRotation() -(mWheelRightDown.getX() - (WHEEL_RIGHT_DELTA_DOWN_X + endCranePosition)*2)));
					final SequenceEntityModifier RightWheelDown = new SequenceEntityModifier(RightWheelDown1, new DelayModifier(ROPE_TIME * 2), RightWheelDown2);
					final ParallelEntityModifier LeftWheelUp1 =  new ParallelEntityModifier( new MoveXModifier(timeX, mWheelLeftUp.getX(), WHEEL_LEFT_DELTA_UP_X + endCranePosition), new RotationModifier(timeX, mWheelLeftUp.getRotation(), mWheelLeftUp.getRotation() -(mWheelLeftUp.getX() - (WHEEL_LEFT_DELTA_UP_X + endCranePosition)*2)));
					final ParallelEntityModifier LeftWheelUp2 =  new ParallelEntityModifier( new MoveXModifier(0.2f, WHEEL_LEFT_DELTA_UP_X + endCranePosition, WHEEL_LEFT_DELTA_UP_X + endCranePosition - LogicBoxActivity.CAMERA_WIDTH * 0.0625f), new RotationModifier(0.2f, mWheelLeftUp.getRotation(), mWheelLeftUp.getRotation() -(mWheelLeftUp.getX() - (WHEEL_LEFT_DELTA_UP_X + endCranePosition)*2)));
					final SequenceEntityModifier LeftWheelUp = new SequenceEntityModifier(LeftWheelUp1, new DelayModifier(ROPE_TIME * 2), LeftWheelUp2);
					final ParallelEntityModifier RightWheelUp1 =  new ParallelEntityModifier( new MoveXModifier(timeX, mWheelRightUp.getX(), WHEEL_RIGHT_DELTA_UP_X + endCranePosition), new RotationModifier(timeX, mWheelRightUp.getRotation(), mWheelRightUp.getRotation() -(mWheelRightUp.getX() - (WHEEL_RIGHT_DELTA_UP_X + endCranePosition)*2)));
					final ParallelEntityModifier RightWheelUp2 =  new ParallelEntityModifier( new MoveXModifier(0.2f, WHEEL_RIGHT_DELTA_UP_X + endCranePosition, WHEEL_RIGHT_DELTA_UP_X + endCranePosition - LogicBoxActivity.CAMERA_WIDTH * 0.0625f), new RotationModifier(0.2f, mWheelRightUp.getRotation(), mWheelRightUp.getRotation() -(mWheelRightUp.getX() - (WHEEL_RIGHT_DELTA_UP_X + endCranePosition)*2)));
					final SequenceEntityModifier RightWheelUp = new SequenceEntityModifier(RightWheelUp1, new DelayModifier(ROPE_TIME * 2), RightWheelUp2);
					//Box will wait until hook is down, then move
					final SequenceEntityModifier boxModifier = new SequenceEntityModifier(new DelayModifier(ROPE_TIME + timeX), new MoveYModifier(ROPE_TIME, visualBox.getY(), getHookYPosition()), new MoveXModifier(0.2f,endHookPositionX  - newVisualBox.getWidth()/2, endHookPositionX - newVisualBox.getWidth() / 2 - LogicBoxActivity.CAMERA_WIDTH * 0.0625f));

					//Auto-remove modifiers is needed as we register new ones during the gameplay
					platformModifier.setAutoUnregisterWhenFinished(true);
					mPlatform.registerEntityModifier(platformModifier);

					hookModifier.setAutoUnregisterWhenFinished(true);
					mHook.registerEntityModifier(hookModifier);

					LeftWheelDown.setAutoUnregisterWhenFinished(true);
					mWheelLeftDown.registerEntityModifier(LeftWheelDown);

					RightWheelDown.setAutoUnregisterWhenFinished(true);
					mWheelRightDown.registerEntityModifier(RightWheelDown);

					LeftWheelUp.setAutoUnregisterWhenFinished(true);
					mWheelLeftUp.registerEntityModifier(LeftWheelUp);

					RightWheelUp.setAutoUnregisterWhenFinished(true);
					mWheelRightUp.registerEntityModifier(RightWheelUp);

					ropeModifier.setAutoUnregisterWhenFinished(true);
					mRope.registerEntityModifier(ropeModifier);

					boxModifier.setAutoUnregisterWhenFinished(true);
					boxModifier.addModifierListener(new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {
							Box nextBox;
							nextBox = newVisualBox;
							while(nextBox.hasNextBox()){
								nextBox = nextBox.getNextBox();
								if(nextBox.onStack){
									// Each box still on the stack moves left by half the taken
									// box's width plus half the next width. This closes the gap
									// that the taken box leaves.
									nextBox.changeOffsetAnimation(nextBox.getStackOffset() - (visualBox.getWidth()/2 + visualBox.getNextWidth()/2));

								}
							}
							//Set off screen
							newVisualBox.setStackOffset(0 - newVisualBox.getWidth());

						}
						//When animation ends make checks (and restore proper position to lines)
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem) {
							isAnimating = false;
							if (leftLine.isVisible()) {
								leftLine.visible();
							}
							if (rightLine.isVisible()) {
								rightLine.visible();
							}
							leftLine.setPosition(visualBox.getX() + 1, visualBox.getY());
							rightLine.setPosition(visualBox.getX() + visualBox.getWidth() - 1, visualBox.getY());
						}
					});
					visualBox.registerEntityModifier(boxModifier);
					//New crane
				} else {
					final float endHookPositionY = visualBox.getY() - mHook.getHeight();
					final float endCraneY = mPlatform.getY();
					final float endCranePosition = visualBox.getX() + visualBox.getWidth() / 2 - mPlatform.getWidth() / 2;
					final float endHookPositionX = visualBox.getX() + visualBox.getWidth() / 2 - mHook.getWidth() / 2;

					//Modify time of animation depending on X position (and size of displacement)
					final float timeX = 1 * Math.max((endCranePosition - mPlatform.getX()) / endCranePosition, 0.01f);

					final float hookBoxPosition = mPlatform.getY() + mPlatform.getHeight() - mHook.getHeight() / 3;
					// The new crane has no rope, so the platform itself drops with the hook and
					// then returns to endCraneY.
					final SequenceEntityModifier platformModifier = new SequenceEntityModifier(new MoveXModifier(timeX, mPlatform.getX(), endCranePosition),new MoveYModifier(ROPE_TIME, mPlatform.getY(), endHookPositionY - mPlatform.getHeight() + LogicBoxActivity.CAMERA_HEIGHT * 0.0625f + mHook.getHeight() / 3), new MoveYModifier(ROPE_TIME, endHookPositionY - mPlatform.getHeight() + LogicBoxActivity.CAMERA_HEIGHT * 0.0625f + mHook.getHeight() / 3 , endCraneY), new MoveXModifier(0.2f, endCranePosition, endCranePosition - LogicBoxActivity.CAMERA_WIDTH * 0.0625f));
					final SequenceEntityModifier hookModifier = new SequenceEntityModifier(new MoveXModifier(timeX, mHook.getX(), endHookPositionX),new MoveYModifier(ROPE_TIME, mHook.getY(), LogicBoxActivity.CAMERA_HEIGHT * 0.0625f + endHookPositionY), new MoveYModifier(ROPE_TIME, LogicBoxActivity.CAMERA_HEIGHT * 0.0625f + endHookPositionY, hookBoxPosition), new MoveXModifier(0.2f, endHookPositionX, endHookPositionX - LogicBoxActivity.CAMERA_WIDTH * 0.0625f));
					hookModifier.addModifierListener(new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							//Hook's animation speed depends on distance and object's position
							long frameTime;
							// Values are frame durations in milliseconds, scaled by the
							// remaining-distance fraction used for timeX. A platform already at or
							// past endCranePosition uses a fixed 50 ms.
							if(mPlatform.getX()<450){
								frameTime = (long) (150 * Math.max((endCranePosition - mPlatform.getX()) / endCranePosition, 0.01f));
							}else if(mPlatform.getX() < endCranePosition){
								frameTime = (long) (300 * Math.max((endCranePosition - mPlatform.getX()) / endCranePosition, 0.01f));
							}else{
								frameTime = 50;
							}
							// This plays frames 5 down to 0 and back to 5 at the computed speed,
							// then frame 6 for 5000 ms, looping 99 times.
							mHook.animate(new long[] { frameTime, frameTime, frameTime, frameTime, frameTime, frameTime,frameTime, frameTime, frameTime, frameTime, 400, 5000 }, new int[] {5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6 }, 99);

						}
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// Frame 6 is the front face set in the constructor, so the hook always
							// ends facing front.
							mHook.stopAnimation(6);
						}
					});
					final SequenceEntityModifier boxModifier = new SequenceEntityModifier(new DelayModifier(ROPE_TIME + timeX), new MoveYModifier(ROPE_TIME, visualBox.getY(), getHookYPosition() - LogicBoxActivity.CAMERA_HEIGHT * 0.0625f), new MoveXModifier(0.2f, visualBox.getX(),visualBox.getX() - LogicBoxActivity.CAMERA_WIDTH * 0.0625f));

					//Auto-remove modifiers is needed as we register new ones during the gameplay
					platformModifier.setAutoUnregisterWhenFinished(true);
					mPlatform.registerEntityModifier(platformModifier);

					hookModifier.setAutoUnregisterWhenFinished(true);
					mHook.registerEntityModifier(hookModifier);

					boxModifier.setAutoUnregisterWhenFinished(true);
					boxModifier.addModifierListener(new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {

							Box nextBox;
							nextBox = newVisualBox;
							while(nextBox.hasNextBox()){
								nextBox = nextBox.getNextBox();
								if(nextBox.onStack){
									nextBox.changeOffsetAnimation(nextBox.getStackOffset() - (visualBox.getWidth()/2 + visualBox.getNextWidth()/2));
								}
							}
							//Set off screen
							newVisualBox.setStackOffset(0 - newVisualBox.getWidth());

						}
						//When animation ends make checks
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem) {
							isAnimating = false;
							if (leftLine.isVisible()) {
								leftLine.visible();
								mLaserPoint[0].setVisible(true);
							}
							if (rightLine.isVisible()) {
								rightLine.visible();
								mLaserPoint[1].setVisible(true);
							}
							mLaserPoint[0].setPosition(visualBox.getX() + 1 - mLaserPoint[0].getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - 4);
							mLaserPoint[1].setPosition(visualBox.getX() + visualBox.getWidth() - 1 - mLaserPoint[0].getWidth() / 2, mPlatform.getY() + mPlatform.getHeight() - 4);

							leftLine.setPosition(visualBox.getX() + 1, mHook.getY());
							rightLine.setPosition(visualBox.getX() + visualBox.getWidth() - 1, mHook.getY());
						}
					});
					visualBox.registerEntityModifier(boxModifier);
				}
			}
		}
	}

	//Getter and setters etc.
	public Box getVisualBox(){
		return visualBox;
	}
	public void setVisualBox(Box visualBox){
		this.visualBox = visualBox;
	}

	public Sprite getPlatform(){
		return mPlatform;
	}

	public Sprite getHook(){
		return mHook;
	}

	public float getHookXPosition(){
		return mHook.getX() + mHook.getWidth()/2;
	}

	public float getHookYPosition(){
		return mHook.getY() + mHook.getHeight();
	}

	public boolean isMoving() {
		return moving;
	}

	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	public boolean isAnimating() {
		return isAnimating;
	}

	//Detach all crane parts from the scene
	public void destroy(){
		// The hasParent guards make repeated calls do nothing further.
		if(mPlatform.hasParent()){
			mPlatform.detachSelf();
		}
		if(mHook.hasParent()){
			mHook.detachSelf();
		}
		//Check type
		if (type == 0) {
			if(mWheelLeftDown.hasParent()){
				mWheelLeftDown.detachSelf();
			}
			if(mWheelRightDown.hasParent()){
				mWheelRightDown.detachSelf();
			}
			if(mWheelLeftUp.hasParent()){
				mWheelLeftUp.detachSelf();
			}
			if(mWheelRightUp.hasParent()){
				mWheelRightUp.detachSelf();
			}
			if(mRope.hasParent()){
				mRope.detachSelf();
			}
		} else {
			if(mLaserPoint[0].hasParent()){
				mLaserPoint[0].detachSelf();
			}
			if(mLaserPoint[1].hasParent()){
				mLaserPoint[1].detachSelf();
			}
		}

		if(leftLine.hasParent()){
			leftLine.detachSelf();
		}
		if(rightLine.hasParent()){
			rightLine.detachSelf();
		}

	}

	//Hide lines
	public void hideLines(){
		leftLine.hide();
		rightLine.hide();
		// Laser points exist only on the new crane (type 1).
		if(type == 1){
			mLaserPoint[0].setVisible(false);
			mLaserPoint[1].setVisible(false);
		}
	}

	/**
	 * This takes effect only on the next drawCrane call; lines that are already attached are not
	 * detached.
	 */
	public void setLines(boolean status){
		linesStatus = status;

	}
}
