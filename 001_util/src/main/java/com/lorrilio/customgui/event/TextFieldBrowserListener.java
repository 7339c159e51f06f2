package com.lorrilio.customgui.event;

import java.util.EventListener;

public interface TextFieldBrowserListener extends EventListener {

	/**
	 * The browse button was pressed.
	 */
	void browsePerformed(TextFieldBrowserEvent evt);

	/**
	 * Enter was pressed in the text field.
	 */
	void verifyPerformed(TextFieldBrowserEvent evt);
}
