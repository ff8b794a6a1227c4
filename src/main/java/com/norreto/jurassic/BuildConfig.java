package com.norreto.jurassic;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
