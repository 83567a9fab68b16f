/*
 * Forms one node of a native chain of events: each node embeds a full event record inline and
 * holds a pointer to the next node, which is null at the tail.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class EventNodeStruct extends Structure        // linked list for storing events
{

    public static class ByReference extends EventNodeStruct implements Structure.ByReference {}
    public static class ByValue extends EventNodeStruct implements Structure.ByValue {}

    public PtpEventStruct event;
    /**
     * A ByReference field is stored as a native pointer; reading a node lets JNA follow it and
     * read the next node too, recursing down the chain.
     */
    public EventNodeStruct.ByReference next;

    public EventNodeStruct() {
        super();
    }

    @Override
    public final List getFieldOrder() {
        return Arrays.asList("event",
                "next");
    }


    public EventNodeStruct(PtpEventStruct event, EventNodeStruct.ByReference next)
    {
        super();
        this.event = event;
        this.next = next;
    }

    public EventNodeStruct(Pointer p) {
        super(p);
    }

}
