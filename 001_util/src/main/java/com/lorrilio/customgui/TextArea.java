/*
 * A JTextArea subclass that adds no behavior of its own.
 */
package com.lorrilio.customgui;

import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class TextArea extends JTextArea {
}
