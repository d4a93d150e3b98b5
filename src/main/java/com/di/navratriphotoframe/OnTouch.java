/*
 * A single-method callback interface; each implementer decides what removeBorder does.
 */
package com.di.navratriphotoframe;

public interface OnTouch {
    public void removeBorder();
}
