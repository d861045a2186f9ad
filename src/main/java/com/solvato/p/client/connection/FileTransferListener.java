/*
 * Progress, completion and error callbacks for a file transfer; one progress overload also carries
 * the total size.
 */
package com.solvato.p.client.connection;

import java.io.File;

public interface FileTransferListener
{

    public void onProgress( File file, long bytesTransferred );

    public void onProgress( File file, long bytesTransferred, long totalBytes );

    public void onComplete( File file );

    public void onError( File file, Exception ex );

}
