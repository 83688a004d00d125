/*
 * Stand-in for the bean annotation of the Firebase Realtime Database
 * (com.google.firebase:firebase-database), which no registry here serves. FirebaseDatabase fills
 * a bean from the children that match its fields and always ignores the others.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
