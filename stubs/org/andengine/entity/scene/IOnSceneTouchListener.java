// Stand-in for AndEngine (GLES2): org.andengine.entity.scene.IOnSceneTouchListener, asked when no touch area handled a touch.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
}
