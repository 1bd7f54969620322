/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.redox;

/** Relation type: a space group (left end) groups its spaces (right ends). */
public final class Groups
{
    private Groups()
    {
    }
}
