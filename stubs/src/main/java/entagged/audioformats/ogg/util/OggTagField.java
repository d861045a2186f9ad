/*
 * Stand-in for the entagged audio tag library (no registry serves it): a text field of a Vorbis
 * comment.
 */
package entagged.audioformats.ogg.util;

public class OggTagField {

	private final String content;

	public OggTagField(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
