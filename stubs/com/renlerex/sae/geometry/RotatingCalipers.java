/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.geometry;

/** Helpers for the bounding rectangles found by rotating calipers. */
public final class RotatingCalipers
{
    private RotatingCalipers()
    {
    }

    /**
     * The two shorter sides of a rectangle given as its 4 corners in order around it (as from
     * GeomUtils.minimumAreaBoundingBox2d), each as {start, end} following that order: either
     * {box[0], box[1]} and {box[2], box[3]}, or {box[1], box[2]} and {box[3], box[0]}. For a
     * square the first pair. Lengths are measured in plan.
     */
    public static Point[][] getShortSegmentsFromBoundingBox(final Point[] box)
    {
        if (GeomUtils2D.lengthSquared(box[0], box[1]) <= GeomUtils2D.lengthSquared(box[1], box[2]))
        {
            return new Point[][] {{box[0], box[1]}, {box[2], box[3]}};
        }
        return new Point[][] {{box[1], box[2]}, {box[3], box[0]}};
    }
}
