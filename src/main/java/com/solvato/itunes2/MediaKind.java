/*
 * Pairs one MediaCategory with one MediaType, both fixed at construction.
 */
package com.solvato.itunes2;

public final class MediaKind {

	private MediaCategory category;
	private MediaType type;
	
	public MediaKind(MediaCategory category, MediaType type) {
		this.category = category;
		this.type = type;
	}
}
