// Stand-in for AndEngine (GLES2): org.andengine.entity.modifier.SequenceEntityModifier, runs modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		super(totalDuration(pModifiers), null);
		mModifiers = pModifiers;
	}

	private static float totalDuration(final IEntityModifier[] pModifiers) {
		float duration = 0;
		for (final IEntityModifier modifier : pModifiers) duration += modifier.getDuration();
		return duration;
	}

	// Time a modifier leaves over goes on to the next one; zero-length ones finish on the way.
	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (isFinished()) return 0;
		onStarted(pEntity);
		float left = pSecondsElapsed;
		while (mCurrent < mModifiers.length) {
			final IEntityModifier modifier = mModifiers[mCurrent];
			left -= modifier.onUpdate(left, pEntity);
			if (!modifier.isFinished()) break;
			if (++mCurrent < mModifiers.length && left <= 0 && mModifiers[mCurrent].getDuration() > 0) break;
		}
		if (mCurrent == mModifiers.length) onFinished(pEntity);
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrent = 0;
		for (final IEntityModifier modifier : mModifiers) modifier.reset();
	}
}
