/*
 * Stand-in for the OPLUS pay SDK's request-signing annotation (com.oplus.pay.opensdk), which no
 * registry serves: marks a field left out of the signed query.
 */
package com.oplus.pay.opensdk.statistic.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoSign {
}
