/*
 * Swing table model built from an ordered list of column definitions; subclasses still supply
 * rows, since getRowCount and getValueAt stay abstract.
 */
package com.syraro.utils.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class ColumnTableModel<T> extends AbstractTableModel {
	private final List<ColumnDefinition<T>> columns = new ArrayList<>();

	public final void addColumn(ColumnDefinition<T> column) {
		// Index follows order of addition; duplicates become separate columns.
		columns.add(column);
	}

	public final ColumnDefinition<T> getColumn(int columnIndex) {
		// An out-of-range index throws IndexOutOfBoundsException from the list.
		return columns.get(columnIndex);
	}

	public final String getHeaderName(int columnIndex) {
		return columns.get(columnIndex).getName();
	}

	public final String getHeader(int columnIndex) {
		return columns.get(columnIndex).getHeader();
	}

	@Override
	public final int getColumnCount() {
		return columns.size();
	}

	@Override
	public final String getColumnName(int columnIndex) {
		// JTable headers show this name, not getHeader's text.
		return columns.get(columnIndex).getName();
	}

	@Override
	public final Class<?> getColumnClass(int columnIndex) {
		// Every column is String because getValue always yields text.
		return String.class;
	}
}
