/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.geometry.GeomUtils2D;
import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.SEntity;

/** A space, or a space group that groups spaces. Its area is in m2, from its footprint. */
public class SSpace extends SEntity
{
    public final DoubleValue area;

    private final boolean spaceGroup;

    public SSpace(final SModel model, final String name, final Point[] footprint, final double z,
        final double height, final boolean spaceGroup)
    {
        super(model, name, footprint, z, height);
        this.spaceGroup = spaceGroup;
        this.area = new DoubleValue(GeomUtils2D.polygonArea(footprint) / 1.0e6);
    }

    public boolean isSpaceGroup()
    {
        return spaceGroup;
    }
}
