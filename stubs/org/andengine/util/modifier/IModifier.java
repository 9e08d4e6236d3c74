// Stand-in for AndEngine (GLES2): org.andengine.util.modifier.IModifier, a change applied to an item over time.
package org.andengine.util.modifier;

public interface IModifier<T> {
	// Advances by up to pSecondsElapsed and returns the seconds it used.
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	// Starts over: not started, nothing elapsed, not finished.
	public void reset();

	public boolean isFinished();

	public float getDuration();

	public boolean isAutoUnregisterWhenFinished();

	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished);

	public void addModifierListener(final IModifierListener<T> pModifierListener);

	public static interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
