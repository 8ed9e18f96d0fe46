/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

class Placeholder {
}
