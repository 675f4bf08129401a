/*
 * Stand-in for the OPLUS pay SDK's request-signing annotation (com.oplus.pay.opensdk), which no
 * registry serves: marks a field holding an object whose own fields are signed, written in brackets.
 */
package com.oplus.pay.opensdk.statistic.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NestedClass {
}
