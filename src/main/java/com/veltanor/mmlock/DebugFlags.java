/*
 * Holds one compile-time constant, DEBUG, set to false.
 */
package com.veltanor.mmlock;

public final class DebugFlags {
    public static final boolean DEBUG = false;
}
