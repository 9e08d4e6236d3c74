/*
 * Keeps a counter on an animated sprite and shows tile 1 while the count is positive and tile 0
 * otherwise, unless the caller asks for an invisible update. nextCheck and uncheck move the
 * counter by one and are synchronized, while setChecked sets it directly.
 */
package cz.telbelor.logicbox;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CheckClass extends AnimatedSprite {
	public CheckClass(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager vbo, int type) {
        // Each instance gets its own copy of the region, so changing the tile on one sprite leaves
        // the others alone.
        super(pX, pY, pTextureRegion.deepCopy(), vbo);
    	if(type == 0){
    		this.setCurrentTileIndex(0);
    	}
    }
	
   
    private int checked = 0;
    private int type = 0;
    
    public final static FixtureDef FIXTURE_DEF_CHECKER = PhysicsFactory.createFixtureDef(0, 0, 0, true);

    public int getChecked(){
    	return this.checked;
    }
    
    public void setChecked(int count, boolean invisible){
    	this.checked = count;
    	if(this.checked <= 0){
    		if(!invisible){
    			this.setCurrentTileIndex(0);
    		}
    	} else {
    		if(!invisible){
    			this.setCurrentTileIndex(1);
    		}
    	}
    }
    
	public synchronized void nextCheck(boolean invisible){
		this.checked++;
		if(this.checked > 0){
			if(!invisible){
				this.setCurrentTileIndex(1);
			}
		}
	}
     
	/**
	 * The count never goes below zero, so extra calls leave it at 0.
	 */
	public synchronized void uncheck(boolean invisible){
		if(this.checked > 0){
			this.checked--;
		}
		if(this.checked <= 0){
			if(!invisible){
				this.setCurrentTileIndex(0);
			}
		}
	}
	
	public synchronized boolean isChecked(){
		return this.checked > 0 ? true : false;
	}
	
	public void setType(int type, boolean invisible){
		this.type = type;
		switch(this.type){
			case 0: if(!invisible) this.setCurrentTileIndex(0); break;
			case 1: if(!invisible) this.setCurrentTileIndex(1); break;
		}
		
	}
}
