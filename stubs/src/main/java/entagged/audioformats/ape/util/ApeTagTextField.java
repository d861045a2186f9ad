/*
 * Stand-in for the entagged audio tag library (no registry serves it): a text item of an APE
 * tag.
 */
package entagged.audioformats.ape.util;

public class ApeTagTextField {

	private final String content;

	public ApeTagTextField(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
