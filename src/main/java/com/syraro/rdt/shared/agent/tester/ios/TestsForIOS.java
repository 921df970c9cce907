/*
 * Declares iOS agent test methods on top of AgentTestBase, each tagged with keywords through
 * TestKeywords and bound by one shared time limit.
 */
package com.syraro.rdt.shared.agent.tester.ios;

import com.syraro.rdt.shared.agent.tester.AgentTestBase;
import com.syraro.rdt.shared.agent.tester.TestKeywords;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

@DoNotObfuscateClassNameAndMembers
public final class TestsForIOS extends AgentTestBase {

	/**
	 * The value is in milliseconds: 300000 ms is 300 s, or 5 minutes; JUnit fails any test in this
	 * class that runs longer.
	 */
	@Rule
	public final Timeout timeout = new Timeout(300000); // 5minutes

	@Test
	@TestKeywords("rotation")
	public void testRotation() throws Exception {

	}

	@Test
	@TestKeywords({ "rotation", "wifi" })
	public void testRotationAndWifi() throws Exception {

	}
}
