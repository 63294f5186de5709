/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package br.com.pelnotia.quiz;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.cambridgeenglish.pelnotia.quiz.permission.C2D_MESSAGE";
  }
}
