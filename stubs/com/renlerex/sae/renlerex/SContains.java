/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex;

/** Relation type: a container (building, storey; left end) contains storeys, spaces and elements (right ends). */
public final class SContains
{
    private SContains()
    {
    }
}
