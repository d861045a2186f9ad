/*
 * Wraps one OpenGL texture filled from a direct byte buffer of BGR video data and sized by a video
 * image's effective width and height. reuseOrCreate is the entry point. It keeps an existing
 * texture when the frame size matches and re-uploads into it; otherwise it deletes that texture
 * and builds a new one. Uploads and deletion synchronize on one lock. If the driver rejects the
 * exact size, sizes are rounded up to powers of two, and the texture coordinates shrink to cover
 * only the image.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectBufferedImage;

import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.playernative.gotcha.GVideoImage;

public class UByteBufferedTexture {

	private Logger logger = Logger.getLogger(getClass().getName());

	private GVideoImage   videoImage   = null;
	private DirectBufferedImage bufferedImage = null;
	/**
	 * -1 until glGenTextures assigns a name; a negative value makes uploads and delete do nothing.
	 */
	int                              textureName   = -1;
	
	/**
	 * Only bounds the power-of-two search: sizes stop below twice these values, so the largest is
	 * 2048 in both directions.
	 */
	private static final  Dimension      maxDimension= new Dimension(1920,1080);
	
	TextureCoords textureCoords    =null;
	private Dimension     textureDimensions=new Dimension();
	Dimension     imageDimensions  =new Dimension();
	
	float   scale =1.0f;
	float[] color ={1,1,1,1};
	
	Boolean ready=false;

	final Object lock =new Object();
	
	
	
	public  static UByteBufferedTexture reuseOrCreate(GL2 gl, 
			                                           GVideoImage videoSampler, 
			                                           DirectBufferedImage vSamplerBufferedImage, 
			                                           UByteBufferedTexture videoSamplerTexture)
	{
		UByteBufferedTexture retTexture = videoSamplerTexture;
		
		if(videoSamplerTexture==null) {	
			retTexture =new UByteBufferedTexture(gl, videoSampler,vSamplerBufferedImage );
		}else{		
			//
			// if size of found videoSamplerTexture is the same re-use it, else create a new one
			//
			if(
					videoSampler.getEffectiveWidth()==retTexture.imageDimensions.width&&
					videoSampler.getEffectiveHeight()==retTexture.imageDimensions.height
			  ){
				// should be same size:
				
				retTexture.videoImage   =videoSampler;
				retTexture.bufferedImage=vSamplerBufferedImage;
				
				// reused by copying the buffer; a failure is already logged
				retTexture.copyBufferToTexture(gl);
				
			}else
			
			{
				retTexture.delete(gl);  
				// A size change, e.g. from 1280×720 to 1920×1080, frees the old texture name and
				// builds a texture at the new size.
				retTexture =new UByteBufferedTexture(gl, videoSampler,vSamplerBufferedImage);
			}
		} 
		
		return retTexture; 
	}

	public static Dimension getMaxDimension() {
		return maxDimension;		
	}

	public void delete(GL2 gl) {
		synchronized (lock) {
			if (textureName >= 0) {
				int textures[] = new int[1];
				textures[0] = textureName;
				gl.glDeleteTextures(textures.length, textures, 0);
			}
		}

	}

	private UByteBufferedTexture(GL2 gl,  
			                           GVideoImage vSamplerBuffereImage, 
			                           DirectBufferedImage samplerBufferedImage) {
	
		int textures[] = new int[1]; gl.glGenTextures(textures.length, textures, 0);

		textureName =textures[0];
		
	     
		videoImage      =vSamplerBuffereImage;
		bufferedImage   =samplerBufferedImage;
		// This first upload also binds the new texture, so the parameter calls below apply to it.
		// On failure the object keeps 0×0 image dimensions, which makes the next reuseOrCreate
		// rebuild it.
		if(!copyBufferToTexture(gl)){
			return; 
		}
		
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER  ,GL2.GL_LINEAR);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER  ,GL2.GL_LINEAR);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S      ,GL2.GL_MIRRORED_REPEAT);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T      ,GL2.GL_MIRRORED_REPEAT);

		final int widthGst = videoImage.getEffectiveWidth();  
		final int heightGst = videoImage.getEffectiveHeight();
		
		// Dimensions start at 0×0, so a new object takes the frame's size here unless the frame is
		// empty. The texture is then sized exactly to the image, and the coordinates span 0 to 1.
		if( imageDimensions.width  != widthGst ||
			imageDimensions.height != heightGst	) 
			{
			imageDimensions = new Dimension(widthGst, heightGst);
			textureDimensions = new Dimension(imageDimensions);
			updateTextureCoords();
			}

		copyBufferToTexture(gl);


	}
	private boolean copyBufferToTexture(GL2 gl) {
		synchronized (lock) {
			// Nothing to upload counts as success.
			if(textureName<0||bufferedImage.getBuffer()==null)return true;
			

			gl.glBindTexture(GL2.GL_TEXTURE_2D, textureName);
			

			// A row length is set only when the texture is wider than the image; 0 lets OpenGL
			// take the row length from the width passed to glTexImage2D.
			gl.glPixelStorei(GL2.GL_UNPACK_ROW_LENGTH, textureDimensions.width-imageDimensions.width>0?imageDimensions.width:0);
			gl.glPixelStorei(GL2.GL_UNPACK_IMAGE_HEIGHT,   textureDimensions.height-imageDimensions.height>0?imageDimensions.height:0);
			// Picks the largest of 8, 4, 2 or 1 that divides the width. A BGR row has 3×width
			// bytes, which has the same power-of-two factor, e.g. width 1366 gives rows of 4098
			// bytes and alignment 2.
			if ((imageDimensions.width & 7) == 0)
				gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 8);
			else if ((imageDimensions.width & 3) == 0)
				gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 4);
			else if ((imageDimensions.width & 1) == 0)
				gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 2);
			else
				gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);
			
			try {
				gl.glTexImage2D(
						GL2.GL_TEXTURE_2D,
						0,
						GL2.GL_RGB,
						textureDimensions.width,
						textureDimensions.height,
						0,
						GL2.GL_BGR,
						GL2.GL_UNSIGNED_BYTE,
						bufferedImage.getBuffer());

				final float[] value	= new float[1];
				gl.glGetTexLevelParameterfv(GL2.GL_TEXTURE_2D, 0, GL2.GL_TEXTURE_WIDTH, value, 0);
				// A queried width of 0 means the upload was not accepted. For 1280×720 the loops
				// below choose 2048×1024, giving texture coordinates of 0.625 and about 0.703. A
				// dimension above 2048 keeps its old size, and the new sizes take effect on the
				// next upload.
				if (value[0] <= 0) {
					// fallback to POT sized textures

					for (int potSize = 64; potSize < (maxDimension.width << 1); potSize <<= 1) {
						if (potSize >= imageDimensions.width) {
							textureDimensions.width = potSize;
							break;
						}
					}
					for (int potSize = 64; potSize < (maxDimension.height << 1); potSize <<= 1) {
						if (potSize >= imageDimensions.height) {
							textureDimensions.height = potSize;
							break;
						}
					}

					updateTextureCoords();
				}

			}  catch (Exception ex) {
				logger.log(Level.SEVERE, "copyBufferToTexture failed", ex);
				return false;
			}
			return true;			
		}
	}


	private void updateTextureCoords() {
		logger.info(" resized textureDimensions to " + textureDimensions
			    + " resized imageDimensions to " + imageDimensions);
		textureCoords = new TextureCoords(0, 0, 
				                     imageDimensions.width / (float) textureDimensions.width,
					                 imageDimensions.height / (float) textureDimensions.height);
	}


}
