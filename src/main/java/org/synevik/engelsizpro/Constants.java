/*
 * Empty final class with no fields, methods or constructors declared.
 */
package org.synevik.engelsizpro;

public final class Constants {
}
