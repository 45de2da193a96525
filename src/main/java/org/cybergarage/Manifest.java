package org.cybergarage;

/**
 * Final and memberless, so it offers only a type name in this package.
 */
public final class Manifest {
}
