/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.core;

import com.renlerex.sae.renlerex.construction.ModelFileReader;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The host application: its main window, its loaded plug-ins, and the passing of plug-in events
 * to them. main is the host's start.
 */
public final class Application
{
    private static final Application INSTANCE = new Application();

    private final List<DefaultPlugIn> plugIns = new ArrayList<>();

    private JFrame frame;

    private Application()
    {
    }

    public static Application getApplication()
    {
        return INSTANCE;
    }

    /** The host's main window. */
    public synchronized JFrame getFrame()
    {
        if (frame == null)
        {
            frame = new JFrame("Building model host (stand-in)");
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        }
        return frame;
    }

    /** Loads a plug-in by its public no-argument constructor. */
    public DefaultPlugIn loadPlugIn(final String className) throws ReflectiveOperationException
    {
        final DefaultPlugIn plugIn =
            (DefaultPlugIn) Class.forName(className).getConstructor().newInstance();
        plugIns.add(plugIn);
        return plugIn;
    }

    /** Passes the event to every loaded plug-in. */
    public void firePluginStateChanged(final PluginStateChangedEvent event)
    {
        for (final DefaultPlugIn plugIn : plugIns)
        {
            plugIn.update(event);
        }
    }

    /**
     * Starts the host: reads the model file, loads the plug-in, opens the model and shows the
     * plug-in's views in the main window.
     *
     * @param args the plug-in class and the model file
     */
    public static void main(final String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.err.println("usage: Application <plug-in class> <model file>");
            System.exit(2);
        }
        final SModel model = ModelFileReader.read(new File(args[1]));
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                final DefaultPlugIn plugIn = INSTANCE.loadPlugIn(args[0]);
                ProductModelHandlingPlugin.getInstance().openModel(model);
                final JTabbedPane tabs = new JTabbedPane();
                for (final IView view : plugIn.getViews())
                {
                    tabs.addTab(view.getName(), view.getIcon(), (Component) view);
                }
                final JFrame frame = INSTANCE.getFrame();
                frame.add(tabs);
                frame.setSize(720, 640);
                frame.setVisible(true);
            }
            catch (final ReflectiveOperationException e)
            {
                throw new IllegalStateException("cannot load the plug-in " + args[0], e);
            }
        });
    }
}
