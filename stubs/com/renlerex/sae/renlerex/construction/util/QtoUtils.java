/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction.util;

import com.renlerex.sae.renlerex.construction.SBuildingStorey;

/** Quantity take-off helpers. */
public final class QtoUtils
{
    private QtoUtils()
    {
    }

    /** The storey's elevation. */
    public static double getBottomElevation(final SBuildingStorey storey, final boolean gross)
    {
        return storey.getBottom();
    }

    /** The storey's elevation plus its height. */
    public static double getTopElevation(final SBuildingStorey storey, final boolean gross)
    {
        return storey.getBottom() + storey.getHeight();
    }
}
