// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Date property that is filled with the current time when written while null. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ServerTimestamp {
}
