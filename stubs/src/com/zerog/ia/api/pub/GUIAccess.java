/* Stand-in for the installer engine's GUIAccess service (InstallAnywhere, com.zerog.ia.api.pub): the frame
 * a panel is shown in. */
package com.zerog.ia.api.pub;

import java.awt.Frame;

public interface GUIAccess {
    Frame getFrame();
}
