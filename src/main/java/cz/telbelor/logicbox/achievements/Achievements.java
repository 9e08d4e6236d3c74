/*
 * Tracks one-time achievements stored in shared preferences and shows an in-game banner when one
 * is newly earned. The constructor loads the flags for the social, box and button items. It marks
 * a stage item done when it is stored as done and 24 levels are counted complete, and marks a
 * golden item done when every level of that stage has medal value 1. check() compares these flags
 * with the current preferences and announces at most one achievement per call, in a fixed order.
 * show() builds the banner text and icon, slides the banner up from below the screen, then down
 * and off the scene.
 */
package cz.telbelor.logicbox.achievements;

import android.content.SharedPreferences;
import android.util.Log;

import cz.telbelor.logicbox.LogicBoxActivity;
import cz.telbelor.logicbox.R;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.util.modifier.IModifier;

public class Achievements {

	/**
	 * In-memory flags: true means the achievement is already earned and this object must not
	 * announce it again.
	 */
	private boolean mTwitter;
	private boolean mFacebook;
	private boolean mBox;
	private boolean mButton;
	private boolean mFirstStage;
	private boolean mSecondStage;
	private boolean mGoldenFirstStage;
	private boolean mGoldenSecondStage;
	/**
	 * Scratch result of the medal scans, reused by the constructor and check().
	 */
	private boolean error;
	
	/**
	 * Banner rectangle reused for every announcement; it holds noticeText and the current icon.
	 */
	private Rectangle border;
	private Text noticeText;
	private Sprite spriteAchiev;
	
	private SharedPreferences mPrefs;		
	private Scene mScene;
	private LogicBoxActivity activity;

	public Achievements(LogicBoxActivity activity, Font noticeFont) {	

		this.activity = activity;
		
		border = new Rectangle(0, 0, LogicBoxActivity.CAMERA_WIDTH*0.875f, LogicBoxActivity.CAMERA_HEIGHT*0.1666f, activity.getVertexBufferObjectManager());
		border.setColor(0.345f, 0.345f, 0.345f);
		noticeText = new Text(0, 0, noticeFont, "Achievement First Stage completed.", activity.getVertexBufferObjectManager());
		border.attachChild(noticeText);

		mScene = activity.mScene;
		mPrefs = activity.prefs;				
		
		// The first four flags mirror stored values that are written elsewhere; check() announces
		// each one when its stored value turns true after this load.
		mTwitter = mPrefs.getBoolean("Twitter", false); //set to false if not exist
		mFacebook = mPrefs.getBoolean("Facebook", false);
		mBox = mPrefs.getBoolean("Box", false);
		mButton = mPrefs.getBoolean("Button", false);
		
		// The stage flag starts true only if it is stored as done with 24 levels counted complete;
		// otherwise check() shows it and writes "FirstStage24".
		if (mPrefs.getBoolean("FirstStage24", false)) {
			if (mPrefs.getInt("CompletedLevels["+0+"]", 0) == 24) {
				mFirstStage = true;
			}
		}
		
		error = false;
		
		// Levels are numbered 1 to 24 per stage; any level whose medal value is not 1, including a
		// missing key read as 0, keeps the golden flag false.
		for (int i = 1; i < 25 ; i++) { //iterates through all levels of first stage
			if (mPrefs.getInt("Medals["+0+"]["+i+"]", 0) != 1) {
				error = true;
			}
		}
		
		if (!error) {
			mGoldenFirstStage = true;
		}
		
		if (mPrefs.getBoolean("SecondStage24", false)) {
			if (mPrefs.getInt("CompletedLevels["+1+"]", 0) == 24) {
				mSecondStage = true;
			}
		}
		
		error = false;
		
		for (int i = 1; i < 25 ; i++) {
			if (mPrefs.getInt("Medals["+1+"]["+i+"]", 0) != 1) {
				error = true;
			}
		}
		
		if (!error) {
			mGoldenSecondStage = true;
		}
	}	
	
	/**
	 * page is the horizontal screen index used to place the banner. Because of the else-if chain,
	 * a call that finds the first stage not yet golden stops there, so the second-stage golden
	 * test runs only after the first stage is golden.
	 */
	public void check(int page){
		
		if (!mTwitter && mPrefs.getBoolean("Twitter", false)) {
			mTwitter = true;
			spriteAchiev = new Sprite(0, 0, activity.mAchievTwitterTextureRegion, activity.getVertexBufferObjectManager());
			// The sprite was just created, so this test always passes; show() takes sprites from
			// earlier calls off the border.
			if(!spriteAchiev.hasParent()){
				border.attachChild(spriteAchiev);
			}			
			show("Tweet", page);
		} else if (!mFacebook && mPrefs.getBoolean("Facebook", false)) {
			mFacebook = true;
			spriteAchiev = new Sprite(0, 0, activity.mAchievFacebookTextureRegion, activity.getVertexBufferObjectManager());
			if(!spriteAchiev.hasParent()){
				border.attachChild(spriteAchiev);
			}			
			show("Like", page);
		} else if (!mBox && mPrefs.getBoolean("Box", false)) {
			mBox = true;
			spriteAchiev = new Sprite(0, 0, activity.mAchievBoxTextureRegion, activity.getVertexBufferObjectManager());
			if(!spriteAchiev.hasParent()){
				border.attachChild(spriteAchiev);
			}			
			show("Unbox", page);
		} else if (!mButton && mPrefs.getBoolean("Button", false)) {
			mButton = true;
			spriteAchiev = new Sprite(0, 0, activity.mAchievButtonTextureRegion, activity.getVertexBufferObjectManager());
			if(!spriteAchiev.hasParent()){
				border.attachChild(spriteAchiev);
			}
			show(activity.getString(R.string.achievement_button), page);
		} else if (!mFirstStage && mPrefs.getInt("CompletedLevels["+0+"]", 0) == 24
				&& !mPrefs.getBoolean("FirstStage24", false)) {
			// Persists the stage key before showing, so a later constructor starts with the flag
			// set as long as 24 levels are still counted.
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("FirstStage24", true);
			editor.commit();
			mFirstStage = true;
			
			spriteAchiev = new Sprite(0, 0, activity.mAchievFirst24TextureRegion, activity.getVertexBufferObjectManager());
			if(!spriteAchiev.hasParent()){
				border.attachChild(spriteAchiev);
			}
			show(activity.getString(R.string.achievement_firststage), page);
		} else if (!mSecondStage && mPrefs.getInt("CompletedLevels["+1+"]", 0) == 24
				&& !mPrefs.getBoolean("SecondStage24", false)) {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("SecondStage24", true);
			editor.commit();
			mSecondStage = true;
			
			spriteAchiev = new Sprite(0, 0, activity.mAchievSecond24TextureRegion, activity.getVertexBufferObjectManager());
			if(!spriteAchiev.hasParent()){
				border.attachChild(spriteAchiev);
			}
			show(activity.getString(R.string.achievement_secondstage), page);
		} else if (!mGoldenFirstStage) {
			
			error = false;
			
			for (int i = 1; i < 25 ; i++) {
				if (mPrefs.getInt("Medals["+0+"]["+i+"]", 0) != 1) { //level without golden medal
					error = true;
					break;
				}
			}
			
			if (!error) {
				SharedPreferences.Editor editor = mPrefs.edit();
				// The golden keys are written here, but the constructor decides the golden flags
				// from the medals alone.
				editor.putBoolean("GoldenFirstStage24", true);
				editor.commit();
				mGoldenFirstStage = true;

				spriteAchiev = new Sprite(0, 0, activity.mAchievGoldenFirst24TextureRegion, activity.getVertexBufferObjectManager());
				if(!spriteAchiev.hasParent()){
					border.attachChild(spriteAchiev);
				}
				show(activity.getString(R.string.achievement_goldenfirststage), page);
			}
		} else if (!mGoldenSecondStage) {
			
			error = false;
			
			for (int i = 1; i < 25 ; i++) {
				if (mPrefs.getInt("Medals["+1+"]["+i+"]", 0) != 1) {
					error = true;
					break;
				}
			}
			
			if (!error) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("GoldenSecondStage24", true);
				editor.commit();
				mGoldenSecondStage = true;

				spriteAchiev = new Sprite(0, 0, activity.mAchievGoldenSecond24TextureRegion, activity.getVertexBufferObjectManager());
				if(!spriteAchiev.hasParent()){
					border.attachChild(spriteAchiev);
				}
				show(activity.getString(R.string.achievement_goldensecondstage), page);
			}
		}
	}

	public void show(String achievement, int page) {
		Log.e("Achiev", "hmmm");
		// A banner still on screen is taken down and its slide cancelled, so a new announcement
		// replaces it at once; after this, the test below always passes.
		if (border.hasParent()) {
			border.detachSelf();
			border.clearEntityModifiers();
		}
		// Removes icons left from earlier announcements, then attaches only the text and the
		// current sprite.
		border.detachChildren();
		border.attachChild(noticeText);
		border.attachChild(spriteAchiev);

		if (!border.hasParent()) {
			spriteAchiev.setPosition(LogicBoxActivity.CAMERA_WIDTH * 0.0125f, LogicBoxActivity.CAMERA_HEIGHT * 0.03125f);
			// Centres the banner in the given page: with camera width 800 the border is 700 wide,
			// so page 1 gives 800 + 400 - 350 = 850. Y equal to the camera height puts the
			// banner's top at the bottom edge, just out of view.
			border.setPosition(LogicBoxActivity.CAMERA_WIDTH * page + LogicBoxActivity.CAMERA_WIDTH/2 - border.getWidth()/2, LogicBoxActivity.CAMERA_HEIGHT);
			noticeText.setPosition(LogicBoxActivity.CAMERA_WIDTH * 0.0875f, LogicBoxActivity.CAMERA_HEIGHT*0.0416f);
			noticeText.setText("Achievement " + achievement + " " + activity.getString(R.string.achievement_unlocked));	

			// The banner goes onto the child scene when one is open, so it is drawn over that
			// scene.
			if(!mScene.hasChildScene()){
				mScene.attachChild(border);
			} else {
				mScene.getChildScene().attachChild(border);
			}

			// The banner rises by its own height in one second, holds for five seconds, then sinks
			// back, seven seconds in all.
			final SequenceEntityModifier move = new SequenceEntityModifier(
					new MoveYModifier(1, border.getY(), border.getY() - border.getHeight() ), 
					new DelayModifier(5),
					new MoveYModifier(1, border.getY() - border.getHeight(), border.getY() )
			);
			border.registerEntityModifier(move);
			move.setAutoUnregisterWhenFinished(true);
			move.addModifierListener(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

				}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

					// Detaches the banner from whichever scene is current when the slide ends.
					if(!mScene.hasChildScene()){
						mScene.detachChild(border);
					} else {
						mScene.getChildScene().detachChild(border);
					}					
				}
			});
		}
	}

}
