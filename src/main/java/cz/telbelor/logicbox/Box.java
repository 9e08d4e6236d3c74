/*
 * Models a game box as an animated sprite that sits either in a stack row at the bottom of the
 * screen or works as a dynamic Box2D body. putOntoStack chains boxes through nextBox and lays them
 * out left to right by stackOffset. startPhysic builds the body from the unscaled size and keeps
 * the displayed size through scale. stopPhysic, stopMenuPhysic and destroy tear the body down and
 * fold the scale back into width and height. Metal boxes collect per-magnet directions and
 * distances through magnetOn and magnetOff, and onManagedUpdate turns them into a horizontal force
 * each frame.
 */
package cz.telbelor.logicbox;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Arrays;
import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Box extends CheckClass {
 
	
    
    /**
     * Arguments are density, elasticity and friction: density is 2 for wooden, 3 for cargo and 8
     * for metal, and none of them bounce.
     */
    public final static FixtureDef FIXTURE_DEF_WOODEN_BOX = PhysicsFactory.createFixtureDef(2, 0, 0.5f);
    public final static FixtureDef FIXTURE_DEF_CARGO_BOX = PhysicsFactory.createFixtureDef(3, 0, 0.4f);
    public final static FixtureDef FIXTURE_DEF_METAL_BOX = PhysicsFactory.createFixtureDef(8, 0, 0.5f);
    
    PhysicsWorld mPhysicsWorld;
    Scene mScene;
    /**
     * X distance of the stack anchor from the right screen edge; it is static, so every box shares
     * it.
     */
    public static float STACK_POSITION = LogicBoxActivity.CAMERA_WIDTH * 0.1625f;
    /**
     * Static level number shared by all boxes; stage 3 switches onManagedUpdate to other force
     * formulas.
     */
    public static int stage = 0;
    /**
     * Scratch value that onManagedUpdate assigns for each magnet slot before reading it.
     */
    private float distance = 3; // distance for first box
    /**
     * Both constructors overwrite these with the texture region size; they are the unscaled size
     * the physics body is built from.
     */
    public float DEFAULT_SIZE_X = LogicBoxActivity.CAMERA_WIDTH*0.8125f, DEFAULT_SIZE_Y = LogicBoxActivity.CAMERA_HEIGHT*0.13541f;
    private int magnetDirection = 1;
    /**
     * Offset of this box's left edge from the stack anchor; a first box uses minus half its width,
     * so it is centred on the anchor.
     */
    private float stackOffset = 0; //offset gor nesting in stack
    private float nextWidth = 0;
    /**
     * Set by startPhysic and used to find and destroy the body; it only matters while hasBody is
     * true.
     */
    private PhysicsConnector connector;
    private Box nextBox;
    public int id;
    public int doubleClick; // to catch double clicks
    
    private boolean metal = false, magnet = false;
    private boolean hasBody = false;
    /**
     * One slot per magnet, indexed by magnet ID; each holds a direction multiplier, and 0 means
     * that magnet is not acting.
     */
    public int activeMagnets[]; //holds active magnets
    /**
     * Indexed like activeMagnets; magnetOn has already divided the values by 100.
     */
    private float distanceMagnets[]; // holds active magnets distances
    /**
     * Types 0 and 2 get the wooden fixture, 1 gets cargo and 3 gets metal; the type also picks the
     * tile range.
     */
    private int type;
    public boolean onStack;
    
     

    /**
     * Builds a box without magnet arrays; type stays 0, so startPhysic gives it the wooden
     * fixture.
     */
    public Box(final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager vbo) {
        super(pX, pY, pTextureRegion, vbo, 1);
        this.DEFAULT_SIZE_X = pTextureRegion.getWidth(); this.DEFAULT_SIZE_Y = pTextureRegion.getHeight();
        this.hasBody = false;
        metal = false;
    }
    
    /**
     * magnets sets how many magnet IDs the box can track. Types 0, 1 and 3 pick a random frame
     * from the first 5, 4 or 3 tiles, and only type 3 becomes metal.
     */
    public Box(final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager vbo, int type, int magnets) {
        super(pX, pY, pTextureRegion, vbo, 1);
        this.DEFAULT_SIZE_X = pTextureRegion.getWidth(); this.DEFAULT_SIZE_Y = pTextureRegion.getHeight();
        this.hasBody = false;
        this.metal = false;
        this.activeMagnets = new int[magnets];
        this.distanceMagnets = new float[magnets];
        this.type = type;
        switch(this.type){
        	case 0: this.setCurrentTileIndex(new Random().nextInt(5)); break;
        	case 1: this.setCurrentTileIndex(new Random().nextInt(4)); break;
        	case 2: this.setCurrentTileIndex(0); break;
        	case 3: this.setCurrentTileIndex(new Random().nextInt(3)); this.metal = true; break;
        }
    }
    

    public void drawBox(Entity mGameLayer) { 
        if (!this.hasParent()) {
            mGameLayer.attachChild(this);
        }
    }
    
    /**
     * Appends this box after previous and places it on the bottom edge. After a box already on the
     * stack, it starts where that box ends: offset -50 and width 100 give 50. Otherwise, or when
     * previous is this box, it is centred as a first box. With null, the old offset is kept.
     */
    public void putOntoStack(Box previous){
    	if(previous != null){
			if(previous != this){
				previous.nextBox = this;
	    		previous.setNextWidth(this.getWidth());
	    		if(previous.onStack){
	    			this.setStackOffset(previous.getStackOffset() + previous.getWidth());
	    		} else {
	    			this.setStackOffset(-(this.getWidth() / 2));
	    		}
			} else {
				previous.nextBox = null;
				stackOffset = -(this.getWidth() / 2);
			}
    	}
		nextBox = null;
    	onStack = true;
    	this.setPosition(LogicBoxActivity.CAMERA_WIDTH - STACK_POSITION + stackOffset, LogicBoxActivity.CAMERA_HEIGHT - this.getHeight());
    }
    
    /**
     * Slides the box by the change in offset after two rope times, e.g. -50 to 30 moves it 80 to
     * the right over half a second. stackOffset changes at once, so later layout sees the new
     * value before the move ends.
     */
    public void changeOffsetAnimation(float newOffset){
    	this.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2f * CraneClass.ROPE_TIME), new MoveXModifier(0.5f, this.getX(), this.getX() + (newOffset - stackOffset))));
    	stackOffset = newOffset;
    }
    
    public void setNextWidth(float width){
    	nextWidth = width;
    }
    
    public float getNextWidth(){
    	return nextWidth;
    }
    
    /**
     * The body setup runs only while hasBody is false, but onStack is cleared on every call.
     */
    public void startPhysic(final PhysicsWorld mPhysicsWorld, Entity mGameLayer, Scene mScene) {
        
    	
    	
        this.mPhysicsWorld = mPhysicsWorld;
        this.mScene = mScene;
        if(!hasBody){
        	// Keeps the centre in place when width and height return to the default size: width 50
        	// with default 100 moves x by -25 and gives scale 0.5.
        	this.setPosition(this.getX() + (this.getWidth()-this.DEFAULT_SIZE_X)/2, this.getY() + (this.getHeight()-this.DEFAULT_SIZE_Y)/2);
        	float scaleX = this.getWidth()/this.DEFAULT_SIZE_X, scaleY = this.getHeight()/this.DEFAULT_SIZE_Y;
        	this.setWidth(this.DEFAULT_SIZE_X);
        	this.setHeight(this.DEFAULT_SIZE_Y);
        	this.setScale(scaleX, scaleY);
        	
        	 // recalculate size in physics, because of scale in stack
            
	        Body body;
	        // Type 2 and any unknown type fall to default and get the wooden fixture.
	        switch(this.type){
	        	case 0:  body = PhysicsFactory.createBoxBody(mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, Box.FIXTURE_DEF_WOODEN_BOX); break;
	        	case 1:  body = PhysicsFactory.createBoxBody(mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, Box.FIXTURE_DEF_CARGO_BOX); break;
	        	case 3:  body = PhysicsFactory.createBoxBody(mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, Box.FIXTURE_DEF_METAL_BOX); break;
	        	default: body = PhysicsFactory.createBoxBody(mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, Box.FIXTURE_DEF_WOODEN_BOX); break;
	        }
	        // Tags the body as "box" together with this sprite, so code that reads body user data
	        // can find it.
	        body.setUserData(LogicBoxActivity.storeMyBodyInfo("box", this));
            // The connector copies the body's position and rotation onto the sprite.
            this.connector = new PhysicsConnector(this, body, true, true);
	        mPhysicsWorld.registerPhysicsConnector(this.connector);
            mScene.registerTouchArea(this);
        	this.hasBody = true;
        }
        if(this.onStack){
        	this.onStack = false;
        }
    }
    
    /**
     * Reverses startPhysic and clears every magnet direction. The scale is folded back into size,
     * so default 100 at scale 0.5 becomes width 50 at scale 1, upright.
     */
    public void stopPhysic(){
    	if(this.hasBody){
    		this.mPhysicsWorld.unregisterPhysicsConnector(connector);
	        this.mPhysicsWorld.destroyBody(connector.getBody());
	        this.mScene.unregisterTouchArea(this);
	        this.hasBody = false;
        	this.magnet = false;
        	Arrays.fill(this.activeMagnets, 0);
	        this.setWidth(this.DEFAULT_SIZE_X * this.getScaleX());
	        this.setHeight(this.DEFAULT_SIZE_Y * this.getScaleY());
	        this.setScale(1);
            this.setRotation(0);
    	}
    }
    
    /**
     * Same teardown as stopPhysic, but it keeps the magnet state and moves the box to 0,0.
     */
    public void stopMenuPhysic(){
    	if(this.hasBody){
    		this.mPhysicsWorld.unregisterPhysicsConnector(connector);
	        this.mPhysicsWorld.destroyBody(connector.getBody());
	        this.mScene.unregisterTouchArea(this);
	        this.hasBody = false;
	        this.setWidth(this.DEFAULT_SIZE_X * this.getScaleX());
	        this.setHeight(this.DEFAULT_SIZE_Y * this.getScaleY());
	        this.setScale(1);
	        this.setRotation(0);
	        this.setPosition(0, 0);
    	}
    }
    
	/**
	 * Detaches before checking for a body, so boxes that never had a body are removed too.
	 */
	public void destroy(){
		this.detachSelf();
		this.magnet = false;
		if(this.hasBody){
			this.mPhysicsWorld.unregisterPhysicsConnector(connector);
			this.mPhysicsWorld.destroyBody(connector.getBody());
			this.mScene.unregisterTouchArea(this);
			this.hasBody = false;
			this.magnet = false;
	        this.setWidth(this.DEFAULT_SIZE_X * this.getScaleX());
	        this.setHeight(this.DEFAULT_SIZE_Y * this.getScaleY());
	        this.setScale(1);
            this.setRotation(0);
    	}
	}


	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Runs only while magnetOn has set magnet and magnetOff has not cleared it.
		if (this.magnet) {	
			this.magnetDirection = 0;
			// Apply magnetic force to box body
			Body body = connector.getBody();
			body.setLinearDamping(0.5f);
			// Each slot adds its own force; inactive slots hold direction 0 and add none.
			for(int i = 0; i < this.activeMagnets.length; i++){
				this.magnetDirection = this.activeMagnets[i];
				// A stored distance of 0 becomes 4, and anything below 2 is raised to 2.
				if(this.distanceMagnets[i] != 0){
					this.distance = this.distanceMagnets[i];
				} else {
					this.distance = 4;
				}
				if(this.distance < 2){
					this.distance = 2;
				}
				if(stage != 3){
					// With CAMERA_WIDTH 800, direction 1 and distance 2, the force is 650 / 2 =
					// 325 along x, applied at the body centre.
					body.applyForce(new Vector2((LogicBoxActivity.CAMERA_WIDTH * 0.8125f * this.magnetDirection) / this.distance, 0), body.getPosition());
				} else {
					if(LogicBoxActivity.CAMERA_WIDTH < 500){
						body.applyForce(new Vector2((70 * this.magnetDirection) / this.distance, 0), body.getPosition());
					} else {
						body.applyForce(new Vector2((LogicBoxActivity.CAMERA_WIDTH * 0.3125f * this.magnetDirection) / this.distance, 0), body.getPosition());
					}
					
				}
			}
        }
	}
	
	/*
	 * Method for enable magnetism, save actuve magnets and their distances
	 */
	public void magnetOn(int magnetID, int magnDirection, float dist){
		// A direction is recorded only for a metal box with a body and a free slot, so a repeated
		// call keeps the active direction. The distance is always stored: 300 becomes 3.
		if(this.hasBody){
			if(metal){
				if(this.activeMagnets[magnetID] == 0){
					this.activeMagnets[magnetID] = magnDirection;
					if(!this.magnet){
						this.magnet = true;
					}
				}
			}
		}
		this.distanceMagnets[magnetID] = dist / 100f;
	}

	/*
	 * Magnet disable, set direction to 0
	 */
	public void magnetOff(int magnetID){
		// Magnetism switches off only when the remaining directions sum to zero; opposite signs
		// such as 1 and -1 also sum to zero.
		if(this.hasBody){
			if(metal){
				if(this.activeMagnets[magnetID] != 0){
					this.activeMagnets[magnetID] = 0;

					int directionSum = 0;
					for(int i = 0; i < this.activeMagnets.length; i++){
						directionSum += this.activeMagnets[i];
					}
					if(directionSum == 0 && this.magnet){
						this.magnet = false;
					}
				}
			}
		}
	}
	
	// return if are attracting objects this way or not
	public boolean getMagnetism(){
		return this.magnet;
	}
	
	// divides the current scale by count
	public void scale(int count){
		// A count of 2 turns scale 1 into 0.5 on both axes.
		this.setScale(this.getScaleX() / count, this.getScaleY() / count);
	}
	
	public void setStackOffset(float offset){
		stackOffset = offset;
	}
	
	public float getStackOffset(){
		return stackOffset;
	}

	public Box getNextBox() {
		return nextBox;
	}

	public void setNextBox(Box nextBox) {
		this.nextBox = nextBox;
	}

	public boolean isMetal() {
		return metal;
	}
	
	public boolean hasNextBox(){
		return this.nextBox != null ? true : false;
	}
}
