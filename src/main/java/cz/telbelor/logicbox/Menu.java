/*
 * Builds an animated main menu in which 25 randomly chosen yellow or metal boxes and seven button
 * sprites fall from above the screen under gravity in their own physics world and pile up between
 * invisible walls on a floor. The constructor takes the activity's menu scene, registers the
 * physics world on it, and spawns all bodies, while reloadBoxes adds another batch later.
 * Releasing a touch on a button either starts an external intent or switches the activity to
 * another scene, after which clear tears down the boxes and the physics world. The boxes list is
 * shared by the spawning code, removeBox and clear.
 */
package cz.telbelor.logicbox;

import static cz.telbelor.logicbox.LogicBoxActivity.CAMERA_HEIGHT;
import static cz.telbelor.logicbox.LogicBoxActivity.CAMERA_WIDTH;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.hardware.SensorManager;
import android.net.Uri;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;

public class Menu
{

	/**
	 * Density 1, no bounce, friction 0.5, used for every button body.
	 */
	private FixtureDef menuDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 0.5f);
	private Random rand = new Random();
	/**
	 * Guard flag that the Start, Credits, Twitter and Facebook handlers check, so touches arriving
	 * while it is set are ignored.
	 */
	private Loading menuLoading = new Loading(false);
	/**
	 * Every falling box spawned by the constructor or reloadBoxes, so removeBox can detect when
	 * the last one is gone and clear can destroy them all.
	 */
	private List<Box> boxes = new ArrayList<Box>();
    /**
     * Gravity points along positive y, which is downward on screen; the false argument turns off
     * body sleeping.
     */
    private PhysicsWorld mPhysicsWorldMenu = new PhysicsWorld(new Vector2(0.0f, SensorManager.GRAVITY_EARTH), false);
	private Scene mMenuScene = null;

	public Menu(final LogicBoxActivity activity)
	{
		mMenuScene = activity.mMenuScene;
		// Registering the world as an update handler is what steps the simulation each frame;
		// without it nothing would move.
		mMenuScene.registerUpdateHandler(mPhysicsWorldMenu);
		
		for(int i=0;i<25;i++)
		{
			// A fresh Random picks 0 or 1 with equal chance, so the 25 boxes are a random mix of
			// the two kinds.
			switch(new Random().nextInt(2))
			{
				//YELLOW BOX
				case 0 :
					// x is 0.25W plus nextInt(0.625W minus texture width), e.g. W = 800 and a
					// 64-wide texture give 200 plus 0..435, so 200 to 635; y is -0.2083H minus up
					// to 1.046H, above the visible top, so boxes drop in at staggered heights.
					// nextInt needs a positive bound, so the texture must be narrower than 0.625W.
					Box mMenuBox = new Box((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mBoxTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*1.046)))), activity.mBoxTextureRegion, activity.getVertexBufferObjectManager(),0,0);
					// Scaled up by 20% after its position was picked, so the enlarged box can
					// reach slightly past the 0.875W edge of the spawn band.
					mMenuBox.setSize(mMenuBox.getWidth()*1.2f, mMenuBox.getHeight()*1.2f);
					// The box gets its body in the menu world, is drawn on and made touchable in
					// the menu scene, and is tracked in boxes so removeBox and clear can reach it.
					mMenuBox.startPhysic(mPhysicsWorldMenu,mMenuScene,mMenuScene);
					mMenuBox.drawBox(mMenuScene);
					mMenuScene.registerTouchArea(mMenuBox);
					boxes.add(mMenuBox);
					
					break;
				//METAL BOX	
				case 1 :
					// Same placement and scaling as the yellow box; the metal box differs in
					// texture and in the first trailing integer passed to Box, 3 instead of 0.
					Box mMenuBoxRed = new Box((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mBoxMetalTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*1.046)))),activity.mBoxMetalTextureRegion, activity.getVertexBufferObjectManager(),3,0);
					mMenuBoxRed.setSize(mMenuBoxRed.getWidth()*1.2f, mMenuBoxRed.getHeight()*1.2f);
					mMenuBoxRed.startPhysic(mPhysicsWorldMenu,mMenuScene,mMenuScene);
					mMenuBoxRed.drawBox(mMenuScene);
					mMenuScene.registerTouchArea(mMenuBoxRed);
					boxes.add(mMenuBoxRed);
					
					break;	
			}
		}

		//START BUTTON
		final Sprite mMenuStartBox = new Sprite((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mMenuPlayTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*0.625)))), activity.mMenuPlayTextureRegion, activity.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Acts only on finger release, when no dialog is shown and no navigation is
				// already under way.
				if ((pSceneTouchEvent.isActionUp()) &&(!activity.isDialogVisible()) &&(!menuLoading.getLoading() ))
				{
					// Set first so a second release that arrives during the switch is ignored.
					menuLoading.setLoading(true);
					// Texture set 1 is loaded before the menu is left, and set 0 is unloaded only
					// as the very last step.
					activity.loadTextures(1);
					mMenuScene.back();
					// Because the field is nulled before clear() runs, clear skips its scene block
					// here and only tears down the boxes and the physics world.
					mMenuScene = null;
					activity.initStageSelectorScene();
					activity.mScene.setChildScene(activity.mStagesScene);
					clear();
					activity.unloadTextures(0);	
				}
				// Every touch is reported as handled, including those the condition ignores.
				return true;
			}
		};
		// Buttons are placed like the boxes, but y reaches only 0.625H further up, e.g. about -100
		// to -400 for H = 480. The connector copies the body's position and rotation onto the
		// sprite on each step.
		Body bodyStartBox = PhysicsFactory.createBoxBody(mPhysicsWorldMenu, mMenuStartBox, BodyType.DynamicBody, menuDef);
		mPhysicsWorldMenu.registerPhysicsConnector(new PhysicsConnector(mMenuStartBox, bodyStartBox, true, true));
		
		//EXIT BUTTON
		final Sprite mMenuExitBox = new Sprite((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mMenuPlayTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*0.625)))), activity.mMenuExitTextureRegion, activity.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// A release while no dialog is visible opens the leaving dialog.
				if ((pSceneTouchEvent.isActionUp()) &&(!activity.isDialogVisible()))
				{
					if (!activity.isDialogVisible())
					{	
						activity.dialogLeaving.show();
					}
					else if (activity.dialogLeaving.isVisible())
					{
						activity.dialogLeaving.animateClose(0,0,activity);
					}
				}
				return true;
			}
		};
		Body bodyExitBox = PhysicsFactory.createBoxBody(mPhysicsWorldMenu, mMenuExitBox, BodyType.DynamicBody, menuDef);
		mPhysicsWorldMenu.registerPhysicsConnector(new PhysicsConnector(mMenuExitBox, bodyExitBox, true, true));
		
		//CREDITS BUTTON
		final Sprite mMenuCreditsBox = new Sprite((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mMenuPlayTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*0.625)))), activity.mMenuCreditsTextureRegion, activity.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Same navigation sequence as Start, but with texture set 9 and the credits scene.
				if ((pSceneTouchEvent.isActionUp()) &&(!activity.isDialogVisible()) &&(!menuLoading.getLoading() ))
				{
					menuLoading.setLoading(true);
					activity.loadTextures(9);
					mMenuScene.back();
					mMenuScene = null;
					activity.initCreditsScene();
					activity.mScene.setChildScene(activity.mCreditsScene);
					clear();
					activity.unloadTextures(0);	
				}
				return true;
			}
		};
		Body bodyCreditsBox = PhysicsFactory.createBoxBody(mPhysicsWorldMenu, mMenuCreditsBox, BodyType.DynamicBody, menuDef);
		mPhysicsWorldMenu.registerPhysicsConnector(new PhysicsConnector(mMenuCreditsBox, bodyCreditsBox, true, true));
		
		//TRIBE BUTTON
		final Sprite mMenuTribeBox = new Sprite((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mMenuPlayTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*0.625)))), activity.mMenuTribeTextureRegion, activity.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Opens the store page through whatever handles ACTION_VIEW for that link.
				// menuLoading is not checked or set here, so each qualifying release starts
				// another intent.
				if ((pSceneTouchEvent.isActionUp()) &&(!activity.isDialogVisible()))
				{			
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.example.forestgame"));
					activity.startActivity(marketIntent);
				}		
				return true;
			}
		};
		Body bodyTribeBox = PhysicsFactory.createBoxBody(mPhysicsWorldMenu, mMenuTribeBox, BodyType.DynamicBody, menuDef);
		mPhysicsWorldMenu.registerPhysicsConnector(new PhysicsConnector(mMenuTribeBox, bodyTribeBox, true, true));
		
		//SETTINGS BUTTON
		final Sprite mMenuSettingsBox = new Sprite((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mMenuSettingsTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*0.625)))), activity.mMenuSettingsTextureRegion, activity.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Same navigation sequence as Start with texture set 11 and the settings scene,
				// gated only on no dialog being visible and the leaving dialog being hidden.
				if ((pSceneTouchEvent.isActionUp()) &&(!activity.isDialogVisible() && !activity.dialogLeaving.isVisible()))
				{
					menuLoading.setLoading(true);
					activity.loadTextures(11);
					mMenuScene.back();
					mMenuScene = null;
					activity.initSettingsScene();
					activity.mScene.setChildScene(activity.mSettingsScene);
					clear();
					activity.unloadTextures(0);	
				}
				return true;
			}
		};
		Body bodySettingsBox = PhysicsFactory.createBoxBody(mPhysicsWorldMenu, mMenuSettingsBox, BodyType.DynamicBody, menuDef);
		mPhysicsWorldMenu.registerPhysicsConnector(new PhysicsConnector(mMenuSettingsBox, bodySettingsBox, true, true));
		
		//TWITTER BUTTON
		final Sprite mMenuTwitterBox = new Sprite((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mMenuTwitterTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*0.625)))), activity.mMenuTwitterTextureRegion, activity.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Here menuLoading is held only while the intent is launched and giveSkip runs,
				// then cleared so the button can be used again.
				if ((pSceneTouchEvent.isActionUp()) &&(!activity.isDialogVisible()) &&(!menuLoading.getLoading() ))
				{	
					menuLoading.setLoading(true);
					String tweetUrl = "Check out @SampleStudio. http://sample-studio.example";
					// If the Twitter app is installed, the text goes straight to its post activity
					// through ACTION_SEND; otherwise a browser intent URL carries the same
					// message.
					if(activity.isPackageExists("com.twitter.android"))
					{
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
							shareIntent.setType("text/*");
							shareIntent.putExtra(Intent.EXTRA_TEXT, tweetUrl);
							activity.startActivity(shareIntent);
					} 
					else 
					{
							Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=Check out @SampleStudio. &url=http://sample-studio.example");
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
					// Called with 0 here and with 2 by the Facebook button, in both cases after
					// the intent has been started.
					activity.giveSkip(0);
					menuLoading.setLoading(false);	

				}
				return true;
			}
		};
		Body bodyTwitterBox = PhysicsFactory.createBoxBody(mPhysicsWorldMenu, mMenuTwitterBox, BodyType.DynamicBody, menuDef);
		mPhysicsWorldMenu.registerPhysicsConnector(new PhysicsConnector(mMenuTwitterBox, bodyTwitterBox, true, true));
		
		//FACEBOOK BUTTON
		final Sprite mMenuFacebookBox = new Sprite((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mMenuFacebookTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*0.625)))), activity.mMenuFacebookTextureRegion, activity.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if ((pSceneTouchEvent.isActionUp()) &&(!activity.isDialogVisible()) &&(!menuLoading.getLoading() ))
				{
					// Same hold-and-release use of menuLoading as the Twitter button, around a
					// plain ACTION_VIEW of the page.
					menuLoading.setLoading(true);
					Intent levelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/SampleStudio"));
					activity.startActivity(levelIntent);	
					activity.giveSkip(2);
					menuLoading.setLoading(false);
				}
				return true;
			}
		};
		Body bodyFacebookBox = PhysicsFactory.createBoxBody(mPhysicsWorldMenu, mMenuFacebookBox, BodyType.DynamicBody, menuDef);
		mPhysicsWorldMenu.registerPhysicsConnector(new PhysicsConnector(mMenuFacebookBox, bodyFacebookBox, true, true));
		
		//GROUND AND WALLS
		final Rectangle menuGround = new Rectangle(0, CAMERA_HEIGHT - 2, CAMERA_WIDTH, 2,activity.getVertexBufferObjectManager());
        // The side walls are 2 px wide and reach 600 px above the screen top, so bodies still
        // falling above the view are already bounded sideways.
        final Rectangle menuWallLeft = new Rectangle(0, -600, 2, CAMERA_HEIGHT+600,activity.getVertexBufferObjectManager());
        final Rectangle menuWallRight = new Rectangle(CAMERA_WIDTH - 2, -600, 2, CAMERA_HEIGHT+600,activity.getVertexBufferObjectManager());
        // Static fixture with density 5, elasticity 0.1 and friction 0.5, shared by the floor and
        // both walls.
        final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(5, 0.1f, 0.5f);
        
        // Only bodies are created for these rectangles. They are never attached to the scene, so
        // they collide but are not drawn.
        PhysicsFactory.createBoxBody(mPhysicsWorldMenu, menuGround, BodyType.StaticBody, wallFixtureDef);
        PhysicsFactory.createBoxBody(mPhysicsWorldMenu, menuWallLeft, BodyType.StaticBody, wallFixtureDef);
        PhysicsFactory.createBoxBody(mPhysicsWorldMenu, menuWallRight, BodyType.StaticBody, wallFixtureDef);
		
		//ATTACH BOXES
        mMenuScene.attachChild(mMenuStartBox);
        mMenuScene.attachChild(mMenuCreditsBox);
        mMenuScene.attachChild(mMenuTribeBox);
        mMenuScene.attachChild(mMenuExitBox);
        mMenuScene.attachChild(mMenuSettingsBox);
        mMenuScene.attachChild(mMenuTwitterBox);
        mMenuScene.attachChild(mMenuFacebookBox);
        
        //REGISTER TOUCH AREAS
        mMenuScene.registerTouchArea(mMenuStartBox);
        // Without this registration onAreaTouched would never be called for these sprites.
        mMenuScene.registerTouchArea(mMenuExitBox);
        mMenuScene.registerTouchArea(mMenuTribeBox);
        mMenuScene.registerTouchArea(mMenuCreditsBox);
        mMenuScene.registerTouchArea(mMenuSettingsBox);
        mMenuScene.registerTouchArea(mMenuTwitterBox);
        mMenuScene.registerTouchArea(mMenuFacebookBox);
	}
	
	/**
	 * Drops pBox from the tracked list. When that leaves the list empty, it stores the "Box" flag
	 * in preferences, committing synchronously, and runs achievement check 0. A pBox that is not
	 * in the list leaves the size unchanged, so on an already empty list the flag write and the
	 * check run again.
	 */
	public void removeBox(Box pBox, LogicBoxActivity activity)
	{
		boxes.remove(pBox);
		if(boxes.size()==0)
		{
			Editor editor = activity.prefs.edit();
			editor.putBoolean("Box", true);
			editor.commit();
			LogicBoxActivity.mAchievements.check(0);
		}
		
	}
	
	/**
	 * Spawns another 25 boxes under the same rules as the constructor, adding to any still
	 * tracked. It goes through mMenuScene, so it must run before a navigation handler has nulled
	 * that field.
	 */
	public void reloadBoxes(final LogicBoxActivity activity)
	{
		for(int i=0;i<25;i++)
		{
			switch(new Random().nextInt(2))
			{
				//YELLOW BOX
				case 0 :
					Box mMenuBox = new Box((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mBoxTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*1.046)))), activity.mBoxTextureRegion, activity.getVertexBufferObjectManager(),0,0);
					mMenuBox.setSize(mMenuBox.getWidth()*1.2f, mMenuBox.getHeight()*1.2f);
					mMenuBox.startPhysic(mPhysicsWorldMenu,mMenuScene,mMenuScene);
					mMenuBox.drawBox(mMenuScene);
					mMenuScene.registerTouchArea(mMenuBox);
					boxes.add(mMenuBox);
					
					break;
				//METAL BOX	
				case 1 :
					Box mMenuBoxRed = new Box((CAMERA_WIDTH*0.25f + rand.nextInt((int)(CAMERA_WIDTH*0.625f-(int)activity.mBoxMetalTextureRegion.getWidth()))), (-CAMERA_HEIGHT*0.2083f - (rand.nextInt((int)(CAMERA_HEIGHT*1.046)))), activity.mBoxMetalTextureRegion, activity.getVertexBufferObjectManager(),3,0);
					mMenuBoxRed.setSize(mMenuBoxRed.getWidth()*1.2f, mMenuBoxRed.getHeight()*1.2f);
					mMenuBoxRed.startPhysic(mPhysicsWorldMenu,mMenuScene,mMenuScene);
					mMenuBoxRed.drawBox(mMenuScene);
					mMenuScene.registerTouchArea(mMenuBoxRed);
					boxes.add(mMenuBoxRed);
					
					break;	
			}
		}
	}
	
	/**
	 * Destroys each tracked box, then strips the physics world of connectors and forces and resets
	 * it. If the menu scene is still set, it drops the scene's child scene, touch areas and
	 * modifiers and resets it. The final System.gc only requests a collection.
	 */
	public void clear()
	{
		
		for (final Box box : boxes)
		{
			box.destroy();
		}
		
		if (mPhysicsWorldMenu != null)
		{
			mPhysicsWorldMenu.clearPhysicsConnectors();
			mPhysicsWorldMenu.clearForces();
			mPhysicsWorldMenu.reset();	
		}
		
		if (mMenuScene != null) 
		{
			mMenuScene.clearChildScene();
			mMenuScene.clearTouchAreas();
			mMenuScene.clearEntityModifiers();
			mMenuScene.reset();
		}
		System.gc();
	}
}
