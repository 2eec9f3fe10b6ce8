/*
 * The animation framework calls applyTransformation each frame with interpolatedTime from 0 to 1,
 * and each value set beforehand is blended linearly from its from value to its to value.
 */
package com.evrovan.passportsdk.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One animation that fades and/or slides a view, set up with setAlpha and setTranslate.
 */
public class AnimationUtil extends Animation {
	/**
	 * Set only by setAlpha; until it is called no alpha is applied.
	 */
	private boolean alpha;
	private float fromAlpha;
	private float toAlpha;
	/**
	 * The translate values default to 0, so without setTranslate the view stays in place.
	 */
	private float fromX;
	private float fromY;
	private float toX;
	private float toY;

	public void setAlpha(float fromAlpha, float toAlpha) {
		this.alpha = true;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	public void setTranslate(float fromX, float fromY, float toX, float toY) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (alpha) {
			t.setAlpha(fromAlpha + (toAlpha - fromAlpha) * interpolatedTime);
		}
		// Example: fromX 0 and toX 100 at interpolatedTime 0.25 give x 25. setTranslate replaces
		// the matrix each frame rather than adding to it.
		t.getMatrix().setTranslate(fromX + (toX - fromX) * interpolatedTime,
				fromY + (toY - fromY) * interpolatedTime);
	}
}
