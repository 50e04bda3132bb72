/*
 * Stand-in for org.eclipse.rap.rwt.supplemental.fileupload.FileUploadReceiver of the RAP 2.x
 * incubator (on no Maven repository): gets each uploaded file.
 */
package org.eclipse.rap.rwt.supplemental.fileupload;

import java.io.IOException;
import java.io.InputStream;

public abstract class FileUploadReceiver {

  public abstract void receive(InputStream dataStream, IFileUploadDetails details) throws IOException;
}
