/*
 * Stand-in for the entagged audio tag library (no registry serves it): the Vorbis comment tag of
 * an Ogg file, whose text fields come as OggTagFields.
 */
package entagged.audioformats.ogg;

import entagged.audioformats.Tag;
import entagged.audioformats.ogg.util.OggTagField;

import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.TagTextField;

public class OggTag extends Tag {

	public OggTag(org.jaudiotagger.tag.Tag tag) {
		super(tag);
	}

	@Override
	protected Object wrap(TagField field) {
		return field instanceof TagTextField ? new OggTagField(((TagTextField) field).getContent()) : field;
	}
}
