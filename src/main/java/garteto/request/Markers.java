/*
 * Empty final class with no members, holding neither state nor behavior.
 */
package garteto.request;

final class Markers {
}
