/*
 * Declares an empty class with no fields or methods.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

class SmartCheckPlaceholder
{
}
