/*
 * One table column: its name, header text, and getValue mapping a row to cell text.
 */
package com.syraro.utils.table;

public abstract class ColumnDefinition<R> {
	private final String name;
	private final String header;

	public ColumnDefinition(String name, String header) {
		this.name = name;
		this.header = header;
	}

	String getName() {
		return name;
	}

	String getHeader() {
		return header;
	}

	public abstract String getValue(R row);
}
