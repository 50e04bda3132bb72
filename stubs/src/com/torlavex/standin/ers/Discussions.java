/*
 * Part of the stand-in for the requirements database server: the discussions store behind its ExecuteCommand
 * transaction (discussions on objects with their comments), answering the Discussion, Comment and DiscussionFilter
 * queries and the CreateDiscussion command Festival's discussions adapter sends.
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
        String firstVersion;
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
                for (Discussion discussion : discussions) {
                    if (matches(element, discussion, null)) {
                        out.append(xml(discussion));
                    }
                }
            } else if ("Comment".equals(element.getNodeName())) {
                for (Discussion discussion : discussions) {
                    for (String[] comment : discussion.comments) {
                        if (matches(element, discussion, comment)) {
                            out.append(commentXml(discussion, comment));
                        }
                    }
                }
            } else if ("DiscussionFilter".equals(element.getNodeName())) {
                for (Discussion discussion : discussions) {
                    if (matches(element, discussion, null)) {
                        out.append("<FilteredDiscussion><AbsNo>").append(discussion.absNo).append("</AbsNo></FilteredDiscussion>");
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
                discussion.firstVersion = text(element, "BaselineIndex");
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

    /**
     * Whether a discussion (and one of its comments) meets every condition of a query: Equal on AbsNo, ModuleIndex,
     * DiscussionExternalId or CommentExternalId (a table prefix such as "ObjectDiscussion." is ignored), LTE on
     * FirstVersionIndex (baseline indexes are hex).
     */
    private static boolean matches(Element query, Discussion d, String[] comment) {
        for (Element equal : elements(query, "Equal")) {
            String field = text(equal, "Field");
            field = field.substring(field.lastIndexOf('.') + 1);
            String value = "AbsNo".equals(field) ? d.absNo : "ModuleIndex".equals(field) ? d.moduleIndex
                    : "DiscussionExternalId".equals(field) ? d.externalId
                    : "CommentExternalId".equals(field) && comment != null ? comment[0] : null;
            if (!text(equal, "Expression").equals(value)) {
                return false;
            }
        }
        for (Element lte : elements(query, "LTE")) {
            if (Long.parseLong(d.firstVersion, 16) > Long.parseLong(text(lte, "Expression"), 16)) {
                return false;
            }
        }
        return true;
    }

    private static String xml(Discussion d) {
        return "<Discussion><RelationalId>" + d.id + "</RelationalId><DiscussionExternalId>" + Xml.escape(d.externalId)
                + "</DiscussionExternalId><ModuleIndex>" + d.moduleIndex + "</ModuleIndex><AbsNo>" + d.absNo
                + "</AbsNo><Summary>" + Xml.escape(d.summary) + "</Summary><CreateUserName>" + Xml.escape(d.userName)
                + "</CreateUserName><CreateFullName>" + Xml.escape(d.fullName) + "</CreateFullName><CreateModificationTimestamp>"
                + d.created + "</CreateModificationTimestamp><LastUserName>" + Xml.escape(d.userName)
                + "</LastUserName><LastModificationTimestamp>" + d.created + "</LastModificationTimestamp><Status>1</Status>"
                + "<FirstVersion>" + d.firstVersion + "</FirstVersion><NextSequenceNumber>" + (d.comments.size() + 1) + "</NextSequenceNumber></Discussion>";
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
