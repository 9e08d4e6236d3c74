// Stand-in for AndEngine (GLES2): org.andengine.entity.modifier.ParallelEntityModifier, runs modifiers side by side.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	/**
	 * An empty list is accepted here and gives a duration of 0, while AndEngine throws
	 * IllegalArgumentException for it.
	 */
	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		super(longestDuration(pModifiers), null);
		mModifiers = pModifiers;
	}

	private static float longestDuration(final IEntityModifier[] pModifiers) {
		float duration = 0;
		for (final IEntityModifier modifier : pModifiers) duration = Math.max(duration, modifier.getDuration());
		return duration;
	}

	// Finished when all are; uses as much time as the longest-running one.
	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (isFinished()) return 0;
		onStarted(pEntity);
		float used = 0;
		boolean allFinished = true;
		for (final IEntityModifier modifier : mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pEntity));
			allFinished &= modifier.isFinished();
		}
		if (allFinished) onFinished(pEntity);
		return allFinished ? used : pSecondsElapsed;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IEntityModifier modifier : mModifiers) modifier.reset();
	}
}
