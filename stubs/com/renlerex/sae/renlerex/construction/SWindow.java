/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.geometry.Point;

/** A window; it fills an opening. */
public class SWindow extends SElement
{
    public SWindow(final SModel model, final String name, final Point[] footprint, final double z,
        final double height)
    {
        super(model, name, footprint, z, height);
    }
}
