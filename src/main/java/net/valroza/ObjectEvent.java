/*
 * Plain EventObject carrying the given source; it is built around the registry payload.
 */
package net.valroza;

import java.util.EventObject;

public final class ObjectEvent extends EventObject
{
    public ObjectEvent(Object source)
    {
        super(source);
    }
}
