/*
 * Exposes read-only MCP tools that search the music archive, return one track with its cue points
 * and loops, snapshot the decks, crossfader and AutoDJ, and report application and system status.
 * all() turns each handler into a tool specification through tool(), whose handler is routed
 * through call(). call() serializes the returned JSON object as text, or turns a thrown exception
 * into an error result. Handlers read their arguments through str, dbl and integer, which trim
 * input and map blank values to null. Bad input is rejected by throwing UMMcpToolException. The
 * library tools from UMMcpLibraryTools are appended to the same list.
 */
package com.solvato.mcp;

import com.solvato.id3.MeterEnum;
import com.solvato.id3.Track2;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.InstanceModeChecker;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMSearchSoundFile;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;

import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.server.McpStatelessServerFeatures;
import io.modelcontextprotocol.spec.McpSchema;

import java.lang.management.ManagementFactory;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Definitions and handlers of the read-only SolvaTo MCP tools.
 *
 * Every tool is annotated {@code readOnlyHint}. Archive access runs through
 * {@link UMMcpAccess#onDb}, deck, mixer and AutoDJ state through {@link UMMcpAccess#onEdt}.
 */
final class UMMcpTools {

	/**
	 * Expected gaps in deck, mixer or AutoDJ state are logged at FINE, while unexpected tool
	 * failures in call() are logged at WARNING.
	 */
	private static final Logger logger = Logger.getLogger(UMMcpTools.class.getName());

	/** Default and maximum page size for all list results. */
	static final int DEFAULT_LIMIT = 50;
	/**
	 * searchTracks clamps the requested limit into 1..MAX_LIMIT, and the search_tracks schema
	 * repeats 200 as its maximum, so the two values must change together.
	 */
	static final int MAX_LIMIT = 200;

	/** Longest id accepted by {@link #requireSaneId}. */
	static final int MAX_ID_LENGTH = 64;

	/**
	 * Attached by tool() to each tool it builds: no title, read-only, not destructive, idempotent
	 * and not open-world, with the last field left null.
	 */
	private static final io.modelcontextprotocol.spec.McpSchema.ToolAnnotations READ_ONLY =
			new io.modelcontextprotocol.spec.McpSchema.ToolAnnotations(null, Boolean.TRUE, Boolean.FALSE,
					Boolean.TRUE, Boolean.FALSE, null);

	/**
	 * Holds only static members and is never instantiated.
	 */
	private UMMcpTools() {
	}

	// --- Tool descriptions and schemas ---

	static final String EMPTY_SCHEMA = "{\"type\": \"object\", \"properties\": {}, \"additionalProperties\": false}\n";

	private static final String SEARCH_TRACKS_DESCRIPTION =
			"Search the SolvaTo music archive. Use 'query' for free text over artist, title, album, "
					+ "genre, comment, dance style, composer and key, or use the field filters. With 'query', all other "
					+ "filters narrow the result. Without 'query', 'match' decides whether the field filters combine with "
					+ "AND ('all', default) or OR ('any'). Returns track metadata without file paths; pass a track 'id' to "
					+ "get_track for cue points and loops. Results are paged with limit/offset.";

	/**
	 * The limit bounds and defaults written in this schema mirror DEFAULT_LIMIT and MAX_LIMIT;
	 * additionalProperties false declares that no keys other than these are allowed.
	 */
	private static final String SEARCH_TRACKS_SCHEMA = """
			{
			  "type": "object",
			  "properties": {
			    "query": {"type": "string", "description": "Free text; several words must all match (quote a phrase for an exact match)."},
			    "artist": {"type": "string"},
			    "title": {"type": "string"},
			    "album": {"type": "string"},
			    "genre": {"type": "string"},
			    "dancestyle": {"type": "string", "description": "Dance style, e.g. Waltz, Cha Cha, Salsa."},
			    "composer": {"type": "string"},
			    "key": {"type": "string", "description": "Musical key as stored in the archive, e.g. Am or 8A."},
			    "meter": {"type": "string", "description": "Time signature such as 4/4, 3/4 or 6/8."},
			    "bpm_min": {"type": "number", "minimum": 0},
			    "bpm_max": {"type": "number", "minimum": 0},
			    "rating_min": {"type": "integer", "minimum": 1, "maximum": 5},
			    "rating_max": {"type": "integer", "minimum": 1, "maximum": 5},
			    "year_min": {"type": "integer", "minimum": 0},
			    "year_max": {"type": "integer", "minimum": 0},
			    "match": {"type": "string", "enum": ["all", "any"], "description": "How field filters combine when no 'query' is given. Default all."},
			    "limit": {"type": "integer", "minimum": 1, "maximum": 200, "description": "Page size, default 50, max 200."},
			    "offset": {"type": "integer", "minimum": 0, "description": "Start index for paging, default 0."}
			  },
			  "additionalProperties": false
			}
			""";

	private static final String GET_TRACK_DESCRIPTION =
			"Get one archive track by its id (from search_tracks) including cue points and loops in milliseconds "
					+ "and whether the file still exists on disk. No file path is returned.";

	/**
	 * getTrack still checks the id itself with str and requireSaneId rather than relying on the
	 * required entry here.
	 */
	private static final String GET_TRACK_SCHEMA = """
			{
			  "type": "object",
			  "properties": {
			    "id": {"type": "string", "description": "Track id as returned by search_tracks."}
			  },
			  "required": ["id"],
			  "additionalProperties": false
			}
			""";

	private static final String GET_NOW_PLAYING_DESCRIPTION =
			"Current state of the decks: loaded track, playing or not, elapsed and remaining time in seconds, "
					+ "pitch and live BPM per player, the crossfader position and the AutoDJ state with the next queued track.";

	/**
	 * The keys listed here match what appStatus writes; nothing it reads comes from license data.
	 */
	private static final String GET_APP_STATUS_DESCRIPTION =
			"Version, edition, operating system, Java runtime, uptime, memory, audio latency settings, archive size "
					+ "and the state of remote control and this MCP server. Useful for support questions. Never contains "
					+ "license keys.";

	/**
	 * The list order is the registration order: the four tools defined here, then the library
	 * tools. Only get_app_status needs the server manager, for its port and endpoint; the two
	 * schema-less lambdas ignore their argument map.
	 */
	static List<McpStatelessServerFeatures.SyncToolSpecification> all(McpJsonMapper mapper, UMMcpServerManager server) {
		List<McpStatelessServerFeatures.SyncToolSpecification> tools = new ArrayList<>();
		tools.add(tool(mapper, "search_tracks", SEARCH_TRACKS_DESCRIPTION, SEARCH_TRACKS_SCHEMA,
				UMMcpTools::searchTracks));
		tools.add(tool(mapper, "get_track", GET_TRACK_DESCRIPTION, GET_TRACK_SCHEMA, UMMcpTools::getTrack));
		tools.add(tool(mapper, "get_now_playing", GET_NOW_PLAYING_DESCRIPTION, EMPTY_SCHEMA,
				(Map<String, Object> a) -> nowPlaying()));
		tools.add(tool(mapper, "get_app_status", GET_APP_STATUS_DESCRIPTION, EMPTY_SCHEMA,
				(Map<String, Object> a) -> appStatus(server)));
		UMMcpLibraryTools.addAll(tools, mapper);
		return tools;
	}

	// --- Tool implementations ---

	private static McpJsonObject searchTracks(Map<String, Object> args) {
		// str trims and turns blank strings into null, so an empty query counts as not given and
		// the field mode is used instead.
		String query = str(args, "query");
		String artist = str(args, "artist");
		String title = str(args, "title");
		String album = str(args, "album");
		String genre = str(args, "genre");
		String danceStyle = str(args, "dancestyle");
		String composer = str(args, "composer");
		String key = str(args, "key");
		String meterStr = str(args, "meter");
		Double bpmMin = dbl(args, "bpm_min");
		Double bpmMax = dbl(args, "bpm_max");
		Integer ratingMin = integer(args, "rating_min");
		Integer ratingMax = integer(args, "rating_max");
		Integer yearMin = integer(args, "year_min");
		Integer yearMax = integer(args, "year_max");
		// Any value other than "any", compared case-insensitively, means AND; this includes a
		// missing value, "all" or a typo.
		boolean matchAny = "any".equalsIgnoreCase(str(args, "match"));
		// Missing gives 50, 0 gives 1 and 500 gives 200. A fractional number such as 12.7 is
		// truncated to 12 by integer().
		int limit = clamp(integer(args, "limit", DEFAULT_LIMIT), 1, MAX_LIMIT);
		// A negative offset is treated as 0; an offset past the end later yields an empty page.
		int offset = Math.max(0, integer(args, "offset", 0));

		MeterEnum meter = null;
		if (meterStr != null) {
			// A string the archive cannot map, or one that maps to METER_DEFAULT, is rejected
			// instead of silently matching every meter.
			meter = MeterEnum.getMeterFromID3Value(meterStr);
			if (meter == null || meter == MeterEnum.METER_DEFAULT) {
				throw new UMMcpToolException(
						"Unknown meter '" + meterStr + "'. Use a time signature such as 4/4, 3/4 or 6/8.");
			}
		}

		// A query takes precedence: the archive then searches free text only, and the field
		// filters are re-checked below.
		boolean simple = query != null;
		boolean any = artist != null || title != null || album != null || genre != null || danceStyle != null
				|| composer != null || key != null || meter != null || bpmMin != null || bpmMax != null
				|| ratingMin != null || ratingMax != null || yearMin != null || yearMax != null;
		// At least one condition is required, so a call with no filters cannot list the whole
		// archive.
		if (!simple && !any) {
			throw new UMMcpToolException("Provide at least one filter: query, artist, title, album, genre, "
					+ "dancestyle, composer, key, meter, bpm_min/bpm_max, rating_min/rating_max or year_min/year_max.");
		}

		UMSearchSoundFile search = new UMSearchSoundFile();
		if (simple) {
			search.fullText = query;
		} else {
			search.artist = artist;
			search.title = title;
			search.album = album;
			search.genre = genre;
			search.dancestyle = danceStyle;
			search.composer = composer;
			search.key = key;
			search.meter = meter;
			search.bpmFrom = bpmMin;
			search.bpmTo = bpmMax;
			search.ratingFrom = ratingMin;
			search.ratingTo = ratingMax;
			search.yearFrom = yearMin;
			search.yearTo = yearMax;
		}

		// A null archive means it has not been set up yet. A null result from searchFiles becomes
		// an empty list, so the loop below needs no null check on the list.
		List<? extends Track2> raw = UMMcpAccess.onDb(() -> {
			FileArchive archive = FileArchive.getInstance();
			if (archive == null) {
				throw new UMMcpToolException("The music archive is not available yet.");
			}
			List<? extends Track2> found = archive.searchFiles(search, matchAny);
			return found != null ? found : List.of();
		});

		// A free text search only passes the query to the archive, so the field filters narrow its result here.
		MeterEnum finalMeter = meter;
		List<Track2> matches = new ArrayList<>();
		for (Track2 track : raw) {
			if (track == null) {
				continue;
			}
			// In field mode the archive has already applied the filters, so every non-null track
			// is kept. In query mode the filters are re-applied here and always combined with AND,
			// whatever 'match' says.
			if (!simple
					|| matchesFieldFilters(track, artist, title, album, genre, danceStyle, composer, key, finalMeter,
							bpmMin, bpmMax, ratingMin, ratingMax, yearMin, yearMax)) {
				matches.add(track);
			}
		}

		McpJsonObject out = new McpJsonObject();
		// The total counts all matches before paging, so a client keeps increasing offset until it
		// reaches total.
		out.put("total", matches.size());
		out.put("offset", offset);
		out.put("limit", limit);
		McpJsonArray list = new McpJsonArray();
		// With 120 matches, offset 100 and limit 50, indices 100 to 119 are taken, giving 20
		// tracks.
		for (int i = offset; i < matches.size() && i < offset + limit; i++) {
			list.put(TrackMapper.summary(matches.get(i)));
		}
		out.put("tracks", list);
		return out;
	}

	/**
	 * All given filters must hold, and null filters are ignored. Text filters are case-insensitive
	 * substring matches. The lower bounds pass unknown values only when the bound is 0 or below.
	 * The upper bounds reject unknown values, stored as 0, explicitly: with bpm_max 130, a track
	 * with BPM 0 is dropped.
	 */
	private static boolean matchesFieldFilters(Track2 t, String artist, String title, String album, String genre,
			String danceStyle, String composer, String key, MeterEnum meter, Double bpmMin, Double bpmMax,
			Integer ratingMin, Integer ratingMax, Integer yearMin, Integer yearMax) {
		if (!contains(t.getArtist(), artist) || !contains(t.getTitle(), title) || !contains(t.getAlbum(), album)
				|| !contains(t.getGenreName(), genre) || !contains(t.getDanceStyle(), danceStyle)
				|| !contains(t.getComposer(), composer) || !contains(t.getKey(), key)) {
			return false;
		}
		if (meter != null && t.getMeter() != meter) {
			return false;
		}
		double bpm = t.getBPM();
		if (bpmMin != null && bpm < bpmMin) {
			return false;
		}
		if (bpmMax != null && (bpm <= 0 || bpm > bpmMax)) {
			return false;
		}
		// A missing rating counts as 0, so it fails any rating_min of 1 or more and every
		// rating_max.
		int rating = t.getRating() != null ? t.getRating() : 0;
		if (ratingMin != null && rating < ratingMin) {
			return false;
		}
		if (ratingMax != null && (rating <= 0 || rating > ratingMax)) {
			return false;
		}
		// Unparseable or missing years become 0, so they are treated as unknown in the same way as
		// BPM and rating.
		int year = parseYear(t.getYear());
		if (yearMin != null && year < yearMin) {
			return false;
		}
		if (yearMax != null && (year <= 0 || year > yearMax)) {
			return false;
		}
		return true;
	}

	/**
	 * A null needle means no filter and always matches, while a null field value fails any actual
	 * needle. Locale.ROOT keeps case folding independent of the default locale.
	 */
	private static boolean contains(String value, String needle) {
		if (needle == null) {
			return true;
		}
		if (value != null && value.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT))) {
			return true;
		}
		return false;
	}

	/**
	 * Only the first four characters after trimming are read: "2019-05-01" gives 2019, "19" gives
	 * 19, and "abcd" or null gives 0.
	 */
	private static int parseYear(String value) {
		if (value == null) {
			return 0;
		}
		String trim = value.trim();
		if (trim.length() > 4) {
			trim = trim.substring(0, 4);
		}
		try {
			return Integer.parseInt(trim);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static McpJsonObject getTrack(Map<String, Object> args) {
		String id = str(args, "id");
		if (id == null) {
			throw new UMMcpToolException("Parameter 'id' is required.");
		}
		// This rejects over-long ids and ids with control characters before they reach the
		// database or the error message.
		requireSaneId(id, "track");
		UMFileArchiveFile file = UMMcpAccess.onDb(() -> {
			FileArchive archive = FileArchive.getInstance();
			if (archive == null) {
				throw new UMMcpToolException("The music archive is not available yet.");
			}
			// An unknown id is reported to the caller as a tool error, not as an internal error.
			UMFileArchiveFile f = archive.database.getFileById(id);
			if (f == null) {
				throw new UMMcpToolException("No track with id '" + id + "'.");
			}
			FileArchiveDBHSQL db = FileArchiveDBHSQL.getInstance();
			// Cue points and loop ranges are loaded into the file object inside the same onDb
			// call, so TrackMapper.full sees them after the lambda returns.
			db.loadCuePoints(f);
			db.loadLoopRanges(f);
			return f;
		});
		return TrackMapper.full(file);
	}

	/**
	 * The whole snapshot is built inside one onEdt call, so the deck, crossfader and AutoDJ values
	 * are read on the same thread. The timestamp is an ISO-8601 UTC instant.
	 */
	static McpJsonObject nowPlaying() {
		return UMMcpAccess.onEdt(() -> {
			McpJsonObject out = new McpJsonObject();
			out.put("timestamp", Instant.now().toString());

			McpJsonArray decks = new McpJsonArray();
			MultiSoundPlayerManager mgr = MultiSoundPlayerManager.getInstance();
			Map<Integer, MultiSoundPlayerPanel> decksByID = mgr != null ? mgr.getMultiSoundPlayerPanels() : null;
			if (decksByID != null) {
				// Copying the keys into a TreeSet orders the decks by ascending player id,
				// whatever order the map iterates in.
				for (Integer id : new TreeSet<>(decksByID.keySet())) {
					MultiSoundPlayerPanel multiPanel = decksByID.get(id);
					// Panels without a sound player are left out, so the decks array can be
					// shorter than the map.
					SoundPlayerPanel deck = multiPanel != null ? multiPanel.getSoundPlayerPanel() : null;
					if (deck != null) {
						decks.put(deck(id, deck));
					}
				}
			}
			out.put("decks", decks);

			// The crossfader key is omitted when the mixer is unavailable, while autoDj is always
			// present, possibly as an empty object.
			McpJsonObject crossfader = crossfader();
			if (crossfader != null) {
				out.put("crossfader", crossfader);
			}

			out.put("autoDj", autoDj());
			return out;
		});
	}

	/**
	 * Each optional read sits in its own try, so one failing value only drops its own key (logged
	 * at FINE) instead of the whole deck.
	 */
	private static McpJsonObject deck(int id, SoundPlayerPanel panel) {
		McpJsonObject deck = new McpJsonObject();
		deck.put("player", id);
		PlayListFile loaded = null;
		try {
			loaded = panel.loadedSoundFile;
		} catch (Exception e) {
			logger.log(Level.FINE, "getLoadedSoundFile failed", e);
		}
		deck.put("loaded", loaded != null);
		if (loaded != null) {
			deck.put("track", TrackMapper.summary(loaded));
		}
		deck.put("playing", panel.player.isPlaying());
		// The times come as the lcd label text, a countdown with a leading minus sign.
		putTime(deck, "elapsed", panel.positionTimeProperty.get());
		putTime(deck, "remaining", panel.remainingTimeProperty.get());
		try {
			FaderPitch pitchFader = panel.faderPitch;
			deck.put("pitch", pitchFader.getValueDouble());
		} catch (Exception e) {
			logger.log(Level.FINE, "getPitchValue failed", e);
		}
		try {
			PlayerFmod4 engine = panel.player;
			// bpm is written only when the engine reports a positive value, rounded to one
			// decimal.
			if (engine != null && engine.getBPM() > 0) {
				deck.put("bpm", TrackMapper.round1(engine.getBPM()));
			}
		} catch (Exception e) {
			logger.log(Level.FINE, "getBPM failed", e);
		}
		return deck;
	}

	/**
	 * Nothing is written for a blank label. Otherwise the raw text goes under key+"Str", and
	 * seconds go under key+"Sec" when the text parses as mm:ss or mm:ss:hh, where the last field
	 * is hundredths.
	 */
	private static void putTime(McpJsonObject deck, String key, String lcdTime) {
		if (lcdTime == null || lcdTime.isBlank()) {
			return;
		}
		deck.put(key + "Str", lcdTime);
		String s = lcdTime.trim();
		boolean negative = s.startsWith("-");
		if (negative) {
			s = s.substring(1);
		}
		String[] parts = s.split(":");
		try {
			double seconds;
			if (parts.length == 3) {
				// "-03:25:50" becomes 3*60 + 25 + 50/100 = 205.5, stored as -205.5 because of the
				// leading minus sign.
				seconds = Integer.parseInt(parts[0]) * 60.0 + Integer.parseInt(parts[1])
						+ Integer.parseInt(parts[2]) / 100.0;
			} else if (parts.length == 2) {
				seconds = Integer.parseInt(parts[0]) * 60.0 + Integer.parseInt(parts[1]);
			} else {
				// Any other number of fields keeps only the string form.
				return;
			}
			deck.put(key + "Sec", TrackMapper.round1(negative ? -seconds : seconds));
		} catch (NumberFormatException e) {
			// the string form is already in place, only the seconds value is skipped
		}
	}

	/**
	 * A missing mixer, middle channel or fader at any level, or any exception, gives null, and
	 * nowPlaying then leaves the key out.
	 */
	private static McpJsonObject crossfader() {
		try {
			MixerPanel mixer = MixerPanel.getInstance();
			if (mixer == null) {
				return null;
			}
			ChannelMixerMid mid = mixer.channelMixerMid;
			if (mid == null) {
				return null;
			}
			CrossFader xfader = mid.crossfader;
			if (xfader == null) {
				return null;
			}
			McpJsonObject o = new McpJsonObject();
			o.put("value", xfader.getValue());
			o.put("min", xfader.getMinimum());
			o.put("max", xfader.getMaximum());
			return o;
		} catch (Exception e) {
			logger.log(Level.FINE, "crossfader state unavailable", e);
			return null;
		}
	}

	private static McpJsonObject autoDj() {
		McpJsonObject o = new McpJsonObject();
		try {
			AutoDJManager autoDJ = AutoDJManager.getInstance();
			o.put("enabled", autoDJ.isActive());
			// 1 maps to starting and 2 maps to running; every other value is reported as stopped.
			o.put("state", switch (autoDJ.state) {
				case 1 -> "starting";
				case 2 -> "running";
				default -> "stopped";
			});
			// If this read throws, the keys already written stay in the object, so a partly filled
			// object can be returned.
			PlayListFile next = AutoDJManager.getNextFile();
			if (next != null) {
				McpJsonObject nextTrack = TrackMapper.summary(next);
				// The next track also carries the playerID recorded on the queued file.
				nextTrack.put("player", next.playerID);
				o.put("nextTrack", nextTrack);
			}
		} catch (Exception e) {
			logger.log(Level.FINE, "AutoDJ state unavailable", e);
		}
		return o;
	}

	/**
	 * Everything here except the archive count is read on the calling thread. Only the archive
	 * part catches its own failures, so a missing archive still yields a status, while other
	 * exceptions go to call() as internal errors.
	 */
	static McpJsonObject appStatus(UMMcpServerManager server) {
		McpJsonObject o = new McpJsonObject();
		o.put("app", "SolvaTo");

		AppVersionInfo info = AppVersionInfo.getInstance();
		o.put("version", info.getAppVersion());
		o.put("versionFull", info.getDisplayVersion());
		o.put("buildId", info.buildId);
		o.put("buildType", info.buildType);
		o.put("testVersion", info.testVersion);
		o.put("edition", edition());
		o.put("demo", isDemo());

		McpJsonObject system = new McpJsonObject();
		system.put("os", System.getProperty("os.name"));
		system.put("osVersion", System.getProperty("os.version"));
		system.put("arch", System.getProperty("os.arch"));
		system.put("javaVersion", System.getProperty("java.version"));
		system.put("javaVendor", System.getProperty("java.vendor"));
		system.put("locale", Locale.getDefault().toLanguageTag());
		// Uptime in milliseconds is truncated to whole seconds.
		system.put("uptimeSec", ManagementFactory.getRuntimeMXBean().getUptime() / 1000);
		Runtime rt = Runtime.getRuntime();
		// Used heap is total minus free, truncated to whole MiB: 300 MiB total and 120 MiB free
		// gives 180.
		system.put("memoryUsedMb", (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024));
		system.put("memoryMaxMb", rt.maxMemory() / (1024 * 1024));
		system.put("cpuCores", rt.availableProcessors());
		o.put("system", system);

		SystemPreferences prefs = SystemPreferences.getInstance();
		McpJsonObject audio = new McpJsonObject();
		audio.put("outputLatencyMs", prefs.audio_getOutputLatency());
		audio.put("inputLatencyMs", prefs.audio_getInputLatency());
		o.put("audio", audio);

		McpJsonObject remote = new McpJsonObject();
		remote.put("remoteControlEnabled", prefs.isRemoteControlEnabled());
		o.put("remoteControl", remote);

		McpJsonObject mcp = new McpJsonObject();
		mcp.put("port", server.getPort());
		mcp.put("endpoint", server.getEndpointUrl());
		mcp.put("logShareEnabled", prefs.isMcpLogShareEnabled());
		o.put("mcp", mcp);

		McpJsonObject archive = new McpJsonObject();
		try {
			Integer files = UMMcpAccess.onDb(() -> {
				FileArchive fa = FileArchive.getInstance();
				// A null archive yields available false without an error key.
				return fa != null ? fa.database.countAllFiles() : null;
			});
			archive.put("available", files != null);
			if (files != null) {
				archive.put("files", files.intValue());
			}
		} catch (Exception e) {
			// A failure in onDb, including a UMMcpToolException, is reported here with its message
			// instead of failing the whole status call.
			archive.put("available", Boolean.FALSE);
			archive.put("error", e.getMessage());
		}
		o.put("archive", archive);
		return o;
	}

	/**
	 * The first matching pair wins, in the order Professional, Pro Entertain, Business, Home,
	 * Basic. Demo modes map to the same edition name, and isDemo reports them separately.
	 */
	private static String edition() {
		if (InstanceModeChecker.isProfessional() || InstanceModeChecker.isProfessionalDemo()) {
			return "Professional";
		}
		if (InstanceModeChecker.isProEntertain() || InstanceModeChecker.isProEntertainDemo()) {
			return "Pro Entertain";
		}
		if (InstanceModeChecker.isBusiness() || InstanceModeChecker.isBusinessDemo()) {
			return "Business";
		}
		if (InstanceModeChecker.isHome() || InstanceModeChecker.isHomeDemo()) {
			return "Home";
		}
		if (InstanceModeChecker.isBasic() || InstanceModeChecker.isBasicDemo()) {
			return "Basic";
		}
		return "unknown";
	}

	/**
	 * True when any one of the five demo modes is active.
	 */
	private static boolean isDemo() {
		return InstanceModeChecker.isProfessionalDemo() || InstanceModeChecker.isProEntertainDemo()
				|| InstanceModeChecker.isBusinessDemo() || InstanceModeChecker.isHomeDemo()
				|| InstanceModeChecker.isBasicDemo();
	}

	// --- Plumbing ---

	/**
	 * Builds a tool from a JSON-Schema string and a handler. Thrown {@link UMMcpToolException}
	 * messages become user-visible error results; anything else is logged and reported as an
	 * internal error.
	 */
	static McpStatelessServerFeatures.SyncToolSpecification tool(McpJsonMapper mapper, String name, String description,
			String inputSchema, java.util.function.Function<Map<String, Object>, McpJsonObject> handler) {
		// The mapper parses the schema string into the tool's input schema, and the shared
		// read-only annotations are attached.
		McpSchema.Tool tool = McpSchema.Tool.builder().name(name).description(description)
				.inputSchema(mapper, inputSchema).annotations(READ_ONLY).build();
		// The request context is ignored; the name is passed on so that log lines and error texts
		// identify the tool.
		return McpStatelessServerFeatures.SyncToolSpecification.builder().tool(tool)
				.callHandler((context, request) -> call(name, request, handler)).build();
	}

	private static io.modelcontextprotocol.spec.McpSchema.CallToolResult call(String name,
			io.modelcontextprotocol.spec.McpSchema.CallToolRequest request,
			java.util.function.Function<Map<String, Object>, McpJsonObject> handler) {
		// A request without arguments gets an empty map, so handlers can call args.get without a
		// null check.
		Map<String, Object> args = request.arguments() != null ? request.arguments() : Map.of();
		try {
			McpJsonObject result = handler.apply(args);
			// The handler's JSON object is sent as a single text content via its toString form.
			return io.modelcontextprotocol.spec.McpSchema.CallToolResult.builder()
					.addTextContent(result.toString()).isError(Boolean.FALSE).build();
		} catch (UMMcpToolException e) {
			// This catch must stay before the general Exception catch, which would otherwise also
			// handle UMMcpToolException and would not compile in that order. Its message goes to
			// the caller unchanged, without logging.
			return error(e.getMessage());
		} catch (Exception e) {
			logger.log(Level.WARNING, "MCP tool " + name + " failed", e);
			return error("Internal error in " + name + ": " + e.getMessage());
		}
	}

	private static io.modelcontextprotocol.spec.McpSchema.CallToolResult error(String message) {
		// A null message is replaced by "Unknown error", so the result always carries text.
		return io.modelcontextprotocol.spec.McpSchema.CallToolResult.builder()
				.addTextContent(message != null ? message : "Unknown error").isError(Boolean.TRUE).build();
	}

	// --- Argument plumbing ---

	/** Returns the string value of a parameter, or null when missing or blank. */
	static String str(Map<String, Object> args, String key) {
		Object v = args.get(key);
		if (v == null) {
			return null;
		}
		// Non-string values are converted to text, so a numeric 42 becomes "42".
		String s = String.valueOf(v).trim();
		return s.isEmpty() ? null : s;
	}

	/**
	 * Returns a numeric parameter as a Double, or null when missing or blank.
	 * Accepts {@link Number} as well as numeric strings.
	 */
	private static Double dbl(Map<String, Object> args, String key) {
		// Values of any other type, such as a boolean or a list, are treated as missing rather
		// than as an error.
		Object v = args.get(key);
		if (v instanceof Number n) {
			return n.doubleValue();
		}
		if (v instanceof String s && !s.isBlank()) {
			try {
				return Double.parseDouble(s.trim());
			} catch (NumberFormatException e) {
				// A malformed numeric string becomes a user-visible tool error.
				throw new UMMcpToolException("Parameter '" + key + "' must be a number.");
			}
		}
		return null;
	}

	/**
	 * Returns an integer parameter, or null when missing or blank.
	 * Accepts {@link Number} as well as decimal strings.
	 */
	static Integer integer(Map<String, Object> args, String key) {
		Object v = args.get(key);
		if (v instanceof Number n) {
			// intValue truncates, so 2.9 gives 2, while the string "2.5" fails parseInt and raises
			// a tool error.
			return n.intValue();
		}
		if (v instanceof String s && !s.isBlank()) {
			try {
				return Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				throw new UMMcpToolException("Parameter '" + key + "' must be an integer.");
			}
		}
		return null;
	}

	static int integer(Map<String, Object> args, String key, int defaultValue) {
		Integer i = integer(args, key);
		// The default is used only when the value is missing or blank; malformed input still
		// throws.
		return i != null ? i : defaultValue;
	}

	/**
	 * Rejects blank ids, ids longer than {@link #MAX_ID_LENGTH} and ids containing control characters.
	 */
	static void requireSaneId(String id, String what) {
		if (id == null || id.isBlank()) {
			throw new UMMcpToolException("Parameter '" + what + " id' is required.");
		}
		// The length is counted in UTF-16 chars. Characters below 0x20 and DEL (0x7f) are
		// rejected.
		if (id.length() > MAX_ID_LENGTH || id.chars().anyMatch(ch -> ch < 0x20 || ch == 0x7f)) {
			throw new UMMcpToolException("Invalid " + what + " id.");
		}
	}

	static int clamp(int value, int min, int max) {
		// The min bound is applied last, so clamp(500, 1, 200) gives 200, clamp(-3, 1, 200) gives
		// 1, and if min exceeds max the result is min.
		return Math.max(min, Math.min(max, value));
	}
}
