/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.lanravio.mobilediagnostic.app;

public interface Refreshable {
    public void refresh();
}
