/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import java.awt.Color;

import javax.vecmath.Point3d;

/** A plan drawing panel; this stand-in prints each shape it is given. */
public class GraphicsPanel2D
{
    public void addLine(final Point3d start, final Point3d end, final Color color,
        final double width)
    {
        System.out.println("GraphicsPanel2D: line from (" + start.x + ", " + start.y + ") to ("
            + end.x + ", " + end.y + "), colour " + rgb(color) + ", width " + width);
    }

    public void addEllipse(final Point3d centre, final double width, final double height,
        final Color color, final double lineWidth)
    {
        System.out.println("GraphicsPanel2D: ellipse at (" + centre.x + ", " + centre.y + "), "
            + width + " x " + height + ", colour " + rgb(color) + ", line width " + lineWidth);
    }

    private static String rgb(final Color color)
    {
        return "(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ")";
    }
}
