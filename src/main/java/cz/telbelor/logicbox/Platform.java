/*
 * Ties a tiled sprite to a static Box2D body so it acts as a fixed surface in a physics scene. The
 * constructor sets up the sprite, startPhysics creates the body and links the two, draw attaches
 * the sprite to a layer, and destroy detaches it and deactivates the body. startPhysics must run
 * before stopPhysic or destroy, since both go through the connector it creates.
 */
package cz.telbelor.logicbox;

import static cz.telbelor.logicbox.LogicBoxActivity.CAMERA_HEIGHT;
import static cz.telbelor.logicbox.LogicBoxActivity.storeMyBodyInfo;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Platform extends CheckClass {
    /**
     * Density 20, no bounce and high friction 0.8, shared by all platforms.
     */
    public static final FixtureDef FIXTURE_DEF_PLATFORM = PhysicsFactory.createFixtureDef(20, 0.0f, 0.8f);
    private PhysicsConnector connector;
    PhysicsWorld mPhysicsWorld;
    Scene mScene;

    public Platform(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,VertexBufferObjectManager vbo){
        super(pX, pY,pTiledTextureRegion, vbo,3);
    }

    public void startPhysics(PhysicsWorld mPhysicsWorld,org.andengine.entity.scene.Scene mScene){
        this.mScene = mScene;
        this.mPhysicsWorld = mPhysicsWorld;
        // The body is centred on the sprite, but its height is reduced by 0.0416 of the camera
        // height, about 20 px for H = 480, so the collision shape is shorter than the drawn
        // sprite.
        final float cPX = getX() + getWidth() / 2.0f;
        final float cPY = getY() + getHeight() / 2.0f;
        Body platformBody = PhysicsFactory.createBoxBody(mPhysicsWorld, cPX, cPY,getWidth(), getHeight()-CAMERA_HEIGHT * 0.0416f, 0, BodyType.StaticBody, FIXTURE_DEF_PLATFORM);
        // Tags the body with the label "box" and this platform, so code that meets the body can
        // get back to its sprite.
        platformBody.setUserData(storeMyBodyInfo("box", this));
        connector = new PhysicsConnector(this, platformBody, true, true);
        mPhysicsWorld.registerPhysicsConnector(connector);
    }

    public void stopPhysic(){
        // Deactivating leaves the body in the world but takes it out of simulation and collisions.
        connector.getBody().setActive(false);
    }

    public void destroy(){
        detachSelf();
        stopPhysic();
    }

    public void draw(Entity  mGameLayer){
        mGameLayer.attachChild(this);
    }


}
