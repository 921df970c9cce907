/*
 * Filters a table as the user types: each document change rebuilds the row filter on the sorter
 * given to setSorter. The text is tried as a regular expression first and, if it does not compile,
 * used as a plain substring; an empty field removes the filter. Until a sorter is set, typing
 * changes nothing.
 */
package com.syraro.utils.gui.widgets;

import com.jidesoft.swing.LabeledTextField;
import com.syraro.rdt.client.view.Icons;
import com.syraro.rdt.shared.Messages;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public final class SearchField extends LabeledTextField {

	public SearchField() {
		super();
		setHintText(Messages.getMessage("JSearchField.message"));
		setIcon(Icons.view);
		getTextField().getDocument().addDocumentListener(new SearchFieldListener(this));
	}
	
	public void setSorter(TableRowSorter<? extends TableModel> sorter) {
		this.sorter = sorter;
	}
	
	TableRowSorter<? extends TableModel> sorter;
	
	static class SearchFieldListener implements DocumentListener {

		SearchFieldListener(SearchField searchField) {
			this.searchField = searchField;
		}
		
		final SearchField searchField;
		
		@Override
		public void removeUpdate(DocumentEvent e){
			updateFilter(e);
		}
		@Override
		public void insertUpdate(DocumentEvent e){
			updateFilter(e);
		}
		@Override
		public void changedUpdate(DocumentEvent e){
			updateFilter(e);
		}

		private void updateFilter(javax.swing.event.DocumentEvent e){
			final String text;
			try {
				// Reading the whole range 0..length cannot raise BadLocationException, hence the
				// AssertionError.
				text = e.getDocument().getText(0, e.getDocument().getLength());
			} catch (BadLocationException e1) {
				throw new AssertionError();
			}
			if(text.isEmpty()){
				if (searchField.sorter != null)  {
					searchField.sorter.setRowFilter(null);
				}
			}else{
				if (searchField.sorter != null)  {
					try{
						// Matching is against the full cell text: typing b keeps a cell reading b
						// but hides one reading abc, because the valid regex suppresses the
						// substring fallback.
						searchField.sorter.setRowFilter(new PatternRowFilter(this,
								Pattern.compile(text)));
					}catch(PatternSyntaxException ex){
						// Invalid patterns such as [ fall back to a case-sensitive substring test.
						searchField.sorter.setRowFilter(new TextRowFilter(this, text));
					}
				}
			}
		}
		
		abstract class ValueFilter extends RowFilter<TableModel,Integer>{
			abstract boolean matches(String value);
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
				final int count = entry.getValueCount();
				for (int i = 0; i < count; i++) {
					final String strval = entry.getStringValue(i);
					if(matches(strval)){
						return true;
					}
				}
				return false;
			}
		}
		
		// 行フィルター
		class PatternRowFilter extends ValueFilter{
			/**
			 * owner is only asserted non-null and is not stored.
			 */
			public PatternRowFilter(Object owner,final Pattern pattern){
				assert owner != null;
				this.pattern = pattern;
			}
			final Pattern pattern;
			@Override
			boolean matches(String value) {
				assert value != null;
				return pattern.matcher(value).matches();
			}
		}
		// 行フィルター
		class TextRowFilter extends ValueFilter{
			public TextRowFilter(Object owner,final String filterText){
				assert owner != null;
				assert filterText != null;
				this.filterText = filterText;
			}
			final private String filterText;
			@Override
			boolean matches(String value) {
				assert value != null;
				return value.contains(filterText);
			}
		}
	}

}
