/*
 * Runs on a worker thread that blocks in the native PTP library for camera events. It turns
 * selected event ids into EventBus posts or property-handler registrations, and it ends on
 * interruption or on either of two terminating ids. The native call fills three structs that are
 * allocated once before the loop, so each branch takes what it needs from them before the loop
 * goes round. Many ids are only logged.
 */
package camera.events;

import com.jalvebex.jalvebex2.ptpLibrary.JniPropertyStruct;
import com.jalvebex.jalvebex2.ptpLibrary.OlcInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;
import com.sun.jna.Pointer;

import org.greenrobot.eventbus.EventBus;

import logging.DebugLog;

import events.ConnectionStateEvent;
import app.camera.ObjectInfoFlags;
import app.camera.ObjectInfoHolderX;
import app.camera.ObjectInfoHolderY;
import app.camera.OlcInfoHolder;

public final class EventPollRunnable
    implements Runnable
{
        @Override
        public final void run()
        {
                // The default bus is fetched once, and every post below goes to it.
                final EventBus eb = EventBus.getDefault();

                DebugLog.log();

                try
                {
                        // All property handlers are registered before any event is read. If
                        // registration throws, the trace is printed and the loop still starts, and
                        // per-property registration from event 16390 still runs later.
                        CRProperty.registerAll();
                }
                catch (final Exception e)
                {
                        e.printStackTrace();
                }


                //--------------------------------------------------------------------
                // Loop until exit required
                //--------------------------------------------------------------------

                final PtpObjectInfoStruct.ByReference  objectInfo     = new PtpObjectInfoStruct.ByReference();
                // The same three ByReference structs are passed to every blocking call and are
                // never reallocated. Whatever a branch needs must be taken out of them before the
                // next call.
                final JniPropertyStruct.ByReference    propertyStruct = new JniPropertyStruct.ByReference();
                final OlcInfoStruct   .ByReference     olcInfoBuff    = new OlcInfoStruct.ByReference();

                // Thread.interrupted() clears the flag it tests and is checked only between
                // events. An interrupt that arrives while the native call is blocked takes effect
                // only after that call returns.
                while (!Thread.interrupted())
                {
                        DebugLog.log();

                        final PtpLibrary ptp = PtpLibrary.INSTANCE;

                        // Blocks until the native layer reports the next event.
                        final int event_id = ptp.PtpJniInterface_BlockForEvent(propertyStruct, objectInfo, olcInfoBuff);

                        DebugLog.log(event_id);

                        //--------------------------------------------------------------------
                        // EVENTS
                        //--------------------------------------------------------------------
                        if (event_id == 16385)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16384)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16386)
                        {
                                final int objectId = objectInfo.objectId;

                                DebugLog.log(objectId);

                                // The current contents of the shared struct are wrapped in an
                                // ObjectInfo before posting ObjectInfoFlags.
                                final ObjectInfo objectinfo = new ObjectInfo(objectInfo);

                                eb.post(new ObjectInfoFlags(objectinfo));
                        }
                        else if (event_id == 16387)
                        {
                                final ObjectInfo objectinfo = new ObjectInfo(objectInfo);

                                eb.post(new ObjectInfoHolderY(objectinfo));

                                DebugLog.log();
                        }
                        else if (event_id == 16388)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16389)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16390)
                        {
                                DebugLog.log();

                                // Converts the property data left in propertyStruct into a
                                // CRProperty, builds its handler and registers it, so a property
                                // reported after startup joins those added by registerAll.
                                CRProperty.register(CRProperty.createHandler(CRProperty.fromStruct(propertyStruct)));
                        }
                        else if (event_id == 16391)
                        {
                                DebugLog.log();

                                final int object_id = objectInfo.objectId;

                                // Apart from its id, this branch does not read the filled struct.
                                // It posts an ObjectInfo whose fileName is null and whose fresh
                                // struct carries only objectId, so ObjectInfoHolderX subscribers
                                // can receive an otherwise empty record.
                                final ObjectInfo object = new ObjectInfo();

                                object.fileName = null;
                                object.objectId = object_id;
                                object.struct = new PtpObjectInfoStruct.ByReference();

                                object.struct.objectId = object_id;

                                eb.post(new ObjectInfoHolderX(object));
                        }
                        else if (event_id == 49544)
                        {
                                DebugLog.log();

                                // Posts the same holder type as event 16391, but this one is built
                                // from the full struct the native call filled.
                                final ObjectInfo object = new ObjectInfo(objectInfo);

                                eb.post(new ObjectInfoHolderX(object));
                        }
                        else if (event_id == 16393)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16394)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16395)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16396)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16397)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 16398)
                        {
                                DebugLog.log();
                        }
                        else if (event_id == 49573)
                        {
                                DebugLog.log();

                                final Pointer pointer = olcInfoBuff.getPointer();

                                // A new OlcInfoStruct.ByReference is built from the shared
                                // buffer's pointer and posted, rather than olcInfoBuff itself.
                                final OlcInfoStruct.ByReference olcInfo = new OlcInfoStruct.ByReference(pointer);

                                eb.post(new OlcInfoHolder(olcInfo));
                        }
                        else if (event_id == 17476)
                        {
                                DebugLog.log();

                                // Stops the native event-check loop before announcing the state
                                // change. The sticky post keeps ConnectionStateEvent(1) on the bus
                                // so subscribers that register later still receive it, and the
                                // break ends the thread.
                                ptp.PtpGenericInterface_StopEventCheckLoop((byte)0);

                                eb.postSticky(new ConnectionStateEvent(1));

                                break;
                        }
                        else if (event_id == 17475)
                        {
                                DebugLog.log();

                                // Leaves the loop without stopping the native loop and without
                                // posting a connection event.
                                break;
                        }

                        //--------------------------------------------------------------------

                        Thread.yield();
                }

                DebugLog.log();
        }
}
