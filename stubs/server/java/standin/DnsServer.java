/*
 * Serves DNS answers on one loopback port number, as JSON over HTTP and as DNS messages over UDP,
 * from a zone file read once into a list by the constructor. Both ways look records up through
 * find, and close stops both listeners.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.xbill.DNS.Flags;
import org.xbill.DNS.Master;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the DNS-over-HTTPS service the report form asks (cloudflare-dns.com) and for a
 * plain DNS server, on this machine only. Both answer from the zone file
 * stubs/server/data/mail.zone, read with dnsjava: GET /dns-query?name=NAME&type=TYPE answers in the
 * JSON form (application/dns-json), and DNS messages over UDP are answered on resolver(). A name
 * with records but none of the type asked gets no "Answer"; a name with no records gets status 3
 * (NXDOMAIN).
 */
public final class DnsServer implements AutoCloseable {
    private final HttpServer http;
    private final DatagramSocket udp;
    private final List<Record> zone = new ArrayList<>();

    public DnsServer(int port) throws IOException {
        try (Master master = new Master("stubs/server/data/mail.zone")) {
            for (Record record; (record = master.nextRecord()) != null; ) {
                zone.add(record);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/dns-query", this::answerJson);
        http.start();
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this::answerUdp, "DnsServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Base URL to give as the setting -Dserver.cloudflare-dns.com=URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Address of the UDP server, as dnsjava's setting -Ddns.server=ADDRESS takes it. */
    public String resolver() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    private List<Record> find(Name name, int type) {
        List<Record> found = new ArrayList<>();
        for (Record record : zone) {
            if (record.getName().equals(name) && (type == Type.ANY || record.getType() == type)) {
                found.add(record);
            }
        }
        return found;
    }

    private void answerJson(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int type = Type.value(query.getOrDefault("type", "A"));
        Name name;
        try {
            name = Name.fromString(query.getOrDefault("name", ""), Name.root);
        } catch (TextParseException e) {
            name = null;
        }
        if (type < 0 || name == null) {
            reply(ex, 400, "{\"Status\":1}");
            return;
        }
        // Names absent from the zone get NXDOMAIN here, where a real recursive resolver would look
        // them up elsewhere. The TC, RD, RA, AD and CD flags are fixed, whatever the query or
        // answer.
        StringBuilder json = new StringBuilder("{\"Status\":").append(find(name, Type.ANY).isEmpty() ? Rcode.NXDOMAIN : Rcode.NOERROR)
                .append(",\"TC\":false,\"RD\":true,\"RA\":true,\"AD\":false,\"CD\":false,\"Question\":[{\"name\":")
                .append(quote(name.toString())).append(",\"type\":").append(type).append("}]");
        List<Record> answer = find(name, type);
        if (!answer.isEmpty()) {
            json.append(",\"Answer\":[");
            for (Record record : answer) {
                json.append(record == answer.get(0) ? "" : ",").append("{\"name\":").append(quote(record.getName().toString()))
                        .append(",\"type\":").append(record.getType()).append(",\"TTL\":").append(record.getTTL())
                        .append(",\"data\":").append(quote(record.rdataToString())).append('}');
            }
            json.append(']');
        }
        reply(ex, 200, json.append('}').toString());
    }

    private void answerUdp() {
        byte[] buffer = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                Message query = new Message(Arrays.copyOf(packet.getData(), packet.getLength()));
                Record question = query.getQuestion();
                Message reply = new Message(query.getHeader().getID());
                reply.getHeader().setFlag(Flags.QR);
                // RA is set, yet no name outside the zone file is ever resolved.
                reply.getHeader().setFlag(Flags.RA);
                if (query.getHeader().getFlag(Flags.RD)) {
                    reply.getHeader().setFlag(Flags.RD);
                }
                reply.addRecord(question, Section.QUESTION);
                for (Record record : find(question.getName(), question.getType())) {
                    reply.addRecord(record, Section.ANSWER);
                }
                if (find(question.getName(), Type.ANY).isEmpty()) {
                    reply.getHeader().setRcode(Rcode.NXDOMAIN);
                }
                byte[] out = reply.toWire(512);
                udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                // a closed socket ends the loop; a malformed message is dropped
            }
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/dns-json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
        udp.close();
    }
}
