/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.geometry.Point;

/** A wall, external or internal. */
public class SWall extends SElement
{
    public final BooleanValue isExternal;

    public SWall(final SModel model, final String name, final Point[] footprint, final double z,
        final double height, final boolean external)
    {
        super(model, name, footprint, z, height);
        this.isExternal = new BooleanValue(external);
    }
}
