/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

/** Work to run on a thread of its own. */
public abstract class SwingWorker
{
    private final String threadName;

    public SwingWorker(final String threadName)
    {
        this.threadName = threadName;
    }

    /** The work, run on the new thread. */
    public abstract Object construct();

    /** Runs construct() on a new thread with this worker's name. */
    public void start()
    {
        new Thread(this::construct, threadName).start();
    }
}
