/*
 * Part of the stand-in for the requirements database server: runs the DXL fragments of RunDXL requests. It reads the
 * statements Festival's REST commands send (assignments, calls of the server's composer functions, oleSetResult) and
 * carries out the calls on the in-memory database, answering the XML each command reads back.
 */
package com.torlavex.standin.ers;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DxlRunner {

    private final RequirementsDatabase db;
    private final Map<String, Object> variables = new HashMap<String, Object>();

    DxlRunner(RequirementsDatabase db) {
        this.db = db;
    }

    /** Runs the fragment and returns what it passes to oleSetResult. */
    String run(String fragment) {
        synchronized (db) {
            for (String statement : statements(fragment)) {
                String s = statement.trim();
                // DXL reads the file an #include line names; this stub skips such lines, so
                // nothing they would define is available to later statements.
                if (s.isEmpty() || s.startsWith("#include") || s.startsWith("delete")) {
                    continue;
                }
                if (s.startsWith("oleSetResult ")) {
                    Object value = variables.get(s.substring("oleSetResult ".length()).trim());
                    return value == null ? "" : value.toString();
                }
                int open = s.indexOf('(');
                int assign = s.indexOf('=');
                if (open > 0 && (assign < 0 || assign < open)) {
                    String head = s.substring(0, open).trim();
                    String[] words = head.split("\\s+");
                    String function = words[words.length - 1];
                    Object value = call(function, arguments(s.substring(open + 1, s.lastIndexOf(')'))));
                    if (assign > 0) {
                        String[] targets = s.substring(0, assign).trim().split("\\s+");
                        String target = targets[targets.length - 1];
                        String rest = s.substring(assign + 1, open).trim().split("\\s+")[0];
                        if (rest.equals(target) && words.length > 1) {
                            Object before = variables.get(target);
                            value = (before == null ? "" : before.toString()) + (value == null ? "" : value);
                        }
                        variables.put(target, value);
                    }
                } else if (assign > 0) {
                    String[] targets = s.substring(0, assign).trim().split("\\s+");
                    String value = s.substring(assign + 1).trim();
                    variables.put(targets[targets.length - 1], value.startsWith("\"") ? arguments(value).get(0) : value);
                }
            }
            return "";
        }
    }

    private Object call(String function, List<Object> args) {
        if ("openModule".equals(function)) {
            return db.module((String) args.get(0));
        }
        if ("saveAndDowngradeModule".equals(function)) {
            return null;
        }
        if ("createModule".equals(function)) {
            return createModule((String) args.get(0), (String) args.get(1), (String) args.get(2));
        }
        if ("findAndWriteObject".equals(function) || "findAndWriteSummaryObject".equals(function)) {
            RequirementsDatabase.Item object = objectFor(module(args.get(0)), (String) args.get(1));
            object.values.put(db.defText, (String) args.get(2));
            db.changed(object);
            return "";
        }
        if ("buildDocumentStructure".equals(function)) {
            return buildDocumentStructure(module(args.get(0)), (String) args.get(2));
        }
        if ("writeAttachment".equals(function)) {
            String base64 = ((String) args.get(1)).replace("\r", "").replace("\n", "");
            db.attachments.put((String) args.get(0),
                    new RequirementsDatabase.Attachment(Base64.getMimeDecoder().decode(base64), "png"));
            return "";
        }
        if ("getAttachmentMap".equals(function)) {
            RequirementsDatabase.Item module = module(args.get(0));
            StringBuilder out = new StringBuilder("<AttachmentMap>");
            for (String child : module.children) {
                RequirementsDatabase.Item object = db.items.get(child);
                for (String key : db.attachments.keySet()) {
                    if (object.composerId != null && key.startsWith(attachmentUrnPrefix(object))) {
                        out.append("<Mapping composerId=\"").append(Xml.escape(key.substring(key.lastIndexOf('-') + 1)))
                                .append("\" doorsURN=\"").append(Xml.escape(key)).append("\"/>");
                    }
                }
            }
            return out.append("</AttachmentMap>").toString();
        }
        if ("buildTypeSystem".equals(function)) {
            Element typeSystem = RequirementsDatabaseServer.parse((String) args.get(1));
            RequirementsDatabase.Item module = module(args.get(0));
            for (Node n = typeSystem.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    module.types.put(((Element) n).getAttribute("name"), ((Element) n).getAttribute("type"));
                }
            }
            return "";
        }
        return Xml.dxlError("unknown function " + function);
    }

    private RequirementsDatabase.Item module(Object value) {
        if (!(value instanceof RequirementsDatabase.Item)) {
            throw new IllegalArgumentException("no open module");
        }
        return (RequirementsDatabase.Item) value;
    }

    private String createModule(String name, String parentContainer, String description) {
        String parent = db.rootGuid;
        for (RequirementsDatabase.Item item : db.items.values()) {
            if (item.guid.contains(":1f:1f") && item.guid.contains(pad(parentContainer))) {
                parent = item.guid;
            }
        }
        RequirementsDatabase.Item module = db.addContainer("_Document", "21", db.kindDocument, parent, name);
        module.values.put(db.defText, description);
        db.changed(module, db.items.get(parent));
        return "<Module guid=\"" + module.guid + "\" doorsUrl=\"doors://127.0.0.1/?version=2&amp;id="
                + RequirementsDatabase.moduleIndex(module.guid) + "\"/>";
    }

    private String buildDocumentStructure(RequirementsDatabase.Item module, String objectsXml) {
        Element objects = RequirementsDatabaseServer.parse(objectsXml);
        StringBuilder out = new StringBuilder("<ObjectMapping moduleName=\"").append(Xml.escape(module.values.get(db.defName)))
                .append("\" doorsUrl=\"doors://127.0.0.1/?version=2&amp;id=").append(RequirementsDatabase.moduleIndex(module.guid))
                .append("\">");
        for (Node n = objects.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element object = (Element) n;
            RequirementsDatabase.Item item = objectFor(module, object.getAttribute("composerId"));
            out.append("<Mapping composerId=\"").append(Xml.escape(item.composerId)).append("\" doorsId=\"")
                    .append(item.absoluteNumber).append("\">");
            for (Node a = object.getFirstChild(); a != null; a = a.getNextSibling()) {
                if (a instanceof Element) {
                    String id = ((Element) a).getAttribute("id");
                    out.append("<Attachment composerId=\"").append(Xml.escape(id)).append("\" doorsURN=\"")
                            .append(Xml.escape(attachmentUrnPrefix(item) + id)).append("\"/>");
                }
            }
            out.append("</Mapping>");
        }
        return out.append("</ObjectMapping>").toString();
    }

    /** The object of the module carrying the composer id, created when there is none. */
    private RequirementsDatabase.Item objectFor(RequirementsDatabase.Item module, String composerId) {
        for (String child : module.children) {
            RequirementsDatabase.Item item = db.items.get(child);
            if (composerId.equals(item.composerId)) {
                return item;
            }
        }
        RequirementsDatabase.Item item = db.addObject(module, "", "");
        item.composerId = composerId;
        db.changed(item, module);
        return item;
    }

    private String attachmentUrnPrefix(RequirementsDatabase.Item object) {
        String databaseId = db.databaseId.replaceFirst("^0+", "");
        return "urn:torlavex:ers-" + db.databaseId + ":1-" + databaseId + "-T-" + object.absoluteNumber + "-"
                + RequirementsDatabase.moduleIndex(object.container) + "-";
    }

    private static String pad(String container) {
        String padded = container;
        while (padded.length() < 8) {
            padded = "0" + padded;
        }
        return padded;
    }

    /** Splits the fragment at line ends outside string literals. */
    private static List<String> statements(String fragment) {
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean inString = false;
        for (int i = 0; i < fragment.length(); i++) {
            char c = fragment.charAt(i);
            if (inString && c == '\\' && i + 1 < fragment.length()) {
                current.append(c).append(fragment.charAt(++i));
                continue;
            }
            if (c == '"') {
                inString = !inString;
            }
            if (c == '\n' && !inString) {
                statements.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        statements.add(current.toString());
        return statements;
    }

    /** Reads comma separated arguments: string literals (unescaped), variables, and other words as text. */
    private List<Object> arguments(String text) {
        List<Object> args = new ArrayList<Object>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder value = new StringBuilder();
                i++;
                while (i < text.length() && text.charAt(i) != '"') {
                    if (text.charAt(i) == '\\' && i + 1 < text.length()) {
                        i++;
                    }
                    value.append(text.charAt(i++));
                }
                i++;
                args.add(value.toString());
            } else {
                int end = i;
                while (end < text.length() && text.charAt(end) != ',') {
                    end++;
                }
                String word = text.substring(i, end).trim();
                args.add(variables.containsKey(word) ? variables.get(word) : word);
                i = end;
            }
        }
        return args;
    }
}
