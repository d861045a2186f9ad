/*
 * JavaFX window holding a 640 by 480 canvas into which raw video frames are copied. Callers hand
 * updateFrame a buffer of premultiplied BGRA bytes. The copy is queued onto the JavaFX application
 * thread, where the canvas's pixel writer fills the top-left area of the given width and height.
 * One window is kept in a static field, created lazily by getInstance.
 */
package com.solvato.widgets.video.fx;

import com.solvato.main.view.swingcomponents.UMJFrame;

import java.nio.ByteBuffer;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelWriter;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class VideoMixJFXFrame2  extends Stage {

    public static VideoMixJFXFrame2 instance;
    private final double preferredWidth=640;
    private final double preferredHeight=480;
    private final Canvas canvas;
    private final GraphicsContext graphicsContext;
    private final PixelWriter pixelWriter;
    private final PixelFormat<ByteBuffer> pixelFormat;

    public PixelWriter getPixelWriter() {
        return pixelWriter;
    }

    /**
     * Creates and shows the window, so like any Stage it must be constructed on the JavaFX
     * application thread.
     */
    public VideoMixJFXFrame2() {
        this.setTitle("Test JFX");
        BorderPane borderPane = new BorderPane();

        canvas = new Canvas(preferredWidth, preferredHeight);
        graphicsContext = canvas.getGraphicsContext2D();
        pixelWriter = graphicsContext.getPixelWriter();
        pixelFormat = PixelFormat.getByteBgraPreInstance();

        borderPane.setCenter(canvas);
        Scene scene = new Scene(borderPane);

        this.setScene(scene);
        this.show();
    }

    /**
     * Skips frames while the window is hidden. The buffer is read later on the FX thread, so the
     * caller must not refill it until that copy has run. Each row is width*4 bytes; for example, a
     * frame 640 pixels wide gives 2560.
     */
    public void updateFrame(ByteBuffer byteBuffer, int width, int height){
        if(!isShowing()){
            return;
        }
        try {

            Platform.runLater(new Runnable() {
                @Override
                public void run() {

                    pixelWriter.setPixels(0, 0, width, height, pixelFormat, byteBuffer, /* scanline stride */ width * 4);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        UMJFrame f = new UMJFrame("Test");
        f.setSize(800, 600);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setLocationRelativeTo(null);
        f.setVisible(true);

        VideoMixJFXFrame2.getInstance();

    }

    /**
     * Creates and shows the window on the first call. Later calls return that same window, even
     * after it has been closed.
     */
    public static VideoMixJFXFrame2 getInstance() {
        if (instance == null) {
            instance=new VideoMixJFXFrame2();
        }
        return instance;
    }

}
