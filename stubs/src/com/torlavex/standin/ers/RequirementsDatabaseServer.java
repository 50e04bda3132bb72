/*
 * Stand-in for the requirements database server (the "interop" ERS host that Festival's ERS adapter reaches over
 * JMS). It consumes queue TLOGIC.REQUEST, answers each "<Transaction>:<xml>" request on its JMSReplyTo queue with the
 * request's dwaCorrelationID, from a small in-memory database (RequirementsDatabase), and publishes a data-change
 * message on topic dcn for each item a request changed.
 */
package com.torlavex.standin.ers;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class RequirementsDatabaseServer implements MessageListener {

    public static final String REQUEST_QUEUE = "TLOGIC.REQUEST";
    public static final String DATA_CHANGE_TOPIC = "dcn";
    /** Attachments are sent in parts of this many bytes. */
    static final int PART_SIZE = 64;

    private final ConnectionFactory connectionFactory;
    private final RequirementsDatabase database;
    private Connection connection;
    private Session session;
    private MessageProducer producer;

    public RequirementsDatabaseServer(ConnectionFactory connectionFactory, RequirementsDatabase database) {
        this.connectionFactory = connectionFactory;
        this.database = database;
    }

    public RequirementsDatabase getDatabase() {
        return database;
    }

    public synchronized void start() throws JMSException {
        connection = connectionFactory.createConnection();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        producer = session.createProducer(null);
        MessageConsumer consumer = session.createConsumer(session.createQueue(REQUEST_QUEUE));
        consumer.setMessageListener(this);
        connection.start();
    }

    public synchronized void stop() throws JMSException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /** Publishes a data change naming the object with the given guid. */
    public synchronized void publishDataChange(String containerUri, long ersSequence, String guid) throws JMSException {
        String text = "<dcmessage><dcset uri=\"" + Xml.escape(containerUri) + "\" ersSequence=\""
                + Long.toHexString(ersSequence) + "\"><dc uri=\"" + Xml.escape(guid) + "\"><invalidation name=\"unnamed\"/></dc></dcset></dcmessage>";
        producer.send(session.createTopic(DATA_CHANGE_TOPIC), session.createTextMessage(text));
    }

    public synchronized void onMessage(Message message) {
        try {
            String correlationId = message.getStringProperty("dwaCorrelationID");
            String request = readText(message);
            int colon = request.indexOf(':');
            String transaction = colon < 0 ? request : request.substring(0, colon);
            String body = colon < 0 ? "" : request.substring(colon + 1);
            Reply reply;
            try {
                reply = answer(transaction, body);
            } catch (RequirementsDatabase.Failure failure) {
                reply = Reply.text("RunDXL".equals(transaction) ? Xml.dxlError(failure.getMessage())
                        : Xml.failure(failure.statId, failure.getMessage()));
            } catch (RuntimeException e) {
                System.err.println("Requirements database stand-in could not answer " + request);
                e.printStackTrace();
                reply = Reply.text("RunDXL".equals(transaction) ? Xml.dxlError(String.valueOf(e))
                        : Xml.failure("", String.valueOf(e)));
            }
            synchronized (database) {
                for (RequirementsDatabase.Item item : database.changed) {
                    publishDataChange(item.container != null ? item.container : item.guid, database.nextSequence(), item.guid);
                }
                database.changed.clear();
            }
            if (message.getJMSReplyTo() == null) {
                return;
            }
            if (reply.parts == null) {
                send(message, correlationId, reply.text.getBytes(StandardCharsets.UTF_8), 0, 0, null);
            } else {
                byte[] data = reply.parts;
                int total = Math.max(1, (data.length + PART_SIZE - 1) / PART_SIZE);
                for (int part = 0; part < total; part++) {
                    int from = part * PART_SIZE;
                    byte[] chunk = java.util.Arrays.copyOfRange(data, from, Math.min(data.length, from + PART_SIZE));
                    send(message, correlationId, chunk, part + 1, total, reply.format);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void send(Message request, String correlationId, byte[] body, int messageNum, int totalMessages, String format)
            throws JMSException {
        BytesMessage reply = session.createBytesMessage();
        reply.writeBytes(body);
        reply.setStringProperty("dwaCorrelationID", correlationId);
        if (totalMessages > 0) {
            reply.setIntProperty("totalMessages", totalMessages);
            reply.setIntProperty("messageNum", messageNum);
            reply.setStringProperty("format", format);
        }
        producer.send(request.getJMSReplyTo(), reply);
    }

    private static String readText(Message message) throws JMSException {
        BytesMessage bytes = (BytesMessage) message;
        byte[] data = new byte[(int) bytes.getBodyLength()];
        bytes.readBytes(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /** The reply to one request: XML text, or the bytes of an attachment sent in parts. */
    static final class Reply {
        String text;
        byte[] parts;
        String format;

        static Reply text(String text) {
            Reply reply = new Reply();
            reply.text = text;
            return reply;
        }
    }

    Reply answer(String transaction, String body) {
        Element command = body.trim().isEmpty() ? null : parse(body);
        Map<String, String> params = params(command);
        Map<String, String> auth = authentication(command);
        if (!auth.isEmpty()) {
            database.verify(auth.get("name"), auth.get("password"));
        }
        if ("RunDXL".equals(transaction)) {
            return Reply.text(new DxlRunner(database).run(params.get("dxlfragment")));
        }
        if ("ExecuteCommand".equals(transaction)) {
            return Reply.text(database.discussions.execute(params.get("commandObject")));
        }
        if ("GetAttachment".equals(transaction)) {
            RequirementsDatabase.Attachment attachment = database.attachment(params.get("guid"), params.get("src"));
            Reply reply = new Reply();
            reply.parts = attachment.data;
            reply.format = attachment.format;
            return reply;
        }
        Element attachment = command == null ? null : child(command, "Attachment");
        Element commandXml = attachment == null ? null : parse(attachment.getAttribute("value"));
        return Reply.text(database.transaction(transaction, params, commandXml, command));
    }

    private static Map<String, String> params(Element command) {
        Map<String, String> params = new HashMap<String, String>();
        if (command != null) {
            for (Node n = command.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "Param".equals(n.getNodeName())) {
                    params.put(((Element) n).getAttribute("name"), ((Element) n).getAttribute("value"));
                }
            }
        }
        return params;
    }

    private static Map<String, String> authentication(Element command) {
        Element info = command == null ? null : child(command, "AuthenticationInformation");
        return params(info);
    }

    static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    static Element parse(String xml) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            return document.getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + xml, e);
        }
    }

    /**
     * Runs the stand-in against a broker: {@code RequirementsDatabaseServer [brokerUrl]}, default
     * tcp://127.0.0.1:61616.
     */
    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "tcp://127.0.0.1:61616";
        ConnectionFactory factory = new org.apache.activemq.ActiveMQConnectionFactory(url);
        RequirementsDatabaseServer server = new RequirementsDatabaseServer(factory, RequirementsDatabase.example());
        server.start();
        System.out.println("Requirements database stand-in listening on " + REQUEST_QUEUE + " at " + url);
        Thread.currentThread().join();
    }
}
