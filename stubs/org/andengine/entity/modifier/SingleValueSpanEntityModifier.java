// Stand-in for AndEngine (GLES2): org.andengine.entity.modifier.SingleValueSpanEntityModifier, one value eased from a start to an end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends EntityModifier {
	private float mFromValue, mToValue;

	protected SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
		mFromValue = pFromValue;
		mToValue = pToValue;
	}

	@Override
	protected void onApply(final IEntity pEntity, final float pPercentageDone) {
		onSetValue(pEntity, pPercentageDone, mFromValue + (mToValue - mFromValue) * pPercentageDone);
	}

	protected abstract void onSetValue(final IEntity pEntity, final float pPercentageDone, final float pValue);

	// Starts over with a new duration and span.
	public void reset(final float pDuration, final float pFromValue, final float pToValue) {
		mDuration = pDuration;
		mFromValue = pFromValue;
		mToValue = pToValue;
		reset();
	}
}
