/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.core;

import javax.swing.Icon;

/** A view that a plug-in shows in the host's main window. */
public interface IView
{
    String getName();

    Icon getIcon();
}
