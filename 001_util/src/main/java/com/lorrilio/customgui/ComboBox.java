/*
 * A JComboBox with items of any type that adds no behavior of its own.
 */
package com.lorrilio.customgui;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class ComboBox extends JComboBox<Object> {
}
