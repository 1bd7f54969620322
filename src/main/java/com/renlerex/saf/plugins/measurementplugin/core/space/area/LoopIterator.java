package com.renlerex.saf.plugins.measurementplugin.core.space.area;

/**
 * Iterates over the points of a loop.
 */
class LoopIterator
{
    private final AreaPointLoop loop;
    private AreaPoint next;

    LoopIterator( AreaPointLoop loop )
    {
        this.next = null;
        this.loop = loop;
    }

    /**
     * The cursor runs one point ahead, so the first call returns loop.start. The loop must not be
     * empty.
     */
    AreaPoint next()
    {
        if ( this.next == null )
        {
            this.next = this.loop.start;
        }
        this.next = this.next.next;
        return this.next.previous;
    }

    boolean hasNext()
    {
        // Ends once the cursor wraps back to start.
        return ( ( this.next == null ) || ( this.next != this.loop.start ) );
    }

    /**
     * Remove last point gotten from next() call
     *
     * @return true if successfully removed
     */
    boolean remove()
    {
        final AreaPoint current = this.next.previous;

        // A point linked to itself is the only point of the loop and is kept.
        if ( current == this.next )
        {
            return false;
        }
        else
        {
            current.unrelateAll();
            current.previous.next = this.next;
            this.next.previous = current.previous;

            // in these rare cases we must also replace loop's start, and start over from it
            if ( current == this.loop.start )
            {
                this.loop.start = this.next;
                this.next = null;
            }
        }
        return true;
    }
}
