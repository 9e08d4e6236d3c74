/*
 * A magnet is a touchable sprite with a static physics body, and its tile frame shows whether it
 * is on: turn switches tile 0 and 1 and the active flag together. startPhysics must run before
 * stopPhysic or destroy, because both use the connector it creates.
 */
package cz.telbelor.logicbox;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Magnet extends CheckClass {
	
	/**
	 * Density 30, no bounce and friction 0.8.
	 */
	public static final FixtureDef FIXTURE_DEF_MAGNET = PhysicsFactory.createFixtureDef(30f, 0.0f, 0.8f);
	private PhysicsConnector connector;
	PhysicsWorld mPhysicsWorld;
	Scene mScene;
	private boolean active = false;
	private int id;

	public Magnet(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager vbo, int ID)
	{
		super(pX,pY,pTiledTextureRegion,vbo,2);
		this.id=ID;
	}

	public void startPhysics(PhysicsWorld mPhysicsWorld, Scene mScene)
	{
		this.mScene=mScene;
		this.mPhysicsWorld=mPhysicsWorld;
		
		final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, this, BodyDef.BodyType.StaticBody, FIXTURE_DEF_MAGNET);
		// The body carries the tag "box" and this magnet as its user data.
		body.setUserData(LogicBoxActivity.storeMyBodyInfo("box", this));
		this.connector=new PhysicsConnector(this, body, true, true);
		
		mPhysicsWorld.registerPhysicsConnector(this.connector);

	}

	public void stopPhysic()
	{
		// Deactivates the body without removing it from the world.
		this.connector.getBody().setActive(false);
	}

	
	public void destroy()
	{
		this.detachSelf();
		this.stopPhysic();
	}
	
	public int getID()
	{
		return this.id;
	}
	
	public void turn()
	{
		if(this.getCurrentTileIndex() == 0)
		{
			this.setCurrentTileIndex(1);
			this.active = true;
		}
		else 
		{
			this.setCurrentTileIndex(0);
			this.active = false;
		}
	}
	
	public boolean isActive()
	{
		return this.active;
	}
	
	public void setDirection(int direction)
	{
		// Only 0 and 1 change the flip; other values keep the current one. Direction 1 flips the
		// sprite, so getDirection then returns -1.
		switch(direction)
		{
			case 1:
				this.setFlippedHorizontal(true);
				break;
			case 0:
				this.setFlippedHorizontal(false);
				break;
		}
	}
	
	public int getDirection()
	{
		return (this.isFlippedHorizontal() ? -1 : 1);
	}



}
