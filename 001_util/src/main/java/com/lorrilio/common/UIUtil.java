/*
 * Static Swing helpers: sizing table columns to their content, maximizing a frame, setting a
 * window icon, and passing document changes to a TTextListener. Column widths are measured with
 * the table's own renderers, so they follow the current fonts and data.
 */
package com.lorrilio.common;

import com.lorrilio.common.ui.event.TTextEvent;
import com.lorrilio.common.ui.event.TTextListener;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class UIUtil {

	private UIUtil() {
	}

	public static void adjustColumnsWidth(JTable table) {
		// The defaults include the header, sample the first 100 rows, add no extra margin and keep
		// each width between 50 and 500 pixels.
		adjustColumnsWidth(table, 50, 0, true, 100, 500);
	}

	/**
	 * Sets each column's preferred width to fit its header (when includeHeader) and its cells in
	 * the first sampleRows rows, plus margin, kept within minWidth and maxWidth.
	 */
	public static void adjustColumnsWidth(JTable table, int minWidth, int margin, boolean includeHeader, int sampleRows,
			int maxWidth) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			int width = 0;
			// A table with no header component skips this step and is sized by its cells alone.
			if (includeHeader && table.getTableHeader() != null) {
				TableCellRenderer renderer = column.getHeaderRenderer();
				if (renderer == null) {
					renderer = table.getTableHeader().getDefaultRenderer();
				}
				// Row -1 asks the renderer for the header cell rather than a data cell.
				Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
				width = comp.getPreferredSize().width;
			}
			for (int row = 0; row < Math.min(table.getRowCount(), sampleRows); row++) {
				// prepareRenderer returns the component as it would paint this cell's value, so
				// its preferred width fits the actual content.
				Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, comp.getPreferredSize().width);
			}
			width += table.getIntercellSpacing().width + margin;
			// For example, a widest cell of 180 with spacing 1 and margin 0 gives 181, which is
			// kept; a widest cell of 20 gives 21, which is raised to 50.
			column.setPreferredWidth(Math.max(minWidth, Math.min(maxWidth, width)));
		}
	}

	public static void maximizeFrame(JFrame frame) {
		frame.setExtendedState(Frame.MAXIMIZED_BOTH);
	}

	public static void setWindowIcon(Window window, ImageIcon icon) {
		window.setIconImage(icon.getImage());
	}

	/**
	 * Calls the listener on every change of the component's text.
	 */
	public static void addTextListener(final JTextComponent comp, final TTextListener listener) {
		// The listener is tied to the document the component has now; after a setDocument call it
		// no longer hears the component's text.
		comp.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				listener.textValueChanged(new TTextEvent(comp));
			}

			public void removeUpdate(DocumentEvent e) {
				listener.textValueChanged(new TTextEvent(comp));
			}

			// Attribute changes also arrive here, so the listener can fire while the text stays
			// the same.
			public void changedUpdate(DocumentEvent e) {
				listener.textValueChanged(new TTextEvent(comp));
			}
		});
	}
}
