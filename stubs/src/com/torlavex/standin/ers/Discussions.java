/*
 * Part of the stand-in for the requirements database server: the discussions store behind its ExecuteCommand
 * transaction (discussions on objects with their comments), answering the discussion queries and the
 * CreateDiscussion command Festival's discussions adapter sends.
 */
package com.torlavex.standin.ers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class Discussions {

    /** A discussion on one object, with its comments. */
    static final class Discussion {
        int id;
        String externalId;
        String moduleIndex;
        String absNo;
        String summary;
        String userName;
        String fullName;
        long created;
        final List<String[]> comments = new ArrayList<String[]>();
    }

    private final List<Discussion> discussions = new ArrayList<Discussion>();
    private int nextId = 1;

    /** Answers one discussions command (the text of the commandObject parameter). */
    synchronized String execute(String commandXml) {
        Element command = RequirementsDatabaseServer.parse("<Commands>" + commandXml + "</Commands>");
        StringBuilder out = new StringBuilder();
        for (Node n = command.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element element = (Element) n;
            if ("Discussion".equals(element.getNodeName())) {
                String absNo = null;
                String moduleIndex = null;
                for (Element equal : elements(element, "Equal")) {
                    String field = text(equal, "Field");
                    if (field.endsWith("AbsNo")) {
                        absNo = text(equal, "Expression");
                    } else if (field.endsWith("ModuleIndex")) {
                        moduleIndex = text(equal, "Expression");
                    }
                }
                for (Discussion discussion : discussions) {
                    if (discussion.absNo.equals(absNo) && discussion.moduleIndex.equals(moduleIndex)) {
                        out.append(xml(discussion));
                    }
                }
            } else if ("CreateDiscussion".equals(element.getNodeName())) {
                Discussion discussion = new Discussion();
                discussion.id = nextId++;
                discussion.externalId = text(element, "DiscussionExternalId");
                discussion.moduleIndex = text(element, "ModuleIndex");
                discussion.absNo = text(element, "AbsNo");
                discussion.summary = text(element, "Summary");
                discussion.userName = text(element, "UserName");
                discussion.fullName = text(element, "FullName");
                discussion.created = System.currentTimeMillis() / 1000;
                discussion.comments.add(new String[] {text(element, "CommentExternalId"), text(element, "Text"),
                        text(element, "WasCurrent")});
                discussions.add(discussion);
                out.append(xml(discussion));
                out.append(commentXml(discussion, discussion.comments.get(0)));
            } else {
                out.append("<Error><Message>unknown discussions command ").append(Xml.escape(element.getNodeName()))
                        .append("</Message><Code>1</Code></Error>");
            }
        }
        // every answer ends with a line end, so a query without rows still answers (an empty set)
        return out.append('\n').toString();
    }

    private static String xml(Discussion d) {
        return "<Discussion><RelationalId>" + d.id + "</RelationalId><DiscussionExternalId>" + Xml.escape(d.externalId)
                + "</DiscussionExternalId><ModuleIndex>" + d.moduleIndex + "</ModuleIndex><AbsNo>" + d.absNo
                + "</AbsNo><Summary>" + Xml.escape(d.summary) + "</Summary><CreateUserName>" + Xml.escape(d.userName)
                + "</CreateUserName><CreateFullName>" + Xml.escape(d.fullName) + "</CreateFullName><CreateModificationTimestamp>"
                + d.created + "</CreateModificationTimestamp><LastUserName>" + Xml.escape(d.userName)
                + "</LastUserName><LastModificationTimestamp>" + d.created + "</LastModificationTimestamp><Status>1</Status>"
                + "<FirstVersion>0</FirstVersion><NextSequenceNumber>" + (d.comments.size() + 1) + "</NextSequenceNumber></Discussion>";
    }

    private static String commentXml(Discussion d, String[] comment) {
        return "<Comment><RelationalId>" + d.id + "</RelationalId><DiscussionId>" + d.id + "</DiscussionId><CommentExternalId>"
                + Xml.escape(comment[0]) + "</CommentExternalId><ModuleIndex>" + d.moduleIndex + "</ModuleIndex><Text>"
                + Xml.escape(comment[1]) + "</Text><UserName>" + Xml.escape(d.userName) + "</UserName><FullName>"
                + Xml.escape(d.fullName) + "</FullName><ModificationTimestamp>" + d.created
                + "</ModificationTimestamp><VersionIndex>0</VersionIndex><WasCurrent>" + comment[2] + "</WasCurrent></Comment>";
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (name.equals(n.getNodeName())) {
                    found.add((Element) n);
                }
                found.addAll(elements((Element) n, name));
            }
        }
        return found;
    }

    private static String text(Element parent, String name) {
        Element child = RequirementsDatabaseServer.child(parent, name);
        return child == null ? "" : child.getTextContent();
    }
}
