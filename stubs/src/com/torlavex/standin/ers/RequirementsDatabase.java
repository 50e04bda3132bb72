/*
 * Part of the stand-in for the requirements database server: the small in-memory database it keeps (users, the
 * type system, a project, a folder and modules with objects, attachments, locks) and the answers to the
 * transactions Festival's ERS adapter sends.
 */
package com.torlavex.standin.ers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequirementsDatabase {

    /** A request the database refuses; answered as a failure status with the server's status id. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String statId;

        Failure(String statId, String message) {
            super(message);
            this.statId = statId;
        }
    }

    static final String FAILED_LOGIN = "1800-004";
    static final String NODE_NOT_FOUND = "1661-001";
    static final String LOCK_NOT_HELD = "1520-006";

    static final class User {
        final String id;
        final String name;
        String password;
        final String realName;

        User(String id, String name, String password, String realName) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.realName = realName;
        }
    }

    static final class Attachment {
        final byte[] data;
        final String format;

        Attachment(byte[] data, String format) {
            this.data = data;
            this.format = format;
        }
    }

    /** A node of the hierarchy: the database, a project, a folder, a module or an object. */
    static final class Item {
        final String guid;
        final String tag;
        final String kind;
        String parent;
        final String container;
        final int absoluteNumber;
        final List<String> children = new ArrayList<String>();
        final Map<String, String> values = new LinkedHashMap<String, String>();
        /** Attribute types a module got from buildTypeSystem: name to type. */
        final Map<String, String> types = new LinkedHashMap<String, String>();
        String composerId;
        boolean deleted;
        String softDeleteSet;
        /** Out-links: the guids of the link targets. */
        final List<String> links = new ArrayList<String>();
        int version = 1;

        String versionedGuid() {
            return guid + ":ff" + Integer.toHexString(version);
        }

        Item(String guid, String tag, String kind, String parent, String container, int absoluteNumber) {
            this.guid = guid;
            this.tag = tag;
            this.kind = kind;
            this.parent = parent;
            this.container = container;
            this.absoluteNumber = absoluteNumber;
        }
    }

    final String databaseId;
    final String rootGuid;
    private final Map<String, User> users = new HashMap<String, User>();
    final Map<String, Item> items = new LinkedHashMap<String, Item>();
    final Map<String, Attachment> attachments = new HashMap<String, Attachment>();
    final Map<String, String> locks = new HashMap<String, String>();
    final Discussions discussions = new Discussions();
    /** The items the requests changed, for the server to publish as data changes on topic dcn. */
    final Set<Item> changed = new LinkedHashSet<Item>();
    private int nextContainer = 1;
    private int nextLock = 1;
    private long sequence = 1;

    // type system: attribute types, attribute definitions, kinds
    final String typeString, typeText, typeDate, typeUser;
    final String defName, defHeading, defText, defNumber, defModifiedOn, defModifiedTime, defModifiedBy;
    final String kindDatabase, kindProject, kindFolder, kindDocument, kindObject;

    public RequirementsDatabase(String databaseId) {
        this.databaseId = databaseId;
        rootGuid = "AB:" + databaseId + ":01:0100000000:28ffffffff";
        typeString = typeSystemGuid("1b", 1);
        typeText = typeSystemGuid("1b", 2);
        typeDate = typeSystemGuid("1b", 3);
        typeUser = typeSystemGuid("1b", 4);
        defName = typeSystemGuid("1d", 1);
        defHeading = typeSystemGuid("1d", 2);
        defText = typeSystemGuid("1d", 3);
        defNumber = typeSystemGuid("1d", 4);
        defModifiedOn = typeSystemGuid("1d", 5);
        defModifiedTime = typeSystemGuid("1d", 6);
        defModifiedBy = typeSystemGuid("1d", 7);
        kindDatabase = typeSystemGuid("1c", 1);
        kindProject = typeSystemGuid("1c", 2);
        kindFolder = typeSystemGuid("1c", 3);
        kindDocument = typeSystemGuid("1c", 4);
        kindObject = typeSystemGuid("1c", 5);
        Item root = new Item(rootGuid, "_Database", kindDatabase, null, null, 0);
        root.values.put(defName, "Requirements");
        items.put(rootGuid, root);
    }

    /**
     * The example database (database id 0000000000000001, the 16 hex digits of the example home's repository
     * urn:torlavex:ers-0000000000000001:): user Administrator (password admin), project "Example Project" holding folder
     * "Specifications" holding module "System Requirements" with three objects; the first carries an attachment
     * "picture1.png".
     */
    public static RequirementsDatabase example() {
        RequirementsDatabase db = new RequirementsDatabase("0000000000000001");
        db.addUser("u1", "Administrator", "admin", "Database Administrator");
        Item project = db.addContainer("_Project", "1f", db.kindProject, db.rootGuid, "Example Project");
        Item folder = db.addContainer("_Folder", "1f", db.kindFolder, project.guid, "Specifications");
        Item module = db.addContainer("_Document", "21", db.kindDocument, folder.guid, "System Requirements");
        Item first = db.addObject(module, "Introduction", "");
        db.addObject(module, "", "The system shall log every change.");
        db.addObject(module, "", "The system shall keep a history of each object.");
        byte[] picture = new byte[200];
        byte[] header = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        for (int i = 0; i < picture.length; i++) {
            picture[i] = i < header.length ? header[i] : (byte) i;
        }
        db.attachments.put(first.guid + "|picture1.png", new Attachment(picture, "png"));
        return db;
    }

    private String typeSystemGuid(String type, int index) {
        return "AB:" + databaseId + ":" + type + ":" + type + hex8(index);
    }

    static String hex8(int value) {
        String hex = Integer.toHexString(value);
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        return hex;
    }

    public void addUser(String id, String name, String password, String realName) {
        users.put(name, new User(id, name, password, realName));
    }

    synchronized Item addContainer(String tag, String type, String kind, String parentGuid, String name) {
        int index = nextContainer++;
        String guid = "AB:" + databaseId + ":" + type + ":" + type + hex8(index) + ":28ffffffff";
        Item item = new Item(guid, tag, kind, parentGuid, null, 0);
        item.values.put(defName, name);
        if ("_Document".equals(tag)) {
            modified(item);
        }
        items.put(guid, item);
        items.get(parentGuid).children.add(guid);
        return item;
    }

    synchronized Item addObject(Item module, String heading, String text) {
        int absno = 1;
        for (Item item : items.values()) {
            if (module.guid.equals(item.container)) {
                absno = Math.max(absno, item.absoluteNumber + 1);
            }
        }
        String guid = "AB:" + databaseId + ":23:21" + moduleIndex(module.guid) + ":28" + hex8(absno);
        Item item = new Item(guid, "Object", kindObject, module.guid, module.guid, absno);
        item.values.put(defHeading, heading);
        item.values.put(defText, text);
        item.values.put(defNumber, Integer.toString(absno));
        modified(item);
        items.put(guid, item);
        module.children.add(guid);
        return item;
    }

    /** The value of the module field ("21" and eight hex digits) of a guid. */
    /** Places an object below the target, or after it under the target's parent. */
    void place(Item object, Item target, String placement) {
        changed(object, items.get(object.parent));
        items.get(object.parent).children.remove(object.guid);
        Item parent = "BELOW".equalsIgnoreCase(placement) ? target : items.get(target.parent);
        List<String> siblings = parent.children;
        int at = parent == target ? siblings.size() : siblings.indexOf(target.guid) + ("BEFORE".equalsIgnoreCase(placement) ? 0 : 1);
        siblings.add(at, object.guid);
        object.parent = parent.guid;
        changed(parent);
    }

    /** Notes items a request changed. */
    void changed(Item... changedItems) {
        changed.addAll(Arrays.asList(changedItems));
    }

    /** Stamps an item as modified now by the stand-in's administrator. */
    void modified(Item item) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
        item.values.put(defModifiedOn, now.substring(0, 10));
        item.values.put(defModifiedTime, now);
        item.values.put(defModifiedBy, "Administrator");
    }

    static String moduleIndex(String guid) {
        String[] elements = guid.split(":");
        for (int i = 3; i < elements.length; i++) {
            if (elements[i].startsWith("21") && elements[i].length() == 10) {
                return elements[i].substring(2);
            }
        }
        throw new IllegalArgumentException(guid);
    }

    Item module(String containerIndex) {
        String padded = containerIndex;
        while (padded.length() < 8) {
            padded = "0" + padded;
        }
        Item item = items.get("AB:" + databaseId + ":21:21" + padded.toLowerCase() + ":28ffffffff");
        if (item == null) {
            throw new Failure(NODE_NOT_FOUND, "no module " + containerIndex);
        }
        return item;
    }

    /** The guid without its version element (elements starting "ff"). */
    static String unversioned(String guid) {
        StringBuilder out = new StringBuilder();
        for (String element : guid.split(":")) {
            if (!element.startsWith("ff")) {
                out.append(out.length() == 0 ? "" : ":").append(element);
            }
        }
        return out.toString();
    }

    Item item(String guid) {
        Item item = items.get(unversioned(guid));
        if (item == null || item.deleted) {
            throw new Failure(NODE_NOT_FOUND, "no object " + guid);
        }
        return item;
    }

    synchronized long nextSequence() {
        return ++sequence;
    }

    User verify(String name, String password) {
        User user = users.get(name);
        if (user == null || !user.password.equals(password)) {
            throw new Failure(FAILED_LOGIN, "The user name or password is not valid");
        }
        return user;
    }

    Attachment attachment(String objectGuid, String src) {
        Attachment attachment = attachments.get(unversioned(objectGuid) + "|" + src);
        if (attachment == null) {
            attachment = attachments.get(src);
        }
        if (attachment == null) {
            throw new Failure(NODE_NOT_FOUND, "no attachment " + src);
        }
        return attachment;
    }

    /** Answers the transactions that carry plain parameters or a command attachment. */
    synchronized String transaction(String name, Map<String, String> params, Element commandXml, Element command) {
        if ("VerifyUser".equals(name)) {
            User user = verify(params.get("name"), params.get("password"));
            return Xml.dataSet(userInformation(user));
        }
        if ("ChangePassword".equals(name)) {
            User user = verify(params.get("name"), params.get("oldPassword"));
            user.password = params.get("newPassword");
            return Xml.dataSet(userInformation(user));
        }
        if ("Ping".equals(name) || "RegisterActiveSessions".equals(name) || "ClearCache".equals(name)) {
            return Xml.success();
        }
        if ("GetDatabaseRootNodes".equals(name)) {
            return Xml.dataSet("home=\"" + items.get(rootGuid).versionedGuid() + "\"", "");
        }
        if ("GetDatabaseConfiguration".equals(name)) {
            return Xml.dataSet("<databaseConfiguration tdsEnabled=\"false\"/>");
        }
        if ("GetHomeDatabaseBaseInformation".equals(name) || "GetServerBaseInformation".equals(name)) {
            return Xml.dataSet(typeSystem("Server") + "<Server modifiedOnDefn=\"" + v(defModifiedOn) + "\" modifiedTimeDefn=\""
                    + v(defModifiedTime) + "\" modifiedByDefn=\"" + v(defModifiedBy) + "\"/>" + itemXml(items.get(rootGuid)));
        }
        if ("GetProjects".equals(name)) {
            StringBuilder out = new StringBuilder();
            for (Item item : items.values()) {
                if ("_Project".equals(item.tag) && !item.deleted) {
                    out.append(itemXml(item));
                }
            }
            return Xml.dataSet(out.toString());
        }
        if ("GetNodes".equals(name)) {
            StringBuilder out = new StringBuilder();
            for (String guid : guids(commandXml)) {
                Item item = item(guid);
                out.append("_Document".equals(item.tag) ? typedDocument(item) : itemXml(item));
            }
            return Xml.dataSet(out.toString());
        }
        if ("GetDocument".equals(name)) {
            return Xml.dataSet(typedDocument(item(params.get("guid"))));
        }
        if ("GetView".equals(name)) {
            return Xml.dataSet(view(item(params.get("guid"))));
        }
        if ("GetViewContent".equals(name)) {
            Item module = item(params.get("guid"));
            StringBuilder out = new StringBuilder();
            int requirements = 0;
            for (Item object : contents(module)) {
                String heading = object.values.get(defHeading);
                out.append("<Object absoluteNumber=\"").append(object.absoluteNumber).append("\" paragraphNumber=\"")
                        .append(object.absoluteNumber).append("\" userPermissions=\"RMCDA\"");
                if (heading != null && !heading.isEmpty()) {
                    out.append(" text=\"").append(Xml.escape(heading)).append("\"");
                } else {
                    requirements++;
                }
                out.append("/>");
            }
            return Xml.dataSet("<_View requirementCount=\"" + requirements + "\" tableCount=\"0\" rowCount=\"0\" cellCount=\"0\">"
                    + out + "</_View>");
        }
        if ("RequestLock".equals(name)) {
            Item object = item(params.get("objectGuid"));
            String holder = locks.get(object.guid);
            if (holder != null && !holder.endsWith("|" + params.get("sessionId"))) {
                return Xml.dataSet("<Lock guid=\"" + object.versionedGuid() + "\" lockStatus=\"denied\" lockedBy=\""
                        + "another session\" lockedAt=\"\" lockScope=\"node\"/>");
            }
            String lockId = holder != null ? holder.substring(0, holder.indexOf('|')) : newLockId();
            locks.put(object.guid, lockId + "|" + params.get("sessionId"));
            return Xml.dataSet("<Lock guid=\"" + object.versionedGuid() + "\" lockStatus=\"granted\" lockId=\"" + lockId + "\"/>");
        }
        if ("ReleaseLock".equals(name)) {
            Item object = item(params.get("objectGuid"));
            locks.remove(object.guid);
            return Xml.dataSet("<Lock guid=\"" + object.versionedGuid() + "\" lockStatus=\"released\"/>");
        }
        if ("EditObjectAttribute".equals(name)) {
            Item object = item(params.get("objectGuid"));
            String holder = locks.get(object.guid);
            if (holder == null || !holder.startsWith(params.get("lockId") + "|")) {
                throw new Failure(LOCK_NOT_HELD, "object " + object.guid + " is not locked by " + params.get("lockId"));
            }
            object.values.put(unversioned(params.get("attrdefGuid")), params.get("newVal"));
            object.version++;
            modified(object);
            changed(object);
            String released = "";
            if (Boolean.parseBoolean(params.get("releaseLock"))) {
                locks.remove(object.guid);
                released = "<Lock guid=\"" + object.versionedGuid() + "\" lockStatus=\"released\"/>";
            }
            return Xml.dataSet(released + itemXml(object));
        }
        if ("CreateObject".equals(name)) {
            Item target = item(params.get("guid"));
            Item module = items.get(target.container);
            Item created = addObject(module, "", "");
            place(created, target, params.get("below"));
            return Xml.dataSet(itemXml(created));
        }
        if ("MoveObject".equals(name)) {
            Item object = item(params.get("guid"));
            place(object, item(params.get("targetGuid")), params.get("below"));
            object.version++;
            return Xml.dataSet("<Descendants/>" + itemXml(object));
        }
        if ("DeleteObject".equals(name)) {
            Item object = item(params.get("guid"));
            object.softDeleteSet = Long.toHexString(nextSequence());
            object.version++;
            changed(object);
            return Xml.dataSet("<Descendants/>" + itemXml(object));
        }
        if ("CreateLink".equals(name)) {
            Item source = item(params.get("sourceGuid"));
            Item target = item(params.get("targetGuid"));
            source.links.add(target.guid);
            source.version++;
            target.version++;
            changed(source, target);
            return Xml.dataSet("");
        }
        if ("GetDepthLimitedTree".equals(name)) {
            StringBuilder out = new StringBuilder();
            Item top = item(params.get("guid"));
            out.append(itemXml(top));
            for (String child : top.children) {
                out.append(itemXml(items.get(child)));
            }
            return Xml.dataSet(out.toString());
        }
        return "Unrecognized message: " + name;
    }

    private static String userInformation(User user) {
        return "<UserInformation userId=\"" + Xml.escape(user.id) + "\" userName=\"" + Xml.escape(user.name)
                + "\" realName=\"" + Xml.escape(user.realName) + "\"/>";
    }

    private static List<String> guids(Element commandXml) {
        List<String> guids = new ArrayList<String>();
        if (commandXml != null) {
            for (Node n = commandXml.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).hasAttribute("guid")) {
                    guids.add(((Element) n).getAttribute("guid"));
                }
            }
        }
        return guids;
    }

    /** The objects of a module in document order (depth first). */
    List<Item> contents(Item parent) {
        List<Item> contents = new ArrayList<Item>();
        for (String child : parent.children) {
            Item item = items.get(child);
            if (!item.deleted) {
                contents.add(item);
                contents.addAll(contents(item));
            }
        }
        return contents;
    }

    private String typedDocument(Item module) {
        StringBuilder out = new StringBuilder("<TypedDocument><Content>");
        out.append(itemXml(module));
        for (Item item : contents(module)) {
            out.append(itemXml(item));
        }
        return out.append("</Content></TypedDocument>").toString();
    }

    String itemXml(Item item) {
        StringBuilder out = new StringBuilder("<").append(item.tag).append(" guid=\"").append(item.versionedGuid())
                .append("\" kindID=\"").append(v(item.kind)).append("\" userPermissions=\"RMCDA\"");
        if (item.parent != null) {
            out.append(" parentID=\"").append(items.get(item.parent).versionedGuid()).append("\"");
        }
        if (item.container != null) {
            out.append(" containerID=\"").append(items.get(item.container).versionedGuid()).append("\" absoluteNumber=\"")
                    .append(item.absoluteNumber).append("\"");
        }
        if (item.softDeleteSet != null) {
            out.append(" softDeleteSet=\"").append(item.softDeleteSet).append("\"");
        }
        if ("_Document".equals(item.tag)) {
            out.append(" baselineIndex=\"0\" mayCreateDiscussions=\"true\"");
        }
        out.append("><Attributes>");
        for (Map.Entry<String, String> value : item.values.entrySet()) {
            out.append("<Attribute attributeDefinitionID=\"").append(v(value.getKey())).append("\">")
                    .append(Xml.escape(value.getValue())).append("</Attribute>");
        }
        out.append("</Attributes><Children>");
        for (String child : item.children) {
            if (!items.get(child).deleted) {
                out.append("<Guid guid=\"").append(items.get(child).versionedGuid()).append("\"/>");
            }
        }
        out.append("</Children><Links>");
        for (Item other : items.values()) {
            for (String target : other.links) {
                if (other == item || target.equals(item.guid)) {
                    out.append("<Link linkModule=\"AB:").append(databaseId).append(":22:2200000100:28ffffffff:ff1\" source=\"")
                            .append(other.versionedGuid()).append("\" target=\"").append(items.get(target).versionedGuid()).append("\"/>");
                }
            }
        }
        out.append("</Links>");
        if ("_Document".equals(item.tag)) {
            out.append("<Views default=\"").append(viewGuid(item)).append("\">").append(view(item)).append("</Views>");
        }
        return out.append("</").append(item.tag).append(">").toString();
    }

    /** The one view of a module. */
    String viewGuid(Item module) {
        return "AB:" + databaseId + ":1a:21" + moduleIndex(module.guid) + ":1a00000001";
    }

    private String view(Item module) {
        return "<_View guid=\"" + viewGuid(module) + "\" default=\"true\"><ViewInfo name=\"Standard view\"/><Columns/></_View>";
    }

    /** The attribute types, attribute definitions and kinds, in sets named with the given prefix. */
    String typeSystem(String prefix) {
        StringBuilder out = new StringBuilder("<" + prefix + "AttributeTypeSet>");
        out.append(attributeType(typeString, "String", "STRING"));
        out.append(attributeType(typeText, "Text", "TEXT"));
        out.append(attributeType(typeDate, "Date", "DATE-TIME"));
        out.append(attributeType(typeUser, "User Name", "USERNAME"));
        out.append("</" + prefix + "AttributeTypeSet><" + prefix + "AttributeDefinitionSet>");
        out.append(attributeDefinition(defName, "Name", typeString));
        out.append(attributeDefinition(defHeading, "_HeadingText", typeText));
        out.append(attributeDefinition(defText, "_RequirementText", typeText));
        out.append(attributeDefinition(defNumber, "_Paragraph Number", typeString));
        out.append(attributeDefinition(defModifiedOn, "_Modified On", typeDate));
        out.append(attributeDefinition(defModifiedTime, "Last Modified Time", typeDate));
        out.append(attributeDefinition(defModifiedBy, "_Modified By", typeUser));
        out.append("</" + prefix + "AttributeDefinitionSet><" + prefix + "KindSet>");
        out.append(kind(kindDatabase, "Database", "_Database", defName, defName));
        out.append(kind(kindProject, "Project", "_Project", defName, defName));
        out.append(kind(kindFolder, "Folder", "_Folder", defName, defName));
        out.append(kind(kindDocument, "Module", "_Document", defName, defName, defModifiedOn, defModifiedTime, defModifiedBy));
        out.append(kind(kindObject, "Object", "Object", defHeading, defHeading, defText, defNumber, defModifiedOn, defModifiedTime, defModifiedBy));
        return out.append("</" + prefix + "KindSet>").toString();
    }

    /** A type system guid with its version. */
    static String v(String guid) {
        return guid + ":ff1";
    }

    private static String attributeType(String guid, String name, String fundamental) {
        return "<AttributeType guid=\"" + v(guid) + "\" displayName=\"" + name + "\" almType=\"\" fundamentalType=\""
                + fundamental + "\"/>";
    }

    private static String attributeDefinition(String guid, String name, String type) {
        return "<AttributeDefinition guid=\"" + v(guid) + "\" displayName=\"" + name + "\" system=\"true\""
                + " isSystemMaintained=\"false\" private=\"false\" history=\"true\" inherits=\"false\" description=\"\""
                + " shortName=\"\" attributeTypeID=\"" + v(type) + "\" multi=\"false\" userPermissions=\"RMCDA\"/>";
    }

    private static String kind(String guid, String name, String tag, String primary, String... definitions) {
        StringBuilder out = new StringBuilder("<Kind guid=\"" + v(guid) + "\" parentKindID=\"" + v(guid) + "\" baseKindID=\""
                + v(guid) + "\" displayName=\"" + name + "\" system=\"true\" private=\"false\" description=\"\" shortName=\"\""
                + " xmlTagName=\"" + tag + "\" primaryAttributeGuid=\"" + v(primary) + "\"><AttributeDefinitionIDSet>");
        for (String definition : definitions) {
            out.append("<AttributeDefinitionID guid=\"").append(v(definition)).append("\" isRemovable=\"false\"/>");
        }
        return out.append("</AttributeDefinitionIDSet></Kind>").toString();
    }

    String newLockId() {
        return "L" + (nextLock++);
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
