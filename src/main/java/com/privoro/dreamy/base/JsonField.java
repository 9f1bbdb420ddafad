/*
 * Runtime-retained field marker; JsonModel finds it by reflection to pick which fields become JSON
 * keys.
 */
package com.privoro.dreamy.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonField {
}
