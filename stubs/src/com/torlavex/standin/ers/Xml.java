/*
 * Part of the stand-in for the requirements database server: XML text helpers for its replies.
 */
package com.torlavex.standin.ers;

final class Xml {
    private Xml() {
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String dataSet(String content) {
        return "<DRX><ResultSet><DataSet>" + content + "</DataSet></ResultSet></DRX>";
    }

    static String dataSet(String attributes, String content) {
        return "<DRX><ResultSet><DataSet " + attributes + ">" + content + "</DataSet></ResultSet></DRX>";
    }

    static String success() {
        return "<DRX><ResultSet><Status status=\"Success\"/></ResultSet></DRX>";
    }

    static String dxlError(String message) {
        return "<DxlErrors><DxlError><code>CDI-0</code><message>" + escape(message)
                + "</message><parameters/></DxlError></DxlErrors>";
    }

    static String failure(String statId, String message) {
        return "<DRX><ResultSet><Status status=\"Failure\" statID=\"" + escape(statId) + "\" statMsg=\"" + escape(message)
                + "\" exceptionName=\"ServerException\"/></ResultSet></DRX>";
    }
}
