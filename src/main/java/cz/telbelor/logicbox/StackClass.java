/*
 * Keeps a horizontal strip of box copies, drawn on a layer over a dark background rectangle, as
 * the condensed view of a stack. Callers add copies at either end or drop the first one, and each
 * change re-runs drawBrief. drawBrief lays the boxes out left to right from mX and shows only
 * those that overlap the background. Dragging on the background shifts mX within limits that
 * depend on totalWidth. The whole layer slides vertically to open and close, and a shared flag
 * stops the two slides from overlapping.
 */
package cz.telbelor.logicbox;

import java.util.Iterator;
import java.util.LinkedList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class StackClass {
    /**
     * Fixed top edge of every box in the strip; the background starts 0.0416 of the camera height
     * above it.
     */
    private float mY = LogicBoxActivity.CAMERA_HEIGHT * 0.6479f;

    /**
     * Left start of the strip; dragging changes it, and clear() and clearHUD() put it back to
     * 0.27125 of the camera width.
     */
    private float mX; 
    private Rectangle background; 

    /**
     * Screen X of the last touch event, so each move event applies only the distance since the
     * previous event.
     */
    private float tX = 0; //provides moving

    /**
     * Kept in step with the list by the add and delete methods: each box counts its scaled width
     * plus 15, and only clear() sets it back to zero.
     */
    private float totalWidth; //boxes total width

    private float animationSpeed = 0.65f; 

    /**
     * True while a slide of the layer runs; animateOpen and animateClose do nothing while it is
     * set.
     */
    private boolean animating; 

    private Entity mBriefLayer; //GUI layer for boxes 
    /**
     * Copies owned by the strip, in stack order from left to right; the Box objects passed to the
     * add methods are only read for texture, tile and size.
     */
    private LinkedList<Box> stackGraphics;

    //Constructor
    public StackClass(Entity BriefLayer, VertexBufferObjectManager VBOManager) {
        mBriefLayer = BriefLayer;
        mX = LogicBoxActivity.CAMERA_WIDTH * 0.27125f;
        stackGraphics = new LinkedList<Box>();

        background = new Rectangle(mX, mY - LogicBoxActivity.CAMERA_HEIGHT * 0.0416f, LogicBoxActivity.CAMERA_WIDTH*0.4625f, LogicBoxActivity.CAMERA_HEIGHT*0.21875f, VBOManager){
        	//touch on background provides "scrolling stack"
        	@Override
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

        		// Only down and move are handled, so a drag is the sum of small deltas between
        		// successive events; returning true for every event keeps the touch with the
        		// background.
        		if (pSceneTouchEvent.isActionDown()) {
        			tX = pSceneTouchEvent.getX();
        		} else if (pSceneTouchEvent.isActionMove()) {     			
        			float mov = pSceneTouchEvent.getX() - tX;
        			move(mov);
        			tX = pSceneTouchEvent.getX();
        		}
        		return true;
        	}
        };
        background.setColor(0.082f, 0.082f, 0.082f);
        mBriefLayer.attachChild(background);
    }    

    //adds first box to the stack
    public void addFirst(Box obj){
        // Builds a fresh copy and scales it so its drawn size matches the source box against its
        // texture region; for example, a source 60 wide on a 40-wide region gives scale 1.5.
        // drawBrief overwrites the start position.
        Box objGrap = new Box((stackGraphics.size() * 50)+240, 100, obj.getTiledTextureRegion(), obj.getVertexBufferObjectManager(), 2, 0);
        objGrap.setCurrentTileIndex(obj.getCurrentTileIndex());
        objGrap.setScale(obj.getWidth() / obj.getTextureRegion().getWidth(), obj.getHeight() / obj.getTextureRegion().getHeight());
        stackGraphics.addFirst(objGrap); //adds first
        drawBrief(); //shows each box in stack
        totalWidth += objGrap.getWidthScaled() + 15;
    }

    //adds last box to the stack
    public void addLast(Box obj){
        Box objGrap = new Box((stackGraphics.size() * 50)+240, 1, obj.getTiledTextureRegion(), obj.getVertexBufferObjectManager(), 2, 0);
        objGrap.setCurrentTileIndex(obj.getCurrentTileIndex());
        objGrap.setScale(obj.getWidth() / obj.getTextureRegion().getWidth(), obj.getHeight() / obj.getTextureRegion().getHeight());
        stackGraphics.addLast(objGrap); //adds last
        drawBrief(); //shows each box in stack
        totalWidth += objGrap.getWidthScaled() + 15;
    }

    //deletes first box
    public void deleteFirst(){
        // Precondition: the stack is not empty, because next() on an empty LinkedList iterator
        // throws NoSuchElementException.
        Iterator<Box> stackIt = stackGraphics.iterator(); //get iterator
        Box objGrap = stackIt.next();
        objGrap.detachSelf(); //detach from parent
        stackIt.remove(); //remove from stack

        drawBrief();
        // The removed copy still reports its scaled width, so the same amount that was added for
        // it comes off the total.
        totalWidth -= objGrap.getWidthScaled() + 15;
    }

    //move stack (GUI) by [mov] in X axis
    public void move (float mov) {
        // Moves only between the two limits. Example: with totalWidth 0 the lower bound is
        // CAMERA_WIDTH*0.28375, above the starting mX of CAMERA_WIDTH*0.27125, so an empty strip
        // falls to the clamp branch.
        if (mX > LogicBoxActivity.CAMERA_WIDTH*0.28375f - totalWidth && mX < LogicBoxActivity.CAMERA_WIDTH*0.4125f) {
            // Applying the delta here and redrawing below is what makes the boxes follow the
            // finger.
            mX = mX + mov;
        } else if (mX < LogicBoxActivity.CAMERA_WIDTH*0.28375f - totalWidth) {
            // Clamps to a point slightly inside the bound (0.29625 against 0.28375 here, 0.4
            // against 0.4125 in the last branch), so the next drag passes the first test again.
            mX = LogicBoxActivity.CAMERA_WIDTH*0.29625f - totalWidth;
        } else if (mX > LogicBoxActivity.CAMERA_WIDTH*0.4125f) {
            mX = LogicBoxActivity.CAMERA_WIDTH*0.4f;
        }
        drawBrief();
    }

    //draws stack brief (condensed view)
    public void drawBrief () {
        Iterator<Box> stackIt = stackGraphics.iterator();
        int i = 0;
        // nextX is the left edge for the next box; it starts at mX + 10 for the first one.
        float nextX = 0;

        // Exactly one box: it is placed at the strip start, attached and shown without any
        // visibility test.
        if (stackGraphics.size() <= 1 && stackGraphics.size() > 0){
            while (stackIt.hasNext()) {
                Box objGrap = stackIt.next();
                objGrap.setPosition(mX + 10 + (objGrap.getWidth() * (objGrap.getScaleX() - 1) / 2), mY);
                if (!objGrap.hasParent()) {
                    mBriefLayer.attachChild(objGrap);
                }
                objGrap.setVisible(true);
                i++;
            }
        } else {
            while (stackIt.hasNext()) {
                Box objGrap = stackIt.next();
                if (i == 0) {
                    nextX = mX + 10;
                }
                // Shifts by the half-width that the scale adds on each side. For example, width 40
                // at scale 1.5 adds 10, so the first box lands at mX + 20 and the next starts at
                // mX + 20 + 40 + 10 + 20 = mX + 90, which leaves a 20-pixel gap after the scaled
                // edge.
                nextX = nextX + (objGrap.getWidth() * (objGrap.getScaleX() - 1) / 2);
                objGrap.setPosition(nextX, mY);
                nextX = objGrap.getX() + objGrap.getWidth() + (objGrap.getWidth() * (objGrap.getScaleX() - 1) / 2) + 20;

                // A box is visible only if its scaled span, from X minus the overhang to X plus
                // width plus the overhang, overlaps the background's horizontal range. Boxes
                // outside it are hidden but stay attached, and a box that is never in range is
                // never attached.
                if ((objGrap.getX() + objGrap.getWidth() + (objGrap.getWidth() * (objGrap.getScaleX() - 1) / 2)) > background.getX() && (objGrap.getX() - (objGrap.getWidth() * (objGrap.getScaleX() - 1) / 2)) < (background.getX() + background.getWidth())) {
                            if (!objGrap.hasParent()) {
                                mBriefLayer.attachChild(objGrap);
                                objGrap.setVisible(true);
                            } else {
                                objGrap.setVisible(true);
                            }
                } else {
                    if (objGrap.hasParent()) {
                        objGrap.setVisible(false);
                    }
                }
                i++;
            }
        }
    }

    //animate open stack brief
    public void animateOpen () {
        if(animating == false) {
            animating = true;

            // Starts the layer 0.625 of the camera height below its current Y and slides it back
            // up over animationSpeed seconds.
            final MoveYModifier moveStack = new MoveYModifier(animationSpeed, mBriefLayer.getY() + LogicBoxActivity.CAMERA_HEIGHT * 0.625f, mBriefLayer.getY(), EaseLinear.getInstance());
            moveStack.addModifierListener(new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }
                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // The flag is freed only when the slide ends, so any open or close call made
                    // in the meantime is ignored.
                    animating = false;
                }
            });
            moveStack.setAutoUnregisterWhenFinished(true);
            mBriefLayer.registerEntityModifier(moveStack);
        }
    }

    //animate stack brief close
    public void animateClose () {
        if(animating == false) {
            animating = true;

            // Moves the layer down by the same 0.625 of the camera height from where it is now.
            final MoveYModifier moveStack = new MoveYModifier(animationSpeed, mBriefLayer.getY(), mBriefLayer.getY() + LogicBoxActivity.CAMERA_HEIGHT * 0.625f, EaseLinear.getInstance());
            moveStack.addModifierListener(new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }
                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    animating = false;
                }
            });
            moveStack.setAutoUnregisterWhenFinished(true);
            mBriefLayer.registerEntityModifier(moveStack);
        }
    }

    //detaches all boxes but stack remains
    public void clearHUD() {
        // Boxes are detached but stay in the list and in totalWidth, so the next drawBrief
        // attaches the visible ones again at the reset start position.
        mBriefLayer.setPosition(0,0);
        mX = LogicBoxActivity.CAMERA_WIDTH * 0.27125f;
        Iterator<Box> stackIt = stackGraphics.iterator();
        while (stackIt.hasNext()) {
            Box objGrap = stackIt.next();
            objGrap.detachSelf();
        }
    }

    //stop animation
    public void resetAnimation() {
        // Drops any running slide and clears the flag directly so the next open or close is not
        // blocked; the layer goes back to its rest position.
        mBriefLayer.clearEntityModifiers();
        animating = false;
        mBriefLayer.setPosition(0,0);
    }

    //clears HUD after change of level
    public void clear() {

        totalWidth = 0;
        mBriefLayer.setPosition(0,0);
        mX = LogicBoxActivity.CAMERA_WIDTH * 0.27125f;
        // Empties the list through the iterator while detaching, so nothing from the old level is
        // kept.
        Iterator<Box> stackIt = stackGraphics.iterator();
        while (stackIt.hasNext()) {
            Box objGrap = stackIt.next();
            objGrap.detachSelf();
            stackIt.remove();
        }
    }

    public Rectangle getBackground() {
        // Re-lays the strip each time the background is fetched, so box positions match the
        // current mX.
        drawBrief();
        return background;
    }

}
