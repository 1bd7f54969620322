/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.geometry.Point;

/** An opening: it voids a wall, and a window may fill it. */
public class SOpening extends SElement
{
    public final DoubleValue height;

    public SOpening(final SModel model, final String name, final Point[] footprint, final double z,
        final double height)
    {
        super(model, name, footprint, z, height);
        this.height = new DoubleValue(height);
    }
}
