/*
 * Provides Swing painting helpers: reading the default font and measuring a text-field baseline on
 * one lazily created JTextField shared under the class lock, skinning a rectangle from a nine-tile
 * strip image, and switching antialiasing on and back. getUpdatedDefaultFont and
 * getTextFieldBaseLine refresh the shared field's UI before reading it, except when they first
 * create it. useAntialias and revertAntialias work as a pair: call both with the same flag and
 * pass the returned hint back.
 */
package com.lorrilio.customgui.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class GraphicsUtil {

    private GraphicsUtil() {
    }

    /**
     * Created on first use; it is read and written only inside the synchronized static methods.
     */
    private static JTextField text = null;

    public static synchronized Font getDefaultFont() {
        if(text == null) {
            text = new JTextField();
        }
        return text.getFont();
    }

    public static synchronized Font getUpdatedDefaultFont() {
        if(text == null) {
            text = new JTextField();
        } else {
            // updateUI reapplies the current look and feel, so the returned font follows any
            // look-and-feel change since creation.
            text.updateUI();
        }
        return text.getFont();
    }

    // Baseline of a text field of height h, measured on a shared JTextField; -1 if it cannot be determined.
    public static synchronized int getTextFieldBaseLine(JTextComponent comp, int w, int h) {
        if(text == null) {
            text = new JTextField();
        } else {
            text.updateUI();
        }
        try {
            View rootView = text.getUI().getRootView(text);
            if (rootView.getViewCount() > 0) {
                Insets insets = text.getInsets();
                int height = h - insets.top - insets.bottom;
                int y = insets.top;
                View fieldView = rootView.getView(0);
                int vspan = (int)fieldView.getPreferredSpan(View.Y_AXIS);
                if (height != vspan) {
                    // The leftover height is split evenly above and below the view, e.g. h=30 with
                    // insets 3 and 3 gives height 24; a vspan of 16 gives slop 8, so y=3+4=7
                    // before the ascent is added.
                    int slop = height - vspan;
                    y += slop / 2;
                }
                FontMetrics fm = text.getFontMetrics(text.getFont());
                y += fm.getAscent();
                return y;
            } else {
                return -1;
            }
        } catch (Exception e) {
            // Any failure while querying the UI or views yields -1, the same value as an empty
            // root view.
            return -1;
        }
    }

    // The image holds 9 equal-width tiles side by side: background, top, bottom, left, right
    // edges, then the top-left, bottom-left, top-right and bottom-right corners.
    public static void paintComponent(Graphics g, Image image, int w, int h) {
        int x = 0;
        int y = 0;
        // Tile width is one ninth of the image width, e.g. a 90-pixel strip gives 10-pixel tiles.
        int width = image.getWidth(null) / 9;
        int height = image.getHeight(null);
        // Tile 0, the background, is stretched over the whole area before the edges are drawn on
        // top.
        g.drawImage(image, x, y, x + w, y + h, 0, 0, width, height, null);
        // Edges repeat in whole tile steps, so the last tile can extend past the right or bottom
        // edge.
        for (int i = x; i < x + w; i += width) {
            paintInternal(g, image, i, y, width, height, 1);
        }
        for (int i = x; i < x + w; i += width) {
            paintInternal(g, image, i, y + h - height, width, height, 2);
        }
        for (int j = y; j < y + h; j += height) {
            paintInternal(g, image, x, j, width, height, 3);
        }
        for (int j = y; j < y + h; j += height) {
            paintInternal(g, image, x + w - width, j, width, height, 4);
        }
        // Corners come last so they cover the edge tiles that were drawn at the same spots.
        paintInternal(g, image, x, y, width, height, 5);
        paintInternal(g, image, x, y + h - height, width, height, 6);
        paintInternal(g, image, x + w - width, y, width, height, 7);
        paintInternal(g, image, x + w - width, y + h - height, width, height, 8);
    }

    private static void paintInternal(Graphics g, Image img, int x, int y, int w, int h, int sx) {
        // The tile index sx selects the source columns sx*w to sx*w+w.
        g.drawImage(img, x, y, x + w, y + h, sx * w, 0, sx * w + w, h, null);
    }

    public static Object useAntialias(Graphics g, boolean antialias) {
        // Stays null when antialias is false, so nothing changes and nothing needs restoring.
        Object oldHint = null;
        if(antialias) {
            oldHint = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return oldHint;
    }

    public static void revertAntialias(Graphics g, boolean antialias, Object oldHint) {
        if(antialias) {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
        }
    }

}
