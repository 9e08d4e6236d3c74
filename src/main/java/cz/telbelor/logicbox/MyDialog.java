package cz.telbelor.logicbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * This class is created to generate and manage dialog boxes.
 * 
 */

public class MyDialog {
	/**
	 * Must be set through setBackground before init, because init reads its size and position to
	 * lay out the buttons and text.
	 */
	private Sprite background;

	private Text descrText;
	
	private Text button1Text;
	private Text button2Text;
	
	/**
	 * Duration in seconds of both the open and the close slide.
	 */
	private float animationSpeed = 0.65f;
	
	private Entity dialog;
	/**
	 * Slot 0 is always filled by init. Slot 1 stays null for type 0, and the code checks that null
	 * to skip the second button. The array must still have at least two slots, because init reads
	 * buttons[1] for every type.
	 */
	private Rectangle buttons[];
	
	private int buttonsNumber;
	/**
	 * Types 1 to 7 read buttonsTitle[1], so those types need two titles here.
	 */
	private String buttonsTitle[];
	private String description;

	private Scene mainScene;

	/**
	 * Blocks a new slide from starting while one is still running. It is set when a slide starts
	 * and cleared only in that slide's finish listener.
	 */
	private boolean animating;

	/** Constructor */
	
	public MyDialog() {
		// The dialog starts one camera height above the screen. animateOpen moves it down by
		// exactly that amount and animateClose moves it back up, so after each open and close it
		// returns here and can be shown again.
		dialog= new Entity();
		dialog.setPosition(dialog.getX(), -LogicBoxActivity.CAMERA_HEIGHT);
		setVisibility(false);
		
		// Default text used until initText replaces it. It holds every digit, letter and
		// punctuation mark the dialog shows.
		description = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ,.?!"+
					  "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ,.?!";

		buttonsTitle = new String[2];
		buttonsTitle[0] = "OK";
		buttonsTitle[1] = "OK";
		buttons = new Rectangle[2];
	}
	
	public MyDialog(int pButtonsNumber) {
		dialog= new Entity();
		dialog.setPosition(dialog.getX(), -LogicBoxActivity.CAMERA_HEIGHT);
		setVisibility(false);
		
		// The buttons array is sized from this count, so a count below 2 makes the buttons[1] read
		// in init go out of range.
		buttonsNumber = pButtonsNumber;
		buttonsTitle = new String[buttonsNumber];
		buttons = new Rectangle[buttonsNumber];
	}
	
	public MyDialog(String pDescription, int pButtonsNumber) {
		dialog= new Entity();
		dialog.setPosition(dialog.getX(), -LogicBoxActivity.CAMERA_HEIGHT);
		setVisibility(false);
		
		description=pDescription;
		buttonsNumber = pButtonsNumber;
		buttonsTitle = new String[buttonsNumber];
		buttons = new Rectangle[buttonsNumber];
	}
	
	public MyDialog(String pDescription, String pButtonsTitle[]) {
		dialog= new Entity();
		dialog.setPosition(dialog.getX(), -LogicBoxActivity.CAMERA_HEIGHT);
		setVisibility(false);
		
		description=pDescription;
		// The caller's array is kept as given, not copied.
		buttonsNumber= pButtonsTitle.length;
		buttonsTitle=pButtonsTitle;
		buttons = new Rectangle[buttonsNumber];
	}
	
	/** Constructor end */
	
	/**
	 * Builds the buttons and texts of the dialog for the given type
	 * and registers the buttons as touch areas of the scene.
	 */
	public void init(final Scene pScene, final int type, final LogicBoxActivity activity, Font mFontButton, Font mFontDialog, VertexBufferObjectManager vbo) {
		// Kept so attach can add the dialog to this scene later.
		mainScene = pScene;
		
		// Each type lays out its own buttons and text. The same type is passed to animateClose,
		// which uses it to pick the action for the pressed button.
		switch(type)
		{
		//OneButton
		case 0:
			// A single button centred on the background. Its width is 0.1625 of the camera width
			// and it starts half that width left of centre. With a camera width of 800, the button
			// is 130 wide and spans from centre - 65 to centre + 65.
			buttons[0]= new Rectangle(background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.08125f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {

				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// Acts only when the finger lifts and the dialog is visible. A hidden dialog
					// keeps its touch areas, so taps on it are ignored.
					if (dialog.isVisible() && pSceneTouchEvent.isActionUp()) 
						animateClose(type, 0, activity);
					
					// Returning true consumes the touch, so areas below the button never receive
					// it.
					return true;
				}
			};
			
			descrText = new Text(background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, LogicBoxActivity.CAMERA_HEIGHT * 0.0833f, mFontDialog, description, new TextOptions(HorizontalAlign.LEFT), vbo);
			button1Text = new Text(LogicBoxActivity.CAMERA_WIDTH * 0.03125f, LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, mFontButton, buttonsTitle[0], new TextOptions(HorizontalAlign.CENTER), vbo);
			break;
			
		//TwoButtons
		case 1:
			// Left button of a pair. It spans from centre - 0.1875 to centre - 0.025 of the camera
			// width, and the right button starts at centre + 0.025. That leaves a gap of 0.05 of
			// the camera width around the centre line. With a camera width of 800, the buttons run
			// from -150 to -20 and from +20 to +150.
			buttons[0]= new Rectangle(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 0, activity);
					
					return true;
				}
			};
			buttons[1]= new Rectangle(
							background.getWidth()/2 + LogicBoxActivity.CAMERA_WIDTH * 0.025f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 1, activity);
					
					return true;
				}
			};	
			// This type places the description lower than the other types do, at 0.2083 of the
			// camera height.
			descrText = new Text(background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, mFontDialog, description, new TextOptions(HorizontalAlign.LEFT), vbo);
			button1Text = new Text(LogicBoxActivity.CAMERA_WIDTH * 0.03125f, LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, mFontButton, buttonsTitle[0], new TextOptions(HorizontalAlign.CENTER), vbo);
			button2Text = new Text(LogicBoxActivity.CAMERA_WIDTH * 0.05f, LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, mFontButton, buttonsTitle[1], new TextOptions(HorizontalAlign.CENTER), vbo);
			break;
			
		
		case 2:
			buttons[0]= new Rectangle(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 0, activity);
					
					return true;
				}
			};
			buttons[1]= new Rectangle(
							background.getWidth()/2 + LogicBoxActivity.CAMERA_WIDTH * 0.025f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 1, activity);
					
					return true;
				}
			};
				
			descrText = new Text(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.0833f, 
							mFontDialog, description, 
							new TextOptions(HorizontalAlign.LEFT), vbo);
			
			button1Text = new Text(
							LogicBoxActivity.CAMERA_WIDTH * 0.03125f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
							mFontButton, buttonsTitle[0], 
							new TextOptions(HorizontalAlign.CENTER), vbo);
			
			// Unlike the other types, this title sits at a fixed offset of (3, 1) inside its
			// button and is not scaled by the camera size.
			button2Text = new Text(
							3, 
							1, 
							mFontButton, buttonsTitle[1], 
							new TextOptions(HorizontalAlign.CENTER), vbo);
			// A negative leading pulls the lines of a multi-line button title closer together so
			// the title fits the button height.
			button2Text.setLeading(-10f);
			break;
			
		//PLAY LATER BUTTON	
		case 3:
			buttons[0]= new Rectangle(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
						
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 0, activity);
					
					return true;
				}
			};
			buttons[1]= new Rectangle(
							background.getWidth()/2 + LogicBoxActivity.CAMERA_WIDTH * 0.025f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
					
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 1, activity);
					
					return true;
				}
			};
			
			descrText = new Text(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f,
							LogicBoxActivity.CAMERA_HEIGHT * 0.0833f,
							mFontDialog, description,
							new TextOptions(HorizontalAlign.LEFT), vbo);
			

			button1Text = new Text(
							LogicBoxActivity.CAMERA_WIDTH * 0.03125f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
							mFontButton, buttonsTitle[0], 
							new TextOptions(HorizontalAlign.CENTER), vbo);
			
			button2Text = new Text(
							LogicBoxActivity.CAMERA_WIDTH * 0.05f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
							mFontButton, buttonsTitle[1], 
							new TextOptions(HorizontalAlign.CENTER), vbo);

			button2Text.setLeading(-10f);
			break;
			
			//SKIP LEVEL
		case 4:
			buttons[0]= new Rectangle(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 0, activity);
					
					return true;
				}
			};
			
			buttons[1]= new Rectangle(
							background.getWidth()/2 + LogicBoxActivity.CAMERA_WIDTH * 0.025f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 1, activity);
					
					return true;
				}
			};
			
			descrText = new Text(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f,
							LogicBoxActivity.CAMERA_HEIGHT * 0.0833f,
							mFontDialog, description,
							new TextOptions(HorizontalAlign.LEFT), vbo);

			button1Text = new Text(
							LogicBoxActivity.CAMERA_WIDTH * 0.03125f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
							mFontButton, buttonsTitle[0], 
							new TextOptions(HorizontalAlign.CENTER), vbo);
			
			button2Text = new Text(
							LogicBoxActivity.CAMERA_WIDTH * 0.05f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
							mFontButton, buttonsTitle[1], 
							new TextOptions(HorizontalAlign.CENTER), vbo);

			button2Text.setLeading(-10f);
			
			break;
			
			//Twitter
		case 5:
			buttons[0]= new Rectangle(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 0, activity);
					
					return true;
				}
			};
			buttons[1]= new Rectangle(
							background.getWidth()/2 + LogicBoxActivity.CAMERA_WIDTH * 0.025f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 1, activity);
					
					return true;
				}
			};
			
			descrText= new Text(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f,
							LogicBoxActivity.CAMERA_HEIGHT * 0.0833f,
							mFontDialog, description,
							new TextOptions(HorizontalAlign.LEFT), vbo);
			
			button1Text = new Text(
							LogicBoxActivity.CAMERA_WIDTH * 0.03125f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
							mFontButton, buttonsTitle[0], 
							new TextOptions(HorizontalAlign.CENTER), vbo);
			
			button2Text = new Text(
							LogicBoxActivity.CAMERA_WIDTH * 0.05f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
							mFontButton, buttonsTitle[1], 
							new TextOptions(HorizontalAlign.CENTER), vbo);

			button2Text.setLeading(-10f);
			
			break;
			
			//Level editor
		case 6:
			buttons[0]= new Rectangle(
							background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 0, activity);
					
					return true;
				}
			};
			
			buttons[1]= new Rectangle(
							background.getWidth()/2 + LogicBoxActivity.CAMERA_WIDTH * 0.025f, 
							background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
							LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
							LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 1, activity);
					
					return true;
				}
			};
			
			descrText = new Text(
				background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
				LogicBoxActivity.CAMERA_HEIGHT * 0.0833f, 
				mFontDialog, description, 
				new TextOptions(HorizontalAlign.LEFT), vbo);
			
			button1Text = new Text(
				LogicBoxActivity.CAMERA_WIDTH * 0.03125f, 
				LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
				mFontButton, buttonsTitle[0], 
				new TextOptions(HorizontalAlign.CENTER), vbo);
			
			button2Text = new Text(
				LogicBoxActivity.CAMERA_WIDTH * 0.05f, 
				LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
				mFontButton, buttonsTitle[1], 
				new TextOptions(HorizontalAlign.CENTER), vbo);

				button2Text.setLeading(-10f);
			break;
		
		//Facebook
		case 7:
			buttons[0]= new Rectangle(
					background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
					background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
					LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
					LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
			
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 0, activity);
					
					return true;
				}		
			};
			
			buttons[1]= new Rectangle(
					background.getWidth()/2 + LogicBoxActivity.CAMERA_WIDTH * 0.025f, 
					background.getY() + background.getHeight() - LogicBoxActivity.CAMERA_HEIGHT * 0.2708f, 
					LogicBoxActivity.CAMERA_WIDTH * 0.1625f, 
					LogicBoxActivity.CAMERA_HEIGHT * 0.2083f, vbo) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp() && dialog.isVisible()) 
						animateClose(type, 1, activity);
					
					return true;
				}	
			};
	
			descrText = new Text(
					background.getWidth()/2 - LogicBoxActivity.CAMERA_WIDTH * 0.1875f, 
					LogicBoxActivity.CAMERA_HEIGHT * 0.0833f, 
					mFontDialog, description, 
					new TextOptions(HorizontalAlign.LEFT), vbo);
			
			button1Text = new Text(
					LogicBoxActivity.CAMERA_WIDTH * 0.03125f, 
					LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
					mFontButton, buttonsTitle[0], 
					new TextOptions(HorizontalAlign.CENTER), vbo);
			
			button2Text = new Text(
					LogicBoxActivity.CAMERA_WIDTH * 0.05f, 
					LogicBoxActivity.CAMERA_HEIGHT * 0.04166f, 
					mFontButton, buttonsTitle[1], 
					new TextOptions(HorizontalAlign.CENTER), vbo);
	
				button2Text.setLeading(-10f);
		break;
		}
		
		// The outline is 4 units larger than the button on every side. It is attached before the
		// button so that it draws underneath it.
		Rectangle button1Outline= new Rectangle(
							buttons[0].getX() - 4, 
							buttons[0].getY() - 4, 
							buttons[0].getWidth() + 8, 
							buttons[0].getHeight() + 8, vbo);

		buttons[0].setColor(new Color(0.58f, 0.58f, 0.58f));
		button1Outline.setColor(new Color(0.31f, 0.31f, 0.31f));
		
		// The description is a child of the background, so its position is measured from the
		// background. The buttons are children of the dialog, so their position is measured from
		// the dialog.
		background.attachChild(descrText);
		
		dialog.attachChild(button1Outline);
		dialog.attachChild(buttons[0]);
		
		buttons[0].attachChild(button1Text);
		
		// Type 0 builds no second button, so its outline, title and touch area are skipped.
		if (buttons[1] != null)
		{
			Rectangle button2Outline= new Rectangle(
							buttons[1].getX() - 4,
							buttons[1].getY() - 4,
							buttons[1].getWidth() + 8,
							buttons[1].getHeight() + 8, vbo);		
			
			buttons[1].setColor(new Color(0.58f, 0.58f, 0.58f));
			button2Outline.setColor(new Color(0.31f, 0.31f, 0.31f));
			
			dialog.attachChild(button2Outline);
			dialog.attachChild(buttons[1]);
			
			buttons[1].attachChild(button2Text);
		}
		
		// Touch areas are registered on the main scene, so they stay active even while the dialog
		// is hidden. The visibility check in each handler is what ignores those taps.
		mainScene.registerTouchArea(buttons[0]);
			
		if (buttons[1] != null)
			mainScene.registerTouchArea(buttons[1]);	
	}
	
	/**
	 * Initializes the Dialog text
	 * @param descrp
	 * @param btnsTitle
	 */
	public void initText(final String descrp, final String[] btnsTitle){
		description = descrp;
		buttonsTitle = btnsTitle;
		descrText.setText(description);
		button1Text.setText(buttonsTitle[0]);
		if (button2Text != null)
			button2Text.setText(buttonsTitle[1]);
	}
	
	/**
	 * Verifies if the animation is not done yet
	 * @return true if is, false if not.
	 */
	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Setting the visibility of the dialog 
	 * @param status	-->	true: visible 
	 * 						false: not visible
	 */
	public void setVisibility(final boolean status) 
	{
		dialog.setVisible(status);
	}
	
	/** 
	 * Verifies if the current dialog is visible
	 * @return true if yes, false if not
	 */
	public boolean isVisible()
	{
		return dialog.isVisible();
	}
	
	/**
	 * Sets the background texture of the dialog
	 * @param pBackground TextureRegion
	 * @param vbo vertex buffer object manager
	 */
	public void setBackground(ITextureRegion pBackground, VertexBufferObjectManager vbo) {
		// The background is placed 0.1041 of the camera height below the dialog's top edge.
		background = new Sprite(0, LogicBoxActivity.CAMERA_HEIGHT * 0.1041f, pBackground, vbo);
		
		// Always true here, because every constructor creates the dialog entity.
		if (dialog != null)
			dialog.attachChild(background);
	}
	
	/**
	 * Animate the opening of the current dialog
	 */
	public void animateOpen() {
		// A call made during a slide is dropped, not queued.
		if (isAnimating() == false)
		{
			animating = true;

			// Moves down one camera height from the current Y. Calling this while the dialog is
			// already open would push it off the bottom of the screen.
			MoveYModifier moveDialog = new MoveYModifier(
					animationSpeed, 
					dialog.getY(),
					dialog.getY() + LogicBoxActivity.CAMERA_HEIGHT, 
					EaseLinear.getInstance());

			moveDialog.addModifierListener(new IEntityModifier.IEntityModifierListener() {
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					animating = false;
				}
			});

			// Removes the modifier from the entity once it finishes, so modifiers do not pile up
			// across repeated opens.
			moveDialog.setAutoUnregisterWhenFinished(true);

			dialog.registerEntityModifier(moveDialog);
		}
	}
	
	/**
	 * Animates the closing of the current dialog
	 * @param type The dialog type
	 * @param button ID of a button
	 * @param activity LogicBox activity
	 */
	public void animateClose(final int type, final int button, final LogicBoxActivity activity) {
		// A button press during a slide does nothing, which stops one press from firing its action
		// twice.
		if (isAnimating() == false) 
		{
			animating = true;		
			
			MoveYModifier moveDialog = new MoveYModifier(
					animationSpeed, 
					dialog.getY(),
					dialog.getY() - LogicBoxActivity.CAMERA_HEIGHT, 
					EaseLinear.getInstance());

			moveDialog.addModifierListener(new IEntityModifier.IEntityModifierListener() {
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					// Button actions run only after the close slide ends, so the dialog has left
					// the screen before any other app or scene appears.
					switch (type) {
						//OneButton
						case 0: 
							setVisibility(false);
							break;
						//TwoButtons
						case 1:
							switch (button) {
								case 0:
									// Ends the analytics session and the activity, then stops the
									// process. The isFinishing check keeps this from running a
									// second time while the activity is already closing.
									if (!activity.isFinishing()) {
										FlurryAgent.onEndSession(activity);
										activity.clearScene();
										activity.finish();
										
										android.os.Process.killProcess(android.os.Process.myPid());		
									}
									
									setVisibility(false);
									break;
									
								case 1:
									setVisibility(false);
									break;
							}
							break;
							
						//ReviewDialog
						case 2:
							switch (button) {
								case 0:
									Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
									activity.startActivity(marketIntent);
									
									// Both choices in this dialog store showagain as false. Only
									// the first choice also opens the store page and grants a
									// skip.
									SharedPreferences.Editor editor = activity.prefs.edit();
									if( editor != null ) {
										editor.putBoolean("showagain", false);
										editor.commit();
									}
										
									activity.giveSkip(1);
									
									setVisibility(false);
									break;
									
								case 1:
									SharedPreferences.Editor editor2 = activity.prefs.edit();
									if( editor2 != null ) {
										editor2.putBoolean("showagain", false);
										editor2.commit();
									}
									setVisibility(false);
									break;
							}
							break;
							
							
						//PLAY LATER BUTTON	
						case 3:
							switch (button) {
								case 0:
									setVisibility(false);
									break;
									
								case 1:
									setVisibility(false);
									break;
							}
							break;
							
						//SKIP LEVEL
						case 4:
							switch (button) {
								case 0:
									Map<String,String> skipParams = new HashMap<String,String>();
									skipParams.put("Level Number", "" + activity.mLevel.getLevelNumber());
									FlurryAgent.logEvent("SkipLevel", skipParams);
									
									// Uses up one skip. The new count is saved under "Skips" a few
									// lines below.
									activity.skipLevel--;
									
									SharedPreferences.Editor editor2 = activity.prefs.edit();
									// Records the skipped level as completed only when it is
									// higher than the stored value, so progress never moves
									// backwards.
									if (activity.prefs.getInt("CompletedLevels[" + activity.selectedStage + "]", 0) < activity.mLevel.getLevelNumber()) {
										editor2.putInt("CompletedLevels[" + activity.selectedStage + "]", activity.mLevel.getLevelNumber());
										editor2.commit();
								 	}
									
									if (activity.phase != 0)
										activity.initTutorial(2, 1);
																		
									editor2.putInt("Skips", activity.skipLevel);
									editor2.commit();
									
									//Score Init:
									activity.mMedal = 0; 
									activity.initGameScoreScene();
									// The pause scene is closed before its reference is dropped,
									// and only then is the score scene set as the child scene.
									activity.mGamePauseScene.back();
									
									activity.mGamePauseScene = null;
									activity.mScene.setChildScene(activity.mGameScoreScene, false, true, true);
									
									LogicBoxActivity.mAchievements.check(0);
									
									setVisibility(false);
									break;
									
								case 1:
									setVisibility(false);
									break;
							}
							break;
							
						case 5:
							switch (button) {
								case 0:
									// Hidden before the share screen opens, unlike the other
									// types, which hide at the end of their branch.
									setVisibility(false);
									
									final String tweetUrl = "Check out @ExampleGame. http://link.example/game"; 
									
									// If the Twitter app is installed, the post screen is opened
									// directly. Otherwise a web intent page receives the same
									// text.
									if (activity.isPackageExists("com.twitter.android"))
									{							        
								        Intent i = new Intent(Intent.ACTION_SEND);
								        i.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
								        i.setType("text/*");
								        i.putExtra(Intent.EXTRA_TEXT, tweetUrl);
								        
								        activity.startActivity(i);
									}
									else 
									{
								      Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=Check out @ExampleGame. &url=http://link.example/game");     
								      activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
									}
								
									// The skip is granted as soon as the share screen is launched.
									// Whether a post is actually made is not checked.
									activity.giveSkip(0);					
									break;
									
								case 1:
									setVisibility(false);
									break;
							}
							break;
							
						case 6:
							switch (button) {
								case 0:
									Intent levelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example/leveleditor-zip"));
									activity.startActivity(levelIntent);

									// Both choices store LevelEditor as true. The boolean passed
									// with the logged event records which choice was made.
									SharedPreferences.Editor editor = activity.prefs.edit();
									editor.putBoolean("LevelEditor", true);
									editor.commit();
									FlurryAgent.logEvent("LevelEditor", true);
									
									setVisibility(false);
									break;

								case 1:
									SharedPreferences.Editor editor2 = activity.prefs.edit();
									editor2.putBoolean("LevelEditor", true);
									editor2.commit();
									FlurryAgent.logEvent("LevelEditor", false);
									setVisibility(false);
									break;
								
							}
							break;
							
						case 7:	
							switch(button) {
								case 0:
									Intent levelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleGame"));
									activity.startActivity(levelIntent);
									
									activity.giveSkip(2);					
									setVisibility(false);
									break;
							
								case 1:
									// Only declining stores Facebook as false. Accepting opens the
									// page and grants a skip.
									SharedPreferences.Editor editor2 = activity.prefs.edit();
									editor2.putBoolean("Facebook", false);
									editor2.commit();
									setVisibility(false);
									break;
							}
							break;
					}
					
					// Cleared after the button action so that nothing can start a new slide while
					// the action is still running.
					animating = false;
				}
			});

			moveDialog.setAutoUnregisterWhenFinished(true);

			dialog.registerEntityModifier(moveDialog);
		}
	}
	
	public void attach() {
		// Attaching an entity that already has a parent is rejected by the engine, so repeated
		// calls add the dialog only once.
		if (dialog.hasParent() == false)
			mainScene.attachChild(dialog);
	}
	
	public void setX(final float pX) {
		dialog.setPosition(pX, dialog.getY());
	}
	
	public void show(final float pY) {
		// The slide is registered first and then the dialog is made visible. Both take effect
		// before the next frame is drawn.
		animateOpen();
		setVisibility(true);
	}
	
	public void show() {
		animateOpen();
		setVisibility(true);
	}


}
