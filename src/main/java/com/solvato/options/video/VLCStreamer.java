/*
 * Decodes a network stream with vlcj into memory instead of a window and exposes the frames to
 * Swing. initialize must run before startStream. It builds a player factory with fixed VLC
 * options, a 960x700 image whose pixel array receives each decoded frame, a render callback
 * wrapping that array, and a direct player component; it then sets active. startStream prepares
 * the URL, attaches a listener that prints track details, and starts playback muted. release frees
 * the player, the component and the factory, and clears active.
 */
package com.solvato.options.video;

import com.solvato.widgets.video.webcam.VideoWebcamSupport;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_t;
import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.TrackInfo;
import uk.co.caprica.vlcj.player.TrackType;
import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.DirectMediaPlayer;
import uk.co.caprica.vlcj.player.direct.RenderCallback;
import uk.co.caprica.vlcj.player.direct.RenderCallbackAdapter;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;

/**
 * Plays a stream through VLC into an off-screen image and keeps a copy in lastFrame; drawing turns
 * true with the first displayed frame.
 */
public class VLCStreamer
{
  Logger logger = Logger.getLogger(this.getClass().getName());
  
  /**
   * Copy of the latest frame, recreated at the output size on each format negotiation. It is null
   * until the first negotiation.
   */
  public BufferedImage lastFrame;
  /**
   * The output width and maximum height; image is created at exactly this size.
   */
  static int width = 960;
  static int height = 700;
  
  /**
   * Runs once when the class loads, so the native VLC libraries are located before any
   * MediaPlayerFactory is built.
   */
  static
  {
    new NativeDiscovery().discover();
  }
  
  MediaPlayerFactory mediaPlayerFactory;
  DirectMediaPlayer mediaPlayer;
  /**
   * Set by initialize and cleared by release; isInitialized, and through it startStream and
   * getImage, read this flag.
   */
  public boolean active;
  DirectMediaPlayerComponent playerComponent;
  
  /**
   * The buffer VLC renders into. Its int pixel array is handed to VLCRenderCallback, so it must
   * exist before that callback is built.
   */
  public BufferedImage image;
  
  VLCRenderCallback renderCallback;
  
  private ByteBuffer buffer;
  
  /**
   * A JavaFX property, so listeners can react when it flips. It starts false, and onDisplay sets
   * it true at the first frame.
   */
  private SimpleBooleanProperty drawing = new SimpleBooleanProperty(false);
  
  public VLCStreamer()
  {
  }
  
  /**
   * vlcj calls this once the source size is known; it picks the size VLC decodes into.
   */
  final class DirectBufferFormatCallback implements BufferFormatCallback
  {
    @Override
    public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight)
    {
      // Height is scaled by the width factor, so the aspect ratio is kept where it fits, and the
      // width is pinned at 960. A 1280x720 source gives 0.75 and 960x540; a 640x480 source gives 1.5
      // and would be 960x720, so its height is capped at 700.
      float widthf = (float)width / (float)sourceWidth;
      float scale = widthf;
      
      // width matches the row length of image, and height never exceeds its rows
      int targetWidth = width;
      int targetHeight = Math.min((int)(sourceHeight * scale), height);
      
      // A new, fully transparent copy target is made on every negotiation, so a stream of a new
      // size gets a matching lastFrame.
      lastFrame = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB_PRE);
      
      // RV32 is 32 bits per pixel, matching one int per pixel in the array wrapped by the render
      // callback.
      return new RV32BufferFormat(targetWidth, targetHeight);
    }
  }
  
  final class VLCRenderCallback extends RenderCallbackAdapter
  {
    public VLCRenderCallback()
    {
      // The adapter receives image's own pixel array, so frame data lands directly in image. For
      // this, image must be created first, as initialize does just before.
      super(((DataBufferInt)(image.getRaster().getDataBuffer())).getData());
    }
    
    @Override
    public void onDisplay(DirectMediaPlayer mediaPlayer, int[] data)
    {
      try
      {
        // Copies image into lastFrame. When lastFrame is shorter, for example 540 rows, the lower
        // rows of the 700-row image are clipped.
        Graphics2D g2d = lastFrame.createGraphics();
        g2d.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
        // The flag is turned on at the first displayed frame, and later frames leave it as it is.
        if (!drawing.get())
          drawing.set(true);
        g2d.dispose();
        
        // VideoWebcamSupport is notified after each frame; it is passed null, not the frame.
        VideoWebcamSupport.getInstance().webcamImageObtained(null);
      }
      catch (IndexOutOfBoundsException ex)
      {
        // The exception is only logged, so the callback still returns normally.
        logger.warning("ex = " + ex);
      }
    }
  }
  
  public void startStream(String liveStreamURL)
  {
    // Does nothing before initialize has run or after release.
    if (isInitialized())
    {
      // prepareMedia loads the URL without starting it; play below starts it.
      mediaPlayer.prepareMedia(liveStreamURL, new String[0]);
      
      // A new listener is added on every call, so each further startStream adds another set of
      // printouts.
      mediaPlayer.addMediaPlayerEventListener(new MediaPlayerEventAdapter()
      {
        @Override
        public void mediaChanged(MediaPlayer mediaPlayer, libvlc_media_t media, String mrl)
        {
          System.out.println("CHANGES : " + mrl);
          System.out.println(mediaPlayer.mrl(media));
        }
        
        @Override
        public void elementaryStreamAdded(MediaPlayer mediaPlayer, int type, int id)
        {
          super.elementaryStreamAdded(mediaPlayer, type, id);
          List<TrackInfo> trackInfoList = mediaPlayer.getTrackInfo(new TrackType[]
          {
            TrackType.VIDEO
          });
          TrackInfo trackinfo = trackInfoList.get(mediaPlayer.getVideoTrack());
          
          float rate = mediaPlayer.getRate();
          
          System.out.println("TRACKINFO : " + trackinfo.toString());
          System.out.println("RATE : " + rate);
          System.out.println("VIDEODIMENSION : " + mediaPlayer.getVideoDimension());
        }
        
        @Override
        public void mediaParsedStatus(MediaPlayer mediaPlayer, int newStatus)
        {
          super.mediaParsedStatus(mediaPlayer, newStatus);
        }
        
        @Override
        public void mediaParsedChanged(MediaPlayer mediaPlayer, int newStatus)
        {
          super.mediaParsedChanged(mediaPlayer, newStatus);
        }
        
        @Override
        public void elementaryStreamSelected(MediaPlayer mediaPlayer, int type, int id)
        {
          super.elementaryStreamSelected(mediaPlayer, type, id);
          List<TrackInfo> trackInfoList = mediaPlayer.getSubItemTrackInfo(new TrackType[]
          {
            TrackType.VIDEO
          }).get(id);
          for (TrackInfo trackInfo : trackInfoList)
          {
            System.out.println("elementaryStreamSelected : " + trackInfo.toString());
          }
        }
        
        @Override
        public void subItemPlayed(MediaPlayer mediaPlayer, int subItemIndex)
        {
          super.subItemPlayed(mediaPlayer, subItemIndex);
          List<TrackInfo> trackInfoList = mediaPlayer.getSubItemTrackInfo(new TrackType[]
          {
            TrackType.VIDEO
          }).get(subItemIndex);
          for (TrackInfo trackInfo : trackInfoList)
          {
            System.out.println("subItemPlayed : " + trackInfo.toString());
          }
        }
        
        @Override
        public void mediaSubItemTreeAdded(MediaPlayer mediaPlayer, libvlc_media_t item)
        {
          super.mediaSubItemTreeAdded(mediaPlayer, item);
          List<TrackInfo> trackInfoList = mediaPlayer.getTrackInfo(item, new TrackType[]
          {
            TrackType.VIDEO
          });
          for (TrackInfo trackInfo : trackInfoList)
          {
            System.out.println("SubItemTreeAdded : " + trackInfo.toString());
          }
        }
        
        @Override
        public void mediaSubItemAdded(MediaPlayer mediaPlayer, libvlc_media_t subItem)
        {
          super.mediaSubItemAdded(mediaPlayer, subItem);
          List<TrackInfo> trackInfoList = mediaPlayer.getTrackInfo(subItem, new TrackType[]
          {
            TrackType.VIDEO
          });
          for (TrackInfo trackInfo : trackInfoList)
          {
            System.out.println("mediaSubItemAdded : " + trackInfo.toString());
          }
        }
        
        @Override
        public void seekableChanged(MediaPlayer mediaPlayer, int newSeekable)
        {
          super.seekableChanged(mediaPlayer, newSeekable);
          System.out.println("seekableChanged : " + mediaPlayer.getVideoDimension());
        }
        
        @Override
        public void mediaStateChanged(MediaPlayer mediaPlayer, int newState)
        {
          super.mediaStateChanged(mediaPlayer, newState);
          System.out.println("mediaStateChanged : " + mediaPlayer.getVideoDimension());
        }
        
        @Override
        public void videoOutput(MediaPlayer mediaPlayer, int newCount)
        {
          super.videoOutput(mediaPlayer, newCount);
        }
        
        @Override
        public void buffering(MediaPlayer mediaPlayer, float newCache)
        {
          super.buffering(mediaPlayer, newCache);
        }
        
        @Override
        public void positionChanged(MediaPlayer mediaPlayer, float newPosition)
        {
          super.positionChanged(mediaPlayer, newPosition);
        }
      });
      // Start playing the stream
      mediaPlayer.play();
      // Audio is muted again after play, on top of the audio-disabling factory options.
      mediaPlayer.mute(true);
    }
  }
  
  public BufferedImage getImage()
  {
    // lastFrame can still be null here if VLC has not yet negotiated a format.
    if (isInitialized())
      return lastFrame;
    else
      return null;
  }
  
  public boolean isInitialized()
  {
    return active;
  }
  
  public void initialize()
  {
    // Options passed to libvlc: no interface, no audio, no title, stats or snapshot preview, and a
    // 50 ms live cache.
    ArrayList<String> vlcArgs = new ArrayList<String>();
    vlcArgs.add("--intf");
    vlcArgs.add("dummy");
    vlcArgs.add("--vout");
    vlcArgs.add("--deinterlace=-1");
    vlcArgs.add("--no-audio");
    vlcArgs.add("--noaudio");
    vlcArgs.add("--no-video-title-show");
    vlcArgs.add("--no-stats");
    vlcArgs.add("--no-sub-autodetect-file");
    vlcArgs.add("--no-snapshot-preview");
    vlcArgs.add("--live-caching=50");
    vlcArgs.add("--quiet");
    
    mediaPlayerFactory = new MediaPlayerFactory(vlcArgs.toArray(new String[vlcArgs.size()]));
    mediaPlayerFactory.setUserAgent("SolvaTo Streaming Receiver");
    // Created at 960x700 in a format compatible with the default screen, with the highest
    // acceleration priority requested.
    image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
        .createCompatibleImage(width, height);
    image.setAccelerationPriority(1.0f);
    renderCallback = new VLCRenderCallback();
    
    // onGetMediaPlayerFactory and onGetRenderCallback return the fields, so both are assigned
    // before this component is built.
    playerComponent = new DirectMediaPlayerComponent(new DirectBufferFormatCallback())
    {
      @Override
      protected MediaPlayerFactory onGetMediaPlayerFactory()
      {
        return mediaPlayerFactory;
      }
      
      @Override
      protected RenderCallback onGetRenderCallback()
      {
        return renderCallback;
      }
    };
    // The player comes from the component, so it uses both callbacks above. Its options are
    // cleared and it is muted before any media is loaded.
    mediaPlayer = playerComponent.getMediaPlayer();
    mediaPlayer.setStandardMediaOptions(new String[0]);
    mediaPlayer.mute(true);
    
    active = true;
  }
  
  public void release()
  {
    // The player and component are released before the factory that created them. Afterwards
    // isInitialized is false, and startStream does nothing until initialize runs again.
    mediaPlayer.release();
    playerComponent.release();
    
    // With image cleared, VLCImagePanel stops drawing, since it checks for null.
    image = null;
    
    mediaPlayerFactory.release();
    active = false;
  }
  
  public SimpleBooleanProperty drawingProperty()
  {
    return drawing;
  }
  
  public boolean isDrawing()
  {
    return drawing.get();
  }
  
  public void setDrawing(boolean draw)
  {
    drawing.set(draw);
  }
}
