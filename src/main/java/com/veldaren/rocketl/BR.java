/*
 * Holds two fixed integer ids as constants, _all as 0 and adUnit as 1.
 */
package com.veldaren.rocketl;

public class BR {
  public static final int _all = 0;

  public static final int adUnit = 1;
}
