/*
 * Stand-in for the entagged audio tag library (no registry serves it): a text item of an APE
 * tag.
 */
package entagged.audioformats.ape.util;

public class ApeTagTextField {

	private final String id;
	private final String content;

	public ApeTagTextField(String id, String content) {
		this.id = id;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
