/*
 * Runs the platform's JUnit suite against one DeviceAgent and turns the outcome into report lines.
 * runAndFormat builds a listener and hands it to runJUnit. For plain output the listener's text
 * stream collects lines; for JSON its run-finished hook fills a JSON object. runJUnit publishes
 * the agent in AgentTestBase's per-thread slot for the whole run, picks the suite class by
 * platform, narrows it by keywords and clears the slot afterwards.
 */
package com.syraro.rdt.shared.agent.tester;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.agent.tester.android.TestSuiteForAndroid;
import com.syraro.rdt.shared.agent.tester.ios.TestSuiteForIOS;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.internal.requests.ClassRequest;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

public final class AgentTestRunner {
	public static List<String> runAndFormat(final DeviceAgent agent, final String format, final List<String> keywords) {
		// The comparison ignores case, so "JSON" also selects JSON; any other value, including
		// null, gives plain text.
		final boolean isJson = StringUtils.equalsIgnoreCase("json", format);
		final List<String> lines = Lists.newLinkedList();
		final JSONObject jsonObject = new JSONObject();
		try {
			final String deviceLabel = agent.getModel() + "(" + agent.getDeviceId() + ")";

			if (isJson) {
				jsonObject.put("modelName", agent.getModel());
				jsonObject.put("deviceId", agent.getDeviceId());
			} else {
				lines.add("[" + deviceLabel + "]");
			}

			Loggers.testLogger.info("Start tests: " + deviceLabel);

			runJUnit(
					agent,
					new TextReportListener(new TextReportListener.LineCapturingStream() {
						@Override
						protected void emitLine(final String line) {
							// In JSON mode the TextListener's printed lines are dropped, and only
							// the JSON object is filled.
							if (!isJson) {
								lines.add(line);
							}
						}
					}) {
						@Override
						public void testStarted(final Description description) {
							// Each override calls the TextListener first, so plain output keeps
							// its progress marks, and then also writes to the test logger.
							super.testStarted(description);
							Loggers.testLogger.info("| " + description.getMethodName());
						}

						@Override
						public void testFailure(final Failure failure) {
							super.testFailure(failure);
							Loggers.testLogger.error("| -> Failed: " + failure.getMessage(), failure.getException());
						}

						@Override
						public void testIgnored(final Description description) {
							super.testIgnored(description);
							Loggers.testLogger.error("| -> Ignored");
						}

						@Override
						public void testRunFinished(final Result result) {
							// JSON mode skips super.testRunFinished, so the TextListener's summary
							// and failure listing are never printed; the counts and failures go
							// into the JSON object instead.
							if (isJson) {
								try {
									jsonObject.put("wasSuccessful", result.wasSuccessful());
									jsonObject.put("runTime", result.getRunTime());
									jsonObject.put("runCount", result.getRunCount());
									jsonObject.put("ignoreCount", result.getIgnoreCount());
									jsonObject.put("failureCount", result.getFailureCount());

									JSONArray failureBuffer = new JSONArray();
									for (Failure failure : result.getFailures()) {
										JSONObject testFailure = new JSONObject();
										// JSONObject.quote returns the text already wrapped in
										// quote marks and escaped, and serialization quotes it
										// again, so these fields carry the quote marks inside
										// their values.
										testFailure.put("testHeader", JSONObject.quote(failure.getTestHeader()));
										testFailure.put("message", JSONObject.quote(failure.getMessage()));
										testFailure.put("trace", JSONObject.quote(failure.getTrace()));
										failureBuffer.put(testFailure);
									}
									jsonObject.put("failures", failureBuffer);
								} catch (JSONException e) {
									Loggers.testLogger.error("Failed to append result", e);
								}
							} else {
								super.testRunFinished(result);
							}
						}
					},
					keywords);

			if (!isJson) {
				return lines;
			}

			// toString(2) pretty-prints with a two-space indent. Splitting on newlines gives one
			// list entry per line, so both formats return a list of lines.
			return Lists.newLinkedList(Splitter.on('\n').split(jsonObject.toString(2)));
		} catch (JSONException e) {
			Loggers.testLogger.error("Failed to create JSON object", e);
			// A JSON error outside the listener, from the device fields or from serialization,
			// yields a single empty-object line instead of a partial report.
			return Lists.newArrayList("{}");
		}
	}

	public static Result runJUnit(final DeviceAgent agent, final RunListener listener, final List<String> keywords) {
		final JUnitCore junit = new JUnitCore();

		// Set before the run, so every AgentTestBase built during it picks up this agent instead
		// of creating its own; the finally block clears it even when the run throws.
		AgentTestBase.setThreadLocalAgent(agent);
		try {
			junit.addListener(listener);

			final Class<?> testClass;
			switch (agent.getPlatform()) {
			case ANDROID:
				testClass = TestSuiteForAndroid.class;
				break;

			case IOS:
				testClass = TestSuiteForIOS.class;
				break;

			default:
				// Only ANDROID and IOS are handled; any other platform fails here, before any test
				// runs.
				throw new AssertionError();
			}

			return junit.run(new ClassRequest(testClass) {
				@Override
				public Runner getRunner() {
					// The cast relies on the suite class being annotated with
					// RunWith(KeywordSuite.class). Filtering before the run removes unmatched
					// methods, and a filter that leaves none surfaces as IllegalArgumentException.
					final KeywordSuite suite = (KeywordSuite) super.getRunner();
					suite.filterByKeywords(keywords);
					return suite;
				}
			});
		} finally {
			AgentTestBase.clearThreadLocalAgent();
		}
	}

	private AgentTestRunner() {
	}
}
