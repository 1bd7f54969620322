/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex;

/** Relation type: an opening (left end) voids a wall (right end). */
public final class SVoids
{
    private SVoids()
    {
    }
}
