/* Stand-in for the installer engine's host part (InstallAnywhere): runs one custom code step as the engine
 * would. It creates the action, panel or console action by class name, hands it a proxy holding the
 * variables given (NAME=value), calls install()/uninstall(), setupUI()/okToContinue() or
 * setup()/executeConsoleAction(), and prints what the step changed.
 *   Run action  <class> [install|uninstall] [NAME=value ...] [-res dir] [-locale file.properties]
 *   Run panel   <class> <shot.png|-> [NAME=value ...] [@N=text ...] [-locale file.properties]
 *   Run console <class> [NAME=value ...] [-res dir]     (answers read from standard input)
 * -res: the installer's resource folder (getResource), -locale: its locale properties (getValue).
 * @N=text types text into the N-th text field of the panel (1 = first). */
package stubs.installer;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.EngineProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class Run {

    /** Runs an action's install() on an InstallerProxy, or uninstall() on an UninstallerProxy. */
    public static void action(String className, EngineProxy proxy) throws Exception {
        CustomCodeAction action = (CustomCodeAction) Class.forName(className).getDeclaredConstructor().newInstance();
        if (proxy instanceof UninstallerProxy)
            action.uninstall((UninstallerProxy) proxy);
        else
            action.install((InstallerProxy) proxy);
    }

    /** Shows a panel in a frame, types the texts into its text fields, saves a screenshot (if shot is
     *  not null) and calls okToContinue(). */
    public static void panel(String className, CustomCodePanelProxy proxy, Map<Integer, String> typed, File shot)
            throws Exception {
        CustomCodePanel panel = (CustomCodePanel) Class.forName(className).getDeclaredConstructor().newInstance();
        final Frame frame = new Frame();
        proxy.services.put(GUIAccess.class, new GUIAccess() {
            public Frame getFrame() {
                return frame;
            }
        });
        CustomCodePanel.host(proxy);
        try {
            panel.setupUI(proxy);
            frame.setTitle(panel.getTitle());
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            List<TextField> fields = new ArrayList<TextField>();
            for (Component c : panel.getComponents())
                if (c instanceof TextField)
                    fields.add((TextField) c);
            for (Map.Entry<Integer, String> t : typed.entrySet())
                fields.get(t.getKey() - 1).setText(t.getValue());
            if (shot != null) {
                Robot robot = new Robot();
                robot.waitForIdle();
                Thread.sleep(500);
                ImageIO.write(robot.createScreenCapture(new Rectangle(frame.getLocationOnScreen(), frame.getSize())),
                        "png", shot);
            }
            System.out.println("[host] panel \"" + panel.getTitle() + "\" okToContinue: " + panel.okToContinue());
        } finally {
            frame.dispose();
        }
    }

    /** Runs a console action reading the answers from in (proxy.abortCode is set if it aborted). */
    public static void console(String className, CustomCodeConsoleProxy proxy, final BufferedReader in,
            final PrintStream out) throws Exception {
        CustomCodeConsoleAction action =
                (CustomCodeConsoleAction) Class.forName(className).getDeclaredConstructor().newInstance();
        proxy.services.put(ConsoleUtils.class, new ConsoleUtils() {
            public void wprintln(String text) {
                out.println(text);
            }

            // allowPrevious is ignored in this stub, so no answer ever raises
            // PreviousRequestException; in InstallAnywhere, when allowPrevious is true, an answer
            // asking to go back raises that exception so the engine can return to the previous
            // step.
            public String promptAndGetValue(String prompt, boolean allowPrevious) {
                out.println(prompt);
                out.print("PROMPT: ");
                out.flush();
                try {
                    String line = in.readLine();
                    if (line == null)
                        throw new IllegalStateException("end of input at a prompt");
                    if (System.console() == null)
                        out.println(line);
                    return line.trim();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        proxy.services.put(ReplayVariableService.class, new ReplayVariableService() {
            // This stub only prints the registration and writes no response file, unlike
            // InstallAnywhere, which records each registered variable for the replay (silent
            // install) response file.
            public void register(String variable, String description) {
                out.println("[host] replay variable " + variable + " registered (" + description + ")");
            }
        });
        CustomCodeConsoleAction.host(proxy);
        if (action.setup())
            action.executeConsoleAction();
        if (proxy.abortCode != null)
            out.println("[host] installation aborted, exit code " + proxy.abortCode);
    }

    static void load(EngineProxy proxy, File locale) throws IOException {
        if (locale == null)
            return;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(locale), "UTF-8")) {
            proxy.locale.load(r);
        }
    }

    public static void main(String[] args) throws Exception {
        String mode = args[0];
        String className = args[1];
        Map<String, Object> vars = new LinkedHashMap<String, Object>();
        Map<Integer, String> typed = new LinkedHashMap<Integer, String>();
        File res = null, locale = null, shot = null;
        boolean uninstall = false;
        for (int i = 2; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-res"))
                res = new File(args[++i]);
            else if (a.equals("-locale"))
                locale = new File(args[++i]);
            else if (a.equals("install") || a.equals("uninstall"))
                uninstall = a.equals("uninstall");
            else if (a.startsWith("@"))
                typed.put(Integer.valueOf(a.substring(1, a.indexOf('='))), a.substring(a.indexOf('=') + 1));
            else if (a.contains("="))
                vars.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            else if (mode.equals("panel") && shot == null && i == 2)
                shot = a.equals("-") ? null : new File(a);
        }
        EngineProxy proxy = mode.equals("panel") ? new CustomCodePanelProxy()
                : mode.equals("console") ? new CustomCodeConsoleProxy()
                : uninstall ? new UninstallerProxy() : new InstallerProxy();
        proxy.variables.putAll(vars);
        proxy.resources = res;
        load(proxy, locale);
        try {
            if (mode.equals("panel")) {
                panel(className, (CustomCodePanelProxy) proxy, typed, shot);
                if (shot != null)
                    System.out.println("[host] screenshot " + shot);
            } else if (mode.equals("console"))
                console(className, (CustomCodeConsoleProxy) proxy,
                        new BufferedReader(new InputStreamReader(System.in)), System.out);
            else
                action(className, proxy);
            System.out.println("[host] " + className + " returned");
        } catch (Exception e) {
            System.out.println("[host] " + className + " threw " + e);
        }
        for (Map.Entry<String, Object> v : proxy.variables.entrySet())
            if (!vars.containsKey(v.getKey()) || !String.valueOf(vars.get(v.getKey())).equals(String.valueOf(v.getValue())))
                System.out.println("[host] $" + v.getKey() + "$ = " + v.getValue());
        System.exit(0);
    }
}
