/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.geometry;

import com.renlerex.sae.renlerex.SEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * The triangles of an entity's solid: its plan footprint extruded from its bottom z to bottom +
 * height. Each triangle (v0, v1, v2) is wound so that cross(v1 - v0, v2 - v0) is its outward
 * normal: two triangles per footprint edge for the side walls, and the bottom (normal -z) and top
 * (normal +z) caps, triangulated by ear clipping so that simple non-convex footprints work too.
 * An entity without a footprint has no triangles.
 */
public class TriangleIterator
{
    private final List<Point3d[]> triangles = new ArrayList<>();
    private int index;

    /** Builds the triangles of the entity's extruded footprint. */
    public TriangleIterator(final SEntity entity)
    {
        final Point[] footprint = entity.getFootprint();
        if (footprint == null)
        {
            return;
        }
        // The plan ring without repeated points (nor a closing point equal to the first).
        final List<Point> ring = new ArrayList<>();
        for (final Point p : footprint)
        {
            if (ring.isEmpty() || GeomUtils2D.lengthSquared(ring.get(ring.size() - 1), p) > 0.0)
            {
                ring.add(p);
            }
        }
        while (ring.size() > 1
            && GeomUtils2D.lengthSquared(ring.get(0), ring.get(ring.size() - 1)) == 0.0)
        {
            ring.remove(ring.size() - 1);
        }
        final int n = ring.size();
        if (n < 3)
        {
            return;
        }
        // Counter-clockwise in plan, so that the interior lies left of each edge.
        if (GeomUtils2D.signedPolygonArea(ring.toArray(new Point[n])) < 0.0)
        {
            Collections.reverse(ring);
        }
        final double z0 = Math.min(entity.getBottom(), entity.getBottom() + entity.getHeight());
        final double z1 = Math.max(entity.getBottom(), entity.getBottom() + entity.getHeight());

        // Side walls: for the edge p to q, the quad p0, q0, q1, p1 seen from outside is
        // counter-clockwise.
        for (int i = 0; i < n; i++)
        {
            final Point p = ring.get(i);
            final Point q = ring.get((i + 1) % n);
            final Point3d p0 = new Point3d(p.x, p.y, z0);
            final Point3d q0 = new Point3d(q.x, q.y, z0);
            final Point3d q1 = new Point3d(q.x, q.y, z1);
            final Point3d p1 = new Point3d(p.x, p.y, z1);
            triangles.add(new Point3d[] {p0, q0, q1});
            triangles.add(new Point3d[] {p0, q1, p1});
        }

        // Caps by ear clipping of the counter-clockwise ring: each ear (a, b, c) is counter-
        // clockwise in plan, so it is the top as is and the bottom reversed.
        final List<Point> rest = new ArrayList<>(ring);
        while (rest.size() > 3)
        {
            final int m = rest.size();
            int ear = -1;
            for (int i = 0; i < m && ear < 0; i++)
            {
                final Point a = rest.get((i + m - 1) % m);
                final Point b = rest.get(i);
                final Point c = rest.get((i + 1) % m);
                final double turn = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
                if (turn <= 0.0)
                {
                    continue; // a reflex or straight corner is no ear
                }
                boolean empty = true;
                for (int j = 0; j < m && empty; j++)
                {
                    final Point p = rest.get(j);
                    if (GeomUtils2D.lengthSquared(p, a) == 0.0
                        || GeomUtils2D.lengthSquared(p, b) == 0.0
                        || GeomUtils2D.lengthSquared(p, c) == 0.0)
                    {
                        continue;
                    }
                    empty = GeomUtils2D.isRightSide(a, b, p) || GeomUtils2D.isRightSide(b, c, p)
                        || GeomUtils2D.isRightSide(c, a, p);
                }
                if (empty)
                {
                    ear = i;
                }
            }
            if (ear < 0)
            {
                break; // only straight corners left: nothing with area remains
            }
            final Point a = rest.get((ear + m - 1) % m);
            final Point b = rest.get(ear);
            final Point c = rest.get((ear + 1) % m);
            triangles.add(new Point3d[] {new Point3d(a.x, a.y, z1), new Point3d(b.x, b.y, z1),
                new Point3d(c.x, c.y, z1)});
            triangles.add(new Point3d[] {new Point3d(a.x, a.y, z0), new Point3d(c.x, c.y, z0),
                new Point3d(b.x, b.y, z0)});
            rest.remove(ear);
        }
        if (rest.size() == 3)
        {
            final Point a = rest.get(0);
            final Point b = rest.get(1);
            final Point c = rest.get(2);
            if ((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x) > 0.0)
            {
                triangles.add(new Point3d[] {new Point3d(a.x, a.y, z1), new Point3d(b.x, b.y, z1),
                    new Point3d(c.x, c.y, z1)});
                triangles.add(new Point3d[] {new Point3d(a.x, a.y, z0), new Point3d(c.x, c.y, z0),
                    new Point3d(b.x, b.y, z0)});
            }
        }
    }

    /** Tells whether there is another triangle. */
    public boolean hasNext()
    {
        return index < triangles.size();
    }

    /** Sets v0, v1 and v2 to the next triangle's vertices, in its outward winding. */
    public void next(final Point3d v0, final Point3d v1, final Point3d v2)
    {
        final Point3d[] triangle = triangles.get(index++);
        v0.set(triangle[0]);
        v1.set(triangle[1]);
        v2.set(triangle[2]);
    }
}
