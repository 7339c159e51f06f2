/*
 * Callback that UIUtil.addTextListener invokes after each change of the text.
 */
package com.lorrilio.common.ui.event;

import java.util.EventListener;

public interface TTextListener extends EventListener {

	void textValueChanged(TTextEvent tTextEvent);
}
