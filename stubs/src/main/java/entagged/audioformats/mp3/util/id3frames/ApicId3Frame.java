/*
 * Stand-in for the entagged audio tag library (no registry serves it): an attached picture
 * (ID3v2 APIC frame).
 */
package entagged.audioformats.mp3.util.id3frames;

import org.jaudiotagger.tag.reference.PictureTypes;

public class ApicId3Frame {

	private final String mimeType;
	private final int pictureType;
	private final byte[] data;

	public ApicId3Frame(String mimeType, int pictureType, byte[] data) {
		this.mimeType = mimeType;
		this.pictureType = pictureType;
		this.data = data;
	}

	public String getPictureTypeAsString() {
		return PictureTypes.getInstanceOf().getValueForId(pictureType);
	}

	public String getMimeType() {
		return mimeType;
	}

	public byte[] getData() {
		return data;
	}
}
