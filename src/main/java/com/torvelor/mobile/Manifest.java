/*
 * Holds the app's custom permission name strings as constants, grouped in a nested permission
 * class for lookup from code.
 */
package com.torvelor.mobile;

public final class Manifest {

    public final static class permission {
        public static final String C2D_MESSAGE="com.torvelor.mobile.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.torvelor.mobile.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA="com.torvelor.mobile.permission.UA_DATA";
    }
}
