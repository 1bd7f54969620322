/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.geometry;

import javax.vecmath.Point3d;

/** A point of the model's geometry. */
public class Point extends Point3d
{
    private static final long serialVersionUID = 1L;

    public Point()
    {
    }

    public Point(final double x, final double y, final double z)
    {
        super(x, y, z);
    }
}
