/*
 * Lists threat categories, each with a fixed numeric code used in persisted JSON and a flag that
 * is true only for PUA and PUAAdSDK.
 */
package com.obdator.engine;

public enum ThreatCategory
{
  Trojan(1, false),  Adware(2, false),  SystemMonitor(3, false),  PUA(4, true),  Worm(5, false),  Rootkit(6, false),  Spyware(7, false),  Unclassified(8, false),  PUAAdSDK(9, true);
  
  private int v;
  private boolean isPua;
  
  private ThreatCategory(int v, boolean isPua)
  {
    this.v = v;
    this.isPua = isPua;
  }
  
  /**
   * Does a linear search by code. Any unknown code falls back to Unclassified, so 42 gives
   * Unclassified.
   */
  public static ThreatCategory fromValue(int v)
  {
    for (ThreatCategory t : values()) {
      if (t.getValue() == v) {
        return t;
      }
    }
    return Unclassified;
  }
  
  protected int getValue()
  {
    return this.v;
  }
  
  public boolean isPUA()
  {
    return this.isPua;
  }
}
