/*
 * Empty final class whose private constructor prevents instantiation; it declares no members.
 */
package garteto.az;

public final class ResourceStub {
	private ResourceStub() {
	}
}
