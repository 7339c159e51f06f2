/*
 * Static wrappers over JOptionPane. Each overload without a title fills in a fixed one and
 * forwards to the titled form, so every error dialog ends in showError(parent, title, message). A
 * confirm dialog's answer is passed straight back to the caller.
 */
package com.lorrilio.common;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Message, error and confirm dialogs.
 */
public class Info {

	private Info() {
	}

	public static void showMessage(Component parent, String title, Object message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The title is always "Warning"; there is no overload that takes a title.
	 */
	public static void showWarning(Component parent, Object message) {
		JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	public static void showError(Component parent, Object message) {
		showError(parent, "Error", message);
	}

	public static void showError(Component parent, String title, Object message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showErrorDetail(Component parent, Exception ex, Object message) {
		showErrorDetail(parent, "Error", ex, message);
	}

	/**
	 * Shows the message with the exception's stack trace, scrollable, under it.
	 */
	public static void showErrorDetail(Component parent, String title, Exception ex, Object message) {
		StringWriter trace = new StringWriter();
		// The trace is written into a string first, so it can be shown as text instead of printed
		// to a stream.
		ex.printStackTrace(new PrintWriter(trace));
		JTextArea text = new JTextArea(trace.toString());
		text.setEditable(false);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(600, 200));
		// JOptionPane shows the elements of an Object array message one under another, so the
		// message sits above the 600 by 200 trace pane.
		showError(parent, title, new Object[] {message, scroll});
	}

	public static int showConfirm(Component parent, Object message, int optionType) {
		return showConfirm(parent, "Confirm", message, optionType);
	}

	/**
	 * @param optionType a JOptionPane option type, e.g. 0 for yes/no, 2 for OK/cancel
	 * @return the pane's answer: 0 for yes or OK
	 */
	public static int showConfirm(Component parent, String title, Object message, int optionType) {
		// Closing the dialog without choosing returns JOptionPane.CLOSED_OPTION, which is -1, so
		// callers that test only for 0 treat it as a no.
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}
}
