/*
 * A TextField that, with the format "Integer", refuses any edit that would leave anything other
 * than an optional minus followed by digits, and that reads its text back as an int.
 */
package com.lorrilio.customgui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that, with the format "Integer", takes only a whole number.
 */
@SuppressWarnings("serial")
public class FormattedTextField extends TextField {

	public void setFormat(String format) {
		if (format.equals("Integer")) {
			((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
				@Override
				public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
						throws BadLocationException {
					String current = fb.getDocument().getText(0, fb.getDocument().getLength());
					// The filter checks the whole text as it would be after the edit: inserting
					// "a" at offset 1 of "12" gives "1a2", and that edit is dropped.
					String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
					// Empty text and a lone minus both pass, so the field can be cleared or a
					// negative number started.
					if (next.matches("-?\\d*")) {
						super.replace(fb, offset, length, text, attrs);
					}
				}

				@Override
				public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
						throws BadLocationException {
					replace(fb, offset, 0, text, attrs);
				}
			});
		}
	}

	/**
	 * 0 when the text is empty or not a whole number.
	 */
	public int getInt() {
		try {
			// A lone minus, or a number beyond the int range such as 3000000000, also gives 0.
			return Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setValue(Object value) {
		// setText goes through the filter too, so under "Integer" a value such as "abc" is refused
		// and the old text stays.
		setText((value == null) ? "" : value.toString());
	}
}
