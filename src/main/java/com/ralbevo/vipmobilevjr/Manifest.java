/*
 * Holds the custom permission name string for this application package.
 */
package com.ralbevo.vipmobilevjr;

public final class Manifest {
  public static final class permission {
    public static final String vipmobilejr = "getui.permission.GetuiService.com.ralbevo.vipmobilejr";
  }
}
