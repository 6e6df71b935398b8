/*
 * Single callback that takes no arguments and returns nothing.
 */
package com.ralberix.virtualdoc.patient.pat;

public interface ResultCallback {
    void execute();
}
