/*
 * Checks three shared helpers. Settings keeps a default object it hands out, writes it to its file
 * and reads it back, and falls back to the caller's default when the file does not hold serialized
 * data. UIInit.initWindow turns an ampersand in button and menu texts into a mnemonic and removes
 * it from the text. StringUtil.split and join treat separators literally and keep empty pieces.
 */
package com.lorrilio.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonTest {

	@Test
	@SuppressWarnings("unchecked")
	void settingsStoreTheDefaultAndRoundTripThroughTheFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("settings.dat").toFile();
		Settings settings = Settings.loadIgnoreException(file);
		// The default is kept and returned as the same object, so adding to the list changes what
		// gets saved without a second put.
		ArrayList<String> list = (ArrayList<String>) settings.getObject("list", new ArrayList<String>());
		list.add("changed in place");
		Settings.saveIgnoreException(settings);

		Settings loaded = Settings.loadIgnoreException(file);
		assertEquals(List.of("changed in place"), loaded.getObject("list", null));

		// Plain text in the file makes loading fail; loadIgnoreException then gives empty
		// settings, so the caller's own default object comes back.
		Files.writeString(file.toPath(), "not serialized");
		Object fresh = new Object();
		assertSame(fresh, Settings.loadIgnoreException(file).getObject("list", fresh));
	}

	@Test
	void initWindowTakesTheMnemonicOutOfTheText() {
		JDialog dialog = new JDialog();
		JPanel panel = new JPanel();
		JButton button = new JButton("Disc&onnect");
		panel.add(button);
		dialog.add(panel);
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("&File");
		JMenuItem item = new JMenuItem("Save &As");
		menu.add(item);
		bar.add(menu);
		dialog.setJMenuBar(bar);

		UIInit.initWindow(dialog);
		assertEquals("Disconnect", button.getText());
		assertEquals(KeyEvent.VK_O, button.getMnemonic());
		assertEquals("File", menu.getText());
		assertEquals("Save As", item.getText());
		assertEquals(KeyEvent.VK_A, item.getMnemonic());
		dialog.dispose();
	}

	@Test
	void splitIsLiteralAndKeepsEmptyPiecesAndJoinPutsSeparatorsBetween() {
		// A trailing separator gives a final empty piece, and the dot below splits literally
		// rather than as a pattern.
		assertArrayEquals(new String[] {"select 1;", "", ";", ""}, StringUtil.split("select 1;\n\n;\n", "\n"));
		assertArrayEquals(new String[] {"a", "b"}, StringUtil.split("a.b", "."));
		// Empty entries still get a separator on each side, and a non-string such as 3 is joined
		// by its text.
		assertEquals("\"ID\"=? AND  AND 3", StringUtil.join(Arrays.asList("\"ID\"=?", "", 3), " AND "));
	}
}
