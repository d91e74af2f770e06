/*
 * Declares a final class that has no fields, methods or declared constructors.
 */
package com.obviren.bokehoverlay.util;

public final class BokehOverlayUtils {
}
