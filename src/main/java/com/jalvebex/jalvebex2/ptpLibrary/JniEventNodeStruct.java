/*
 * Builds one link of a native event chain: the PtpJniEventStruct is embedded inline, and next
 * holds the address of the following node, or null at the end.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class JniEventNodeStruct extends Structure        // linked list for storing events
{

    public static class ByReference extends JniEventNodeStruct implements Structure.ByReference {}
    public static class ByValue extends JniEventNodeStruct implements Structure.ByValue {}

    public PtpJniEventStruct event;
    /**
     * As a ByReference field this is a pointer; JNA reads the target node whenever this node is
     * read, so after one read of the head, walking next reaches every node.
     */
    public JniEventNodeStruct.ByReference next;

    public JniEventNodeStruct() {
        super();
    }

    @Override
    public final List getFieldOrder() {
        return Arrays.asList("event",
                "next");
    }


    public JniEventNodeStruct(PtpJniEventStruct event, JniEventNodeStruct.ByReference next)
    {
        super();
        this.event = event;
        this.next = next;
    }

    public JniEventNodeStruct(Pointer p) {
        super(p);
    }
}
