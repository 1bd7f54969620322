/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction.structure;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.construction.SElement;
import com.renlerex.sae.renlerex.construction.SModel;

/** A structural member, such as a mullion of a curtain wall. */
public class SMember extends SElement
{
    public SMember(final SModel model, final String name, final Point[] footprint, final double z,
        final double height)
    {
        super(model, name, footprint, z, height);
    }
}
