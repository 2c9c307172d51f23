package com.dalmevel.neondashfull;

@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
