/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.core;

/** Thrown by a plug-in that cannot exit. */
public class PlugInExitException extends Exception
{
    private static final long serialVersionUID = 1L;
}
