package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.geometry.GeomUtils2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

/**
 * A point of an area loop.
 * 
 */
class AreaPoint
extends Point3d
{
    private static final long serialVersionUID = 1L;

    /**
     * Only addPoints sets this state, and only on its first new point.
     */
    static final int MOVED = 1; // State of the first point inserted by addPoints

    AreaPointLoop loop;
    AreaPoint previous = null;
    AreaPoint next = null;
    int state = 0;
    /**
     * This starts as the shared immutable empty list. addRelated swaps in an ArrayList before the
     * first add, so never add to it directly.
     */
    List related = Collections.emptyList();
    private List splits = null;

    /** 
     * Create a new area point.
     * 
     * @param loop Area point loop belonging to the point.
     * @param point The point.
     */
    AreaPoint(final AreaPointLoop loop, final Tuple3d point)
    {
        super(point);
        this.loop = loop;
    }

    /**
     * This overloads rather than overrides equals. It only applies where the argument's static
     * type is Point3d. Points count as equal when their squared distance is below 1.0, e.g.
     * offsets of 0.6 and 0.6 give 0.72.
     */
    public boolean equals(final Point3d other)
    {
        return this == other ||
               GeomUtils2D.lengthSquared(this, other) < RentableAreaCalculator.EPSILON_SQR;
    }

    /**
     * Test whether this point is closer than epsilonSqr to the other point. Works only for scalar
     * epsilon, which probably is enough.
     * 
     * @param other Point to be tested.
     * @param epsilonSqr Squared epsilon value. If the distance between points is less than epsilon,
     *            points are said to be the same.
     * @return True if the points are closer, false otherwise.
     */
    public boolean epsilonSqrEquals(final Point3d other, final double epsilonSqr)
    {
        return this == other ||
               GeomUtils2D.lengthSquared(this, other) < epsilonSqr;
    }

    /**
     * Adds an AreaPoint to be related to this AreaPoint.
     *
     * @param other The AreaPoint to be related
     */
    private void addRelated(final AreaPoint other)
    {
        // Duplicates are detected by identity, not by the 1.0 tolerance.
        if (related == Collections.EMPTY_LIST) {
            // first element
            related = new ArrayList(2);
        } else {
            // verify that the point is not added already
            for (int i = 0; i < related.size(); i++) {
                if (other == related.get(i)) {
                    return;
                }
            }
        }
        related.add(other);
    }

    /**
     * Relates the given AreaPoints to this AreaPoint.
     *
     * @param other The AreaPoint to be related
     */
    void relate(final AreaPoint other)
    {
        // A point is never related to itself, and every relation is stored on both sides.
        if (this != other) {
            addRelated(other);
            other.addRelated(this);
        }
    }

    /**
     * Unrelates the given AreaPoints to this AreaPoint.
     *
     * @param other The AreaPoint to unrelate
     */
    void unrelate(final AreaPoint other) {
    	removeRelated(other);
    	other.removeRelated(this);
    }

    /**
     * Unrelates all points currently related to this AreaPoint.
     */
    void unrelateAll() {
    	if (!related.isEmpty()) {
            // Each relation is removed from both sides. After this the list is an empty ArrayList
            // rather than the shared empty list.
            for (Iterator iter = related.iterator(); iter.hasNext();) {
                AreaPoint rel = (AreaPoint) iter.next();
                rel.removeRelated(this);
                iter.remove();
            }
    	}
    }

    /**
     * Removes related point from this AreaPoint's relations.
     *
     * @param r the AreaPoint to be removed from this AreaPoint's relations.
     */
    private void removeRelated(AreaPoint r)
    {
        if (!related.isEmpty()) {
            // Removed by identity: List.remove would use the inherited equals(Object) and could
            // take another point at the same coordinates.
            for (int i = 0; i < related.size(); i++) {
                if (r == related.get(i)) {
                    related.remove(i);
                    break;
                }
            }
            if (related.isEmpty()) {
                // Restore the empty list reference after the last element was removed.
                // Intended to save some memory.
                related = Collections.EMPTY_LIST;
            }
        }
    }

    /**
     * Add two new points newP1 and newP2 between points p1 and p2.
     * The point newP1 is marked as MOVED.
     * @param p1    one of the points of the double-linked list
     * @param p2    the other point of the double-linked list
     * @param newP1 one of the added points
     * @param newP2 the other of the added points
     */
    static void addPoints(AreaPoint p1, AreaPoint p2, AreaPoint newP1, AreaPoint newP2)
    {
        // This assumes p2 was p1.next. Otherwise the points between them drop out of the chain,
        // and loop.start is not adjusted here.
        p1.next = newP1;
        newP1.previous = p1;
        newP1.next = newP2;
        newP1.state = MOVED;
        newP2.previous = newP1;
        newP2.next = p2;
        p2.previous = newP2;
    }

    /**
     * Add a new point newP between points p1 and p2.
     * @param p1   one of the points
     * @param p2   the other of the points
     * @param newP the added point
     */
    static void addPoint(AreaPoint p1, AreaPoint p2, AreaPoint newP)
    {
        p1.next = newP;
        newP.previous = p1;
        newP.next = p2;
        p2.previous = newP;
    }

    /**
     * Removes points between p1 and p2, and stitches p1 and p2 together.
     *
     * @param p1 AreaPoint to join together under p2.
     * @param p2 AreaPoint to join together under p1.
     */
    static void removePointsBetween(AreaPoint p1, AreaPoint p2)
    {
        // Update start
        for (AreaPoint p = p1.next; p != p2; p = p.next) {
            // If the loop start is among the removed points, it moves to p1 so the loop stays
            // reachable. p2 must be reachable from p1 through next.
            if (p1.loop.start == p) {
                p1.loop.start = p1;
                break;
            }
        }
        p1.next = p2;
        p2.previous = p1;
    }

    /**
     * Returns true, if this AreaPoint has relations to other AreaPoints.
     *
     * @return true, if this AreaPoint has relations.
     */
    boolean hasRelated()
    {
        return !related.isEmpty();
    }

    /**
     * Adds a point, on which this point should be split on areapoint inspection algorithm.
     * @param   sp  split point to be added
     */
    void addSplitPoint(final SplitPoint sp)
    {
        if (splits == null) {
            splits = new ArrayList(2);
        }
        splits.add(sp);
    }

    /**
     * Splits the area on each remembered split point
     */
    void split()
    {
        if (splits != null && !splits.isEmpty()) {
            if (splits.size() > 1) {
                // Sorting gives the inserted points SplitPoint's natural order.
                Collections.sort(splits);
            }

            AreaPoint firstNext = next;
            AreaPoint last = this;

            for (Iterator iter = splits.iterator(); iter.hasNext();) {
                SplitPoint sp = (SplitPoint) iter.next();
                // A split point within tolerance of the current tail, or of the old next, only
                // adds a relation and creates no point. The tail advances as points are inserted.
                if (last.equals(sp)) {
                    last.relate(sp.related);
                } else if (firstNext.equals(sp)) {
                    firstNext.relate(sp.related);
                } else {
                    AreaPoint newPoint = new AreaPoint(loop, sp);
                    newPoint.relate(sp.related);
                    last.next = newPoint;
                    newPoint.previous = last;
                    last = newPoint;
                }
            }
            // The inserted points now sit between this point and its former next.
            last.next = firstNext;
            firstNext.previous = last;
        }
        // Each split is applied only once, because the recorded splits are discarded.
        splits = null;
    }
}
