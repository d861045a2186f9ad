/*
 * Builds the JSON objects the MCP tools return for tracks. summary copies the tag fields of any
 * Track2. full starts from summary and adds the archive fields of a UMFileArchiveFile, including
 * cue points and loops as arrays sorted by id. No state is kept between calls.
 */
package com.solvato.mcp;

import com.solvato.id3.Track2;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.Map;
import java.util.TreeMap;

/**
 * Maps archive tracks to the JSON of the MCP tools. File paths are never written.
 */
final class TrackMapper {

  private TrackMapper() {
  }

  /** Id and tags of a track, its length in milliseconds. */
  static McpJsonObject summary(final Track2 track) {
    final McpJsonObject o = new McpJsonObject();
    o.put("id", track.getId());
    o.put("artist", track.getArtist());
    o.put("title", track.getTitle());
    o.put("album", track.getAlbum());
    o.put("genre", track.getGenreName());
    o.put("dancestyle", track.getDanceStyle());
    o.put("composer", track.getComposer());
    o.put("key", track.getKey());
    // The meter is read through a field of the returned object, so a missing meter must be skipped
    // here. The key is then simply absent from the JSON.
    if (track.getMeter() != null) {
      o.put("meter", track.getMeter().id3Value);
    }
    // Example: a BPM of 127.96 becomes 128.0, and 127.94 becomes 127.9.
    o.put("bpm", round1(track.getBPM()));
    o.put("rating", track.getRating());
    o.put("year", track.getYear());
    o.put("lengthMs", track.getLength());
    return o;
  }

  /** The summary plus comment, play count, cue points and loops (in milliseconds) and whether the file exists. */
  static McpJsonObject full(final UMFileArchiveFile file) {
    final McpJsonObject o = summary(file);
    o.put("comment", file.getComments());
    o.put("version", file.getVersion());
    o.put("bitrate", file.getBitrate());
    o.put("hits", file.getHits());
    o.put("lastPlayed", file.getLastPlayed());
    final McpJsonArray cues = new McpJsonArray();
    // Copying into a TreeMap orders the cues by id, so the array order does not depend on what
    // kind of map the archive returns.
    for (final Map.Entry<Integer, Long> cue : new TreeMap<>(file.getCuePoints()).entrySet()) {
      final McpJsonObject c = new McpJsonObject();
      c.put("id", cue.getKey());
      c.put("positionMs", cue.getValue());
      cues.put(c);
    }
    o.put("cuePoints", cues);
    final McpJsonArray loops = new McpJsonArray();
    for (final Map.Entry<Integer, long[]> loop : new TreeMap<>(file.getLoopRanges()).entrySet()) {
      final McpJsonObject l = new McpJsonObject();
      l.put("id", loop.getKey());
      // Each loop range is a two-element array: index 0 holds the start and index 1 the end.
      l.put("startMs", loop.getValue()[0]);
      l.put("endMs", loop.getValue()[1]);
      loops.put(l);
    }
    o.put("loops", loops);
    o.put("fileExists", file.exists2());
    return o;
  }

  /** Rounds to one decimal place. */
  static double round1(final double value) {
    // Half-way values round upward: 0.25 becomes 2.5, rounds to 3 and gives 0.3, while -0.25 gives
    // -0.2. NaN comes out as 0.0.
    return Math.round(value * 10.0) / 10.0;
  }
}
