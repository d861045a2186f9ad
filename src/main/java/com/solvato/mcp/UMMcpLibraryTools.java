/*
 * Registers eight MCP tools that read the music archive, the two live lists and the play history,
 * and return JSON objects built from them. Each handler first reads and bounds its arguments. It
 * then reads the archive database inside UMMcpAccess.onDb, or the waitlist and wishlist inside
 * UMMcpAccess.onEdt, copies what it needs into lists of its own, and sorts, filters and pages
 * those copies outside the callback. The database's root groups serve as the archive playlists, so
 * the folder listing leaves them out and the playlist tools accept only them. Track lists share
 * one paging helper that reports the total along with one-based positions. Errors are signalled by
 * throwing UMMcpToolException with a message meant for the client.
 */
package com.solvato.mcp;

import com.solvato.search.LuceneIndex;
import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.debug.UMLogger;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FASystemGroup;
import com.solvato.widgets.filearchive.wishlist.WishListPanel;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;
import com.solvato.widgets.waitlist.WishListWidget;

import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.server.McpStatelessServerFeatures;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MCP tools for navigating the music archive: groups, group tracks,
 * playlists, history sessions, archive statistics and the support log tail.
 *
 * <p>Besides the archive playlists there are two live playlists:
 * {@code waitlist} (the {@link PlaySequence}, tracks queued for the decks) and
 * {@code wishlist} (guest requests from the {@link WishListPanel}). They are
 * not archive groups.</p>
 */
final class UMMcpLibraryTools {

    /** Reserved id of the live waitlist pseudo-playlist (PlaySequence). */
    static final String WAITLIST_ID = "waitlist";
    /** Reserved id of the live wishlist pseudo-playlist (WishListPanel). */
    static final String WISHLIST_ID = "wishlist";
    /** Reserved session id addressing the running play-history session. */
    static final String CURRENT_SESSION_ID = "current";

    /**
     * Upper bound for the 'lines' argument of get_recent_log, equal to the schema maximum;
     * recentLog clamps to it, so a larger request is cut down rather than refused.
     */
    private static final int MAX_LOG_LINES = 2000;
    /**
     * Number of lines returned when the caller omits 'lines'.
     */
    private static final int DEFAULT_LOG_LINES = 200;
    /** Hard cap for the log tail window, so a huge log cannot fill memory. */
    private static final long MAX_LOG_BYTES = 2L * 1024 * 1024;

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private UMMcpLibraryTools() {
    }

    /**
     * Adds the eight tool specifications to the caller's list in the order shown. Each pairs a
     * tool name with the description and JSON schema constants defined below and with a handler
     * that receives the parsed argument map.
     */
    static void addAll(List<McpStatelessServerFeatures.SyncToolSpecification> tools, McpJsonMapper mapper) {
        tools.add(UMMcpTools.tool(mapper, "list_groups", LIST_GROUPS_DESCRIPTION, LIST_GROUPS_SCHEMA,
                UMMcpLibraryTools::listGroups));

        tools.add(UMMcpTools.tool(mapper, "list_group_tracks", LIST_GROUP_TRACKS_DESCRIPTION,
                LIST_GROUP_TRACKS_SCHEMA, UMMcpLibraryTools::listGroupTracks));

        // The two tools without arguments use an inline empty-object schema with
        // additionalProperties false, and their lambdas ignore the argument map.
        tools.add(UMMcpTools.tool(mapper, "list_playlists", LIST_PLAYLISTS_DESCRIPTION,
                "{\"type\": \"object\", \"properties\": {}, \"additionalProperties\": false}\n",
                args -> listPlaylists()));

        tools.add(UMMcpTools.tool(mapper, "get_playlist_tracks", GET_PLAYLIST_TRACKS_DESCRIPTION,
                GET_PLAYLIST_TRACKS_SCHEMA, UMMcpLibraryTools::getPlaylistTracks));

        tools.add(UMMcpTools.tool(mapper, "list_history_sessions", LIST_HISTORY_SESSIONS_DESCRIPTION,
                LIST_HISTORY_SESSIONS_SCHEMA, UMMcpLibraryTools::listHistorySessions));

        tools.add(UMMcpTools.tool(mapper, "get_history_session", GET_HISTORY_SESSION_DESCRIPTION,
                GET_HISTORY_SESSION_SCHEMA, UMMcpLibraryTools::getHistorySession));

        tools.add(UMMcpTools.tool(mapper, "get_archive_stats", GET_ARCHIVE_STATS_DESCRIPTION,
                "{\"type\": \"object\", \"properties\": {}, \"additionalProperties\": false}\n",
                args -> archiveStats()));

        tools.add(UMMcpTools.tool(mapper, "get_recent_log", GET_RECENT_LOG_DESCRIPTION,
                GET_RECENT_LOG_SCHEMA, UMMcpLibraryTools::recentLog));
    }

    // --- get_recent_log ----------------------------------------------------------

    private static final String GET_RECENT_LOG_DESCRIPTION = "Last lines of the SolvaTo log file for support questions, plus whether a JVM crash "
            + "file exists. Only available when the user has enabled log sharing on the MCP settings "
            + "page; the log may contain file names.";
    /**
     * The 1 to 2000 bounds are advertised to the client, and recentLog also enforces them itself
     * by clamping.
     */
    private static final String GET_RECENT_LOG_SCHEMA = """
            {
              "type": "object",
              "properties": {
                "lines": {"type": "integer", "minimum": 1, "maximum": 2000, "description": "Number of lines from the end of the log, default 200."}
              },
              "additionalProperties": false
            }
            """;

    // --- get_archive_stats -------------------------------------------------------

    private static final String GET_ARCHIVE_STATS_DESCRIPTION = "Size of the music archive: number of tracks, groups, genres, archive playlists and "
            + "history sessions, plus the size of the search index.";

    // --- get_history_session -----------------------------------------------------

    private static final String GET_HISTORY_SESSION_DESCRIPTION = "Tracks played in one history session in play order with the time each track was played. "
            + "Pass a session id from list_history_sessions or 'current' for the running session.";
    /**
     * getHistorySession accepts 'current' in any letter case.
     */
    private static final String GET_HISTORY_SESSION_SCHEMA = """
            {
              "type": "object",
              "properties": {
                "session_id": {"type": "string", "description": "Session id from list_history_sessions, or 'current'."},
                "limit": {"type": "integer", "minimum": 1, "maximum": 200, "description": "Page size, default 50, max 200."},
                "offset": {"type": "integer", "minimum": 0, "description": "Start index for paging, default 0."}
              },
              "required": ["session_id"],
              "additionalProperties": false
            }
            """;

    // --- list_history_sessions ---------------------------------------------------

    private static final String LIST_HISTORY_SESSIONS_DESCRIPTION = "List past play-history sessions (one per DJ set), newest first, optionally limited to a date "
            + "range. Returns id, name, start date and track count; the running session is marked. "
            + "Use get_history_session for the tracks.";
    /**
     * Dates are read by parseDate using ISO YYYY-MM-DD. Both bounds are inclusive in
     * listHistorySessions because the checks there use isBefore and isAfter.
     */
    private static final String LIST_HISTORY_SESSIONS_SCHEMA = """
            {
              "type": "object",
              "properties": {
                "date_from": {"type": "string", "description": "Earliest session date, ISO format YYYY-MM-DD."},
                "date_to": {"type": "string", "description": "Latest session date, ISO format YYYY-MM-DD (inclusive)."},
                "limit": {"type": "integer", "minimum": 1, "maximum": 200, "description": "Maximum number of sessions, default 50."}
              },
              "additionalProperties": false
            }
            """;

    // --- get_playlist_tracks -----------------------------------------------------

    private static final String GET_PLAYLIST_TRACKS_DESCRIPTION = "Tracks of a playlist from list_playlists, in playlist order and paged. For 'waitlist' "
            + "each entry also carries the deck (player) it is queued for.";
    /**
     * The 'waitlist' and 'wishlist' ids are matched case-insensitively. Any other id must equal a
     * root group id exactly.
     */
    private static final String GET_PLAYLIST_TRACKS_SCHEMA = """
            {
              "type": "object",
              "properties": {
                "playlist_id": {"type": "string", "description": "Playlist id from list_playlists, or 'waitlist' / 'wishlist'."},
                "limit": {"type": "integer", "minimum": 1, "maximum": 200, "description": "Page size, default 50, max 200."},
                "offset": {"type": "integer", "minimum": 0, "description": "Start index for paging, default 0."}
              },
              "required": ["playlist_id"],
              "additionalProperties": false
            }
            """;

    // --- list_playlists ----------------------------------------------------------

    private static final String LIST_PLAYLISTS_DESCRIPTION = "List the playlists: the archive playlists plus the two live lists 'waitlist' (tracks "
            + "queued for the decks, including the loaded ones) and 'wishlist' (guest requests). "
            + "Use get_playlist_tracks with the id.";

    // --- list_group_tracks -------------------------------------------------------

    private static final String LIST_GROUP_TRACKS_DESCRIPTION = "Tracks of one archive group (from list_groups), optionally including all subgroups, "
            + "sorted and paged. Returns track summaries without file paths; use get_track for cue "
            + "points and loops.";
    /**
     * The sort enum mirrors the switch in sortTracks. A value added here also needs a case there;
     * otherwise calls with it fail with 'Unknown sort field'.
     */
    private static final String LIST_GROUP_TRACKS_SCHEMA = """
            {
              "type": "object",
              "properties": {
                "group_id": {"type": "string", "description": "Group id from list_groups."},
                "include_subgroups": {"type": "boolean", "description": "Also include tracks of all subgroups. Default false."},
                "sort": {"type": "string", "enum": ["artist", "title", "album", "genre", "year", "bpm", "rating", "length", "playCount", "lastPlayedAt", "importedAt", "position"],
                         "description": "Sort field. Default position (order inside the group)."},
                "direction": {"type": "string", "enum": ["asc", "desc"], "description": "Sort direction, default asc."},
                "limit": {"type": "integer", "minimum": 1, "maximum": 200, "description": "Page size, default 50, max 200."},
                "offset": {"type": "integer", "minimum": 0, "description": "Start index for paging, default 0."}
              },
              "required": ["group_id"],
              "additionalProperties": false
            }
            """;

    // --- list_groups -------------------------------------------------------------

    private static final String LIST_GROUPS_DESCRIPTION = "List the groups (folders) of the music archive one level below 'parent_id'. Without "
            + "'parent_id' the top level is returned. Each group has an id, name, type (user, "
            + "intelligent, system), track count and whether it has subgroups. Use list_group_tracks "
            + "with a group id to read the tracks.";
    /**
     * When parent_id is omitted, listGroups starts from the root group and also adds the unsorted
     * group.
     */
    private static final String LIST_GROUPS_SCHEMA = """
            {
              "type": "object",
              "properties": {
                "parent_id": {"type": "string", "description": "Group id whose direct subgroups to list. Omit for the top level."}
              },
              "additionalProperties": false
            }
            """;

    // --- tool handlers -----------------------------------------------------------

    private static McpJsonObject listGroups(Map<String, Object> args) {
        // parent_id is optional. It is checked with requireSaneId only when present, because null
        // means the top level.
        String parentId = UMMcpTools.str(args, "parent_id");
        if (parentId != null) {
            UMMcpTools.requireSaneId(parentId, "group");
        }
        return UMMcpAccess.onDb(() -> {
            FileArchiveDBHSQL db = db();
            // Passing the root id explicitly also works, because requireGroup maps it to
            // getRootGroup just like the null case.
            TrackGroup parent = parentId == null ? db.getRootGroup() : requireGroup(db, parentId);
            // Playlist groups are listed by list_playlists, so they are left out of the folder tree.
            Set<String> playlistIds = new HashSet<>();
            // Root groups are the archive playlists. Their ids are collected first so the loop
            // below can drop them from the children of any parent, not only from the root.
            for (TrackGroup g : safe(db.getRootGroups())) {
                playlistIds.add(g.getId());
            }
            java.util.List<TrackGroup> children = new java.util.ArrayList<>();
            // The unsorted group is listed among the top-level groups in addition to
            // the children of the root.
            if (parentId == null && FileArchive.getInstance() != null) {
                TrackGroup unsorted = FileArchive.getInstance().database.getUnsortedGroup();
                if (unsorted != null) {
                    children.add(unsorted);
                }
            }
            for (TrackGroup g : safe(db.getSubGroups(parent))) {
                if (!playlistIds.contains(g.getId())) {
                    children.add(g);
                }
            }
            McpJsonObject out = new McpJsonObject();
            // When parent_id is omitted, the root id is echoed, so the client can pass the value
            // straight back as a parent_id.
            out.put("parentId", parentId == null ? SystemGroup.ROOT.id : parentId);
            McpJsonArray arr = new McpJsonArray();
            for (TrackGroup g : children) {
                // withCounts is true, so each listed group adds one count query and one subgroup
                // query to the DB work inside this callback.
                arr.put(groupJson(db, g, true));
            }
            out.put("groups", arr);
            // count always equals the number of entries in the groups array.
            out.put("count", children.size());
            return out;
        });
    }

    /**
     * Builds one group's JSON. The optional keys parentId, hidden and color are omitted rather
     * than set to null or false, so clients must read their absence as the default. The trackCount
     * and hasSubgroups keys are added only when withCounts is true.
     */
    private static McpJsonObject groupJson(FileArchiveDBHSQL db, TrackGroup g, boolean withCounts) {
        McpJsonObject o = new McpJsonObject();
        o.put("id", g.getId());
        o.put("name", g.getDisplayName());
        o.put("type", groupType(g));
        // A parent id that is null, or the literal text "null", leaves the key out.
        if (g.getParentId() != null && !"null".equals(g.getParentId())) {
            o.put("parentId", g.getParentId());
        }
        if (g.hidden) {
            o.put("hidden", Boolean.TRUE);
        }
        String color = g.getColorHex();
        if (color != null && !color.isBlank()) {
            o.put("color", color);
        }
        // A group linked to a folder maps onto the filesystem, so the AI can tell
        // mapped from plain groups.
        o.put("linkedToFolder", g.path != null && !g.path.isBlank());
        if (withCounts) {
            o.put("trackCount", db.countFilesInGroup(g, false));
            o.put("hasSubgroups", !safe(db.getSubGroups(g)).isEmpty());
        }
        return o;
    }

    /** Group origin for the AI: intelligent, system or user. */
    private static String groupType(TrackGroup g) {
        // Checks run in order and the first match wins. The UNSORTED and STANDARD groups count as
        // system by id even when they are not FASystemGroup instances, and every other group is
        // user.
        if (g instanceof FAIntelligentGroup) {
            return "intelligent";
        }
        if (g instanceof FASystemGroup || SystemGroup.UNSORTED.id.equals(g.getId())
                || SystemGroup.STANDARD.id.equals(g.getId())) {
            return "system";
        }
        return "user";
    }

    private static McpJsonObject listGroupTracks(Map<String, Object> args) {
        String groupId = UMMcpTools.str(args, "group_id");
        UMMcpTools.requireSaneId(groupId, "group");
        // Only a JSON boolean true enables subgroups; a missing value or the string "true" yields
        // false.
        boolean includeSubgroups = Boolean.TRUE.equals(args.get("include_subgroups"));
        String sort = UMMcpTools.str(args, "sort");
        // Any direction other than "desc" in any case, including a missing or invalid one, sorts
        // ascending.
        boolean desc = "desc".equalsIgnoreCase(UMMcpTools.str(args, "direction"));
        // The limit is clamped into 1..MAX_LIMIT: a limit of 0 becomes 1, and anything above
        // MAX_LIMIT becomes MAX_LIMIT.
        int limit = UMMcpTools.clamp(UMMcpTools.integer(args, "limit", UMMcpTools.DEFAULT_LIMIT), 1, UMMcpTools.MAX_LIMIT);
        // A negative offset becomes 0. An offset past the end yields an empty tracks array that
        // still carries the full total.
        int offset = Math.max(0, UMMcpTools.integer(args, "offset", 0));

        // The files are copied into a fresh ArrayList inside the DB callback, so the sorting and
        // removeIf below change only this call's own list.
        List<UMFileArchiveFile> files = UMMcpAccess.onDb(() -> {
            FileArchiveDBHSQL db = db();
            TrackGroup group = requireGroup(db, groupId);
            return new java.util.ArrayList<>(safe(FileArchive.getInstance().getFiles(group, includeSubgroups, null, null, -1, -1)));
        });
        // Null entries are dropped before sorting because the comparators call getters on every
        // track. The reported total counts only non-null tracks.
        files.removeIf(f -> f == null);

        // The whole group is sorted before paging, so consecutive pages follow one sorted order as
        // long as the group does not change between calls.
        sortTracks(files, sort, desc);
        McpJsonObject out = new McpJsonObject();
        out.put("groupId", groupId);
        out.put("includeSubgroups", includeSubgroups);
        return page(out, files, offset, limit);
    }

    /**
     * With no sort or "position", the order returned by the archive is kept, and desc just
     * reverses it. Any other key builds a comparator. List.sort is stable, so tracks that compare
     * equal keep their archive order.
     */
    private static void sortTracks(List<? extends Track2> files, String sort, boolean desc) {
        if (sort == null || "position".equals(sort)) {
            if (desc) {
                Collections.reverse(files);
            }
            return;
        }
        // The default case throws for keys outside the list, which protects callers that bypass
        // the schema enum.
        Comparator<Track2> cmp = switch (sort) {
            case "artist" -> Comparator.comparing(Track2::getArtist, nullsLastIgnoreCase());
            case "title" -> Comparator.comparing(Track2::getTitle, nullsLastIgnoreCase());
            case "album" -> Comparator.comparing(Track2::getAlbum, nullsLastIgnoreCase());
            case "genre" -> Comparator.comparing(Track2::getGenreName, nullsLastIgnoreCase());
            // The year goes through the same text comparator as the other string fields, so it is
            // compared as text, case-insensitively.
            case "year" -> Comparator.comparing(Track2::getYear, nullsLastIgnoreCase());
            case "bpm" -> Comparator.comparingDouble(Track2::getBPM);
            // A null rating counts as 0, so unrated tracks sort together with tracks rated 0.
            case "rating" -> Comparator.<Track2>comparingInt(f -> f.getRating() != null ? f.getRating() : 0);
            case "length" -> Comparator.comparingLong(Track2::getLength);
            case "playCount" -> Comparator.comparingInt(Track2::getHits);
            case "lastPlayedAt" -> Comparator.comparingLong(Track2::getLastPlayed);
            case "importedAt" -> Comparator.comparingLong(Track2::getImportTime);
            default -> throw new UMMcpToolException("Unknown sort field '" + sort + "'.");
        };
        // reversed() flips the whole comparator, including nullsLast, so in descending order
        // tracks with missing text fields come first.
        files.sort(desc ? cmp.reversed() : cmp);
    }

    private static Comparator<String> nullsLastIgnoreCase() {
        // Shared comparator for text fields: case-insensitive, with null after every non-null
        // value.
        return Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER);
    }

    /** Output page plus the total count, so the AI knows whether to page further. */
    private static McpJsonObject page(McpJsonObject out, List<? extends Track2> files, int offset, int limit) {
        // Writes into the caller's object and returns that same object, so keys put in before the
        // call are kept. Example: with 120 files, offset 100 and limit 50, total is 120 and 20
        // tracks are emitted with positions 101 to 120.
        out.put("total", files.size());
        out.put("offset", offset);
        out.put("limit", limit);
        McpJsonArray tracks = new McpJsonArray();
        for (int i = offset; i < files.size() && i < offset + limit; i++) {
            McpJsonObject t = TrackMapper.summary(files.get(i));
            // position is the one-based index into the full list, not into the page.
            t.put("position", i + 1);
            tracks.put(t);
        }
        out.put("tracks", tracks);
        return out;
    }

    private static McpJsonObject listPlaylists() {
        McpJsonArray arr = new McpJsonArray();
        // Archive playlists from the DB; counts read off the EDT in the same pass.
        List<McpJsonObject> archive = UMMcpAccess.onDb(() -> {
            FileArchiveDBHSQL db = db();
            List<McpJsonObject> list = new ArrayList<>();
            for (TrackGroup g : safe(db.getRootGroups())) {
                McpJsonObject o = new McpJsonObject();
                o.put("id", g.getId());
                o.put("name", g.getDisplayName());
                o.put("kind", "archive");
                o.put("trackCount", db.countFilesInGroup(g, false));
                list.add(o);
            }
            return list;
        });
        // The two live playlists are read on the EDT.
        int[] live = UMMcpAccess.onEdt(() -> new int[]{waitlistSnapshot().size(), wishlistCount()});
        McpJsonObject waitlist = new McpJsonObject();
        waitlist.put("id", WAITLIST_ID);
        waitlist.put("name", "Waitlist");
        waitlist.put("kind", "live");
        waitlist.put("trackCount", live[0]);
        // The two live lists are placed before the archive playlists in the output array.
        arr.put(waitlist);
        McpJsonObject wishlist = new McpJsonObject();
        wishlist.put("id", WISHLIST_ID);
        wishlist.put("name", "Wishlist");
        wishlist.put("kind", "live");
        // wishlistCount returns -1 while the wishlist UI is not up. In that case trackCount is
        // omitted and available is set to false, so the entry is still listed.
        if (live[1] >= 0) {
            wishlist.put("trackCount", live[1]);
        } else {
            wishlist.put("available", Boolean.FALSE);
        }
        arr.put(wishlist);
        for (McpJsonObject o : archive) {
            arr.put(o);
        }
        McpJsonObject out = new McpJsonObject();
        out.put("playlists", arr);
        // count is the number of archive playlists plus the two live entries, so it is never below
        // 2.
        out.put("count", archive.size() + 2);
        return out;
    }

    /** Defensive copy of the waitlist (PlaySequence may not exist yet). EDT only. */
    private static List<PlayListFile> waitlistSnapshot() {
        PlaySequence ps = PlaySequence.getInstance();
        List<PlayListFile> files = ps != null ? ps.getPlayOrderCopy() : null;
        // The result of getPlayOrderCopy is copied once more, so the caller always gets a
        // non-null, mutable list, which is empty when there is no PlaySequence.
        return files != null ? new ArrayList<>(files) : new ArrayList<>();
    }

    /** The wishlist of the wishlist widget; null while the UI is not up. EDT only. */
    private static PlayList_new wishlist() {
        // Each step from WidgetManager to the panel may be null, and the first null ends the chain
        // with a null result.
        WishListWidget widget = WidgetManager.getInstance() != null ? WidgetManager.getInstance().wishListWidget : null;
        WishListPanel panel = widget != null ? widget.getWishListPanel() : null;
        return panel != null ? panel.getWishList() : null;
    }

    /** Wishlist track count; -1 while the wishlist is not available. */
    private static int wishlistCount() {
        PlayList_new wishlist = wishlist();
        // -1 is kept apart from 0, so an empty wishlist can be told from an unavailable one.
        return wishlist != null ? wishlist.getSize() : -1;
    }

    private static McpJsonObject getPlaylistTracks(Map<String, Object> args) {
        String playlistId = UMMcpTools.str(args, "playlist_id");
        UMMcpTools.requireSaneId(playlistId, "playlist");
        int limit = UMMcpTools.clamp(UMMcpTools.integer(args, "limit", UMMcpTools.DEFAULT_LIMIT), 1, UMMcpTools.MAX_LIMIT);
        int offset = Math.max(0, UMMcpTools.integer(args, "offset", 0));
        McpJsonObject out = new McpJsonObject();
        out.put("playlistId", playlistId);
        // The live ids match in any letter case. The archive branch below compares ids exactly.
        if (WAITLIST_ID.equalsIgnoreCase(playlistId)) {
            // The snapshot is taken on the EDT, and the paging and JSON mapping below run on that
            // copy outside the EDT.
            List<PlayListFile> files = UMMcpAccess.onEdt(UMMcpLibraryTools::waitlistSnapshot);
            out.put("kind", "live");
            // page() fills total, offset, limit and a tracks array. The loop below rebuilds the
            // tracks with the same bounds and then replaces the tracks key, so waitlist entries
            // also carry their player number.
            McpJsonObject paged = page(out, files, offset, limit);
            // The playerID sidecar is specific to waitlist entries.
            McpJsonArray tracks = new McpJsonArray();
            for (int i = offset; i < files.size() && i < offset + limit; i++) {
                PlayListFile entry = files.get(i);
                McpJsonObject t = TrackMapper.summary(entry);
                t.put("position", i + 1);
                // The player key is added only for a positive playerID; entries with 0 or less get
                // no player key.
                if (entry.playerID > 0) {
                    t.put("player", entry.playerID);
                }
                tracks.put(t);
            }
            paged.put("tracks", tracks);
            return paged;
        }
        if (WISHLIST_ID.equalsIgnoreCase(playlistId)) {
            // The availability check runs inside the EDT callback, so the tool error for a missing
            // wishlist is thrown from there.
            List<PlayListFile> files = UMMcpAccess.onEdt(() -> {
                PlayList_new wishlist = wishlist();
                if (wishlist == null) {
                    throw new UMMcpToolException("The wishlist is not available in this SolvaTo window.");
                }
                List<PlayListFile> all = wishlist.getFiles();
                // The wishlist's file list is copied, so paging reads a snapshot even if the
                // wishlist changes later on the EDT.
                return all != null ? new ArrayList<>(all) : new ArrayList<PlayListFile>();
            });
            out.put("kind", "live");
            return page(out, files, offset, limit);
        }
        // Archive playlist: only groups listed as playlists are accepted.
        List<UMFileArchiveFile> files = UMMcpAccess.onDb(() -> {
            FileArchiveDBHSQL db = db();
            // requireGroup runs before the playlist check. An unknown id therefore reports 'No
            // group', while an existing group that is not a root group gets the hint to use
            // list_group_tracks.
            TrackGroup group = requireGroup(db, playlistId);
            boolean isPlaylist = false;
            for (TrackGroup g : safe(db.getRootGroups())) {
                if (playlistId.equals(g.getId())) {
                    isPlaylist = true;
                    break;
                }
            }
            if (!isPlaylist) {
                throw new UMMcpToolException("'" + playlistId + "' is a group, not a playlist. Use list_group_tracks.");
            }
            // includeSubgroups is false here, so only the playlist group's own files are returned.
            return new java.util.ArrayList<>(safe(FileArchive.getInstance().getFiles(group, false, null, null, -1, -1)));
        });
        files.removeIf(f -> f == null);
        out.put("kind", "archive");
        return page(out, files, offset, limit);
    }

    private static McpJsonObject listHistorySessions(Map<String, Object> args) {
        int limit = UMMcpTools.clamp(UMMcpTools.integer(args, "limit", UMMcpTools.DEFAULT_LIMIT), 1, UMMcpTools.MAX_LIMIT);
        LocalDate from = parseDate(UMMcpTools.str(args, "date_from"), "date_from");
        LocalDate to = parseDate(UMMcpTools.str(args, "date_to"), "date_to");
        // The running session id is read before the DB callback. Because currentSessionId swallows
        // exceptions, a missing manager only means that no session is marked.
        String currentId = currentSessionId();
        return UMMcpAccess.onDb(() -> {
            FileArchiveDBHSQL db = db();
            McpJsonArray arr = new McpJsonArray();
            int matched = 0;
            // Sessions stay in the order getAllHistorySessions returns them; this loop does not
            // sort them.
            for (PlayHistorySession s : safe(db.getAllHistorySessions())) {
                // Session timestamps are turned into days in the system default time zone, so the
                // date filter uses local calendar days.
                LocalDate day = toLocalDate(s.date);
                // When a from bound is given, sessions without a date are skipped. With no bounds
                // at all, sessions without a date are kept.
                if (from != null && (day == null || day.isBefore(from))) {
                    continue;
                }
                if (to != null && (day == null || day.isAfter(to))) {
                    continue;
                }
                // matched counts every session in range, including those beyond the limit, so
                // total can exceed the length of the sessions array.
                matched++;
                if (arr.length() < limit) {
                    McpJsonObject o = sessionJson(s);
                    // Getting trackCount loads each listed session's full history file list, and
                    // this happens only for the first 'limit' matches.
                    o.put("trackCount", safe(db.getHistoryFiles(s.getId())).size());
                    if (currentId != null && currentId.equals(s.getId())) {
                        o.put("current", Boolean.TRUE);
                    }
                    arr.put(o);
                }
            }
            McpJsonObject out = new McpJsonObject();
            out.put("total", matched);
            out.put("limit", limit);
            out.put("sessions", arr);
            if (currentId != null) {
                out.put("currentSessionId", currentId);
            }
            return out;
        });
    }

    private static McpJsonObject sessionJson(PlayHistorySession s) {
        McpJsonObject o = new McpJsonObject();
        o.put("id", s.getId());
        o.put("name", s.getDisplayName());
        if (s.date != null) {
            // Instant.toString gives an ISO-8601 instant in UTC ending in Z. startedAt is omitted
            // when the session has no date.
            o.put("startedAt", Instant.ofEpochMilli(s.date.getTime()).toString());
        }
        return o;
    }

    /** Id of the running session from the manager, or null. */
    private static String currentSessionId() {
        try {
            PlayHistorySession current = PlayHistoryManager.getInstance().currentSession;
            return current != null ? current.getId() : null;
        } catch (Exception e) {
            // Any exception here gives null, the same answer as when no session is running.
            return null;
        }
    }

    private static McpJsonObject getHistorySession(Map<String, Object> args) {
        String sessionId = UMMcpTools.str(args, "session_id");
        UMMcpTools.requireSaneId(sessionId, "session");
        int limit = UMMcpTools.clamp(UMMcpTools.integer(args, "limit", UMMcpTools.DEFAULT_LIMIT), 1, UMMcpTools.MAX_LIMIT);
        int offset = Math.max(0, UMMcpTools.integer(args, "offset", 0));
        PlayHistorySession session;
        List<PlayHistoryObject> entries;
        // 'current' is read from the in-memory manager without touching the DB. Any other id is
        // loaded from the archive database.
        if (CURRENT_SESSION_ID.equalsIgnoreCase(sessionId)) {
            PlayHistorySession current = PlayHistoryManager.getInstance().currentSession;
            if (current == null) {
                throw new UMMcpToolException("There is no running history session.");
            }
            session = current;
            // The copy is made while holding the session's monitor, so it is consistent only with
            // writers that synchronize on the same session object.
            synchronized (current) {
                entries = new ArrayList<>(safe(current.phFiles));
            }
        } else {
            // The DB callback returns two results at once as an array: index 0 is the session and
            // index 1 is the copied entry list.
            Object[] loaded = UMMcpAccess.onDb(() -> {
                FileArchiveDBHSQL db = db();
                PlayHistorySession s = db.getHistorySession(sessionId, false);
                if (s == null) {
                    throw new UMMcpToolException("No history session with id '" + sessionId + "'.");
                }
                return new Object[]{s, new ArrayList<>(safe(db.getHistoryFiles(sessionId)))};
            });
            session = (PlayHistorySession) loaded[0];
            entries = (List<PlayHistoryObject>) loaded[1];
        }
        // Entries without a file are removed before total is computed, so they are neither counted
        // nor given a position. Positions stay consecutive over the remaining entries.
        entries.removeIf(e -> e == null || e.file == null);
        McpJsonObject out = sessionJson(session);
        // The current flag is set only when the session is addressed as 'current'. Fetching the
        // running session by its real id does not set it here, unlike in listHistorySessions.
        if (CURRENT_SESSION_ID.equalsIgnoreCase(sessionId)) {
            out.put("current", Boolean.TRUE);
        }
        out.put("total", entries.size());
        out.put("offset", offset);
        out.put("limit", limit);
        McpJsonArray tracks = new McpJsonArray();
        // Example: with 30 entries, offset 25 and limit 50, positions 26 to 30 are emitted.
        for (int i = offset; i < entries.size() && i < offset + limit; i++) {
            PlayHistoryObject e = entries.get(i);
            McpJsonObject t = new McpJsonObject();
            t.put("position", i + 1);
            if (e.playedAt != null) {
                t.put("playedAt", Instant.ofEpochMilli(e.playedAt.getTime()).toString());
            }
            // Unlike the playlist tools, each entry nests the track summary under 'track', next to
            // position and playedAt.
            t.put("track", TrackMapper.summary(e.file));
            tracks.put(t);
        }
        out.put("tracks", tracks);
        return out;
    }

    private static McpJsonObject archiveStats() {
        return UMMcpAccess.onDb(() -> {
            FileArchiveDBHSQL db = db();
            McpJsonObject o = new McpJsonObject();
            o.put("tracks", db.countAllFiles());
            o.put("groups", db.countGroups(false));
            o.put("genres", db.countGenres());
            // playlists counts the root groups, matching the archive entries of list_playlists but
            // without the two live lists.
            o.put("playlists", safe(db.getRootGroups()).size());
            o.put("historySessions", safe(db.getAllHistorySessions()).size());
            // The search index count has its own guard, so any failure there only leaves out
            // searchIndexTracks and does not fail the whole stats call.
            try {
                LuceneIndex idx = LuceneIndex.getInstance();
                if (idx != null) {
                    o.put("searchIndexTracks", idx.getDocumentCount());
                }
            } catch (Exception ignored) {
                // The search index count is optional.
            }
            return o;
        });
    }

    private static McpJsonObject recentLog(Map<String, Object> args) {
        // The argument is clamped before the permission check, so even a valid request fails while
        // sharing is off.
        int lines = UMMcpTools.clamp(UMMcpTools.integer(args, "lines", DEFAULT_LOG_LINES), 1, MAX_LOG_LINES);
        // The opt-in preference is checked on every call, so turning sharing off takes effect for
        // the next request.
        if (!SystemPreferences.getInstance().isMcpLogShareEnabled()) {
            throw new UMMcpToolException(
                    "Log sharing is disabled. Enable it on the MCP settings page in SolvaTo first.");
        }
        File log = new File(UMLogger.getUMDebugLogfile());
        McpJsonObject out = new McpJsonObject();
        // Only the file name is returned, not the directory path.
        out.put("file", log.getName());
        out.put("exists", log.isFile());
        // When the log file is missing, the response carries exists false and crashFiles, but no
        // size, time or log lines.
        if (log.isFile()) {
            out.put("sizeBytes", log.length());
            out.put("modifiedAt", Instant.ofEpochMilli(log.lastModified()).toString());
            List<String> tail;
            try {
                tail = tail(log, lines);
            } catch (IOException e) {
                // Read failures become a tool error that includes the IOException message.
                throw new UMMcpToolException("Could not read the log file: " + e.getMessage());
            }
            out.put("lines", tail.size());
            McpJsonArray arr = new McpJsonArray();
            for (String l : tail) {
                arr.put(l);
            }
            out.put("log", arr);
        }
        // Crash files are listed even when the log itself is missing. A null parent directory is
        // handled inside crashFiles.
        out.put("crashFiles", crashFiles(log.getParentFile()));
        return out;
    }

    /** The last n lines of the file, reading only a bounded range from the end. */
    private static List<String> tail(File file, int n) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            // At most MAX_LOG_BYTES are read from the end. For a 5 MiB log, start is 3 MiB and
            // only the last 2 MiB are loaded.
            long start = Math.max(0, length - MAX_LOG_BYTES);
            raf.seek(start);
            // The int cast cannot overflow, because length minus start is at most MAX_LOG_BYTES.
            byte[] buf = new byte[(int) (length - start)];
            raf.readFully(buf);
            // When start is greater than zero, the window may begin in the middle of a line or of
            // a multi-byte UTF-8 character.
            String text = new String(buf, StandardCharsets.UTF_8);
            // Lines are split on LF or CRLF. String.split drops trailing empty strings, so a final
            // newline does not add an empty last line.
            String[] all = text.split("\\r?\\n");
            // Example: with 500 lines in the window and n of 200, from is 300 and the last 200
            // lines are returned.
            int from = Math.max(0, all.length - n);
            // When reading started mid-file, the first line may be a fragment: drop it.
            if (start > 0 && from == 0 && all.length > 0) {
                from = 1;
            }
            List<String> result = new ArrayList<>();
            for (int i = from; i < all.length; i++) {
                result.add(all[i]);
            }
            return result;
        }
    }

    /** HotSpot crash logs (hs_err_pid*.log) in the working dir and in the log dir. */
    private static McpJsonArray crashFiles(File logDir) {
        McpJsonArray arr = new McpJsonArray();
        List<File> dirs = new ArrayList<>();
        // "." is resolved against the process working directory.
        dirs.add(new File("."));
        if (logDir != null) {
            dirs.add(logDir);
        }
        for (File dir : dirs) {
            // listFiles returns null for a missing or unreadable directory, and the null check
            // below turns that into no entries. Names are added in the order listFiles yields
            // them, without sorting.
            File[] found = dir.listFiles((d, name) -> name.startsWith("hs_err_pid") && name.endsWith(".log"));
            if (found != null) {
                for (File f : found) {
                    McpJsonObject o = new McpJsonObject();
                    o.put("name", f.getName());
                    o.put("modifiedAt", Instant.ofEpochMilli(f.lastModified()).toString());
                    arr.put(o);
                }
            }
        }
        return arr;
    }

    // --- helpers -----------------------------------------------------------------

    /** The archive DB, or a tool error if it is not (yet) up. */
    private static FileArchiveDBHSQL db() {
        FileArchiveDBHSQL db = FileArchive.getInstance() != null ? FileArchive.getInstance().database : null;
        // A closed database is treated the same as a missing one, so handlers never query a closed
        // connection.
        if (db == null || db.isClosed()) {
            throw new UMMcpToolException("The music archive is not available yet.");
        }
        return db;
    }

    private static TrackGroup requireGroup(FileArchiveDBHSQL db, String id) {
        // The root id is mapped to getRootGroup instead of being looked up by id. Any other id
        // that is not found raises a tool error naming it.
        TrackGroup g = SystemGroup.ROOT.id.equals(id) ? db.getRootGroup() : db.getGroupById(id);
        if (g == null) {
            throw new UMMcpToolException("No group with id '" + id + "'.");
        }
        return g;
    }

    private static <T> List<T> safe(List<T> list) {
        // A null list becomes the immutable List.of(); callers that change the result copy it into
        // an ArrayList first.
        return list != null ? list : List.of();
    }

    private static LocalDate parseDate(String value, String name) {
        // A missing parameter gives null, meaning no bound. The value is trimmed before parsing,
        // so surrounding spaces are accepted, while a blank value fails to parse and raises the
        // tool error.
        if (value == null) {
            return null;
        }
        try {
            return LocalDate.parse(value.trim());
        } catch (DateTimeParseException e) {
            throw new UMMcpToolException("Parameter '" + name + "' must be a date in the form YYYY-MM-DD.");
        }
    }

    private static LocalDate toLocalDate(Timestamp ts) {
        // Uses the system default time zone, so the same timestamp can map to different days on
        // machines with different zone settings.
        return ts != null ? Instant.ofEpochMilli(ts.getTime()).atZone(ZoneId.systemDefault()).toLocalDate() : null;
    }
}
