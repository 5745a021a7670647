package com.belnolio;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
