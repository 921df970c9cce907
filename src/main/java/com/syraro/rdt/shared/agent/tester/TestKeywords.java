/*
 * Runtime-visible annotation for test methods that carries keyword strings, such as a feature name
 * plus "required" or "mayFail".
 */
package com.syraro.rdt.shared.agent.tester;

import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@DoNotObfuscateClassNameAndMembers
public @interface TestKeywords {
	String[] value();
}
