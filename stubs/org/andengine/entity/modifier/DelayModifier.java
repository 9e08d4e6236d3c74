// Stand-in for AndEngine (GLES2): org.andengine.entity.modifier.DelayModifier, a modifier that only lets time pass.
package org.andengine.entity.modifier;

import org.andengine.util.modifier.ease.EaseLinear;

public class DelayModifier extends EntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration, EaseLinear.getInstance());
	}
}
