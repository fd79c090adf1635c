/*
 * Holds one permission name as a string constant for the package.
 */
package com.tallanor.magicwordsfree;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.tallanor.magicwordsfree.permission.C2D_MESSAGE";
    }
}
