/*
 * Stand-in for realm-android's io.realm.annotations.PrimaryKey, because realm-android only runs on
 * a phone (its AAR holds Android-only native libraries). The in-memory io.realm stand-in reads it
 * at run time to find a model's primary key field.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
