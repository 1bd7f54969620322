/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.geometry;

import java.util.Arrays;
import java.util.Comparator;

/** Geometry helpers. */
public final class GeomUtils
{
    private GeomUtils()
    {
    }

    /**
     * The smallest-area rectangle around the points in plan (x, y), as its 4 corners in
     * counter-clockwise order, with z 0. One side of that rectangle lies along an edge of the
     * points' convex hull, so each hull edge direction is tried (rotating calipers). Fewer than
     * three distinct points give a rectangle of zero width (or all four corners at the point).
     */
    public static Point[] minimumAreaBoundingBox2d(final Point[] points)
    {
        // Convex hull, counter-clockwise, by the monotone chain; collinear points are dropped.
        final Point[] sorted = points.clone();
        Arrays.sort(sorted,
            Comparator.<Point>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
        final Point[] hull = new Point[2 * sorted.length];
        int k = 0;
        for (int pass = 0; pass < 2; pass++)
        {
            final int lower = k;
            for (int n = 0; n < sorted.length; n++)
            {
                final Point p = sorted[pass == 0 ? n : sorted.length - 1 - n];
                while (k >= lower + 2
                    && (hull[k - 1].x - hull[k - 2].x) * (p.y - hull[k - 2].y)
                        - (hull[k - 1].y - hull[k - 2].y) * (p.x - hull[k - 2].x) <= 0.0)
                {
                    k--;
                }
                hull[k++] = p;
            }
            k--; // the last point of each chain starts the other one
        }
        final int size = Math.max(k, 1);

        double bestArea = Double.POSITIVE_INFINITY;
        final double[] best = new double[6]; // ux, uy, minS, maxS, minT, maxT
        for (int i = 0; i < size; i++)
        {
            final Point a = hull[i];
            final Point b = hull[(i + 1) % size];
            double ux = b.x - a.x;
            double uy = b.y - a.y;
            final double len = Math.sqrt(ux * ux + uy * uy);
            if (len == 0.0)
            {
                // Only when all the points coincide: any direction will do.
                ux = 1.0;
                uy = 0.0;
            }
            else
            {
                ux /= len;
                uy /= len;
            }
            // s along u, t along v = u turned a quarter to the left.
            double minS = Double.POSITIVE_INFINITY;
            double maxS = Double.NEGATIVE_INFINITY;
            double minT = Double.POSITIVE_INFINITY;
            double maxT = Double.NEGATIVE_INFINITY;
            for (int j = 0; j < size; j++)
            {
                final double s = hull[j].x * ux + hull[j].y * uy;
                final double t = -hull[j].x * uy + hull[j].y * ux;
                minS = Math.min(minS, s);
                maxS = Math.max(maxS, s);
                minT = Math.min(minT, t);
                maxT = Math.max(maxT, t);
            }
            final double area = (maxS - minS) * (maxT - minT);
            if (area < bestArea)
            {
                bestArea = area;
                best[0] = ux;
                best[1] = uy;
                best[2] = minS;
                best[3] = maxS;
                best[4] = minT;
                best[5] = maxT;
            }
        }

        final double ux = best[0];
        final double uy = best[1];
        final double[][] st = {{best[2], best[4]}, {best[3], best[4]}, {best[3], best[5]},
            {best[2], best[5]}};
        final Point[] box = new Point[4];
        for (int i = 0; i < 4; i++)
        {
            final double s = st[i][0];
            final double t = st[i][1];
            box[i] = new Point(s * ux - t * uy, s * uy + t * ux, 0.0);
        }
        return box;
    }
}
