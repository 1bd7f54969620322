/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

/** A boolean attribute value of an entity. */
public final class BooleanValue
{
    private final boolean value;

    public BooleanValue(final boolean value)
    {
        this.value = value;
    }

    public boolean getBooleanValue()
    {
        return value;
    }
}
