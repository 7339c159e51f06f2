/*
 * Puts a TextField and a narrow "..." button in one panel, with the field filling the center. Both
 * controls notify the same listener list. Each call gets a new event whose source is the panel,
 * not the inner field.
 */
package com.lorrilio.customgui;

import com.lorrilio.customgui.event.TextFieldBrowserEvent;
import com.lorrilio.customgui.event.TextFieldBrowserListener;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with a "..." button. The button fires browsePerformed, Enter in the field
 * verifyPerformed, to the listeners in the order they were added.
 */
@SuppressWarnings("serial")
public class TextFieldBrowser extends JPanel {

	private TextField textField = new TextField();
	private List<TextFieldBrowserListener> listeners = new ArrayList<TextFieldBrowserListener>();

	public TextFieldBrowser() {
		super(new BorderLayout());
		JButton button = new JButton("...");
		button.setMargin(new Insets(0, 2, 0, 2));
		// Clicking the button leaves the keyboard focus in the text field.
		button.setFocusable(false);
		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(e -> {
			for (TextFieldBrowserListener listener : listeners) {
				listener.browsePerformed(new TextFieldBrowserEvent(this));
			}
		});
		textField.addActionListener(e -> {
			for (TextFieldBrowserListener listener : listeners) {
				listener.verifyPerformed(new TextFieldBrowserEvent(this));
			}
		});
	}

	/**
	 * Returns the inner field itself, not a copy, so its text can be read and set directly.
	 */
	public JTextField getTextField() {
		return textField;
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public void addTextFieldBrowserListener(TextFieldBrowserListener listener) {
		// Listeners cannot be removed, and a listener added twice gets each event twice.
		listeners.add(listener);
	}
}
