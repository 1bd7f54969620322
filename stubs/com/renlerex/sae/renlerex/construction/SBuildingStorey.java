/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.renlerex.SEntity;

import java.util.Comparator;

/** A building storey at an elevation, with a height: it contains its spaces and elements. */
public class SBuildingStorey extends SEntity
{
    /** Orders storeys by elevation. */
    public static final Comparator STOREY_COMPARATOR =
        Comparator.comparingDouble(s -> ((SBuildingStorey) s).getBottom());

    public SBuildingStorey(final SModel model, final String name, final double elevation,
        final double height)
    {
        super(model, name, null, elevation, height);
    }
}
