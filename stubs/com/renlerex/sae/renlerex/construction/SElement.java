/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.SEntity;

/** A building element: a footprint extruded from z by a height. */
public class SElement extends SEntity
{
    public SElement(final SModel model, final String name, final Point[] footprint, final double z,
        final double height)
    {
        super(model, name, footprint, z, height);
    }
}
