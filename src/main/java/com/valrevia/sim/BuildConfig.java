package com.valrevia.sim;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
