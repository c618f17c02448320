package com.pelnelio.wtf2015;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * This permission name is scoped to the app package, and the string must match the
         * manifest declaration exactly.
         */
        public static final String C2D_MESSAGE="com.pelnelio.wtf2015.permission.C2D_MESSAGE";
        /** Allows an application to set the system time. */
        public static final String SET_TIME="android.permission.SET_TIME";
    }
}
