/*
 * A Point3d on a loop edge that remembers its related AreaPoint and a ratio; sorting uses only the
 * ratio.
 */
package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.geometry.GeomUtils2D;

import javax.vecmath.Point3d;

class SplitPoint extends Point3d implements Comparable
{
    private static final long serialVersionUID = 1L;

    private final double ratio;
    final AreaPoint related;

    SplitPoint(final Point3d point, final AreaPoint related, final double ratio)
    {
        super(point);
        this.related = related;
        this.ratio = ratio;
    }

    /**
     * Two points with one ratio compare as equal, whatever their coordinates.
     */
    public int compareTo(final Object obj)
    {
        final SplitPoint other = (SplitPoint) obj;
        return Double.compare(ratio, other.ratio);
    }

    @Override
    public String toString()
    {
        return Double.toString(ratio);
    }

    /**
     * Equal when it is the same object or closer than EPSILON_SQR by GeomUtils2D.lengthSquared.
     */
    public boolean equals(final Point3d other)
    {
        return this == other || GeomUtils2D.lengthSquared(this, other) < RentableAreaCalculator.EPSILON_SQR;
    }
}
