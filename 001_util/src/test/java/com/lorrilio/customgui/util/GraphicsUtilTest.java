/*
 * Checks GraphicsUtil: the cached default font follows the text field font of the look and feel
 * only when an update is asked for, the text field baseline, a painter that spreads nine tiles
 * over an area, and switching antialiasing on and back.
 */
package com.lorrilio.customgui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.junit.jupiter.api.Test;

class GraphicsUtilTest {

    @Test
    void defaultFontIsSharedUntilUpdated() {
        Font before = GraphicsUtil.getDefaultFont();
        assertEquals(new JTextField().getFont(), before);
        Object old = UIManager.get("TextField.font");
        // The UIManager font is global, so the old entry is put back in finally whatever the
        // assertions do.
        try {
            UIManager.put("TextField.font", new FontUIResource("Dialog", Font.BOLD, 31));
            // The cached font stays as it was until getUpdatedDefaultFont reads the UIManager
            // entry again.
            assertEquals(before, GraphicsUtil.getDefaultFont());
            assertEquals(31, GraphicsUtil.getUpdatedDefaultFont().getSize());
        } finally {
            // Restoring the entry and refreshing the cache leaves later code with the normal
            // default font.
            UIManager.put("TextField.font", old);
            GraphicsUtil.getUpdatedDefaultFont();
        }
    }

    @Test
    void baselineMatchesTextFieldAndSplitsExtraHeight() {
        JTextField field = new JTextField();
        assertEquals(field.getBaseline(100, 30), GraphicsUtil.getTextFieldBaseLine(null, 100, 30));
        // Raising the height from 30 to 40 moves the baseline down by 5, half of the extra 10, so
        // the text stays centred.
        assertEquals(5, GraphicsUtil.getTextFieldBaseLine(null, 100, 40) - GraphicsUtil.getTextFieldBaseLine(null, 100, 30));
    }

    @Test
    void nineTilePainterUsesEachTileInItsPlace() {
        Color[] colors = new Color[9];
        // A 90 by 10 strip of nine 10-pixel tiles, each a different colour, so every painted pixel
        // shows which tile it came from.
        BufferedImage tiles = new BufferedImage(90, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D tg = tiles.createGraphics();
        for (int i = 0; i < 9; i++) {
            colors[i] = new Color(20 * i + 10, 255 - 20 * i, 7 * i);
            tg.setColor(colors[i]);
            tg.fillRect(10 * i, 0, 10, 10);
        }
        tg.dispose();

        BufferedImage area = new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = area.createGraphics();
        GraphicsUtil.paintComponent(g, tiles, 50, 30);
        g.dispose();

        // One point in each region of the 50 by 30 area, in tile order: centre, top, bottom, left
        // and right edges, then the corners top-left, bottom-left, top-right and bottom-right.
        int[][] points = {{25, 15}, {25, 5}, {25, 25}, {5, 15}, {45, 15}, {0, 0}, {0, 29}, {49, 0}, {49, 29}};
        for (int tile = 0; tile < 9; tile++) {
            assertEquals(colors[tile].getRGB(), area.getRGB(points[tile][0], points[tile][1]), "tile " + tile);
        }
    }

    @Test
    void antialiasIsSwitchedOnAndReverted() {
        Graphics2D g = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // Asking for no antialiasing changes nothing and returns null in place of an old hint.
        assertNull(GraphicsUtil.useAntialias(g, false));
        assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));

        Object old = GraphicsUtil.useAntialias(g, true);
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        // Passing back the hint that useAntialias returned restores the graphics to antialiasing
        // off.
        GraphicsUtil.revertAntialias(g, true, old);
        assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
    }
}
