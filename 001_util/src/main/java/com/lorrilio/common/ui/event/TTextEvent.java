package com.lorrilio.common.ui.event;

import java.util.EventObject;

/**
 * A change of a text component's text; the source is the component.
 */
@SuppressWarnings("serial")
public class TTextEvent extends EventObject {

	public TTextEvent(Object source) {
		super(source);
	}
}
