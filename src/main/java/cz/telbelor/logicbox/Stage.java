/*
 * Builds the scenery for one of three game stages (kitchen, sea and underwater), runs its looping
 * animations and puts static physics walls around the screen. The caller runs loadStage first: it
 * sets the shared stage field, creates the sprites and appends them to the three lists the caller
 * passes in. initGamesAnimations then starts that stage's timers and entity modifiers, and
 * clearStage later detaches the entities, unregisters the timers and switches off the wall bodies.
 * All three methods branch on the same stage field, so they must run in that order on one
 * instance. Most animations loop by themselves: a modifier listener picks new random values and
 * resets the same modifier when it finishes.
 */
package cz.telbelor.logicbox;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * Keeps the entities, physics walls and timers of the stage most recently loaded. Fields for the
 * stages that were not loaded stay null or keep values from an earlier load.
 */
public class Stage {

	private Sprite mBackground;
	private Sprite mForeground;
	private Sprite mWaterPlatform;
	private Sprite mWater;
	private Sprite mWaterLight;
	private Sprite mShadow;
	private Sprite mFan;
	private Sprite mFanGrid;
	/**
	 * The door is an AnimatedSprite whose tiles are played forward to open it and backward (2, 1,
	 * 0) to close it, so its texture needs at least three tiles.
	 */
	private AnimatedSprite mDoor;
	private Sprite mLight;
	private Sprite mCraneA;
	private Sprite mCraneB;
	/**
	 * These five clouds are built only in stage 2 and move only after cloudsTimer fires.
	 */
	private AnimatedSprite mCloud;
	private AnimatedSprite mCloud2;
	private AnimatedSprite mCloud3;
	private AnimatedSprite mCloud4;
	private AnimatedSprite mCloud5;
	private Sprite mShip;
	private AnimatedSprite mShark;
	/**
	 * The five lists below are created only when stage 3 loads, so createBubbles and the stage 3
	 * branch of clearStage need a stage 3 load first.
	 */
	private List<Medusa> mMeduses;
	private List<AnimatedSprite> mFishes;
	private List<Sprite> mRays;
	/**
	 * A pool of 40 bubbles that createBubbles reuses. Bubble.isActive marks the ones that are
	 * rising, and the modifier listener clears it when a bubble finishes.
	 */
	private List<Bubble> mBoxBubbles;
	/**
	 * Fifty ambient bubbles that rise and respawn forever through animateBubble.
	 */
	private List<Bubble> mBubbles;
	
	/**
	 * The four static wall bodies are rebuilt on every load whatever the stage is. clearStage only
	 * deactivates them through their connectors.
	 */
	private Body leftBody,rightBody,groundBody,roofBody;
	private Rectangle left,right,ground,roof;
	private PhysicsConnector leftConnector,rightConnector,groundConnector,roofConnector;
	
	/**
	 * These are two horizontal black lines strung between the cranes. They are built in stages 1
	 * and 2, are never appended to any caller list and reach the caller only through getLineA and
	 * getLineB.
	 */
	private Line lineA,lineB;
	
	/**
	 * doorTimer fires once and animateDoor resets it each time. lightTimer and waterLightTimer
	 * repeat on their own, while cloudsTimer fires once to start the clouds.
	 */
	private TimerHandler doorTimer,lightTimer,cloudsTimer,waterLightTimer;
	
	/**
	 * This is the water light's position step, 0 to 4. animateWaterLight moves the light right on
	 * steps 0 to 3 and sends it back to the start on step 4.
	 */
	private int waterLightState = 0;
	/**
	 * The value is one-based: 1 is the kitchen, 2 the sea and 3 underwater. It chooses the branch
	 * in loadStage, initGamesAnimations and clearStage.
	 */
	private int stage = 1;

	/**
	 * While fanActive is true the fan modifier follows the live rotation. While it is false the
	 * modifier keeps drawing the values held in mPercentageDone and mRotation.
	 */
	private boolean fanActive;
	private float mPercentageDone;
	private float mRotation;
	/**
	 * When fanActive is false and this is true, the fan modifier copies the current progress once
	 * and then clears the flag, so the fan freezes at that angle.
	 */
	private boolean saveProp;
	
	public Stage() {
		
	}

	/**
	 * The activity's texture regions, vertex buffer manager and physics world must already exist.
	 * Sprites are appended to the lists in the order built here. The background and interactive
	 * pieces go to objects, the scenery layers go to middleGrounds, and overlays such as the
	 * shadow, water tint and pool bubbles go to effects.
	 */
	public void loadStage(int stageNumber, final LogicBoxActivity activity, List<Sprite> objects, List<Sprite> effects, List<Sprite> middleGrounds) {
		
		// The stage number is zero based and the stage field one based: stage number 0 loads
		// stage 1, the kitchen. Any other value falls to default and only the physics walls are
		// built.
		stage = stageNumber + 1;
		
		switch (stage) {
		case 1:
			// KITCHEN STAGE
			mBackground = new Sprite(0, 0, activity.mBackgroundTextureRegion, activity.getVertexBufferObjectManager());
			// Both cranes are anchored 5 px above the bottom edge, crane A flush with the left
			// edge and crane B flush with the right edge.
			mCraneA = new Sprite(0, LogicBoxActivity.CAMERA_HEIGHT - activity.mCraneATextureRegion.getHeight()-5, activity.mCraneATextureRegion, activity.getVertexBufferObjectManager());
			mCraneB = new Sprite(LogicBoxActivity.CAMERA_WIDTH-activity.mCraneBTextureRegion.getWidth(), LogicBoxActivity.CAMERA_HEIGHT - activity.mCraneBTextureRegion.getHeight()-5, activity.mCraneBTextureRegion, activity.getVertexBufferObjectManager());
			
			// Each line runs from crane A's right edge to crane B's left edge, at 0.0625 and
			// 0.18125 of the camera height below crane A's top. For a 480 px high camera that
			// gives 30 px and 87 px, with a line width of 3 px.
			lineA = new Line(mCraneA.getX()+mCraneA.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.0625f,
					 LogicBoxActivity.CAMERA_WIDTH-mCraneB.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.0625f, activity.getVertexBufferObjectManager());
			lineB = new Line(mCraneA.getX()+mCraneA.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.18125f,
					 LogicBoxActivity.CAMERA_WIDTH-mCraneB.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.18125f, activity.getVertexBufferObjectManager());
			lineA.setColor(org.andengine.util.color.Color.BLACK);
			lineB.setColor(org.andengine.util.color.Color.BLACK);
			lineA.setLineWidth(LogicBoxActivity.CAMERA_HEIGHT*0.00625f);
			lineB.setLineWidth(LogicBoxActivity.CAMERA_HEIGHT*0.00625f);
				
			mDoor = new AnimatedSprite(0,0, activity.mDoorTextureRegion, activity.getVertexBufferObjectManager());
			// The door and light are placed by fractions of the camera size, so they keep their
			// place in the background at any resolution.
			mDoor.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.1275f, LogicBoxActivity.CAMERA_HEIGHT*0.5833f);
			mLight = new Sprite(0,0,activity.mLightTextureRegion, activity.getVertexBufferObjectManager());
			mLight.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.704f, LogicBoxActivity.CAMERA_HEIGHT*0.2604f);
			mShadow = new Sprite(0,0, activity.mShadowTextureRegion, activity.getVertexBufferObjectManager());
			// The shadow starts hidden. animateLight shows it only while the light is dark.
			mShadow.setVisible(false);
			mFan = new Sprite(0,0,activity.mFanTextureRegion, activity.getVertexBufferObjectManager());
			mFanGrid = new Sprite(0,0,activity.mFanGridTextureRegion, activity.getVertexBufferObjectManager());
			
			// This is one full turn every 5 seconds at constant speed. onSetValue is overridden to
			// loop the turn and to freeze it when needed.
			RotationModifier fanModifier = new RotationModifier(5,0f,360f,EaseLinear.getInstance()) {

				@Override
				protected void onSetValue(final IEntity pEntity, float pPercentageDone, final float pRotation) {
					
					// Resetting when progress reaches 1 restarts the turn. Without it the modifier
					// would finish after one rotation and the fan would stop.
					if(pPercentageDone == 1) reset();
					
					// While the fan is inactive, the stored values are updated only on the single
					// frame when saveProp is set. That frame captures the angle the fan stops at.
					if(fanActive == false) {
						if(saveProp == true) {
							mPercentageDone = pPercentageDone;
							mRotation = pRotation;
							saveProp = false;
						}
					} else {
						mPercentageDone = pPercentageDone;
						mRotation = pRotation;
					}
					
					// The stored values are passed instead of the incoming ones. While the fan is
					// inactive the modifier keeps ticking, but the fan stays drawn at the saved
					// angle.
					super.onSetValue(pEntity, mPercentageDone, mRotation);
				}

			};
			mFan.registerEntityModifier(fanModifier);
			// This must be true from the first frame. Otherwise the stored fields stay at their
			// default 0 and the fan would sit at rotation 0.
			fanActive = true;
			
			// The fan and its grid share a centre point: half the screen width across and 0.30208
			// of the screen height down. The grid therefore covers the fan whatever their sizes.
			mFan.setPosition(LogicBoxActivity.CAMERA_WIDTH/2 - mFan.getWidth()/2, LogicBoxActivity.CAMERA_HEIGHT*0.30208f - mFan.getHeight()/2);
			mFanGrid.setPosition(LogicBoxActivity.CAMERA_WIDTH/2 - mFanGrid.getWidth()/2, LogicBoxActivity.CAMERA_HEIGHT*0.30208f- mFanGrid.getHeight()/2);
			
			// Only the cranes go to middleGrounds in this stage. The shadow is the only effect.
			objects.add(mBackground);
			middleGrounds.add(mCraneA);
			middleGrounds.add(mCraneB);
			objects.add(mDoor);
			objects.add(mLight);
			objects.add(mFan);
			objects.add(mFanGrid);
			effects.add(mShadow);
			
			break;
		case 2:
			// SEA STATE
			mBackground = new Sprite(0, 0, activity.mBackgroundTextureRegion2, activity.getVertexBufferObjectManager());
			// The foreground is aligned to the bottom edge. The crane and line setup below repeats
			// the kitchen stage's layout exactly.
			mForeground = new Sprite(0, LogicBoxActivity.CAMERA_HEIGHT - activity.mForegroundTextureRegion2.getHeight(), activity.mForegroundTextureRegion2, activity.getVertexBufferObjectManager());
			mCraneA = new Sprite(0, LogicBoxActivity.CAMERA_HEIGHT - activity.mCraneATextureRegion.getHeight()-5, activity.mCraneATextureRegion, activity.getVertexBufferObjectManager());
			mCraneB = new Sprite(LogicBoxActivity.CAMERA_WIDTH-activity.mCraneBTextureRegion.getWidth(), LogicBoxActivity.CAMERA_HEIGHT - activity.mCraneBTextureRegion.getHeight()-5, activity.mCraneBTextureRegion, activity.getVertexBufferObjectManager());
			
			lineA = new Line(mCraneA.getX()+mCraneA.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.0625f,
						 LogicBoxActivity.CAMERA_WIDTH-mCraneB.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.0625f, activity.getVertexBufferObjectManager());
			lineB = new Line(mCraneA.getX()+mCraneA.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.18125f,
						 LogicBoxActivity.CAMERA_WIDTH-mCraneB.getWidth(), mCraneA.getY()+LogicBoxActivity.CAMERA_HEIGHT*0.18125f, activity.getVertexBufferObjectManager());
			lineA.setColor(org.andengine.util.color.Color.BLACK);
			lineB.setColor(org.andengine.util.color.Color.BLACK);
			lineA.setLineWidth(LogicBoxActivity.CAMERA_HEIGHT*0.00625f);
			lineB.setLineWidth(LogicBoxActivity.CAMERA_HEIGHT*0.00625f);
				
			// All clouds start 0.625 screen widths off the left edge and stay there until
			// animateClouds positions them. Each cloud gets its own deepCopy of the tiled region.
			mCloud = new AnimatedSprite(-LogicBoxActivity.CAMERA_WIDTH*0.625f, 0, activity.mCloudsTextureRegion.deepCopy(), activity.getVertexBufferObjectManager());
			mCloud2 = new AnimatedSprite(-LogicBoxActivity.CAMERA_WIDTH*0.625f, 0, activity.mCloudsTextureRegion.deepCopy(), activity.getVertexBufferObjectManager());
			mCloud3 = new AnimatedSprite(-LogicBoxActivity.CAMERA_WIDTH*0.625f, 0, activity.mCloudsTextureRegion.deepCopy(), activity.getVertexBufferObjectManager());
			mCloud4 = new AnimatedSprite(-LogicBoxActivity.CAMERA_WIDTH*0.625f, 0, activity.mClouds2TextureRegion.deepCopy(), activity.getVertexBufferObjectManager());
			mCloud5 = new AnimatedSprite(-LogicBoxActivity.CAMERA_WIDTH*0.625f, 0, activity.mClouds2TextureRegion.deepCopy(), activity.getVertexBufferObjectManager());
			
			mShip = new Sprite(LogicBoxActivity.CAMERA_WIDTH*0.0125f, LogicBoxActivity.CAMERA_HEIGHT*0.07291f, activity.mShipTextureRegion, activity.getVertexBufferObjectManager());
			
			// In middleGrounds the clouds come before the ship, foreground and cranes.
			objects.add(mBackground);
			middleGrounds.add(mCloud);
			middleGrounds.add(mCloud2);
			middleGrounds.add(mCloud3);
			middleGrounds.add(mCloud4);
			middleGrounds.add(mCloud5);
			middleGrounds.add(mShip);
			middleGrounds.add(mForeground);
			middleGrounds.add(mCraneA);
			middleGrounds.add(mCraneB);
			
			break;
		case 3:
			// UNDERWATER STAGE
			mBackground = new Sprite(0, 0, activity.mBackgroundTextureRegion3, activity.getVertexBufferObjectManager());
			// The platform and the ground are aligned to the bottom edge. The water light is
			// centred at 0.0725 of the width and its bottom sits 0.0833 of the height above the
			// screen bottom. That is the same height the stage 3 ground wall uses further down.
			mWaterPlatform = new Sprite(0, LogicBoxActivity.CAMERA_HEIGHT - activity.mWaterPlatformTextureRegion.getHeight(), activity.mWaterPlatformTextureRegion, activity.getVertexBufferObjectManager());
			mWaterLight = new Sprite(LogicBoxActivity.CAMERA_WIDTH*0.0725f-activity.mWaterLightTextureRegion.getWidth()/2, LogicBoxActivity.CAMERA_HEIGHT - LogicBoxActivity.CAMERA_HEIGHT*0.0833f - activity.mWaterLightTextureRegion.getHeight(), activity.mWaterLightTextureRegion, activity.getVertexBufferObjectManager());
			mForeground = new Sprite(0, LogicBoxActivity.CAMERA_HEIGHT - activity.mWaterGroundTextureRegion.getHeight(), activity.mWaterGroundTextureRegion, activity.getVertexBufferObjectManager());
			// This is a full-screen water tint at 30 % opacity, added to effects.
			mWater = new Sprite(0, 0, activity.mWaterTextureRegion, activity.getVertexBufferObjectManager());
			// The shark starts a quarter screen width beyond the right edge, out of sight, until
			// animateShark moves it in.
			mShark = new AnimatedSprite(LogicBoxActivity.CAMERA_WIDTH + LogicBoxActivity.CAMERA_WIDTH*0.25f, LogicBoxActivity.CAMERA_HEIGHT*0.4166f, activity.mSharkTextureRegion, activity.getVertexBufferObjectManager());
			final long animSpeed = 150;
			// It plays eight frames of 150 ms each, a 1.2 s swim cycle, with frames 0 and 1 or 3
			// and 4 mirrored around 2 and 4. The loop count of 9999 keeps it playing for about 3.3
			// hours.
			mShark.animate(new long[]{animSpeed,animSpeed,animSpeed,animSpeed,animSpeed,animSpeed,animSpeed,animSpeed}, new int[]{0,1,2,1,0,3,4,3}, 9999);
			mWater.setAlpha(0.3f);

			mMeduses = new ArrayList<Medusa>();
			mRays = new ArrayList<Sprite>();
			mBubbles = new ArrayList<Bubble>();
			mBoxBubbles = new ArrayList<Bubble>();
			mFishes = new ArrayList<AnimatedSprite>();
			
			// Ten medusas get x values between 0.0625 and 0.9375 of the width. They start stacked
			// below the screen, 1.0416 heights down plus 0.0833 heights per index, so number 9
			// starts at about 1.79 heights and they surface one after another.
			int i=0;
			for(i=0;i<10;i++) {
				Medusa medus = new Medusa(LogicBoxActivity.CAMERA_WIDTH*0.0625f+new Random().nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.875f)),
						LogicBoxActivity.CAMERA_HEIGHT*1.0416f+LogicBoxActivity.CAMERA_HEIGHT*i*0.0833f, activity.mMedusaTextureRegion, activity.getVertexBufferObjectManager());
				// The scale falls between 0.3 and 1.3. animateMedusa derives each medusa's rise
				// time from it.
				medus.setScale(0.3f+new Random().nextFloat());
				middleGrounds.add(medus);
				mMeduses.add(medus);
			}

			// Each ambient bubble joins one of two columns, near 0.05 or 0.75 of the width plus 0
			// to 19 px of jitter. It starts between one and about 3.08 screen heights down, so the
			// bubbles arrive spread out.
			for(i=0;i<50;i++) {
				final Bubble bubble = new Bubble(0, 0, activity.mBubbleTextureRegion, activity.getVertexBufferObjectManager());
				if(new Random().nextBoolean()) bubble.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.05f + new Random().nextInt(20),LogicBoxActivity.CAMERA_HEIGHT+new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*2.0833f)));
				else bubble.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.75f + new Random().nextInt(20),LogicBoxActivity.CAMERA_HEIGHT+new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*2.0833f)));
				bubble.setScale(0.1f+new Random().nextFloat());
				// Tile 0 or 1 is picked at random, so the bubble texture needs at least two tiles.
				bubble.setCurrentTileIndex(new Random().nextInt(2));
				middleGrounds.add(bubble);
				mBubbles.add(bubble);
			}
			// Pool bubbles wait off the left edge until createBubbles moves them.
			for(i=0;i<40;i++) {
				Bubble bubble = new Bubble(-LogicBoxActivity.CAMERA_WIDTH*0.0625f, 0, activity.mBubbleTextureRegion, activity.getVertexBufferObjectManager());
				bubble.setScale(0.1f+new Random().nextFloat());
				bubble.setCurrentTileIndex(new Random().nextInt(2));
				effects.add(bubble);
				mBoxBubbles.add(bubble);
			}

			for(i=0;i<40;i++) {
				AnimatedSprite fish = new AnimatedSprite(new Random().nextInt(LogicBoxActivity.CAMERA_WIDTH), new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.625f)), activity.mFishTextureRegion, activity.getVertexBufferObjectManager());
				// A fish is flipped by a coin toss, and the else branch makes sure the rest are
				// unflipped. animateFishes reads this flip to pick each fish's first swim
				// direction.
				if(new Random().nextBoolean()) fish.setFlippedHorizontal(true);
				else if(fish.isFlippedHorizontal()) fish.setFlippedHorizontal(false);
				// Each fish is tinted red, green, yellow or cyan. The same four tints are used
				// again when a fish respawns.
				switch (new Random().nextInt(4)) {
				case 0:
					fish.setColor(1.0f, 0.0f, 0.0f); break;
				case 1:
					fish.setColor(0.0f, 1.0f, 0.0f); break;
				case 2:
					fish.setColor(1.0f, 1.0f, 0.0f); break;
				default:
					fish.setColor(0.0f, 1.0f, 1.0f); break;
				}
				
				fish.animate(new long[]{animSpeed,animSpeed,animSpeed,animSpeed}, new int[]{0,1,0,2}, 9999);
				middleGrounds.add(fish);
				mFishes.add(fish);
			}
			
			// getRays() times 20 rays are spaced 0.05 / getRays() of the width apart from x = -40,
			// each with random jitter of up to 40 / getRays() px. With getRays() = 1 that gives 20
			// rays every 0.05 widths. With 2 it gives 40 rays every 0.025 widths and up to 19 px
			// of jitter. With 0 the loop body never runs.
			for(i=0;i<LogicBoxActivity.gameSettings.getDetails().getRays()*20;i++) {
				Sprite ray = new Sprite(-40 + LogicBoxActivity.CAMERA_WIDTH*i*0.05f/LogicBoxActivity.gameSettings.getDetails().getRays() + new Random().nextInt(40/LogicBoxActivity.gameSettings.getDetails().getRays()), 0, activity.mWaterRayTextureRegion, activity.getVertexBufferObjectManager());
				ray.setAlpha(0.8f);
				middleGrounds.add(ray);
				mRays.add(ray);
			}
			
			// The shark, platform, light and ground are added after the fish and rays, and the
			// water tint goes last into effects.
			objects.add(mBackground);
			middleGrounds.add(mShark);
			middleGrounds.add(mWaterPlatform);
			middleGrounds.add(mWaterLight);
			middleGrounds.add(mForeground);
			effects.add(mWater);
			
			break;

		default:
			break;
		}

		/** CREATE PHYSICS WORLD OBJECTS **/
		if(stage == 3) {
			// Every wall uses density 5, elasticity 0.1 and friction 0.5. Each wall is a 2 px
			// rectangle along one screen edge.
			final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(5.0f, 0.1f, 0.5f);
			// Underwater, the floor sits 0.0833 of the height above the bottom so that objects
			// rest on the drawn seabed. The other walls match the else branch.
			ground = new Rectangle(0, LogicBoxActivity.CAMERA_HEIGHT - LogicBoxActivity.CAMERA_HEIGHT*0.0833f, LogicBoxActivity.CAMERA_WIDTH, 2, activity.getVertexBufferObjectManager());
			roof = new Rectangle(0, 0, LogicBoxActivity.CAMERA_WIDTH, 2, activity.getVertexBufferObjectManager());
			left = new Rectangle(0, 0, 2, LogicBoxActivity.CAMERA_HEIGHT, activity.getVertexBufferObjectManager());
			right = new Rectangle(LogicBoxActivity.CAMERA_WIDTH-2, 0, 2, LogicBoxActivity.CAMERA_HEIGHT, activity.getVertexBufferObjectManager());
			groundBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
			roofBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, roof, BodyType.StaticBody, wallFixtureDef);
			leftBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
			rightBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);
			// Each body carries user data from activity.storeMyBodyInfo, tagged with the wall's
			// name.
			groundBody.setUserData(activity.storeMyBodyInfo("ground",ground));
			roofBody.setUserData(activity.storeMyBodyInfo("roof",roof));
			leftBody.setUserData(activity.storeMyBodyInfo("left",left));
			rightBody.setUserData(activity.storeMyBodyInfo("right",right));
			
			// Each connector ties a rectangle to its body with position and rotation updates on.
			// The rectangles are not appended to any caller list.
			groundConnector = new PhysicsConnector(ground, groundBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(groundConnector);
			roofConnector = new PhysicsConnector(roof, roofBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(roofConnector);
			leftConnector = new PhysicsConnector(left, leftBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(leftConnector);
			rightConnector = new PhysicsConnector(right, rightBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(rightConnector);
		} else {
			final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(5.0f, 0.1f, 0.5f);
			// In stage 1, stage 2 and any unknown stage, the floor lies on the very bottom edge of
			// the screen.
			ground = new Rectangle(0, LogicBoxActivity.CAMERA_HEIGHT - 2, LogicBoxActivity.CAMERA_WIDTH, 2, activity.getVertexBufferObjectManager());
			roof = new Rectangle(0, 0, LogicBoxActivity.CAMERA_WIDTH, 2, activity.getVertexBufferObjectManager());
			left = new Rectangle(0, 0, 2, LogicBoxActivity.CAMERA_HEIGHT, activity.getVertexBufferObjectManager());
			right = new Rectangle(LogicBoxActivity.CAMERA_WIDTH-2, 0, 2, LogicBoxActivity.CAMERA_HEIGHT, activity.getVertexBufferObjectManager());
			groundBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
			roofBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, roof, BodyType.StaticBody, wallFixtureDef);
			leftBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
			rightBody = PhysicsFactory.createBoxBody(activity.mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);
			groundBody.setUserData(activity.storeMyBodyInfo("ground",ground));
			roofBody.setUserData(activity.storeMyBodyInfo("roof",roof));
			leftBody.setUserData(activity.storeMyBodyInfo("left",left));
			rightBody.setUserData(activity.storeMyBodyInfo("right",right));
			
			groundConnector = new PhysicsConnector(ground, groundBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(groundConnector);
			roofConnector = new PhysicsConnector(roof, roofBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(roofConnector);
			leftConnector = new PhysicsConnector(left, leftBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(leftConnector);
			rightConnector = new PhysicsConnector(right, rightBody, true, true);
			activity.mPhysicsWorld.registerPhysicsConnector(rightConnector);
		}
		/**************************************/
	}

	/**
	 * This must follow loadStage, because it reads the stage field and animates the sprites that
	 * loadStage created. Timers are registered with the engine so that clearStage can unregister
	 * them.
	 */
	public void initGamesAnimations(final Engine engine) {
		final Random mRand = new Random();
		
		switch (stage) {
		case 1:
			//START DOOR ANIM TIMER
			doorTimer = new TimerHandler(15f+mRand.nextInt(20), false, new ITimerCallback() { @Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					animateDoor();
				}});
			//START LIGHT ANIM TIMER
			lightTimer = new TimerHandler(4f+mRand.nextInt(4), true, new ITimerCallback() { @Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					animateLight();
				}});
			engine.registerUpdateHandler(doorTimer);
			engine.registerUpdateHandler(lightTimer);
			break;
		case 2:
			// The clouds start moving 5 s after the stage begins. After that, their own modifier
			// listeners keep them looping without the timer.
			cloudsTimer = new TimerHandler(5,false, new ITimerCallback() { @Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					animateClouds();
				}});
			engine.registerUpdateHandler(cloudsTimer);
			break;
		case 3:
			waterLightTimer = new TimerHandler(1, true, new ITimerCallback() { @Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					animateWaterLight();
				}});
			// Medusas, bubbles, shark, rays and fish begin moving at once. Only the water light
			// needs a timer, stepping once per second.
			animateMedusa();
			animateBubble();
			animateShark();
			animateRays();
			animateFishes();
			engine.registerUpdateHandler(waterLightTimer);
			break;

		default:
			break;
		}
	}

	/**
	 * At tile 0 the door plays all its tiles forward once at 200 ms each and is checked again in 5
	 * to 9 s. Otherwise it plays tiles 2, 1 and 0 back to the start and is checked again in 8 to
	 * 15 s. The reset is needed because this timer does not repeat by itself.
	 */
	private void animateDoor() {
		if(mDoor.getCurrentTileIndex() == 0) {
			mDoor.animate(200, false);
			doorTimer.setTimerSeconds(5+new Random().nextInt(5));
			doorTimer.reset();
		} else {
			mDoor.animate(new long[]{200,200,200}, new int[]{2,1,0}, 0);
			doorTimer.setTimerSeconds(8+new Random().nextInt(8));
			doorTimer.reset();
		}
	}
	
	/**
	 * One Random instance is shared by all five listeners. Each cloud gets a random tile and
	 * starts left of the screen by its own width plus up to a quarter screen width, within the top
	 * sixth of the height. It moves linearly until its left edge reaches the right screen edge.
	 */
	private void animateClouds() {
		final Random rand = new Random();
		
		mCloud.setCurrentTileIndex(rand.nextInt(mCloud.getTileCount()));
		mCloud.setPosition(0-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-mCloud.getWidth(), rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
		// The first pass takes 20 to 24 s. Later passes take 40 to 44 s.
		final MoveXModifier cloud1 = new MoveXModifier(rand.nextInt(5)+20, mCloud.getX(), LogicBoxActivity.CAMERA_WIDTH, EaseLinear.getInstance());
		cloud1.addModifierListener(new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mCloud.setCurrentTileIndex(rand.nextInt(mCloud.getTileCount()));
				mCloud.setPosition(0-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-mCloud.getWidth(), rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
				// reset restarts the same modifier from the new x, so the cloud loops with no new
				// modifier being registered.
				cloud1.reset(rand.nextInt(5)+40, mCloud.getX(), LogicBoxActivity.CAMERA_WIDTH);
			}
		});
		mCloud.registerEntityModifier(cloud1);
		
		mCloud2.setCurrentTileIndex(rand.nextInt(mCloud2.getTileCount()));
		// The extra offsets of -300 for cloud 2, -600 for cloud 3 and -400 for cloud 5 delay their
		// first entry, so the clouds do not enter together.
		mCloud2.setPosition(-300-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-mCloud2.getWidth(), rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
		final MoveXModifier cloud2 = new MoveXModifier(rand.nextInt(5)+30, mCloud2.getX(), LogicBoxActivity.CAMERA_WIDTH, EaseLinear.getInstance());
		cloud2.addModifierListener(new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mCloud2.setCurrentTileIndex(rand.nextInt(mCloud2.getTileCount()));
				mCloud2.setPosition(0-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-mCloud2.getWidth(), rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
				cloud2.reset(rand.nextInt(5)+40, mCloud2.getX(), LogicBoxActivity.CAMERA_WIDTH);
			}
		});
		mCloud2.registerEntityModifier(cloud2);
		
		mCloud3.setCurrentTileIndex(rand.nextInt(mCloud3.getTileCount()));
		mCloud3.setPosition(-600-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-mCloud3.getWidth(), rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
		final MoveXModifier cloud3 = new MoveXModifier(rand.nextInt(5)+35, mCloud3.getX(), LogicBoxActivity.CAMERA_WIDTH, EaseLinear.getInstance());
		cloud3.addModifierListener(new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mCloud3.setCurrentTileIndex(rand.nextInt(mCloud3.getTileCount()));
				mCloud3.setPosition(0-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-mCloud3.getWidth(), rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
				cloud3.reset(rand.nextInt(5)+40, mCloud3.getX(), LogicBoxActivity.CAMERA_WIDTH);
			}
		});
		mCloud3.registerEntityModifier(cloud3);
		
		mCloud4.setCurrentTileIndex(rand.nextInt(mCloud4.getTileCount()));
		// Cloud 4 uses fixed pixel ranges here, starting up to 399 px further left and up to 79 px
		// down. On respawn it starts 400 px plus up to a quarter width off the left edge.
		mCloud4.setPosition(0-rand.nextInt(400)-mCloud4.getWidth(), rand.nextInt(80));
		final MoveXModifier cloud4 = new MoveXModifier(rand.nextInt(5)+50, mCloud4.getX(), LogicBoxActivity.CAMERA_WIDTH, EaseLinear.getInstance());
		cloud4.addModifierListener(new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mCloud4.setCurrentTileIndex(rand.nextInt(mCloud4.getTileCount()));
				mCloud4.setPosition(0-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-400, rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
				cloud4.reset(rand.nextInt(5)+50, mCloud4.getX(), LogicBoxActivity.CAMERA_WIDTH);
			}
		});
		mCloud4.registerEntityModifier(cloud4);
		
		mCloud5.setCurrentTileIndex(rand.nextInt(mCloud5.getTileCount()));
		mCloud5.setPosition(-400-rand.nextInt(400)-mCloud5.getWidth(), rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
		final MoveXModifier cloud5 = new MoveXModifier(rand.nextInt(5)+60, mCloud5.getX(), LogicBoxActivity.CAMERA_WIDTH, EaseLinear.getInstance());
		cloud5.addModifierListener(new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mCloud5.setCurrentTileIndex(rand.nextInt(mCloud5.getTileCount()));
				mCloud5.setPosition(0-rand.nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.25f))-400, rand.nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.1666f)));
				cloud5.reset(rand.nextInt(5)+50, mCloud5.getX(), LogicBoxActivity.CAMERA_WIDTH);
			}
		});
		mCloud5.registerEntityModifier(cloud5);
	}
	
	/**
	 * The light flickers. When lit, it goes dark and shows the shadow for 0.1 to 1.1 s. When dark,
	 * it lights up, hides the shadow and then stays on either for 3 to 5 s or for only 0.1 to 1.1
	 * s before the next flicker. The timer repeats, so each new interval applies from the next
	 * tick.
	 */
	private void animateLight() {
		if(mLight.getAlpha() != 0f) {
			mLight.setAlpha(0f);
			mShadow.setVisible(true);
			lightTimer.setTimerSeconds(new Random().nextFloat()+0.1f);
		} else {
			mLight.setAlpha(1f);
			mShadow.setVisible(false);
			if(new Random().nextInt(2) == 1) lightTimer.setTimerSeconds(3+new Random().nextInt(3));
			else lightTimer.setTimerSeconds(new Random().nextFloat()+0.1f);
		}
	}
	
	/**
	 * Called once a second, the light steps right by 0.21375 widths four times and then jumps back
	 * to its loading position. On an 800 px wide screen that is 171 px per step, 684 px in all.
	 * The reset x matches the formula used in loadStage.
	 */
	void animateWaterLight() {
		switch (waterLightState) {
		case 0:
			waterLightState = 1;
			mWaterLight.setPosition(mWaterLight.getX() + LogicBoxActivity.CAMERA_WIDTH*0.21375f, mWaterLight.getY());
			break;
		case 1:
			waterLightState = 2;
			mWaterLight.setPosition(mWaterLight.getX() + LogicBoxActivity.CAMERA_WIDTH*0.21375f, mWaterLight.getY());
			break;
		case 2:
			waterLightState = 3;
			mWaterLight.setPosition(mWaterLight.getX() + LogicBoxActivity.CAMERA_WIDTH*0.21375f, mWaterLight.getY());
			break;
		case 3:
			waterLightState = 4;
			mWaterLight.setPosition(mWaterLight.getX() + LogicBoxActivity.CAMERA_WIDTH*0.21375f, mWaterLight.getY());
			break;
		case 4:
			waterLightState = 0;
			mWaterLight.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.0725f-mWaterLight.getWidth()/2, mWaterLight.getY());
			break;
		}
	}
	
	void animateMedusa() {
		for(final Medusa object : mMeduses) {
			// Larger medusas rise faster. The duration is 10 + 25 - (scale - 0.3) × 20 s, so scale
			// 0.3 takes 35 s and scale 1.3 takes 15 s to climb to y = -100.
			final MoveYModifier modifier = new MoveYModifier(10f+(25f-(object.getScaleX() - 0.3f)*20), object.getY(), -100);
			object.registerEntityModifier(modifier);
			modifier.addModifierListener(new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// A single random number sets both the new scale and the matching duration, 35
					// - 20r s, which keeps the same size-to-speed rule. The medusa gets a new x in
					// the same band as at load time.
					final float randNumber = new Random().nextFloat();
					object.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.0625f+new Random().nextInt((int) (LogicBoxActivity.CAMERA_WIDTH*0.875f)),
							LogicBoxActivity.CAMERA_WIDTH*1.0416f);
					object.setScale(0.3f+randNumber);
					modifier.reset(10.0f+(25.0f-20.0f*randNumber), object.getY(), -100);
				}
			});
		}
	}
	
	void animateShark() {
		// The shark exists only after a stage 3 load. The check leaves it alone otherwise.
		if(mShark != null) {
			// The first swim goes from 1.25 widths right to x = -200, leftward, over 10 to 14 s.
			final MoveXModifier modifier = new MoveXModifier(new Random().nextInt(5)+10, mShark.getX(), -200);
			mShark.registerEntityModifier(modifier);
			modifier.addModifierListener(new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					int direction = 1;
					
					// The coin toss picks the side. A flipped shark starts at -(width + distance)
					// and swims right to width + 200. An unflipped one starts at width + distance
					// and swims left to -200.
					if(new Random().nextBoolean()) {
						direction = -1;
						mShark.setFlippedHorizontal(true);
					} else {
						direction = 1;
						if(mShark.isFlippedHorizontal()) mShark.setFlippedHorizontal(false);
					}
					
					final int distance = new Random().nextInt(1000);
					mShark.setPosition((LogicBoxActivity.CAMERA_WIDTH + distance) * direction, LogicBoxActivity.CAMERA_HEIGHT*0.10416f + new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.3125f)));
					// The integer distance / 50 adds up to 19 s, so a shark starting far off
					// screen keeps a similar on-screen speed. For example, distance 600 adds 12 s
					// to the base 10 to 14 s.
					if(direction == 1) modifier.reset(new Random().nextInt(5)+10 + distance/50, mShark.getX(), -200);
					else modifier.reset(new Random().nextInt(5)+10 + distance/50, mShark.getX(), LogicBoxActivity.CAMERA_WIDTH+200);
				}
			});
		}
	}
	
	void animateBubble() {
		for(final Bubble object : mBubbles) {
			// Larger bubbles rise faster. The duration is 25 - (scale - 0.3) × 10 s, so scale 0.1
			// takes 27 s and scale 1.1 takes 17 s.
			final MoveYModifier modifier = new MoveYModifier((15f-((object.getScaleX() - 0.3f)*10))+10, object.getY(), -100);
			object.registerEntityModifier(modifier);
			modifier.addModifierListener(new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					final float randNumber = new Random().nextFloat();
					// distance is used only to lengthen the next rise, by distance / 50 s. On an
					// 800 px screen that is up to 19 s, spreading the respawned bubbles out in
					// time.
					final int distance = new Random().nextInt((int) (LogicBoxActivity.CAMERA_WIDTH * 1.25f));
					if(new Random().nextBoolean()) object.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.05f + new Random().nextInt(20),LogicBoxActivity.CAMERA_HEIGHT+new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*2.0833f)));
					else object.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.75f + new Random().nextInt(20),LogicBoxActivity.CAMERA_HEIGHT+new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*2.0833f)));
					object.setScale(0.1f+randNumber);
					modifier.reset(15f-(randNumber*10) + distance/50 +10, object.getY(), -100);
				}
			});
		}
	}
	
	void animateRays() {
		for(final Sprite object : mRays) {
			// Each cycle holds for 0 to 2 s, fades from 0.8 to 0 over 2 s, holds for 0 to 1 s and
			// fades back over 2 s. The delays are picked once per ray, so each ray keeps its own
			// rhythm.
			final SequenceEntityModifier rayAnim = new SequenceEntityModifier(new DelayModifier(new Random().nextInt(3)),new AlphaModifier(2, 0.8f, 0), new DelayModifier(new Random().nextInt(2)), new AlphaModifier(2, 0, 0.8f));
			object.registerEntityModifier(rayAnim);
			rayAnim.addModifierListener(new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// Resetting the whole sequence when it finishes makes the ray pulse forever.
					rayAnim.reset();
				}
			});
		}
	}
	
	void animateFishes() {
		// Every fish is moved off screen before its first swim, on the side its flip set in
		// loadStage. An unflipped fish enters from the right, a flipped one from the left.
		for(final Sprite object : mFishes) {
			int dDirection = 1;
			
			if(object.isFlippedHorizontal()) dDirection = -1;
			else dDirection = 1;
			
			final int startDistance = new Random().nextInt((int) (LogicBoxActivity.CAMERA_WIDTH * 1.25f));
			object.setPosition((LogicBoxActivity.CAMERA_WIDTH + startDistance) * dDirection, LogicBoxActivity.CAMERA_HEIGHT*0.10416f + new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.625f)));
			
			final float startX = object.getX();
			final MoveXModifier modifier;
			// startX is negative for flipped fish, so its size sets the travel time.
			if(dDirection == 1) modifier = new MoveXModifier(new Random().nextInt(5)+10 + startX/50f, object.getX(), -1*0.25f*LogicBoxActivity.CAMERA_WIDTH);
			else modifier = new MoveXModifier(new Random().nextInt(5)+10 + Math.abs(startX)/50f, object.getX(), 1.25f*LogicBoxActivity.CAMERA_WIDTH);
			object.registerEntityModifier(modifier);
			modifier.addModifierListener(new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					int direction = 1;
					// Each respawn picks a new direction, tint, distance and height, with the same
					// rules as the first swim. The integer distance / 50 lengthens the trip for
					// fish that start further away.
					if(new Random().nextBoolean()) {
						direction = -1;
						object.setFlippedHorizontal(true);
					} else {
						direction = 1;
						if(object.isFlippedHorizontal()) object.setFlippedHorizontal(false);
					}
					switch (new Random().nextInt(4)) {
					case 0:
						object.setColor(1.0f, 0.0f, 0.0f); break;
					case 1:
						object.setColor(0.0f, 1.0f, 0.0f); break;
					case 2:
						object.setColor(1.0f, 1.0f, 0.0f); break;
					default:
						object.setColor(0.0f, 1.0f, 1.0f); break;
					}
					final int distance = new Random().nextInt((int) (LogicBoxActivity.CAMERA_WIDTH * 1.25f));
					object.setPosition((LogicBoxActivity.CAMERA_WIDTH + distance) * direction, LogicBoxActivity.CAMERA_HEIGHT*0.10416f + new Random().nextInt((int) (LogicBoxActivity.CAMERA_HEIGHT*0.625f)));
					if(direction == 1) modifier.reset(new Random().nextInt(5)+10 + distance/50, object.getX(), -1*0.25f*LogicBoxActivity.CAMERA_WIDTH);
					else modifier.reset(new Random().nextInt(5)+10 + distance/50, object.getX(), 1.25f*LogicBoxActivity.CAMERA_WIDTH);
				}
			});
		}
	}

	/**
	 * Each call activates at most 5 idle bubbles from the pool; when all are rising, nothing
	 * happens. A bubble appears within 5 px of the box's left or right edge, between 10 px below
	 * its bottom and up to height / 2 above that. The pool exists only after a stage 3 load.
	 * height must be at least 2, because Random.nextInt needs a positive bound.
	 */
	public void createBubbles(float x, float y, float width, float height) {
		int i = 0;
		for(final Bubble object : mBoxBubbles) {
			// i counts only the bubbles activated in this call. Bubbles that are already rising
			// are skipped, not counted.
			if(i < 5 && !object.isActive()) {
				if(new Random().nextBoolean()) object.setPosition(x - 5 + new Random().nextInt(10), y + height + 10 - new Random().nextInt((int) (height/2)));
				else object.setPosition(x + width - 5 + new Random().nextInt(10), y + height + 10 - new Random().nextInt((int) (height/2)));
				object.setActive(true);
				i++;
				
				// The rise to y = -100 takes 15 - (scale - 0.3) × 10 s, so 17 s at scale 0.1 and 7
				// s at scale 1.1.
				final MoveYModifier modifier = new MoveYModifier((12f-((object.getScaleX() - 0.3f)*10))+3, object.getY(), -100);
				modifier.addModifierListener(new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// Clearing the flag returns the bubble to the pool for a later
						// createBubbles call.
						object.setActive(false);
					}
				});
				object.registerEntityModifier(modifier);
			}
		}
	}

	/**
	 * This uses the stage field set by the last loadStage, so it must run before the next load
	 * changes it. Each branch detaches only the entities that stage built, and the background is
	 * detached for every stage.
	 */
	void clearStage(Engine engine) {
		/** CLEAR ENTITIES **/
		switch (stage) {
		case 1:
			if(mDoor != null) mDoor.setCurrentTileIndex(0);
			if(mDoor != null) mDoor.detachSelf();
			if(mShadow != null) mShadow.detachSelf();
			if(mFan != null) mFan.detachSelf();
			if(mFanGrid != null) mFanGrid.detachSelf();
			if(mLight != null) mLight.detachSelf();
			if(lineA != null) lineA.detachSelf();
			if(lineB != null) lineB.detachSelf();
			if(mCraneA != null) mCraneA.detachSelf();
			if(mCraneB != null) mCraneB.detachSelf();
			
			// KILL TIMERS
			engine.unregisterUpdateHandler(doorTimer);
			doorTimer = null;
			engine.unregisterUpdateHandler(lightTimer);
			lightTimer = null;
			break;

		case 2:
			if(mForeground != null) mForeground.detachSelf();
			if(mCloud != null) mCloud.detachSelf();
			if(mCloud2 != null) mCloud2.detachSelf();
			if(mCloud3 != null) mCloud3.detachSelf();
			if(mCloud4 != null) mCloud4.detachSelf();
			if(mCloud5 != null) mCloud5.detachSelf();
			if(mShip != null) mShip.detachSelf();
			if(lineA != null) lineA.detachSelf();
			if(lineB != null) lineB.detachSelf();
			if(mCraneA != null) mCraneA.detachSelf();
			if(mCraneB != null) mCraneB.detachSelf();
			
			engine.unregisterUpdateHandler(cloudsTimer);
			cloudsTimer = null;
			break;
			
		case 3:
			if(mForeground != null) mForeground.detachSelf();
			if(mWaterPlatform != null) mWaterPlatform.detachSelf();
			if(mWater != null) mWater.detachSelf();
			if(mWaterLight != null) mWaterLight.detachSelf();
			if(mShark != null) mShark.detachSelf();
			
			// Each list is emptied after its entities are detached, so a later stage 3 load starts
			// from fresh lists.
			for(Medusa object : mMeduses) { object.detachSelf(); } mMeduses.clear();
			for(Bubble object : mBubbles) { object.detachSelf(); } mBubbles.clear();
			for(Bubble object : mBoxBubbles) { object.detachSelf(); } mBoxBubbles.clear();
			for(Sprite object : mFishes) { object.detachSelf(); } mFishes.clear();
			for(Sprite object : mRays) { object.detachSelf(); } mRays.clear();
			
			// Only the water light needs its timer removed here. The other stage 3 animations are
			// modifiers on the detached entities.
			engine.unregisterUpdateHandler(waterLightTimer);
			waterLightTimer = null;
			break;
			
		default:
			break;
		}

		/** CLEAR COMMONS ENTITIES **/
		if(mBackground != null) mBackground.detachSelf();
		
		/** CLEAR ENVIROMENT **/
		if(groundConnector != null) groundConnector.getBody().setActive(false);
		if(roofConnector != null) roofConnector.getBody().setActive(false);
		if(leftConnector != null) leftConnector.getBody().setActive(false);
		if(rightConnector != null) rightConnector.getBody().setActive(false);
	}

	/**
	 * lineA is assigned only in stages 1 and 2, so after a stage 3 load this returns the line from
	 * an earlier load, or null.
	 */
	Line getLineA() {
		return lineA;
	}
	
	Line getLineB() {
		return lineB;
	}

}
