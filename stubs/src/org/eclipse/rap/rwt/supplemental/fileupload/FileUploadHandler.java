/*
 * Stand-in for org.eclipse.rap.rwt.supplemental.fileupload.FileUploadHandler of the RAP 2.x
 * incubator (on no Maven repository): hands on to RAP 3.29's org.eclipse.rap.fileupload. The
 * upload is read into memory inside RAP's receive(), since RAP closes its stream afterwards and
 * the receiver may keep the stream it is given for later.
 */
package org.eclipse.rap.rwt.supplemental.fileupload;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.rap.fileupload.FileDetails;

public class FileUploadHandler {

  private final org.eclipse.rap.fileupload.FileUploadHandler handler;

  public FileUploadHandler(final FileUploadReceiver receiver) {
    handler = new org.eclipse.rap.fileupload.FileUploadHandler(new org.eclipse.rap.fileupload.FileUploadReceiver() {
      @Override
      public void receive(InputStream stream, final FileDetails details) throws IOException {
        byte[] data = stream.readAllBytes();
        receiver.receive(new ByteArrayInputStream(data), new IFileUploadDetails() {
          public String getFileName() {
            return details.getFileName();
          }

          public String getContentType() {
            return details.getContentType();
          }
        });
      }
    });
  }

  public String getUploadUrl() {
    return handler.getUploadUrl();
  }
}
