/*
 * Mirrors a native battery-status record for JNA. The public fields become a C struct laid out one
 * after another in the order getFieldOrder lists, so Java code can read a record that native code
 * fills in or pass one to it. A record is created empty or laid over native memory at a given
 * Pointer. The nested ByReference and ByValue types choose whether JNA passes it as a pointer or
 * as a copy.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BatteryInfoStruct extends Structure {
    public short control;
    public short rate;
    public short rateTimeToEmpty;
    public short temperature;
    public short voltage;
    public short flags;
    public short nominalAvailableCapacity;
    public short fullAvailableCapacity;
    public short remainingCapacity;
    public short fullChargeCapacity;
    public short averageCurrent;
    public short timeToEmpty;
    public short standbyCurrent;
    public short standbyTimeToEmpty;
    /**
     * The two single-byte health fields sit at offsets 28 and 29 after fourteen shorts, so
     * cycleCount starts at 30 and every short keeps an even offset; the record totals 42 bytes
     * with no padding.
     */
    public byte stateOfHealthPercentage;
    public byte stateOfHealthStatus;
    public short cycleCount;
    public short stateOfCharge;
    public short instantaneousCurrent;
    public short internalTemperature;
    public short resistanceScale;
    public short operationConfiguration;
    public short designCapacity;

    public BatteryInfoStruct() {
        super();
    }

    @Override
    public final List getFieldOrder() {
        return Arrays.asList("control",
                "rate",
                "rateTimeToEmpty",
                "temperature",
                "voltage",
                "flags",
                "nominalAvailableCapacity",
                "fullAvailableCapacity",
                "remainingCapacity",
                "fullChargeCapacity",
                "averageCurrent",
                "timeToEmpty",
                "standbyCurrent",
                "standbyTimeToEmpty",
                "stateOfHealthPercentage",
                "stateOfHealthStatus",
                "cycleCount",
                "stateOfCharge",
                "instantaneousCurrent",
                "internalTemperature",
                "resistanceScale",
                "operationConfiguration",
                "designCapacity");
    }

    /**
     * Maps the struct onto existing native memory; the Java fields keep their defaults until
     * read() copies the bytes in.
     */
    public BatteryInfoStruct(Pointer p) {
        super(p);
    }

    public static class ByReference extends BatteryInfoStruct implements Structure.ByReference {}
    public static class ByValue extends BatteryInfoStruct implements Structure.ByValue {}
}
