/*
 * Static helpers paint a translucent white disc with a dark rim centred on (x, y), faint at alpha
 * 50 or stronger at 128, and leave antialiasing on and the rim colour set on the caller's
 * Graphics2D.
 */
package com.syraro.rdt.client.model.device2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class CircleDrawer {
    public static void drawFaintDot(Graphics2D g2d, int x, int y, int length) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(new Color(255, 255, 255, 50));
        g2d.fillOval(x - length / 2, y - length / 2, length, length);
        g2d.setColor(new Color(0, 0, 0, 50));
        // drawOval covers its width plus one pixel, so length - 1 keeps the rim inside the filled
        // disc.
        g2d.drawOval(x - length / 2, y - length / 2, length - 1, length - 1);
    }

    public static void drawDot(Graphics2D g2d, int x, int y, int length) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(new Color(255, 255, 255, 128));
        g2d.fillOval(x - length / 2, y - length / 2, length, length);
        g2d.setColor(new Color(0, 0, 0, 128));
        g2d.drawOval(x - length / 2, y - length / 2, length - 1, length - 1);
    }

    public static int divideBy12(int length) {
        return length / 12;
    }

    private CircleDrawer() {
    }
}
