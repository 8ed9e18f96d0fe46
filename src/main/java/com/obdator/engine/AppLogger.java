/*
 * Package-local logger that takes all of its behaviour from the common AppLog base.
 */
package com.obdator.engine;

final class AppLogger extends com.obdator.engine.common.AppLog {
}
