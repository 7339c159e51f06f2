/*
 * A JPasswordField whose getPasswordText copies the typed characters into a String.
 */
package com.lorrilio.customgui;

import javax.swing.JPasswordField;

@SuppressWarnings("serial")
public class PasswordField extends JPasswordField {

	public String getPasswordText() {
		return new String(getPassword());
	}
}
