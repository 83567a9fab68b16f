/*
 * Holds a connection's socket, its streams, the port and the socket factories, and gives
 * subclasses a connect step and a listener broadcast. connect2 works only when this object is a
 * CommandConnection, and notifyListeners only when it is an EventConnection, because each casts
 * this before use.
 */
package net.valroza;

import shapes.IconPathHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.EventListener;
import java.util.Iterator;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

import listeners.ListenerHolder;

import protocol.CommandConnection;
import protocol.EventConnection;

public abstract class SocketConnection
{
    public static final SocketFactory DEFAULT_SOCKET_FACTORY = SocketFactory.getDefault();
    public static final ServerSocketFactory DEFAULT_SERVER_SOCKET_FACTORY = ServerSocketFactory.getDefault();
    public int port;
    public Socket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    public SocketFactory socketFactory;
    public ServerSocketFactory serverSocketFactory;

    /**
     * Connects with a timeout of 0 and a read timeout of 0, so both calls block without limit. The
     * streams must exist before the reader and writer are built, and both use the subclass
     * encoding. When the first reply is a 1xx code such as 120, one more reply is read before
     * afterConnect runs.
     */
    public final void connect2(InetAddress address)
        throws IOException
    {
        socket = socketFactory.createSocket();
        socket.connect(new InetSocketAddress(address, port), 0);
        CommandConnection ftpProtocol = (CommandConnection)this;
        ftpProtocol.socket.setSoTimeout(0);
        ftpProtocol.inputStream = ftpProtocol.socket.getInputStream();
        ftpProtocol.outputStream = ftpProtocol.socket.getOutputStream();
        ftpProtocol.reader = new c2.a_2(new InputStreamReader(((CommandConnection)this).inputStream, ((CommandConnection)this).encoding));
        ftpProtocol.writer = new BufferedWriter(new OutputStreamWriter(((CommandConnection)this).outputStream, ((CommandConnection)this).encoding));
        ftpProtocol.readReply(true);
        if (ftpProtocol.replyCode >= 100 && ftpProtocol.replyCode < 200) ftpProtocol.readReply(true);
        ftpProtocol.afterConnect();
    }

    /**
     * Does nothing when the registry has no entries. Otherwise it builds an ObjectEvent with the
     * payload as source and hands each listener, in iteration order, to
     * IconPathHelper.notifyListener.
     */
    public final void notifyListeners()
    {
        ListenerRegistry registry = ((EventConnection)this).registry;
        if(registry.listeners.entries.size() > 0) {
            ObjectEvent objEvt = new ObjectEvent(registry.payload);
            ListenerHolder evtTable = registry.listeners;
            Iterator iter = evtTable.entries.iterator();
            while( iter.hasNext() ) {
                EventListener listener = (EventListener) iter.next();
                IconPathHelper.notifyListener(listener);
            }
        }
    }
}
