/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.layoutplugin;

import com.renlerex.sae.geometry.GeomUtils2D;
import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sai.pmi.IComponent;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Plan areas of entities and conversions between areas and polygons. Plan coordinates: x right,
 * y up, mm.
 */
public final class LayoutPlugin
{
    private LayoutPlugin()
    {
    }

    /** The entity's footprint. */
    public static Point[] getFootprint(final IComponent component)
    {
        return ((SEntity) component).getFootprint();
    }

    /** The entity's footprint as an area that refuses changes. */
    public static ImmutableArea getArea(final IComponent component)
    {
        return new ImmutableArea(toPath(getFootprint(component)));
    }

    /** The entity's footprint as a new, changeable area. */
    public static Area getAreaCopy(final IComponent component)
    {
        return polygonToArea(getFootprint(component));
    }

    /** The area inside a closed polygon. */
    public static Area polygonToArea(final Point3d[] polygon)
    {
        return new Area(toPath(polygon));
    }

    private static Path2D toPath(final Point3d[] polygon)
    {
        final Path2D.Double path = new Path2D.Double(Path2D.WIND_NON_ZERO);
        path.moveTo(polygon[0].x, polygon[0].y);
        for (int i = 1; i < polygon.length; i++)
        {
            path.lineTo(polygon[i].x, polygon[i].y);
        }
        path.closePath();
        return path;
    }

    /**
     * Removes from the list the polygons (Point[]) whose area is under minArea.
     *
     * @return whether any was removed
     */
    public static boolean removePolygons(final List polygons, final double minArea)
    {
        boolean removed = false;
        for (final Iterator iter = polygons.iterator(); iter.hasNext();)
        {
            if (GeomUtils2D.polygonArea((Point[]) iter.next()) < minArea)
            {
                iter.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Splits the area into its boundary loops (Point[], the closing point not repeated): outer
     * boundaries into profiles, clockwise, and hole boundaries into holes, counter-clockwise, so
     * that the area lies to the right of every edge.
     */
    public static void areaToPolygons(final Area area, final List profiles, final List holes)
    {
        final List<Point[]> loops = new ArrayList<>();
        final List<Double> signedAreas = new ArrayList<>();
        final List<Point> loop = new ArrayList<>();
        final double[] c = new double[6];
        for (final PathIterator it = area.getPathIterator(null); !it.isDone(); it.next())
        {
            final int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO && !loop.isEmpty() || type == PathIterator.SEG_CLOSE)
            {
                addLoop(loop, loops, signedAreas);
            }
            if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO)
            {
                loop.add(new Point(c[0], c[1], 0.0));
            }
        }
        addLoop(loop, loops, signedAreas);

        // The largest loop is an outer boundary; the others of its orientation are too.
        double outerSign = 0.0;
        for (final double signed : signedAreas)
        {
            if (Math.abs(signed) > Math.abs(outerSign))
            {
                outerSign = signed;
            }
        }
        for (int i = 0; i < loops.size(); i++)
        {
            final Point[] points = loops.get(i);
            final double signed = signedAreas.get(i);
            final boolean hole = signed * outerSign < 0;
            // Profiles clockwise (negative signed area with y up), holes counter-clockwise.
            if (hole == signed < 0)
            {
                reverse(points);
            }
            (hole ? holes : profiles).add(points);
        }
    }

    private static void addLoop(final List<Point> loop, final List<Point[]> loops,
        final List<Double> signedAreas)
    {
        if (loop.size() > 1 && loop.get(0).equals(loop.get(loop.size() - 1)))
        {
            loop.remove(loop.size() - 1);
        }
        if (loop.size() > 2)
        {
            final Point[] points = loop.toArray(new Point[loop.size()]);
            loops.add(points);
            signedAreas.add(GeomUtils2D.signedPolygonArea(points));
        }
        loop.clear();
    }

    private static void reverse(final Point[] points)
    {
        for (int i = 0, j = points.length - 1; i < j; i++, j--)
        {
            final Point t = points[i];
            points[i] = points[j];
            points[j] = t;
        }
    }
}
