/*
 * Declares an empty class with no state and a constructor that does nothing.
 */
package com.torvelor.ua;

public class UAInbox {

    public UAInbox(){
    }
}
