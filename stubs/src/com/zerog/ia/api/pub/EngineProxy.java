/* Stand-in for the installer engine (InstallAnywhere, com.zerog.ia.api.pub): the state behind the proxies
 * the engine hands to custom code. One variable map (a name with or without its $...$ delimiters is the
 * same variable), $NAME$ substitution, values from the installer's locale properties, resources from a
 * resource folder and the engine's services. The runner (stubs.installer.Run) fills it. */
package com.zerog.ia.api.pub;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class EngineProxy {
    public final Map<String, Object> variables = new LinkedHashMap<String, Object>();
    public final Properties locale = new Properties();
    public final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    public File resources;

    static String name(String variable) {
        if (variable.length() > 1 && variable.startsWith("$") && variable.endsWith("$"))
            return variable.substring(1, variable.length() - 1);
        return variable;
    }

    public void setVariable(String variable, Object value) {
        variables.put(name(variable), value);
    }

    public Object getVariable(String variable) {
        return variables.get(name(variable));
    }

    /** Replaces each $NAME$ left to right, values substituted in turn; an unknown variable becomes "". */
    public String substitute(String text) {
        StringBuilder out = new StringBuilder();
        int at = 0;
        while (at < text.length()) {
            int open = text.indexOf('$', at);
            int close = open < 0 ? -1 : text.indexOf('$', open + 1);
            if (close < 0) {
                out.append(text.substring(at));
                break;
            }
            String name = text.substring(open + 1, close);
            out.append(text, at, open);
            if (name.matches(".*\\s.*")) {
                out.append('$');
                at = open + 1;
                continue;
            }
            at = close + 1;
            if (name.equals("/") || name.equals("\\"))
                out.append(File.separator);
            else if (name.equals(";") || name.equals(":"))
                out.append(File.pathSeparator);
            else if (name.equals("DOLLAR"))
                out.append('$');
            else if (name.equals("COMMA"))
                out.append(',');
            else if (variables.get(name) != null)
                out.append(substitute(variables.get(name).toString()));
        }
        return out.toString();
    }

    public String getValue(String key) {
        return locale.getProperty(key);
    }

    public URL getResource(String path) {
        File file = new File(resources, path.replace('\\', '/'));
        try {
            return resources != null && file.exists() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public Object getService(Class service) {
        return services.get(service);
    }
}
