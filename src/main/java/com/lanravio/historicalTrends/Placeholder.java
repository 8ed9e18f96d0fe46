/*
 * Empty public class with no fields or methods.
 */
package com.lanravio.historicalTrends;

public class Placeholder {
}
