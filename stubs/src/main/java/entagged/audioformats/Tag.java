/*
 * Stand-in for the entagged audio tag library (no registry serves it): the tag of an audio
 * file. It wraps a jaudiotagger tag, or holds the fields of an APE tag read by ApeTagReader.
 */
package entagged.audioformats;

import entagged.audioformats.mp3.util.id3frames.ApicId3Frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.images.Artwork;

public class Tag {

	private final org.jaudiotagger.tag.Tag tag;
	private final Map<String, List<Object>> fields;

	public Tag(org.jaudiotagger.tag.Tag tag) {
		this.tag = tag;
		this.fields = null;
	}

	public Tag(Map<String, List<Object>> fields) {
		this.tag = null;
		this.fields = fields;
	}

	/**
	 * The fields stored under the given id; "APIC" gives the attached pictures.
	 */
	public List get(String id) {
		if (tag == null) {
			List<Object> list = fields.get(id);
			return list != null ? list : Collections.emptyList();
		}
		List<Object> list = new ArrayList<Object>();
		if ("APIC".equals(id)) {
			for (Artwork artwork : tag.getArtworkList()) {
				list.add(new ApicId3Frame(artwork.getMimeType(), artwork.getPictureType(), artwork.getBinaryData()));
			}
			return list;
		}
		for (TagField field : tag.getFields(id)) {
			list.add(wrap(field));
		}
		return list;
	}

	protected Object wrap(TagField field) {
		return field;
	}

	public String getFirstAlbum() {
		return getFirst(FieldKey.ALBUM);
	}

	public String getFirstArtist() {
		return getFirst(FieldKey.ARTIST);
	}

	public String getFirstComment() {
		return getFirst(FieldKey.COMMENT);
	}

	public String getFirstTitle() {
		return getFirst(FieldKey.TITLE);
	}

	public String getFirstYear() {
		return getFirst(FieldKey.YEAR);
	}

	public void setAlbum(String album) {
		set(FieldKey.ALBUM, album);
	}

	public void setArtist(String artist) {
		set(FieldKey.ARTIST, artist);
	}

	public void setComment(String comment) {
		set(FieldKey.COMMENT, comment);
	}

	public void setTitle(String title) {
		set(FieldKey.TITLE, title);
	}

	public void setYear(String year) {
		set(FieldKey.YEAR, year);
	}

	/**
	 * On a tag built from a field map this always gives "", even when the map holds the item;
	 * entagged's tags give that field's first value.
	 */
	private String getFirst(FieldKey key) {
		return tag != null ? tag.getFirst(key) : "";
	}

	private void set(FieldKey key, String value) {
		// Field-map tags refuse every setter here; entagged's tags accept the new value.
		if (tag == null) {
			throw new UnsupportedOperationException("an APE tag is read only here");
		}
		try {
			tag.setField(key, value);
		} catch (FieldDataInvalidException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
