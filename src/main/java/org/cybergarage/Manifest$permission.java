package org.cybergarage;

/**
 * Declares nothing, and being final it cannot be subclassed to add members.
 */
public final class Manifest$permission {
}
