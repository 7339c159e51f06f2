/*
 * A plain JTextField subclass; FormattedTextField builds its number filter on it.
 */
package com.lorrilio.customgui;

import javax.swing.JTextField;

@SuppressWarnings("serial")
public class TextField extends JTextField {
}
