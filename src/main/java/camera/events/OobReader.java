/*
 * Runs on a worker thread that blocks in the native library for out-of-band buffers, then walks
 * the packets packed back to back in each buffer. It turns key, capture-feedback and
 * control-response packets into EventBus posts and native property refreshes. Each packet starts
 * with a four-byte little-endian total length followed by one type byte, and the inner loop uses
 * those lengths to step from packet to packet. Buffers that fail the length checks are handed back
 * at once. Buffers that pass are handed back with PtpJniInterface_DoneWithOobBuffer only after
 * parsing ends, so every payload read from native memory comes first.
 */
package camera.events;

import buffers.LiveViewBuffer;

import org.greenrobot.eventbus.EventBus;

import app.camera.keys.KeyPressEvent;

import com.jalvebex.jalvebex2.ptpLibrary.ControlResponseMessageStruct;
import com.jalvebex.jalvebex2.ptpLibrary.FeedbackHeaderStruct;
import com.jalvebex.jalvebex2.ptpLibrary.HdrCaptureStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.RepeatCaptureStruct;

import app.camera.tasks.CameraUtils;

import app.camera.SettingsChangedEvent;
import app.camera.BoxedBoolean;

import logging.DebugLog;

public final class OobReader
    implements Runnable
{
        @Override
        public final void run()
        {
                main:
                while (!Thread.interrupted())
                {
                	// A fresh LiveViewBuffer is allocated for every blocking call; packet payloads
                	// are read through its getValue() pointer.
                	final LiveViewBuffer buffer = new LiveViewBuffer();

                        DebugLog.log();

                        final PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;

                        // Blocks until the native side has out-of-band data. The returned int is
                        // used as the number of bytes to copy and parse.
                        final int size = ptpLibrary.PtpJniInterface_BlockForOob(buffer);

                        DebugLog.log(size);

                        // Checked again right after the blocking call, so an interrupt raised
                        // during the wait exits without parsing anything.
                        if (Thread.interrupted())
                        {
                                DebugLog.log();

                                break;
                        }

                        // A size of zero or less goes straight back to waiting without calling
                        // DoneWithOobBuffer.
                        if (size <= 0)
                        {
                                DebugLog.log();

                                continue;
                        }

                        //----------------------------------------------------------------

                        final byte[] data = buffer.getValue().getByteArray(0L, size);

                        // data is a Java copy of the first size bytes. All length and type fields
                        // below are read from it, while payload structs are read from native
                        // memory.
                        if (data == null)
                        {
                                DebugLog.log();

                                continue;
                        }

                        //----------------------------------------------------------------

                        // Little-endian packet size in the first four bytes

                        if (data.length < 5 || size > data.length)
                        {
                                // Fewer than five bytes cannot hold the size field plus the type
                                // byte, so the buffer is released before waiting again.
                                DebugLog.log();

                                ptpLibrary.PtpJniInterface_DoneWithOobBuffer();

                                continue;
                        }

                        // data[3] needs no mask: after the byte widens to int, the shift by 24
                        // pushes the sign-extended bits out. Example: bytes 0C 00 00 00 give 12.
                        int packet_size_total =
                            (data[0] & 0xff)       |
                            (data[1] & 0xff) <<  8 |
                            (data[2] & 0xff) << 16 |
                            (data[3]       ) << 24 ;

                        // A packet holds at least its size and type bytes and lies within the buffer
                        if (packet_size_total < 5 || packet_size_total > size)
                        {
                                DebugLog.log(packet_size_total);

                                ptpLibrary.PtpJniInterface_DoneWithOobBuffer();

                                continue;
                        }

                        //----------------------------------------------------------------

                        // The packet type byte is stored XOR 0xF0

                        int i = 4;

                        // packet_size is the offset where the current packet begins, that is, the
                        // summed lengths of the packets already handled. i is an absolute read
                        // position that starts at the first packet's type byte.
                        int packet_size = 0;

                        // Each pass handles one packet. It then steps to the next packet's type
                        // byte, or breaks out when the buffer is used up or the next length is
                        // invalid.
                        while (true)
                        {
                                // After this read, i points five bytes into the packet, just past
                                // the type byte.
                                final byte packet_type = (byte)(data[i++] ^ 0xF0);

                                DebugLog.log(packet_type);

                                //------------------------------------------------------------

                                if (packet_type == 12 && packet_size_total > 10)
                                {
                                        // Key packet: a total above 10 guarantees that the
                                        // four-byte count at packet offsets 5 to 8 and the flag
                                        // byte at offset 10 (i + 5) lie inside the packet. That
                                        // count must be at least 6 before the flag byte is used.
                                        final int rest_bytes =
                                            ((data[i]   & 0xff)       ) |
                                            ((data[i+1] & 0xff) <<  8 ) |
                                            ((data[i+2] & 0xff) << 16 ) |
                                            (int)((data[i+3]       ) << 24 ) ;

                                        if (rest_bytes >= 0x00000006)
                                        {
                                                final byte type_and_button_flags = data[i + 5];

                                                DebugLog.log(type_and_button_flags);

                                                // Bits 0 and 2 flag the event type, the remaining bits hold the key code
                                                final int type =
                                                    (type_and_button_flags & 0x01) > 0
                                                    ? 1
                                                    :
                                                    (type_and_button_flags & 0x04) > 0
                                                    ? 4
                                                    : 0;

                                                // Clears bit 0 and, for type 4, also removes bit 2.
                                                // Examples: flags 0x55 give type 1 and button 0x54;
                                                // flags 0x54 give type 4 and button 0x50; flags 0x05
                                                // give type 1 and button 0x04, because bit 0 wins
                                                // and bit 2 then stays in the code.
                                                final int button = (type_and_button_flags & 0xFE) - (type == 4 ? 4 : 0);

                                                DebugLog.log();

                                                // Every accepted key packet is posted, whatever its
                                                // code, before the special handling below.
                                                final KeyPressEvent key = new KeyPressEvent();

                                                key.code = button;
                                                key.type = type;

                                                final EventBus eb = EventBus.getDefault();

                                                eb.post(key);

                                                // Only code 0x50 triggers the refresh. Because &&
                                                // short-circuits, each later property is refreshed
                                                // only if the vendor check and every earlier
                                                // UpdateProperty call returned a positive value, and
                                                // the ISO code is asked of the library.
                                                if (button == 0x50)
                                                {
                                                        /*
                                                    	 * For Nikons, refresh the affected properties.
                                                    	 */

                                                        if (ptpLibrary.PtpGenericInterface_IsNikon() > 0 &&
                                                            ptpLibrary.PtpNikonInterface_UpdateProperty(53504) > 0 &&
                                                            ptpLibrary.PtpNikonInterface_UpdateProperty(20487) > 0)
                                                        {
                                                                final int iso = ptpLibrary.PtpGetIsoPropertyCode();

                                                                ptpLibrary.PtpNikonInterface_UpdateProperty(iso);
                                                        }
                                                }
                                        }
                                }
                                else
                                {
                                        // Capture-feedback packet: a total of at least 12 covers
                                        // the size field, the type byte and the seven bytes that
                                        // follow it.
                                        if (packet_type == 7 && packet_size_total >= 12)
                                        {
                                                DebugLog.log();

                                                // Reads native memory at absolute offset i, not the
                                                // data copy, and takes the length total - (i -
                                                // packet_size), which is the rest of this packet.
                                                // Example: a 40-byte packet has i - packet_size = 5,
                                                // giving a 35-byte header payload.
                                                final byte[] payload = buffer.getValue().getByteArray(i, packet_size_total - (i - packet_size));

                                                // Capture payload starts 8 bytes past the packet type byte
                                                i += 7;

                                                final FeedbackHeaderStruct header = new FeedbackHeaderStruct(payload);

                                                // Response code -192 is a progress report. Bit 0 of
                                                // automateType selects repeat capture, and bit 1
                                                // selects HDR only when bit 0 is clear. Both are
                                                // posted sticky so a subscriber that registers later
                                                // still sees the latest state.
                                                if (header.responseCode == -192)
                                                {
                                                        if ((header.automateType & 1) > 0)
                                                        {
                                                                DebugLog.log();

                                                                // After i += 7 the read starts 12 bytes into the
                                                                // packet; for the 40-byte example that is 28 bytes.
                                                                final byte[] payloadx = buffer.getValue().getByteArray(i, packet_size_total - (i - packet_size));

                                                                final RepeatCaptureStruct captureInfo = new RepeatCaptureStruct(payloadx);

                                                                final EventBus eb = EventBus.getDefault();

                                                                eb.postSticky(captureInfo);
                                                        }
                                                        else
                                                        {
                                                                if ((header.automateType & 2) > 0)
                                                                {
                                                                        DebugLog.log();

                                                                        final byte[] payloadx = buffer.getValue().getByteArray(i, packet_size_total - (i - packet_size));

                                                                        final HdrCaptureStruct captureInfo = new HdrCaptureStruct(payloadx);

                                                                        final EventBus eb = EventBus.getDefault();

                                                                        eb.postSticky(captureInfo);
                                                                }
                                                        }
                                                }
                                                else
                                                if (header.responseCode == -190)
                                                {
                                                        // Codes -190 and -189 run the same steps: a sticky
                                                        // SettingsChangedEvent, then a resume of the native
                                                        // event-check loop if it is paused. Any other code
                                                        // does the same after showing an error with that
                                                        // code.
                                                        DebugLog.log();

                                                        final EventBus eb = EventBus.getDefault();

                                                        eb.postSticky(new SettingsChangedEvent());

                                                        if (ptpLibrary.PtpGenericInterface_IsEventLoopPaused() > 0)
                                                        {
                                                                ptpLibrary.PtpGenericInterface_ResumeEventCheckLoop();
                                                        }
                                                }
                                                else
                                                {
                                                        if (header.responseCode == -189)
                                                        {
                                                                DebugLog.log();

                                                                final EventBus eb = EventBus.getDefault();

                                                                eb.postSticky(new SettingsChangedEvent());

                                                                if (ptpLibrary.PtpGenericInterface_IsEventLoopPaused() > 0)
                                                                {
                                                                        ptpLibrary.PtpGenericInterface_ResumeEventCheckLoop();
                                                                }
                                                        }
                                                        else
                                                        {
                                                                DebugLog.log(header.responseCode);

                                                                CameraUtils.showError("Failed to complete automated sequence:", header.responseCode);

                                                                final EventBus eb = EventBus.getDefault();

                                                                eb.postSticky(new SettingsChangedEvent());

                                                                if (ptpLibrary.PtpGenericInterface_IsEventLoopPaused() > 0)
                                                                {
                                                                        ptpLibrary.PtpGenericInterface_ResumeEventCheckLoop();
                                                                }
                                                        }
                                                }

                                                // Runs for every code except -192. With automateType
                                                // bit 1 set, aperture is refreshed only after the
                                                // shutter-speed update succeeds, and ISO only after
                                                // both, and all three depend on the vendor check.
                                                if (header.responseCode != -192)
                                                {
                                                        if ((header.automateType & 2) > 0)
                                                        {
                                                        	/*
                                                        	 * For Nikons, refresh shutter speed, aperture and ISO.
                                                        	 */
                                                                if (ptpLibrary.PtpGenericInterface_IsNikon() > 0 &&
                                                                    ptpLibrary.PtpNikonInterface_UpdateProperty(ptpLibrary.PtpGetShutterSpeedPropertyCode()) > 0 &&
                                                                    ptpLibrary.PtpNikonInterface_UpdateProperty(ptpLibrary.PtpGetAperturePropertyCode()) > 0)
                                                                {
                                                                        final int iso = ptpLibrary.PtpGetIsoPropertyCode();

                                                                        ptpLibrary.PtpNikonInterface_UpdateProperty(iso);
                                                                }
                                                        }
                                                }
                                        }
                                        else
                                        {
                                                // Control-response packet, with the same 12-byte
                                                // minimum and the same rest-of-packet payload as the
                                                // feedback branch.
                                                if (packet_type == 13 && packet_size_total >= 12)
                                                {
                                                        DebugLog.log();

                                                        final byte[] payload = buffer.getValue().getByteArray(i, packet_size_total - (i - packet_size));

                                                        final ControlResponseMessageStruct message = new ControlResponseMessageStruct(payload);

                                                        // Only message type -2 is handled, and other types
                                                        // pass silently. PTP_Response_OK posts
                                                        // BoxedBoolean(true), -234 posts false, and any
                                                        // other code shows an error dialog with code 0 and
                                                        // posts nothing.
                                                        if (message.type == -2)
                                                        {
                                                                DebugLog.log(message.responseCode);

                                                                if (message.responseCode == PtpLibrary.PTP_Response_OK)
                                                                {
                                                                        final EventBus eb = EventBus.getDefault();

                                                                        eb.post(new BoxedBoolean(true));
                                                                }
                                                                else
                                                                {
                                                                        if (message.responseCode == -234)
                                                                        {
                                                                                final EventBus eb = EventBus.getDefault();

                                                                                eb.post(new BoxedBoolean(false));
                                                                        }
                                                                        else
                                                                        {
                                                                                CameraUtils.showError("Lumora SD card error", (short)0);
                                                                        }
                                                                }
                                                        }
                                                }
                                                else
                                                {
                                                        // Any other type, or a known type shorter than its
                                                        // minimum, is only logged; the walk still moves on
                                                        // to the next packet.
                                                        DebugLog.logDefault();
                                                }
                                        }
                                }

                                //------------------------------------------------------------

                                // Advance to the next packet in the buffer
                                packet_size += packet_size_total;

                                // packet_size now marks the start of the next packet; reaching
                                // size means the buffer held whole packets only.
                                if (packet_size >= size)
                                {
                                        break;
                                }

                                // Fewer than five leftover bytes cannot hold another size field
                                // and type byte, so they are ignored. Example: size 30 after a
                                // 12-byte and a 15-byte packet leaves 3 bytes.
                                if (size - packet_size < 5)
                                {
                                        DebugLog.log();

                                        break;
                                }

                                packet_size_total =
                                    (data[packet_size]     & 0xff)       |
                                    (data[packet_size + 1] & 0xff) <<  8 |
                                    (data[packet_size + 2] & 0xff) << 16 |
                                    (data[packet_size + 3]       ) << 24 ;

                                // The length is checked against the bytes left rather than the
                                // whole size, so a packet cannot run past the end of the copy.
                                if (packet_size_total < 5 || packet_size_total > size - packet_size)
                                {
                                        DebugLog.log();

                                        break;
                                }

                                // Points i at the next packet's type byte, just as i started at 4
                                // for the first packet.
                                i = packet_size + 4;
                        }

                        //----------------------------------------------------------------

                        ptpLibrary.PtpJniInterface_DoneWithOobBuffer();
                }

                Thread.yield();

                DebugLog.log();
        }
}
