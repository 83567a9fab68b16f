/*
 * Maps one node of a native chain in which each node embeds a full PtpObjectInfoStruct inline,
 * followed by a pointer to the next node.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

// linked list for storing object infos
public class JniObjectNodeStruct extends Structure{

    public static class ByReference extends JniObjectNodeStruct implements Structure.ByReference {}
    public static class ByValue extends JniObjectNodeStruct implements Structure.ByValue {}

    public PtpObjectInfoStruct object;
    /**
     * Null marks the tail; JNA reads the pointed-to node whenever this node is read, so one read
     * of the head fills in the rest of the chain.
     */
    public JniObjectNodeStruct.ByReference next;

    public JniObjectNodeStruct()
    {
        super();
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("object",
                "next"
        );
    }

    public JniObjectNodeStruct(PtpObjectInfoStruct object, JniObjectNodeStruct.ByReference next)
    {
        super();
        this.object = object;
        this.next = next;
    }

    public JniObjectNodeStruct(Pointer p) {
        super(p);
    }
}
