/*
 * Static helpers around Swing's JFileChooser: one makes a new chooser, the other titles a given
 * chooser and shows it as an open dialog.
 */
package com.lorrilio.common;

import java.awt.Component;

import javax.swing.JFileChooser;

public class FileUtil {

	private FileUtil() {
	}

	public static JFileChooser getFileChooser() {
		return new JFileChooser();
	}

	/**
	 * Returns true when a file was chosen.
	 */
	public static boolean showFileOpen(Component parent, JFileChooser chooser, String title) {
		chooser.setDialogTitle(title);
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION;
	}
}
