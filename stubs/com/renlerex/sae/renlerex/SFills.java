/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex;

/** Relation type: a window (left end) fills an opening (right end). */
public final class SFills
{
    private SFills()
    {
    }
}
