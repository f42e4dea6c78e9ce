/*
 * Stand-in for the phone's SMS network, not part of the app. MicroEmulator opens sms:// addresses
 * through this class name; the one in microemu-jsr-120 does nothing, so this one comes first on
 * the classpath. The network is a folder, named by the system property sms.network:
 * - sms://:PORT is this phone listening on PORT: receive() waits for a file in the subfolder PORT,
 *   takes the oldest, deletes it, and returns its bytes as a text message (UTF-8), until close();
 * - sms://NUMBER:PORT and sms://NUMBER send a text message, UTF-8, as a new file in the subfolder
 *   PORT when the address has one, else NUMBER.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private File network;
    private File folder;
    private String address;
    private volatile boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        String path = System.getProperty("sms.network");
        if (path == null) {
            throw new IOException("No SMS network: set the system property sms.network to a folder");
        }
        network = new File(path);
        address = name;
        String target = name.substring(name.indexOf("//") + 2);
        folder = new File(network, target.substring(target.indexOf(':') + 1));
        folder.mkdirs();
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    /**
     * The type is ignored here and every message is text, unlike JSR-120, which gives a binary
     * message for the type "binary" and throws IllegalArgumentException for an unknown type.
     */
    public Message newMessage(String type, String address) {
        return new Sms(address, new byte[0]);
    }

    public Message receive() throws IOException {
        while (!closed) {
            File oldest = null;
            File[] files = folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (oldest == null || files[i].lastModified() < oldest.lastModified()) {
                    oldest = files[i];
                }
            }
            if (oldest != null) {
                byte[] payload = Files.readAllBytes(oldest.toPath());
                oldest.delete();
                return new Sms(address, payload);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new InterruptedIOException("receive interrupted");
            }
        }
        throw new InterruptedIOException("connection closed");
    }

    public void send(Message message) throws IOException {
        // Written beside the folder and then moved in, so a receiver never reads half a message.
        File file = File.createTempFile("sms", ".txt", network);
        Files.write(file.toPath(), ((TextMessage) message).getPayloadText().getBytes(StandardCharsets.UTF_8));
        Files.move(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    public int numberOfSegments(Message message) {
        throw new UnsupportedOperationException("not part of the SMS stand-in");
    }

    /**
     * This stub throws, unlike JSR-120, which registers the listener to be told of each incoming
     * message.
     */
    public void setMessageListener(MessageListener listener) {
        throw new UnsupportedOperationException("not part of the SMS stand-in");
    }

    public void close() {
        closed = true;
    }

    /** A text message: its payload is bytes, its text those bytes as UTF-8. */
    private static final class Sms implements TextMessage {
        private String address;
        private byte[] payload;

        Sms(String address, byte[] payload) {
            this.address = address;
            this.payload = payload;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return new String(payload, StandardCharsets.UTF_8);
        }

        public void setPayloadText(String text) {
            payload = text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
