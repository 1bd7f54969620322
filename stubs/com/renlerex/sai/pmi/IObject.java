/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sai.pmi;

/** An object of the product model interface: it has a name. */
public interface IObject
{
    String getName();
}
