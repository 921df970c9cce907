/*
 * Bundles the TestsForIOS class into one JUnit suite, run by the KeywordSuite runner instead of
 * the plain Suite runner.
 */
package com.syraro.rdt.shared.agent.tester.ios;

import com.syraro.rdt.shared.agent.tester.KeywordSuite;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(KeywordSuite.class)
@Suite.SuiteClasses({ TestsForIOS.class })
@DoNotObfuscateClassNameAndMembers
public final class TestSuiteForIOS {

}
