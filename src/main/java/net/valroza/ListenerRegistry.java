/*
 * Pairs a payload object with a new ListenerList; SocketConnection.notifyListeners uses the
 * payload as the event source.
 */
package net.valroza;

import java.io.Serializable;

import org.apache.commons.net.util.ListenerList;

public final class ListenerRegistry implements Serializable
{
    public final Object payload;
    public final ListenerList listeners;

    public ListenerRegistry(Object payload)
    {
        listeners = new ListenerList();
        this.payload = payload;
    }
}
