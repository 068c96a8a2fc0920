/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package brineno;

public final class SignatureStringGenerator$$ExternalSyntheticApiModelOutline2 {}
