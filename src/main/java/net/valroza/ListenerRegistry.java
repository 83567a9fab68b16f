package net.valroza;

import java.io.Serializable;

import listeners.ListenerHolder;

/**
 * Pairs a payload with a listener holder created fresh for each instance.
 */
public final class ListenerRegistry implements Serializable
{
    public final Object payload;
    public final ListenerHolder listeners;

    public ListenerRegistry(Object payload)
    {
        listeners = new ListenerHolder();
        this.payload = payload;
    }
}
