/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): session states.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED
}
