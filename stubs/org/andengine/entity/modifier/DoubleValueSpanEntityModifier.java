// Stand-in for AndEngine (GLES2): org.andengine.entity.modifier.DoubleValueSpanEntityModifier, two values eased together.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DoubleValueSpanEntityModifier extends EntityModifier {
	private final float mFromValueA, mToValueA, mFromValueB, mToValueB;

	protected DoubleValueSpanEntityModifier(final float pDuration, final float pFromValueA, final float pToValueA, final float pFromValueB, final float pToValueB, final IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
		mFromValueA = pFromValueA;
		mToValueA = pToValueA;
		mFromValueB = pFromValueB;
		mToValueB = pToValueB;
	}

	@Override
	protected void onApply(final IEntity pEntity, final float pPercentageDone) {
		onSetValues(pEntity, pPercentageDone, mFromValueA + (mToValueA - mFromValueA) * pPercentageDone, mFromValueB + (mToValueB - mFromValueB) * pPercentageDone);
	}

	protected abstract void onSetValues(final IEntity pEntity, final float pPercentageDone, final float pValueA, final float pValueB);
}
