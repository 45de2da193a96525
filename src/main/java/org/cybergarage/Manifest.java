package org.cybergarage;

/**
 * Final and memberless but for its nested permission class, so it offers only type names in this
 * package.
 */
public final class Manifest {

    /**
     * Declares nothing, and being final it cannot be subclassed to add members.
     */
    public static final class permission {
    }
}
