/*
 * Stand-in for org.eclipse.rap.rwt.supplemental.fileupload.IFileUploadDetails of the RAP 2.x
 * incubator (on no Maven repository): the details of one uploaded file.
 */
package org.eclipse.rap.rwt.supplemental.fileupload;

public interface IFileUploadDetails {

  String getFileName();

  String getContentType();
}
