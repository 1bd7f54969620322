/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex;

/** Relation type: a curtain wall (left end) is decomposed into its parts (right ends). */
public final class SDecomposes
{
    private SDecomposes()
    {
    }
}
