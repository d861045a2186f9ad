/*
 * Forwards MediaService calls to a back end chosen by class token and also acts as the FileService
 * that back end uses to fetch files. initialize starts the delegate and then registers this proxy,
 * so file requests reach openFile, which returns an encrypting stream with a separate XML header.
 * getCoverArt is answered locally from the file archive database rather than by the delegate.
 */
package com.solvato.media.proxy;

import com.solvato.remote.service.impl.local.server.PlayerFactory;
import com.solvato.remote.service.impl.standalone.server.DefaultPlayerService;
import com.solvato.p.client.FileService;
import com.solvato.p.client.ServerStartException;
import com.solvato.fileformat.EncryptedFileInputStream;
import com.solvato.fileformat.FileAccessException;
import com.solvato.player.service.SimonServerManager;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.ui.ImageUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class MediaServiceProxy implements MediaService, FileService {
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private MediaService delegate;

    /**
     * PlayerFactory and SimonServerManager map to their shared instances; any other class,
     * including unrelated ones, gives a new DefaultPlayerService.
     */
    public MediaServiceProxy(Class impl) {
        if (impl.equals(PlayerFactory.class)) {
            delegate = PlayerFactory.getInstance();
        } else if (impl.equals(SimonServerManager.class)) {
            delegate = SimonServerManager.getInstance();
        } else {
            delegate = new DefaultPlayerService();
        }
    }

    public void initialize() throws ServerStartException {
        delegate.initialize();
        // Registration comes only after the delegate has started, and hands it this proxy as its
        // file sender.
        registerFileSender(this);
    }

    public MediaService getDelegate() {
        return delegate;
    }

    public boolean isReady() {
        return delegate.isReady();
    }

    public boolean isPaused() {
        return delegate.isPaused();
    }

    public void stop() {
        delegate.stop();
    }

    public String executeCommand(String command) {
        return delegate.executeCommand(command);
    }

    public void registerFileSender(FileService fileSender) {
        delegate.registerFileSender(fileSender);
    }

    //fileService
    public EncryptedFileInputStream openFile(String file) throws FileNotFoundException, FileAccessException {
        // The caller receives ciphertext from reads and must take the XML header from the returned
        // stream separately.
        return new EncryptedFileInputStream(new File(file));
    }

    @Override
    public byte[] getCoverArt(String path, int width, int height) {
        byte[] imageInByte = null;
        try {
            // Any Throwable from the lookup, drawing or encoding is logged and the method returns
            // null, as it also does when the entry has no picture.
            UMFileArchiveFile faf = FileArchiveDBHSQL.getInstance().getFileByPath(path);
            Image cover = faf.getPicture();
            if(cover != null){
                // Scales the picture to exactly width by height without keeping its proportions,
                // so a 400x300 cover requested at 100x100 comes out square.
                BufferedImage buffer = ImageUtils.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
                Graphics g = buffer.createGraphics();
                g.drawImage(cover, 0, 0, width, height, null);
                g.dispose();
                // Releases resources held by the source image once it has been drawn.
                cover.flush();
                // convert buffered image to byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    ImageIO.write(buffer, "png", baos);
                } catch (IOException e) {
                    logger.log(Level.WARNING,"",e);
                }finally{
                    if(baos != null){
                        baos.flush();
                        imageInByte = baos.toByteArray();
                        baos.close();
                    }
                }
            }
        } catch (Throwable e) {
            logger.log(Level.WARNING,"",e);
        }
        return imageInByte;
    }

    @Override
    public void loadXml(String xml) {
        delegate.loadXml(xml);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void loadFileArchiveFile(String fileArchiveFileID) {
        delegate.loadFileArchiveFile(fileArchiveFileID);
    }
}
