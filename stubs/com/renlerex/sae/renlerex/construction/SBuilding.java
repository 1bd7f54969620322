/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.renlerex.SEntity;

/** A building: it contains its storeys. */
public class SBuilding extends SEntity
{
    public SBuilding(final SModel model, final String name)
    {
        super(model, name, null, 0.0, 0.0);
    }
}
