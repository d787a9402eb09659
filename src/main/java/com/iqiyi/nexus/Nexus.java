/*
 * Opens a TCP connection to the server, can upgrade it to TLS, and runs a PacketWriter and a
 * PacketReader over its streams. connect first tries host entries in order until a socket opens,
 * then initConnection takes the socket's streams, starts the writer and then the reader thread,
 * marks the connection connected and tells the creation listeners. Failures of the reader thread
 * come back through handleConnectionError, which stops both sides, calls shutdown and reports
 * connectionClosedOnError. disconnect uses the same shutdown for a caller-driven close and clears
 * reconnectAllowed.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.http.DomainHelper;
import com.iqiyi.hcim.manager.HostAddressManager;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.config.host.HostEntry;
import com.iqiyi.nexus.packet.ConnectionError;
import com.iqiyi.nexus.packet.ConnectionError.ErrorType;
import com.iqiyi.nexus.packet.Packet;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Nexus extends BaseConnection {

    /**
     * Create connection with use of {@link ConnectionConfiguration}
     *
     * @param connConfiguration
     */
    public Nexus(ConnectionConfiguration connConfiguration) {
        super(connConfiguration);
    }

    /**
     * Tries each host entry in order. The host name always comes from DomainHelper.connector(),
     * resolved by HostAddressManager; only the port is taken from the entry. The first entry whose
     * socket opens is recorded as the used entry, and the loop stops. A failing entry keeps its
     * NexusException on the entry, and only the failure of the last entry is thrown. With no
     * entries the loop does nothing and the socket field is left as it was.
     */
    private void connectUsingConfiguration(ConnectionConfiguration configuration) throws NexusException {
        L.d("Nexus connectUsingConfiguration");
        Iterator<HostEntry> hosts = configuration.getHostEntries().iterator();
        while (hosts.hasNext()) {
            // Reset for each entry so that an earlier entry's failure does not mark this one as
            // failed.
            NexusException exception = null;
            HostEntry entry = hosts.next();
            String host = DomainHelper.connector();
            int port = entry.getPort();
            String connectHost = HostAddressManager.INSTANCE.getIpAddress(host);
            try {
                // A configured socket factory takes precedence; otherwise a plain java.net.Socket
                // is opened, which connects in its constructor.
                if(configuration.getSocketFactory() == null) {
                    socket = new Socket(connectHost, port);
                } else {
                    socket = configuration.getSocketFactory().createSocket(connectHost, port);
                }
                InetAddress inetAddress = socket.getInetAddress();
                L.d(String.format("Nexus connectUsingConfiguration, connect: %s(%s)",inetAddress.getHostName(),inetAddress.getHostAddress()));
            } catch (UnknownHostException uhe) {
                String errorMessage = "Could not connect to " + connectHost + ":" + port;
                exception = new NexusException(errorMessage, new ConnectionError(ErrorType.UNKNOWN_HOST), uhe);
            } catch (ConnectException ce) {
                String errorMessage = "ConnectException connecting to " + connectHost + ":" + port;
                exception = new NexusException(errorMessage, new ConnectionError(ErrorType.CONNECT_FAILED), ce);
            } catch (IOException ioe) {
                String errorMessage = "IOException connecting to " + connectHost + ":" + port;
                exception = new NexusException(errorMessage, new ConnectionError(ErrorType.IO_ERROR), ioe);
            } catch (Throwable t) {
                exception = new NexusException(t);
            }
            if (exception == null) {
                configuration.setUsedHostEntry(entry);
                break;
            } else {
                entry.setConnectionException(exception);
                // While later entries remain, the error is only stored and the next entry is
                // tried.
                if (!hosts.hasNext()) {
                    throw exception;
                }
            }
        }
        // Clears closed so that the reader thread's error handler reports failures on this new
        // socket again.
        closed = false;
    }

    /**
     * Builds the reader and writer over the current socket. With async true the reader thread
     * starts and the call returns at once. With false, startAndAwaitStream blocks until the
     * server's stream id arrives or three response timeouts pass. On any exception the partly
     * built state is torn down and the exception is rethrown, leaving connected, authenticated and
     * sessionActive false and the reader, writer, streams and socket null.
     */
    private void initConnection(boolean async) throws NexusException {

        L.d("Nexus initConnection");

        // Set the reader and writer instance variables
        reader = null;
        // Cleared first so that the failure path below shuts down only the reader and writer built
        // by this call.
        writer = null;

        this.startInProgress = false;
        // Must run before new PacketReader, whose constructor wraps the connection.inputStream set
        // here. A failure here is thrown before the try, so the cleanup below does not run for it.
        initReaderAndWriter();

        try {
            // Create the packetWriter to write packets to the server
            writer = new PacketWriter(this, async);

            // Create the packetReader to read packets from the server
            reader = new PacketReader(this);

            L.d("ConnectorStart, initConnection connWriter.startup");
            // The writer is started before the reader, so in sync mode it is already running while
            // the reader blocks waiting for the stream id.
            writer.startup();

            L.d("ConnectorStart, initConnection connReader.startup");
            if(async) {
                reader.startReading(); // async
            } else {
                reader.startAndAwaitStream(); // sync
            }

            L.d("ConnectorStart, initConnection connected = true");
            // Set only after the reader has started; sendPacket refuses packets until then.
            connected = true;

            // Indicate that the user has not authenticated the connection
            authenticated = false;

            // Notify connection creation listeners of the new connection.
            for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
                listener.connectionCreated(this);
            }
        } catch (Exception exc) {
            // An exception occurred in setting up the connection. Make sure we shut down the
            // readers and writers and close the socket;

            if (writer != null) {
                // Each resource is closed in its own try, so one failing close does not stop the
                // others from being released.
                try {
                    writer.shutdown();
                } catch (Throwable t) {
                    /* ignore */
                }
                writer = null;
            }
            if (reader != null) {
                try {
                    reader.shutdown();
                } catch (Throwable t) {
                    /* ignore */
                }
                reader = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                    /* ignore */
                }
                inputStream = null;
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                    /* ignore */
                }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) { /* ignore */
                }
                socket = null;
            }

            // Records whether a session was active before that flag is cleared; see
            // setReconnectAllowed.
            this.setReconnectAllowed(sessionActive);

            sessionActive = false;
            connected = false;
            authenticated = false;
            throw exc;
        }
    }

    /**
     * Sticky: once reconnectAllowed is true, a later false argument leaves it true, so only the
     * direct assignment in disconnect clears it. For example, a shutdown with sessionActive true
     * sets it, and a later failed initConnection with sessionActive false keeps it true.
     */
    private void setReconnectAllowed(boolean reconnectAllowed){
        if(!this.reconnectAllowed){
            this.reconnectAllowed = reconnectAllowed;
        }
    }

    /**
     * Wraps the current socket in a TLSv1.2 client socket and performs the handshake.
     */
    public void startTls() throws Exception {

        L.d("Nexus startTls");

        Socket plainSocket = socket;
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        // Null arguments make the context use the platform's default key managers, trust managers
        // and random source.
        sslContext.init(null, null, null);
        SSLSocketFactory factory = sslContext.getSocketFactory();
        // The configured host and port give the TLS layer the peer name used for the hostname
        // check below. autoClose true means closing the TLS socket also closes the plain socket
        // beneath it.
        socket = factory.createSocket(plainSocket, config.getHost(), config.getPort(), true);
        final SSLSocket sslSocket = (SSLSocket) socket;
        sslSocket.setUseClientMode(true);
        sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
        // The server's certificate must name the configured host.
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParameters);
        // Swaps inputStream and outputStream for the TLS socket's streams, so later reads and
        // writes through those fields go through TLS.
        initReaderAndWriter();
        sslSocket.startHandshake();
        // Set only once the handshake returns. A handshake failure throws, leaving this flag false
        // while socket already refers to the TLS socket.
        tlsActive = true;

        L.d("Nexus startTls, end.");
    }

    /**
     * Copies the socket's streams into the inherited inputStream and outputStream fields. An
     * IOException becomes a NexusException carrying an IO_ERROR ConnectionError.
     */
    private void initReaderAndWriter() throws NexusException {

        L.d("Nexus initReaderAndWriter");

        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException ioe) {
            throw new NexusException("NexusError establishing connection with server.",
                    new ConnectionError(ErrorType.IO_ERROR, "NexusError establishing connection with server."), ioe);
        }
    }

    /**
     * Package-private so that the reader and writer in this package can reach them; PacketReader
     * sets connectionId from the server's stream id.
     */
    Socket socket;
    PacketReader reader;
    PacketWriter writer;
    String connectionId = null;

    private String user = null;

    private boolean connected = false;
    private boolean authenticated = false;
    /**
     * Volatile because the reader thread reads it in its error handler to tell a deliberate close
     * from a failure.
     */
    private volatile boolean closed = false;

    // connection part
    private boolean sessionActive = false;
    private boolean reconnectAllowed = false;
    private boolean pendingFlag = false;
    private boolean tlsActive = false;
    private boolean startInProgress = false;

    /**
     * Returns null unless a session is active, whatever value user holds.
     */
    public String getUser() {
        if (!isSessionActive()) {
            return null;
        }
        return user;
    }

    /**
     * Throws before touching the writer when not connected or when the packet is null; otherwise
     * it hands the packet to the writer.
     */
    public void sendPacket(Packet packet) {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }
        if (packet == null) {
            throw new NullPointerException("Packet is null.");
        }
        writer.sendPacket(packet);
    }

    /**
     * Synchronized, so concurrent reports run one at a time. The first report marks both the
     * reader and the writer stopped, so any later report returns at the check below. Because the
     * reader is marked stopped before shutdown, PacketReader.shutdown skips its connectionClosed
     * calls, and listeners hear only connectionClosedOnError.
     */
    synchronized void handleConnectionError(Throwable recognized) {

        // Nothing to do when both the reader and the writer are already stopped.
        boolean readerStopped = reader == null || reader.stopped;
        boolean writerStopped = writer == null || writer.stopped;
        if (readerStopped && writerStopped) return;
        if (reader != null) reader.stopped = true;
        if (writer != null) writer.stopped = true;

        shutdown();

        // connection listener part
        for (ConnectionListener listener : getConnectionListeners()) {
            // Each listener call is wrapped on its own, so one that throws does not keep the rest
            // from being told.
            try {
                listener.connectionClosedOnError(recognized);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Tears down in a fixed order: reader, writer, a 150 ms pause, then the socket. closed is set
     * before the socket is closed, so the reader thread's read that fails because of the close is
     * not reported as a connection error.
     */
    protected void shutdown() {
        setReconnectAllowed(sessionActive);
        sessionActive = false;

        // Shut down the reader first, then the writer.
        if (reader != null)
            reader.shutdown();

        if (writer != null)
            writer.shutdown();

        // Pause briefly before closing the socket.
        try {
            Thread.sleep(150);
        } catch (Exception e) {
            //eat it
        }

        closed = true;
        // Close down the readers and writers.
        try {
            socket.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        connected = false;
        authenticated = false;
        inputStream = null;
        outputStream = null;
    }

    /**
     * Shuts the connection down if it is connected and disallows reconnection.
     * The reader and writer instances are kept.
     */
    public void disconnect() {
        PacketReader localReader = reader;
        PacketWriter localWriter = writer;
        // Returns early when either side was never built, such as before connect or after a failed
        // initConnection.
        if (localReader == null || localWriter == null) {
            L.d("Nexus disconnect, (connReader == null || connWriter == null)");
            return;
        }

        L.d("Nexus disconnect, disconnectWithoutPresence.");

        // Only a connected connection is shut down; otherwise reconnectAllowed keeps its current
        // value.
        if (isConnected()) {
            L.d("Nexus disconnect, isConnected.");

            shutdown();
            L.d("Nexus disconnect, shutdown.");

            // Reset the reconnectAllowed attribute so the reconnection/resume is not
            // retried
            reconnectAllowed = false;
        }
    }

    /**
     * actively connect to the server
     *
     * @throws NexusException
     */
    public void connect() throws NexusException {

        // 1. open the socket, using connection configuration
        connectUsingConfiguration(config);

        // 2. initialize the connection asynchronously
        initConnection(true);
    }

    /**
     * Returns whether the connection uses port 5333.
     */
    public boolean usesDefaultPort() {
        return getPort() == 5333;
    }
}
