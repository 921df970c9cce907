/*
 * Holds one compile-time constant flag, ENABLED, set to true.
 */
package com.syraro.rdt.shared;

public final class Config {
  public static final boolean ENABLED = true;

  private Config() {
    // Do nothing.
  }
}
