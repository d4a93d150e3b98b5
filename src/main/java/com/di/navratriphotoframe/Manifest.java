/*
 * Holds the app's C2D_MESSAGE permission name as a constant for use in code.
 */
package com.di.navratriphotoframe;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.di.navratriphotoframe.permission.C2D_MESSAGE";
  }
}
