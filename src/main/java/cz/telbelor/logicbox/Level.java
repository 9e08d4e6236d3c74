/*
 * Builds one playable level. loadLevel first has the stage fill the scenery lists, then parses a
 * level asset under "levels/". Handlers registered on the loader turn magnet, platform, checker,
 * box and settings elements into game objects, and store those objects and the counters on this
 * object. drawLevel later attaches the lists to the scene layers, releasedBoxes drops the boxes
 * into the physics world, and clearLevel tears everything down. The activity reads and changes the
 * counters, score and lists through the getters and setters.
 */
package cz.telbelor.logicbox;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class Level {

	/**
	 * The constructor and setLevelNumber keep this at 1 or more, and it is zero-padded to three
	 * digits for the level file name.
	 */
	private int levelNumber= 1;
	private int stageNumber= 0;
	private int levelTime= 0;
	/**
	 * boxesUsed and boxesAvailable move together: removeBoxAvailable and addBoxAvailable each
	 * shift one unit between them, so their sum does not change after loading.
	 */
	private int boxesUsed= 0;
	private int boxesAvailable= 0;
	private int goldScore= 0;
	private boolean deleteable= true;
	private int score = 0;
	
	private List<Sprite>objects;
	private List<Sprite>effects;
	private List<Sprite> middleGrounds;
	private List<CheckClass>checkers;
	private List<Box> boxes;
	/**
	 * Filled only through addGameBox and removeGameBox, apart from boxes, which holds every box
	 * read from the level file.
	 */
	private List<Box> gameBoxes;
	/**
	 * Package-visible; the load handlers read its size to number new magnets and boxes.
	 */
	List<Magnet> magnets;
	private List<Platform> platforms;
	private Stage mStage;
	
	/**
	 * An id of zero or below falls back to level 1. Every list starts empty so the load handlers
	 * can append to it.
	 */
	public Level(int id) {
		if (id > 0) this.levelNumber= id;
		else this.levelNumber= 1;
		objects= new ArrayList<Sprite>();
		effects= new ArrayList<Sprite>();
		middleGrounds = new ArrayList<Sprite>();
		checkers= new ArrayList<CheckClass>();
		boxes= new ArrayList<Box>();		
		gameBoxes= new ArrayList<Box>();
		magnets= new ArrayList<Magnet>();
		platforms= new ArrayList<Platform>();  
		mStage= new Stage();
	}
	
	
	public static Level loadLevel(final int level, final int stageNo, final LogicBoxActivity activity) {	
		final Level newLevel= new Level(level);
		newLevel.setLevelNumber(level);
		newLevel.stageNumber= stageNo;
		
		/* load stage */
		newLevel.mStage.loadStage(stageNo, activity, newLevel.objects, newLevel.effects, newLevel.middleGrounds);
		
		
		// The stage is loaded first and fills objects, effects and middleGrounds; the handlers
		// registered below run only when loadLevelFromAsset parses the file.
		LevelLoader levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath("levels/");
		
		
		// Each handler runs once per matching element, in file order, and returns null; the object
		// it creates is kept in this level's lists instead.
		levelLoader.registerEntityLoader("magnet", new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				// Positions are written for an 800x480 layout and scaled to the camera size, so an
				// x of 400 lands at half of CAMERA_WIDTH. A magnet's id is the list size before it
				// is added, so ids run 0, 1, 2 and so on.
				final int x = SAXUtils.getIntAttributeOrThrow(pAttributes, "x");
				final int y = SAXUtils.getIntAttributeOrThrow(pAttributes, "y");
				// A missing direction defaults to 1, which setDirection turns into a horizontally
				// flipped sprite.
				final int dir= SAXUtils.getIntAttribute(pAttributes, "direction", 1);


				/* Magnet Creation */
				final Magnet magnet = new Magnet(LogicBoxActivity.CAMERA_WIDTH * x / 800, LogicBoxActivity.CAMERA_HEIGHT * y / 480, activity.mMagnetTextureRegion, activity.getVertexBufferObjectManager(), newLevel.magnets.size())
				{
					
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						// Acts only on release. Phase 6 moves the tutorial on. An active magnet is
						// stopped through the activity before turn() switches it off, and an
						// inactive one is simply switched on.
						if(pSceneTouchEvent.isActionUp())
						{
							if(activity.phase == 6) activity.initTutorial(2,1);
							
							if(isActive())
							{
								activity.stopMagnet(this);
							}
							turn();
						}
						// Returning true reports the touch as handled.
						return true;
					};
				}; 
				
				magnet.setDirection(dir);
				
				/*start Physics*/
				magnet.startPhysics(activity.mPhysicsWorld, activity.mScene);

				newLevel.magnets.add(magnet);
				// The magnet is registered as a touch area here but is attached to the game layer
				// only in drawLevel.
				activity.mScene.registerTouchArea(magnet);
					
				return null;
			}
		});
		
		
		levelLoader.registerEntityLoader("platform", new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				final int x = SAXUtils.getIntAttributeOrThrow(pAttributes, "x");
				final int y = SAXUtils.getIntAttributeOrThrow(pAttributes, "y");

				/* Platform Creation */
				
				final Platform platform = new Platform(LogicBoxActivity.CAMERA_WIDTH * x / 800, LogicBoxActivity.CAMERA_HEIGHT * y / 480, activity.mPlatformTextureRegion, activity.getVertexBufferObjectManager());
				
				/*start Physics*/
				platform.startPhysics(activity.mPhysicsWorld, activity.mScene);
				
				newLevel.platforms.add(platform);

				return null;
			}
		});

		levelLoader.registerEntityLoader("checker", new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				final int x = SAXUtils.getIntAttributeOrThrow(pAttributes, "x");
				final int y = SAXUtils.getIntAttributeOrThrow(pAttributes, "y");

				/* Checker Creation */
				final CheckClass checker = new CheckClass(LogicBoxActivity.CAMERA_WIDTH * x / 800, LogicBoxActivity.CAMERA_HEIGHT * y / 480, activity.mCheckButtonTextureRegion, activity.getVertexBufferObjectManager(),0); 
				// Checkers get no physics body at load time; registerChecker creates one when the
				// level is drawn.
				newLevel.checkers.add(checker);
				return null;
			}
		});
		
		levelLoader.registerEntityLoader("box", new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				float scaleWidth = SAXUtils.getFloatAttributeOrThrow(pAttributes, "width");
				float scaleHeight = SAXUtils.getFloatAttributeOrThrow(pAttributes, "height");
				// Types 0, 1 and 3 pick the texture and kind; any other type value creates no box.
				int type = SAXUtils.getIntAttribute(pAttributes, "type", 0);
				
		        switch (type) {
		        case 0:
		        	/* General Box */
		        	final Box standardBox= new Box(0, 0, activity.mBoxTextureRegion, activity.getVertexBufferObjectManager(), 0, newLevel.magnets.size());
		        	// The width and height attributes are scale factors applied to the texture
		        	// size.
		        	standardBox.setWidth(activity.mBoxTextureRegion.getWidth()*scaleWidth);
		        	standardBox.setHeight(activity.mBoxTextureRegion.getHeight()*scaleHeight);
		        	
		        	/*Nastaveni offsetu & pridani na stackovou vrstvu*/
		        	if(level == 2 && stageNo == 0)
		        	{
		        	 standardBox.setStackOffset(-(standardBox.getWidth()/2.0f));
		        	 newLevel.boxes.add(standardBox);
		        	 // The id is the list size after adding, so box ids start at 1.
		        	 standardBox.id= newLevel.boxes.size();
		        	 standardBox.setPosition(LogicBoxActivity.CAMERA_WIDTH*0.275f,LogicBoxActivity.CAMERA_HEIGHT*0.4895f + (newLevel.boxes.size()*activity.mBoxTextureRegion.getHeight()));
		        	 standardBox.startPhysic(activity.mPhysicsWorld, activity.mGameLayer, activity.mScene);
		        	}
		        	else
		        	{
		        		// Stack offsets place each box beside the previous one. The first starts
		        		// at minus half its width, and each next box starts at the previous offset
		        		// plus the previous width. With widths 40 and 60 the offsets are -20 and
		        		// 20, and a third box starts at 80.
		        		if(newLevel.boxes.isEmpty())
		        		{
				        	standardBox.setStackOffset(-(standardBox.getWidth()/2.0f));
		        			standardBox.putOntoStack(null);
		        		}
		        		else
		        		{
		        			final Box lastBox = newLevel.boxes.get(newLevel.boxes.size()-1);
		        			standardBox.setStackOffset(lastBox.getStackOffset()+lastBox.getWidth());
		        			standardBox.putOntoStack(lastBox);	        			
		        		}
			        	newLevel.boxes.add(standardBox);
			        	// The box also goes to the end of the activity's stack, which keeps the
			        	// stack in the same order as boxes.
			        	activity.stack.addLast(standardBox);
			        	standardBox.id= newLevel.boxes.size();
		        	}
		        	break;
		        case 1:
		        	/* Second Box Type */
		        	final Box blueBox= new Box(0, 0, activity.mBoxTextureRegion2, activity.getVertexBufferObjectManager(), 1, newLevel.magnets.size());
		        	blueBox.setWidth(activity.mBoxTextureRegion2.getWidth()*scaleWidth);
		        	blueBox.setHeight(activity.mBoxTextureRegion2.getHeight()*scaleHeight);
		        	
		        	/*Nastaveni offsetu & pridani na stackovou vrstvu*/
		        	if(newLevel.boxes.isEmpty())
	        		{
			        	blueBox.setStackOffset(-(blueBox.getWidth()/2.0f));
	        			blueBox.putOntoStack(null);
	        		}
	        		else
	        		{
	        			final Box lastBox = newLevel.boxes.get(newLevel.boxes.size()-1);
	        			blueBox.setStackOffset(lastBox.getStackOffset()+lastBox.getWidth());
	        			blueBox.putOntoStack(lastBox);	        			
	        		}
		        	newLevel.boxes.add(blueBox);
		        	activity.stack.addLast(blueBox);
		        	blueBox.id= newLevel.boxes.size();
		        	
		        	break;
		        case 3:
		        	/* Metal Box */
		        	final Box metalBox= new Box(0, 0, activity.mBoxMetalTextureRegion, activity.getVertexBufferObjectManager(), 3, newLevel.magnets.size());
		        	metalBox.setWidth(activity.mBoxMetalTextureRegion.getWidth()*scaleWidth);
		        	metalBox.setHeight(activity.mBoxMetalTextureRegion.getHeight()*scaleHeight);
		        	
		        	/*Nastaveni offsetu & pridani na stackovou vrstvu*/
		        	if(newLevel.boxes.isEmpty())
	        		{
			        	metalBox.setStackOffset(-(metalBox.getWidth()/2.0f));
	        			metalBox.putOntoStack(null);
	        		}
	        		else
	        		{
	        			final Box lastBox = newLevel.boxes.get(newLevel.boxes.size()-1);
	        			metalBox.setStackOffset(lastBox.getStackOffset()+lastBox.getWidth());
	        			metalBox.putOntoStack(lastBox);	        			
	        		}
		        	newLevel.boxes.add(metalBox);
		        	activity.stack.addLast(metalBox);
		        	metalBox.id= newLevel.boxes.size();
		        	break;
		        }
				return null;
			}
		});
		
		levelLoader.registerEntityLoader("settings", new IEntityLoader() {
			@Override
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				// In the special level the file's box count is ignored: no boxes are available and
				// two count as used.
				if(stageNo == 0 && level == 2)
				{
					newLevel.boxesAvailable=0;
					newLevel.boxesUsed=2;
				}
				else
				{
					newLevel.boxesAvailable=SAXUtils.getIntAttributeOrThrow(pAttributes, "boxes");
				}
		
				// min is stored as goldScore, and deleteable defaults to true when the attribute
				// is absent.
				newLevel.goldScore=SAXUtils.getIntAttributeOrThrow(pAttributes, "min");
				newLevel.deleteable= SAXUtils.getBooleanAttribute(pAttributes, "deleteable", true);

				return null;
			}
		});
        
        try {
			// Both numbers are padded to three digits, so stage 0 level 2 reads
			// "level-000-002.lvl" from the levels folder.
			levelLoader.loadLevelFromAsset(activity.getAssets(), 
					"level-"+ newLevel.getFormatedStageNumber() 
					+ "-" 
					+ newLevel.getFormatedLevelNumber() 
					+".lvl");
			 // The starting score is 3000 per counted box. Five available boxes give 15000, and
			 // the special level's two used boxes give 6000.
			 if(stageNo == 0 && level == 2) newLevel.score = newLevel.getBoxesUsed() * 3000;
	          else newLevel.score = newLevel.getBoxesAvailable() * 3000;
			 newLevel.setLevelTime(0);
			 newLevel.mStage.initGamesAnimations(activity.getEngine());
			 return newLevel;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Gives a checker a kinematic circle body tagged "check". Such a body moves only when told to,
	 * not because of collisions. The checker is then shown on the game layer.
	 */
	private void registerChecker(PhysicsWorld mPhysicsWorld, Entity mGameLayer, CheckClass checker)
	{
		final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, checker, BodyDef.BodyType.KinematicBody, CheckClass.FIXTURE_DEF_CHECKER);
		body.setUserData(LogicBoxActivity.storeMyBodyInfo("check", checker));
		mGameLayer.attachChild(checker);
	}
	
	public void createBubbles(float x, float y, float width, float height)
	{
		mStage.createBubbles(x, y, width, height);
	}

	/**
	 * Attach order sets the drawing order within a layer. Background objects come first, then
	 * middle grounds, then the two stage lines, which stage 2 leaves out. Platforms and boxes draw
	 * themselves, checkers get their bodies here, and effects go to the HUD layer.
	 */
	public void drawLevel(PhysicsWorld mPhysicsWorld, Entity mBackgroundLayer, Entity mHUDLayer, Entity mGameLayer, Scene mScene) {
		for(Sprite sp : this.objects) mBackgroundLayer.attachChild(sp);
		for(Sprite sp : this.middleGrounds) mBackgroundLayer.attachChild(sp);
		
		if(stageNumber != 2)
		{
			mBackgroundLayer.attachChild(mStage.getLineA());
			mBackgroundLayer.attachChild(mStage.getLineB());
		}
		
		for(Magnet m : this.magnets) mGameLayer.attachChild(m);
		for(Platform p : this.platforms) p.draw(mGameLayer);
		for(CheckClass cc : this.checkers) registerChecker(mPhysicsWorld, mGameLayer, cc);
		for(Box b : this.boxes) b.drawBox(mGameLayer);
		for(Sprite sp : this.effects) mHUDLayer.attachChild(sp);

	}
	
	/**
	 * Drops every box in the level from (200, 400) into the physics world and counts each one as
	 * used. It then empties the stack the boxes were waiting on.
	 */
	public void releasedBoxes(PhysicsWorld mPhysicsWorld, Entity mGameLayer, Scene mScene, StackClass stack)
	{
		
		for(Box b : this.boxes)
		{
			b.setPosition(200,400);
			b.startPhysic(mPhysicsWorld, mGameLayer, mScene);
			removeBoxAvailable();

		}
		
		stack.clear();
	}
	
	/**
	 * Detaches or destroys the objects made during loading, then lets the stage clear its own
	 * parts with the engine.
	 */
	public void clearLevel(final Engine engine)
	{
		for(Sprite sp : this.objects) sp.detachSelf();
		for(Box sp : this.boxes) sp.destroy();
		for(Magnet sp : this.magnets) sp.destroy();
		for(Platform sp : this.platforms) sp.destroy();
		for(CheckClass sp : this.checkers) sp.detachSelf();
		
		mStage.clearStage(engine);
	}
	
	/**
	 * Only the number advances; no file is read here, so loadLevel has to run again for the new
	 * level's content.
	 */
	public void nextLevel(){
		this.levelNumber++;
	}

	
	public int getLevelNumber() {
		return this.levelNumber;
	}
	
	public int getStageNumber() {
		return this.stageNumber;
	}
	
	/**
	 * Pads to three digits: 7 becomes "007", 42 becomes "042", and 123 or more stays as it is.
	 */
	public String getFormatedLevelNumber() {
		return this.getLevelNumber() < 10 ? "00"+String.valueOf(this.levelNumber) : (this.getLevelNumber() < 100 ? "0"+String.valueOf(this.levelNumber) : String.valueOf(this.levelNumber));
	}

	public String getFormatedStageNumber() {
		return this.getStageNumber() < 10 ? "00"+String.valueOf(this.stageNumber) : (this.getStageNumber() < 100 ? "0"+String.valueOf(this.stageNumber) : String.valueOf(this.stageNumber));
	}
	
	public void setLevelNumber(int l) {
		if(l > 0)
			this.levelNumber= l;
		else
			this.levelNumber= 1;
	}
	
	public int getLevelTime() {
		return this.levelTime;
	}
	
	public void setLevelTime(int lt) {
		this.levelTime= lt;
	}
	
	public int getBoxesUsed() {
		return this.boxesUsed;
	}
	
	public void setBoxesUsed(int bu) {
		this.boxesUsed= bu;
	}
	
	public int getBoxesAvailable() {
		return this.boxesAvailable;
	}
	
	public void setBoxesAvailable(int ba) {
		this.boxesAvailable= ba;
	}
	
	/**
	 * Moves one box from available to used, so the sum of the two counts stays the same.
	 */
	public void removeBoxAvailable(){
		this.boxesAvailable--;
		this.boxesUsed++;
	}
	
	/**
	 * Reverses removeBoxAvailable by moving one box back from used to available.
	 */
	public void addBoxAvailable() {
		this.boxesAvailable++;
		this.boxesUsed--;
	}
	
	public int getGoldScore() {
		return this.goldScore;
	}
	
	public void setGoldScore(int gs) {
		this.goldScore= gs;
	}
	
	public boolean getDeleteAble() {
		return this.deleteable;
	}
	
	/**
	 * Returns the live list, so any change the caller makes also changes this level.
	 */
	public List<CheckClass> getCheckers()
	{
		return this.checkers;
	}
	
	public int getScore()
	{
		return this.score;
	}
	public void setScore(int score)
	{
		this.score= score;
	}
	
	public List<Box> getBoxes()
	{
		return this.boxes;
	}
	
	public List<Box> getGameBoxes()
	{
		return this.gameBoxes;
	}
	
	public void addGameBox(Box b)
	{
		this.gameBoxes.add(b);
	}
	
	/**
	 * Removes only the first equal entry and does nothing if the box is absent.
	 */
	public void removeGameBox(Box b)
	{
		this.gameBoxes.remove(b);
	}
	
	public List<Magnet> getMagnets()
	{
		return this.magnets;
	}
	
	public List<Platform> getPlatforms()
	{
		return this.platforms;
	}
}
