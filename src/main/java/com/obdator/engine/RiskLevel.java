/*
 * Ordered risk bands; RiskScore.getRiskLevel maps a score onto them.
 */
package com.obdator.engine;

public enum RiskLevel {
  // represents categories of risk associated with the device.
  GREEN,
  YELLOW,
  RED;
}
