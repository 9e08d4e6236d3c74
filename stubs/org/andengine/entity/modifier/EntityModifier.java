// Stand-in for AndEngine (GLES2): org.andengine.entity.modifier.EntityModifier, the timed base of the entity modifiers.
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	protected float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted, mFinished;
	private boolean mAutoUnregisterWhenFinished = true; // a finished modifier leaves its entity unless told otherwise
	private final ArrayList<IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifierListener<IEntity>>();

	protected EntityModifier(final float pDuration, final IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mEaseFunction = pEaseFunction;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) return 0;
		onStarted(pEntity);
		final float left = mDuration - mSecondsElapsed;
		final float used;
		if (pSecondsElapsed >= left) { // the last step lands exactly on the duration, so the percentage is exactly 1
			used = Math.max(left, 0);
			mSecondsElapsed = mDuration;
		} else {
			used = pSecondsElapsed;
			mSecondsElapsed += pSecondsElapsed;
		}
		onApply(pEntity, mDuration <= 0 ? 1 : Math.min(mEaseFunction.getPercentage(mSecondsElapsed, mDuration), 1));
		// onApply may have called reset() (Stage's fan), then it goes on instead of finishing.
		if (mSecondsElapsed >= mDuration) onFinished(pEntity);
		return used;
	}

	// Sets the value for the eased percentage done; nothing for a delay.
	protected void onApply(final IEntity pEntity, final float pPercentageDone) {
	}

	protected void onStarted(final IEntity pEntity) {
		if (mStarted) return;
		mStarted = true;
		for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) listener.onModifierStarted(this, pEntity);
	}

	// Marked finished before the listeners, so a listener's reset() makes it run again.
	protected void onFinished(final IEntity pEntity) {
		mFinished = true;
		for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) listener.onModifierFinished(this, pEntity);
	}

	public void reset() {
		mStarted = mFinished = false;
		mSecondsElapsed = 0;
	}

	public boolean isFinished() { return mFinished; }

	public float getDuration() { return mDuration; }

	public boolean isAutoUnregisterWhenFinished() { return mAutoUnregisterWhenFinished; }

	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) { mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished; }

	public void addModifierListener(final IModifierListener<IEntity> pModifierListener) { mModifierListeners.add(pModifierListener); }
}
