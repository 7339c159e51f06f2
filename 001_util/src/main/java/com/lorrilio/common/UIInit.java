package com.lorrilio.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

public class UIInit {

	private UIInit() {
	}

	/**
	 * Turns "&x" in the texts of the window's buttons and menu items into the mnemonic x, dropping
	 * the "&", and places the window over its owner, or in the middle of the screen.
	 */
	public static void initWindow(Window window) {
		initMnemonics(window);
		window.setLocationRelativeTo(window.getOwner());
	}

	private static void initMnemonics(Container container) {
		Component[] children = (container instanceof JMenu) ? ((JMenu) container).getMenuComponents() : container.getComponents();
		for (Component comp : children) {
			if (comp instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) comp;
				String text = button.getText();
				int index = (text == null) ? -1 : text.indexOf('&');
				if (index >= 0 && index < text.length() - 1) {
					button.setText(text.substring(0, index) + text.substring(index + 1));
					button.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(text.charAt(index + 1)));
					button.setDisplayedMnemonicIndex(index);
				}
			}
			if (comp instanceof Container) {
				initMnemonics((Container) comp);
			}
		}
	}
}
