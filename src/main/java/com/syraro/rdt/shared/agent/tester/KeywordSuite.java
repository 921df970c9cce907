/*
 * JUnit Suite runner that can be narrowed to the test methods whose names contain any of a list of
 * keywords, compared without regard to case.
 */
package com.syraro.rdt.shared.agent.tester;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.NoTestsRemainException;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.RunnerBuilder;

public class KeywordSuite extends Suite {
	public KeywordSuite(final Class<?> klass, final RunnerBuilder builder) throws InitializationError {
		super(klass, builder);
	}

	public void filterByKeywords(final List<String> keywords) {
		try {
			this.filter(new KeywordFilter(keywords));
		} catch (final NoTestsRemainException e) {
			// JUnit signals a filter that leaves no tests with a checked exception; it is rethrown
			// unchecked, so getRunner callers need not declare it.
			throw new IllegalArgumentException(e);
		}
	}

	static class KeywordFilter extends Filter {
		private final List<String> keywords;
		private final boolean matchAll;

		public KeywordFilter(final List<String> keywords) {
			this.keywords = keywords;

			// A null list, an empty list or a list holding "all" turns filtering off. For example,
			// ["rotation"] keeps only testRotation, while ["all", "http"] keeps everything.
			this.matchAll = keywords == null || keywords.size() == 0 || keywords.contains("all");
		}

		@Override
		public String describe() {
			return "keywords";
		}

		@Override
		public boolean shouldRun(final Description description) {
			if (this.matchAll) {
				return true;
			}

			// Class-level descriptions have no method name; keeping them lets the filter go on to
			// the methods inside each class.
			if (description.getMethodName() == null) {
				// allow methods without method name.
				return true;
			}

			if (matchesAnyKeyword(description)) {
				return true;
			}

			return false;
		}

		private boolean matchesAnyKeyword(final Description description) {
			final String methodName = description.getMethodName();

			for (final String keyword : this.keywords) {
				// This is a substring match, so "input" would keep both testInputAlphabet and
				// testInputAllCharacters.
				if (StringUtils.containsIgnoreCase(methodName, keyword)) {
					return true;
				}
			}

			return false;
		}
	}
}
