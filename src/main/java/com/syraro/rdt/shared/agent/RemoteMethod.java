/*
 * A runtime-retained marker for methods, readable through reflection; it tags the
 * ScreenShotDiffService calls.
 */
package com.syraro.rdt.shared.agent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@interface RemoteMethod { }
