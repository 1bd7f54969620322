/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.geometry.Point;

/** A curtain wall, external or internal; it is decomposed into its parts. */
public class SCurtainWall extends SElement
{
    public final DoubleValue height;
    public final BooleanValue isExternal;

    public SCurtainWall(final SModel model, final String name, final Point[] footprint,
        final double z, final double height, final boolean external)
    {
        super(model, name, footprint, z, height);
        this.height = new DoubleValue(height);
        this.isExternal = new BooleanValue(external);
    }
}
