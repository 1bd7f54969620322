/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JScrollPane;

/** Small Swing helpers. */
public final class Ui
{
    private Ui()
    {
    }

    public static JScrollPane createScrollPane(final Component component)
    {
        return new JScrollPane(component);
    }

    /** Centres the window on the container, or on the screen when the container is null. */
    public static void centerInContainer(final Window window, final Container container)
    {
        window.setLocationRelativeTo(container);
    }
}
