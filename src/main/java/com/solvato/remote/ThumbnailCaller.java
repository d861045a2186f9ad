/*
 * RetryableCall that asks the connection's ClientManager for a thumbnail of the stored path at the
 * stored width and height. The manager is looked up again on each call, just as in
 * ServerConnection.open, so every retry goes through getClientManager.
 */
package com.solvato.remote;

public final class ThumbnailCaller implements RetryableCall<byte[]> {

    private String filePath;
    private int width;
    private int height;
    private ServerConnection connection;

    public ThumbnailCaller(final ServerConnection outer, final String filePath, final int width, final int height) {
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.connection = outer;
    }

    @Override
    public final byte[] call() throws Exception {
        return this.connection.getClientManager(false).getThumbnail(
                ThumbnailCaller.this.filePath,
                ThumbnailCaller.this.width,
                ThumbnailCaller.this.height
        );
    }
}
