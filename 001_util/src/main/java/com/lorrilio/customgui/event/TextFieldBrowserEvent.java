package com.lorrilio.customgui.event;

import java.util.EventObject;

/**
 * The source is the TextFieldBrowser.
 */
@SuppressWarnings("serial")
public class TextFieldBrowserEvent extends EventObject {

	public TextFieldBrowserEvent(Object source) {
		super(source);
	}
}
