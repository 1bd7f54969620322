/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.geometry;

import javax.vecmath.Point3d;

/**
 * Plan geometry: every function looks at x and y only (x right, y up, mm) and ignores z, except
 * where a computed point takes its z by interpolation along the first line.
 */
public final class GeomUtils2D
{
    private GeomUtils2D()
    {
    }

    /** The squared plan distance between a and b. */
    public static double lengthSquared(final Point3d a, final Point3d b)
    {
        final double dx = b.x - a.x;
        final double dy = b.y - a.y;
        return dx * dx + dy * dy;
    }

    /** The plan distance between a and b. */
    public static double length(final Point3d a, final Point3d b)
    {
        return Math.sqrt(lengthSquared(a, b));
    }

    /** The dot product of the plan directions b - a and d - c. */
    public static double dot(final Point3d a, final Point3d b, final Point3d c, final Point3d d)
    {
        return (b.x - a.x) * (d.x - c.x) + (b.y - a.y) * (d.y - c.y);
    }

    /**
     * Tells whether the segments a1-a2 and b1-b2 meet (ends included); if so, out is set to the
     * meeting point. Parallel and collinear segments give false.
     */
    public static boolean segmentSegmentIntersection(final Point3d a1, final Point3d a2,
        final Point3d b1, final Point3d b2, final Point3d out)
    {
        final double[] tu = lineParameters(a1, a2, b1, b2);
        if (tu == null || tu[0] < 0.0 || tu[0] > 1.0 || tu[1] < 0.0 || tu[1] > 1.0)
        {
            return false;
        }
        out.set(a1.x + tu[0] * (a2.x - a1.x), a1.y + tu[0] * (a2.y - a1.y),
            a1.z + tu[0] * (a2.z - a1.z));
        return true;
    }

    /**
     * The parameters {t, u} of the meeting point a1 + t (a2 - a1) = b1 + u (b2 - b1) of the two
     * lines, or null when they are parallel (or a segment has zero length): when the sine of the
     * angle between them is below 1e-12.
     */
    private static double[] lineParameters(final Point3d a1, final Point3d a2, final Point3d b1,
        final Point3d b2)
    {
        final double rx = a2.x - a1.x;
        final double ry = a2.y - a1.y;
        final double sx = b2.x - b1.x;
        final double sy = b2.y - b1.y;
        final double denom = rx * sy - ry * sx;
        if (Math.abs(denom) <= 1.0e-12 * Math.sqrt((rx * rx + ry * ry) * (sx * sx + sy * sy)))
        {
            return null;
        }
        final double qx = b1.x - a1.x;
        final double qy = b1.y - a1.y;
        return new double[] {(qx * sy - qy * sx) / denom, (qx * ry - qy * rx) / denom};
    }

    /** The smallest squared plan distance between segments a1-a2 and b1-b2; 0 when they meet. */
    public static double segmentSegmentDistanceSqr(final Point3d a1, final Point3d a2,
        final Point3d b1, final Point3d b2)
    {
        if (linesIntersect(a1, a2, b1, b2))
        {
            return 0.0;
        }
        return Math.min(
            Math.min(pointSegmentDistanceSqr(a1, a2, b1), pointSegmentDistanceSqr(a1, a2, b2)),
            Math.min(pointSegmentDistanceSqr(b1, b2, a1), pointSegmentDistanceSqr(b1, b2, a2)));
    }

    /**
     * The squared plan distance from p to the infinite line through a and b; when a and b
     * coincide, the squared distance from p to a.
     */
    public static double pointLineDistanceSqr(final Point3d a, final Point3d b, final Point3d p)
    {
        final double len2 = lengthSquared(a, b);
        if (len2 == 0.0)
        {
            return lengthSquared(a, p);
        }
        final double cross = (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
        return cross * cross / len2;
    }

    /** The squared plan distance from p to the segment a-b. */
    public static double pointSegmentDistanceSqr(final Point3d a, final Point3d b, final Point3d p)
    {
        final double dx = b.x - a.x;
        final double dy = b.y - a.y;
        final double len2 = dx * dx + dy * dy;
        double t = 0.0;
        if (len2 > 0.0)
        {
            t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
            t = Math.max(0.0, Math.min(1.0, t));
        }
        final double ex = a.x + t * dx - p.x;
        final double ey = a.y + t * dy - p.y;
        return ex * ex + ey * ey;
    }

    /** Tells whether p lies left of the directed line a to b: cross(b - a, p - a) > 0. */
    public static boolean isLeftSide(final Point3d a, final Point3d b, final Point3d p)
    {
        return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x) > 0.0;
    }

    /** Tells whether p lies right of the directed line a to b: cross(b - a, p - a) < 0. */
    public static boolean isRightSide(final Point3d a, final Point3d b, final Point3d p)
    {
        return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x) < 0.0;
    }

    /**
     * Projects p onto the line through a and b: sets out = a + t (b - a) (z interpolated too) and
     * returns t. When a and b coincide, out is a and t is 0.
     */
    public static double projectPointOnLine(final Point3d p, final Point3d a, final Point3d b,
        final Point3d out)
    {
        final double len2 = lengthSquared(a, b);
        if (len2 == 0.0)
        {
            out.set(a);
            return 0.0;
        }
        final double t = ((p.x - a.x) * (b.x - a.x) + (p.y - a.y) * (b.y - a.y)) / len2;
        out.set(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z));
        return t;
    }

    /**
     * Sets out to the meeting point of the infinite lines through a1, a2 and through b1, b2 (z
     * interpolated along the first line); false, and out untouched, when they are parallel.
     */
    public static boolean lineLineIntersection(final Point3d a1, final Point3d a2,
        final Point3d b1, final Point3d b2, final Point3d out)
    {
        final double[] tu = lineParameters(a1, a2, b1, b2);
        if (tu == null)
        {
            return false;
        }
        out.set(a1.x + tu[0] * (a2.x - a1.x), a1.y + tu[0] * (a2.y - a1.y),
            a1.z + tu[0] * (a2.z - a1.z));
        return true;
    }

    /** Tells whether the segments a-b and c-d have any plan point in common (touching counts). */
    public static boolean linesIntersect(final Point3d a, final Point3d b, final Point3d c,
        final Point3d d)
    {
        final double d1 = Math.signum((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x));
        final double d2 = Math.signum((b.x - a.x) * (d.y - a.y) - (b.y - a.y) * (d.x - a.x));
        final double d3 = Math.signum((d.x - c.x) * (a.y - c.y) - (d.y - c.y) * (a.x - c.x));
        final double d4 = Math.signum((d.x - c.x) * (b.y - c.y) - (d.y - c.y) * (b.x - c.x));
        if (d1 * d2 < 0.0 && d3 * d4 < 0.0)
        {
            return true;
        }
        // Touching or collinear cases: an end on the other segment.
        return d1 == 0.0 && pointSegmentDistanceSqr(a, b, c) == 0.0
            || d2 == 0.0 && pointSegmentDistanceSqr(a, b, d) == 0.0
            || d3 == 0.0 && pointSegmentDistanceSqr(c, d, a) == 0.0
            || d4 == 0.0 && pointSegmentDistanceSqr(c, d, b) == 0.0;
    }

    /**
     * The absolute plan area of the polygon (shoelace formula); 0 for null or fewer than three
     * points. A closing point equal to the first is harmless.
     */
    public static double polygonArea(final Point3d[] polygon)
    {
        return Math.abs(signedPolygonArea(polygon));
    }

    /** As polygonArea, but positive for counter-clockwise polygons and negative for clockwise. */
    public static double signedPolygonArea(final Point3d[] polygon)
    {
        if (polygon == null || polygon.length < 3)
        {
            return 0.0;
        }
        double twice = 0.0;
        for (int i = 0; i < polygon.length; i++)
        {
            final Point3d p = polygon[i];
            final Point3d q = polygon[(i + 1) % polygon.length];
            twice += p.x * q.y - q.x * p.y;
        }
        return twice / 2.0;
    }

    /**
     * The plan perimeter of the closed polygon (the name is spelt as the callers spell it); 0 for
     * null. A closing point equal to the first is harmless.
     */
    public static double prerimeter(final Point3d[] polygon)
    {
        if (polygon == null)
        {
            return 0.0;
        }
        double sum = 0.0;
        for (int i = 0; i < polygon.length; i++)
        {
            sum += length(polygon[i], polygon[(i + 1) % polygon.length]);
        }
        return sum;
    }

    /** Tells whether p lies inside the polygon, by the even-odd rule (a horizontal ray from p). */
    public static boolean pointInPolygon(final Point3d p, final Point3d[] polygon)
    {
        boolean inside = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++)
        {
            final Point3d a = polygon[i];
            final Point3d b = polygon[j];
            if ((a.y > p.y) != (b.y > p.y)
                && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x)
            {
                inside = !inside;
            }
        }
        return inside;
    }
}
