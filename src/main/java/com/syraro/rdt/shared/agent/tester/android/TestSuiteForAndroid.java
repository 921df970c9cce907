/*
 * Android test suite, run by KeywordSuite so that AgentTestRunner can filter it by keywords; it
 * holds the TestsForAndroid class.
 */
package com.syraro.rdt.shared.agent.tester.android;

import com.syraro.rdt.shared.agent.tester.KeywordSuite;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(KeywordSuite.class)
@Suite.SuiteClasses({
	TestsForAndroid.class,
})
@DoNotObfuscateClassNameAndMembers
public final class TestSuiteForAndroid {
}
