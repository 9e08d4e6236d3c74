/*
 * Builds a sliding panel (a display sprite with a toggle button, a black cover and menu/next/retry
 * sprites) and wires it into one of three scenes chosen by type: 0 uses mGameBriefScene, 1
 * mGamePauseScene and 2 mGameScoreScene. The constructor places every sprite just off-screen,
 * attaches them and registers their touch areas. animateOpen slides them in, and animateClose
 * slides them out. When the close animation ends, the activity's scenes and level state are
 * switched according to which button was pressed. A shared animating flag stops the two animations
 * from overlapping. blackScreen joins the display only when attachBS is called.
 */
package cz.telbelor.logicbox;

import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class Board
{
	/**
	 * Side sprites that slide in from the panel's edges; displayRetry stays null for type 0, and
	 * animateOpen and animateClose check for that.
	 */
	private Sprite displayMenu, displayNext, displayRetry;
	private AnimatedSprite displayButton;
	/**
	 * Main panel sprite; it is the parent of displayButton, fillRect and blackScreen, and the
	 * getters report its geometry.
	 */
	private Sprite display;
	/**
	 * fakeButton is an invisible 40x40 hit area for the toggle button, and fillRect exists only
	 * for type 2.
	 */
	private Rectangle blackScreen, fillRect, fakeButton;
	/**
	 * True from the start of either animation until the display's move modifier finishes; while
	 * set, further open or close calls are ignored.
	 */
	private boolean animating;
	private float animationSpeed = 0.65f;
	/**
	 * Per-button touch counters. Each is incremented on ACTION_DOWN and reset by any event that is
	 * neither up nor move, and a press fires only on ACTION_UP while its counter is above zero. So
	 * a press needs a down followed by an up on the same sprite.
	 */
	private int doubleClickNext, doubleClickMenu, doubleClickRetry;
	
	public Board(final LogicBoxActivity activity, final int type)
	{
		// Starts centred horizontally with its top at CAMERA_HEIGHT, fully below the screen;
		// animateOpen raises it by its own height.
		display = new Sprite(LogicBoxActivity.CAMERA_WIDTH / 2 - activity.mDisplayTextureRegion.getWidth() / 2, LogicBoxActivity.CAMERA_HEIGHT, activity.mDisplayTextureRegion, activity.getVertexBufferObjectManager());											
		
		// Coordinates are local to display because displayButton is attached as its child further
		// down. Tile 0 is the closed look, and tile 1 is set once the panel is open.
		displayButton = new AnimatedSprite(display.getWidth() / 2 - 10, (4 * display.getHeight() / 5) + 10, activity.mDisplayButtonTextureRegion, activity.getVertexBufferObjectManager());
		displayButton.setCurrentTileIndex(0);
		
		// Only registered as a touch area and never attached, so it draws nothing; its coordinates
		// are scene coordinates and not relative to display.
		fakeButton = new Rectangle(0, 0, 40, 40, activity.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
										 final float pTouchAreaLocalX,
										 final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionUp())
				{							
					// The "Button" preference is written once, on the first release, and the
					// achievement check runs only that time; this happens even while a dialog is
					// showing.
					if(!activity.prefs.getBoolean("Button", false))
					{
						SharedPreferences.Editor editor = activity.prefs.edit();
						editor.putBoolean("Button", true);
						editor.commit();
						
						LogicBoxActivity.mAchievements.check(0);
					}
					
					if(!activity.isDialogVisible())
					{
						// Toggles the cover and the button tile together. blackScreen is a field
						// assigned later in the constructor, but the handler reads it only at
						// touch time, when it already exists.
						if(blackScreen.isVisible())
						{
							displayButton.setCurrentTileIndex(1);
							blackScreen.setVisible(false);																
						}
						else
						{
							displayButton.setCurrentTileIndex(0);
							blackScreen.setVisible(true);											
						}
					}
				}
				
				// Returning true consumes every touch on this area, including the ones that do
				// nothing.
				return true;
			};
		};
		
		// display.getY() - display.getHeight() is the display's Y after animateOpen. So the hit
		// area sits over the open button's spot, 4/5 down the panel and centred: width/2 - 20 with
		// a 40 px width.
		fakeButton.setPosition(display.getX() + display.getWidth() / 2 - 20, (display.getY() - display.getHeight()) + (4 * display.getHeight() / 5));
		
		// Width leaves a 0.04375 * CAMERA_WIDTH margin on each side: the x offset below is 0.04375
		// and 2 * 0.04375 = 0.0875 is subtracted from the display width.
		blackScreen = new Rectangle(0, 0, display.getWidth() - LogicBoxActivity.CAMERA_WIDTH * 0.0875f, LogicBoxActivity.CAMERA_HEIGHT * 0.6458f, activity.getVertexBufferObjectManager());
		blackScreen.setPosition(LogicBoxActivity.CAMERA_WIDTH * 0.04375f, LogicBoxActivity.CAMERA_HEIGHT * 0.0729f);
		blackScreen.setColor(Color.BLACK);
		
		// Starts one width to the left of the screen, below the bottom edge; animateOpen moves it
		// to x = 0.
		displayMenu = new Sprite(-activity.mDisplayMenuTextureRegion.getWidth(), LogicBoxActivity.CAMERA_HEIGHT, activity.mDisplayMenuTextureRegion, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
										 final float pTouchAreaLocalX,
										 final float pTouchAreaLocalY)
			{				
				if(!activity.isDialogVisible())
				{
					if(pSceneTouchEvent.isActionUp())
					{							
						if(doubleClickMenu > 0)
						{							
							// Button code 0 tells animateClose's finish handler to go back to the
							// level selector. The stack is closed in parallel with the panel.
							animateClose(type, 0, activity);
							activity.stack.animateClose();
							
							doubleClickMenu = 0;
						}
					}
					else
					{
						if(pSceneTouchEvent.isActionDown())
						{
							doubleClickMenu++;
						}
						else
						{
							if(!pSceneTouchEvent.isActionMove())
								doubleClickMenu = 0;
						}
					}
				}
				
				return true;
			};
		};
		
		// Each case builds its own displayNext, using a different texture for type 2, and attaches
		// children in order. The per-scene attach order is the draw order, so later sprites
		// overlap earlier ones.
		switch(type)
		{
			case 0:
				// Starts at x = CAMERA_WIDTH, just off the right edge; animateOpen moves it left
				// by its width and up by its height.
				displayNext = new Sprite(LogicBoxActivity.CAMERA_WIDTH, LogicBoxActivity.CAMERA_HEIGHT, activity.mDisplayPlayTextureRegion, activity.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX,
												 final float pTouchAreaLocalY)
					{
						if(!activity.isDialogVisible())
						{
							if(pSceneTouchEvent.isActionUp())
							{
								if(doubleClickNext > 0)
								{
									animateClose(type, 1, activity);
									activity.stack.animateClose();
									
									doubleClickNext = 0;
								}
							}
							else
							{
								if(pSceneTouchEvent.isActionDown())
								{
									doubleClickNext++;
								}
								else
								{
									if(!pSceneTouchEvent.isActionMove())
										doubleClickNext = 0;
								}
							}
						}
						
						return true;
					};
				};
				activity.mGameBriefScene.attachChild(display);
				// Goes through Board.attachChild, so the button becomes a child of display and
				// moves with it.
				attachChild(displayButton);
				activity.mGameBriefScene.attachChild(displayNext);
				activity.mGameBriefScene.attachChild(displayMenu);
				activity.mGameBriefScene.registerTouchArea(fakeButton);
				activity.mGameBriefScene.registerTouchArea(displayNext);
				activity.mGameBriefScene.registerTouchArea(displayMenu);
				break;
			case 1:
				displayNext = new Sprite(LogicBoxActivity.CAMERA_WIDTH, LogicBoxActivity.CAMERA_HEIGHT, activity.mDisplayPlayTextureRegion, activity.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX,
												 final float pTouchAreaLocalY)
					{
						if(!activity.isDialogVisible())
						{
							if(pSceneTouchEvent.isActionUp())
							{
								if(doubleClickNext > 0)
								{
									animateClose(type, 1, activity);
									activity.stack.animateClose();
									
									doubleClickNext = 0;
								}
							}
							else
							{
								if(pSceneTouchEvent.isActionDown())
								{
									doubleClickNext++;
								}
								else
								{
									if(!pSceneTouchEvent.isActionMove())
										doubleClickNext = 0;
								}
							}
						}
						
						return true;
					};
				};
				
				// Retry only ever moves horizontally, so this y of 40 is its final on-screen
				// height too.
				displayRetry = new Sprite(LogicBoxActivity.CAMERA_WIDTH, 40, activity.mDisplayRetryTextureRegion, activity.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX,
												 final float pTouchAreaLocalY)
					{
						if(!activity.isDialogVisible())
						{
							if(pSceneTouchEvent.isActionUp())
							{
								if(doubleClickRetry > 0)
								{
									// The retry sprite is split in two: the upper half (local Y
									// below half the height) retries, and the lower half offers a
									// level skip.
									if(pTouchAreaLocalY < this.getHeight() / 2)
									{
										animateClose(type, 2, activity);
										activity.stack.animateClose();
									}
									else
									{
										// A positive skipLevel shows the confirmation dialog,
										// otherwise the other skip dialog. Either way the panel
										// stays open.
										if(activity.skipLevel > 0)
											activity.dialogConfirmSkip.show();
										else
											activity.dialogSkip.show();
									}
									
									doubleClickRetry = 0;
								}
							}
							else
							{
								if(pSceneTouchEvent.isActionDown())
								{
									doubleClickRetry++;
								}
								else
								{
									if(!pSceneTouchEvent.isActionMove())
										doubleClickRetry = 0;
								}
							}
						}
						
						return true;
					};
				};
				activity.mGamePauseScene.attachChild(display);
				attachChild(displayButton);
				activity.mGamePauseScene.attachChild(displayRetry);
				activity.mGamePauseScene.attachChild(displayNext);
				activity.mGamePauseScene.attachChild(displayMenu);
				activity.mGamePauseScene.registerTouchArea(fakeButton);
				activity.mGamePauseScene.registerTouchArea(displayRetry);
				activity.mGamePauseScene.registerTouchArea(displayNext);
				activity.mGamePauseScene.registerTouchArea(displayMenu);
				break;
			case 2:
				// Dark filler drawn inside the display for the score screen; coordinates are
				// relative to display since it is attached as its child.
				fillRect = new Rectangle(LogicBoxActivity.CAMERA_WIDTH * 0.1375f, LogicBoxActivity.CAMERA_HEIGHT * 0.4791f, LogicBoxActivity.CAMERA_WIDTH * 0.4625f, LogicBoxActivity.CAMERA_HEIGHT * 0.2291f, activity.getVertexBufferObjectManager());
				fillRect.setColor(0.082f, 0.082f, 0.082f);
				
				displayNext = new Sprite(LogicBoxActivity.CAMERA_WIDTH, LogicBoxActivity.CAMERA_HEIGHT, activity.mDisplayNextTextureRegion, activity.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX,
												 final float pTouchAreaLocalY)
					{
						if(!activity.isDialogVisible())
						{
							if(pSceneTouchEvent.isActionUp())
							{
								if(doubleClickNext > 0)
								{
									animateClose(type, 1, activity);
									activity.stack.animateClose();
									
									doubleClickNext = 0;
								}
							}
							else
							{
								if(pSceneTouchEvent.isActionDown())
								{
									doubleClickNext++;
								}
								else
								{
									if(!pSceneTouchEvent.isActionMove())
										doubleClickNext = 0;
								}
							}
						}
						
						return true;
					};
				};
				
				// Here only the upper half reacts; a release on the lower half just resets the
				// counter.
				displayRetry = new Sprite(LogicBoxActivity.CAMERA_WIDTH, 0.0833f * LogicBoxActivity.CAMERA_HEIGHT, activity.mDisplayRetryTextureRegion, activity.getVertexBufferObjectManager()){
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX,
												 final float pTouchAreaLocalY)
					{
						if(!activity.isDialogVisible())
						{
							if(pSceneTouchEvent.isActionUp())
							{
								if(doubleClickRetry > 0)
								{
									if(pTouchAreaLocalY < this.getHeight() / 2)
									{
										animateClose(type, 2, activity);
										activity.stack.animateClose();
									}
									
									doubleClickRetry = 0;
								}
							}
							else
							{
								if(pSceneTouchEvent.isActionDown())
								{
									doubleClickRetry++;
								}
								else
								{
									if(!pSceneTouchEvent.isActionMove())
										doubleClickRetry = 0;
								}
							}
						}
						
						return true;
					};
				};
				// fillRect is attached before the scene children are added, and it is drawn as
				// part of display.
				display.attachChild(fillRect);
				activity.mGameScoreScene.attachChild(display);
				attachChild(displayButton);
				activity.mGameScoreScene.attachChild(displayNext);
				activity.mGameScoreScene.attachChild(displayMenu);
				activity.mGameScoreScene.attachChild(displayRetry);
				activity.mGameScoreScene.registerTouchArea(fakeButton);
				activity.mGameScoreScene.registerTouchArea(displayNext);
				activity.mGameScoreScene.registerTouchArea(displayMenu);
				activity.mGameScoreScene.registerTouchArea(displayRetry);
				break;
		}
	}
	
	/**
	 * Does nothing while an animation is running. All four moves share animationSpeed and a linear
	 * ease, so they finish together. Only the display's modifier carries a listener, and that
	 * listener clears the animating flag.
	 */
	public void animateOpen()
	{
		if(!animating)
		{
			animating = true;
			
			// Moves from the current Y up by the display height; from the constructor's start at
			// CAMERA_HEIGHT this ends at CAMERA_HEIGHT - height.
			MoveYModifier moveDisplay = new MoveYModifier(animationSpeed, display.getY(), display.getY() - display.getHeight(), EaseLinear.getInstance());
			moveDisplay.addModifierListener(new IEntityModifier.IEntityModifierListener()
			{
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) 
				{
					// Once the panel is in place the cover hides and the button shows tile 1, the
					// same state the toggle's first branch produces.
					blackScreen.setVisible(false);
					displayButton.setCurrentTileIndex(1);
					
					animating = false;
				}
			});
			moveDisplay.setAutoUnregisterWhenFinished(true);
			display.registerEntityModifier(moveDisplay);										
			
			// Menu slides right to x = 0 and up by its own height at the same time.
			MoveModifier moveMenuDisplay = new MoveModifier(animationSpeed, displayMenu.getX(), 0, displayMenu.getY(), displayMenu.getY() - displayMenu.getHeight(), EaseLinear.getInstance());
			moveMenuDisplay.setAutoUnregisterWhenFinished(true);
			displayMenu.registerEntityModifier(moveMenuDisplay);										
						
			MoveModifier moveNextDisplay = new MoveModifier(animationSpeed, displayNext.getX(), displayNext.getX() - displayNext.getWidth(), displayNext.getY(), displayNext.getY() - displayNext.getHeight(), EaseLinear.getInstance());
			moveNextDisplay.setAutoUnregisterWhenFinished(true);
			displayNext.registerEntityModifier(moveNextDisplay);										
			
			// Absent for type 0, where no retry sprite is built.
			if(displayRetry != null)
			{							
				MoveXModifier moveRetryDisplay = new MoveXModifier(animationSpeed, displayRetry.getX(), displayRetry.getX() - displayRetry.getWidth(), EaseLinear.getInstance());
				moveRetryDisplay.setAutoUnregisterWhenFinished(true);
				displayRetry.registerEntityModifier(moveRetryDisplay);										
			}
		}
	}
	
	/**
	 * Reverse of animateOpen with the same guard. Type says which scene built this board, and
	 * button says which control was pressed: 0 menu, 1 next, 2 retry. All scene switching waits
	 * until the display has finished moving down.
	 */
	public void animateClose(final int type, final int button, final LogicBoxActivity activity)
	{
		if(!animating)
		{
			animating = true;
			
			MoveYModifier moveDisplay = new MoveYModifier(animationSpeed, display.getY(), display.getY() + display.getHeight(), EaseLinear.getInstance());
			moveDisplay.addModifierListener(new IEntityModifier.IEntityModifierListener()
			{
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) 
				{									
					// The cover returns and the button goes back to tile 0 as soon as the move
					// starts.
					displayButton.setCurrentTileIndex(0);
					blackScreen.setVisible(true);
				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) 
				{
					// Combinations not listed (for example retry with type 0) switch nothing, but
					// the flag is still cleared below.
					switch(button)
					{
						case 0:
							activity.initLevelSelectorScene(activity.selectedStage);
							
							// Only the first non-null scene of brief, pause and score is torn
							// down, checked in that order. A scene's back() runs before its field
							// is nulled.
							if(activity.mGameBriefScene != null)
							{
								activity.mGameBriefScene.back();
								activity.mGameBriefScene = null;
							}
							else
								if(activity.mGamePauseScene != null)
								{
									// Leaving from the pause scene logs an analytics event with
									// stage, level, attempt count and level time, then resets the
									// attempt count.
									activity.levelParams = new HashMap<String, String>();
									activity.levelParams.put("Stage",  "" + activity.mLevel.getStageNumber());
									activity.levelParams.put("Level number", "" + activity.mLevel.getLevelNumber());
									activity.levelParams.put("Attemps", "" + activity.attemps);
									activity.levelParams.put("Time", "" + activity.mLevel.getLevelTime());
								    FlurryAgent.logEvent("Level exit", activity.levelParams);
								    
									activity.attemps = 0;
									activity.mGamePauseScene.back();
									activity.mGamePauseScene = null;
								}
								else
									if(activity.mGameScoreScene != null)
									{										
										activity.mGameScoreScene.back();
										activity.mGameScoreScene = null;							
									}
							activity.mScene.setChildScene(activity.mLevelsScene);
							break;
						case 1:
							switch(type)
							{
								case 0:
									activity.mGameBriefScene.back();
									activity.mGameBriefScene = null;
									// Leaving the brief starts play from a cleared HUD with the
									// level timer at zero.
									activity.stack.clearHUD();
									activity.mLevel.setLevelTime(0);
									break;
								case 1:
									activity.mGamePauseScene.back();
									activity.mGamePauseScene = null;
									activity.mLevel.setLevelTime(activity.mLevel.getLevelTime());
									break;
								case 2:
									// Example: if mLevels[selectedStage] is 10, level number 10
									// loads level 10 and shows its brief, while 11 returns to the
									// level selector. Any higher number leaves the score scene in
									// place.
									if(activity.mLevel.getLevelNumber() <= LogicBoxActivity.mLevels[activity.selectedStage])
									{
										activity.mGameScoreScene.back();
										activity.mGameScoreScene = null;
										activity.mLevel.setLevelNumber(activity.mLevel.getLevelNumber());									
										activity.loadLevel(activity.mLevel.getLevelNumber(), activity.selectedStage);
										activity.initBriefScene();
										// Passed to setChildScene alongside the brief scene built
										// just above.
										activity.mScene.setChildScene(activity.mGameBriefScene, false, true, true);
									}
									else
										if(activity.mLevel.getLevelNumber() == LogicBoxActivity.mLevels[activity.selectedStage] + 1)
										{
											activity.mGameScoreScene.back();
											activity.mGameScoreScene = null;
											activity.initLevelSelectorScene(activity.selectedStage);
											activity.mScene.setChildScene(activity.mLevelsScene);
										}
									break;
							}
							break;
						case 2:
							switch(type)
							{
								case 1:
									activity.mGamePauseScene.back();
									activity.mGamePauseScene = null;
									// Retry from pause counts an attempt and reloads the current
									// level number; if loadLevel returns false the level number
									// falls back to 1.
									activity.attemps++;
									if(!activity.loadLevel(activity.mLevel.getLevelNumber(), activity.selectedStage))
										activity.mLevel.setLevelNumber(1);
									break;
								case 2:
									activity.mGameScoreScene.back();
									activity.mGameScoreScene = null;
									activity.attemps++;
									// From the score scene the retry loads getLevelNumber() - 1,
									// whereas next (button 1) loads getLevelNumber() itself.
									if(!activity.loadLevel(activity.mLevel.getLevelNumber() - 1, activity.selectedStage))
										activity.mLevel.setLevelNumber(1);
									break;
							}
							break;
					}
					
					// Cleared only after the scene switch, so new open or close calls are ignored
					// until then.
					animating = false;
				}
			});
			moveDisplay.setAutoUnregisterWhenFinished(true);
			display.registerEntityModifier(moveDisplay);
			
			// Menu slides left by its width and down by its height, undoing the open move.
			MoveModifier moveMenuDisplay = new MoveModifier(animationSpeed, displayMenu.getX(), displayMenu.getX() - displayMenu.getWidth(), displayMenu.getY(), displayMenu.getY() + displayMenu.getHeight(), EaseLinear.getInstance());
			moveMenuDisplay.setAutoUnregisterWhenFinished(true);
			displayMenu.registerEntityModifier(moveMenuDisplay);										
						
			MoveModifier moveNextDisplay = new MoveModifier(animationSpeed, displayNext.getX(), displayNext.getX() + displayNext.getWidth(), displayNext.getY(), displayNext.getY() + displayNext.getHeight(), EaseLinear.getInstance());
			moveNextDisplay.setAutoUnregisterWhenFinished(true);
			displayNext.registerEntityModifier(moveNextDisplay);										
			
			if(displayRetry != null)
			{							
				MoveXModifier moveRetryDisplay = new MoveXModifier(animationSpeed, displayRetry.getX(), displayRetry.getX() + displayRetry.getWidth(), EaseLinear.getInstance());
				moveRetryDisplay.setAutoUnregisterWhenFinished(true);
				displayRetry.registerEntityModifier(moveRetryDisplay);										
			}
		}
	}
	
	/**
	 * Adds blackScreen to display's children. Until this is called its visibility changes have no
	 * visible effect, and because it is attached after the constructor's children it is drawn over
	 * them.
	 */
	public void attachBS()
	{
		display.attachChild(blackScreen);
	}
	
	/**
	 * Delegates to display, so any attached entity moves with the panel.
	 */
	public void attachChild(IEntity entity)
	{
		display.attachChild(entity);
	}
	
	/**
	 * These getters report the display sprite's current values, which change while it slides.
	 */
	public float getX()
	{
		return display.getX();
	}
	
	public float getY()
	{
		return display.getY();
	}
	
	public float getWidth()
	{
		return display.getWidth();
	}
	
	public float getHeight()
	{
		return display.getHeight();
	}
}
