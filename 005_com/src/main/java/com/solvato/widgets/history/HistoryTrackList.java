/*
 * Keeps a user's play history as a list of tracks and persists it as a file that holds encrypted
 * JSON. toJson writes the user id, the locale and every track by hand into a JSON tree. saveToFile
 * passes that text through encrypt and writes it. loadFromFile runs the same steps in reverse
 * through decrypt and a tree read. Both directions use one AES key, derived on every call by
 * createAesKey from a fixed string. The field names umId and locale are shared by the annotations
 * and by the hand-written keys.
 */
package com.solvato.widgets.history;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HistoryTrackList {
    /**
     * Package-private, so other classes in this package assign it directly; loadFromFile reads it
     * back from the same "umId" key that toJson writes.
     */
    @JsonProperty("umId")
    String userId;

    @JsonProperty("locale")
    String locale;

    /**
     * Created with a capacity of 1000 and never replaced. Jackson's annotation mapping skips it,
     * so toJson and loadFromFile convert it by hand. Other classes lock the owning list object
     * before they read or change this queue.
     */
    @JsonIgnore
    public final LimitedQueue tracks = new LimitedQueue(1000);

    /**
     * Hashes a fixed string with SHA-256 and keeps the first 16 of the 32 digest bytes as an
     * AES-128 key. The key is built again on each encrypt and decrypt call, so both sides always
     * get the same key.
     */
    private static Key createAesKey() {
        final String secretKey = "REPLACE_WITH_SECRET_PASSWORD";
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] key = secretKey.getBytes(StandardCharsets.UTF_8);
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16); // to AES-128
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            // HistoryTrackListException is thrown from methods with no throws clause, so it is
            // unchecked and reaches the caller without being declared.
            throw new HistoryTrackListException("Error generating key", e);
        }
    }

    /**
     * Uses a fresh ObjectMapper and builds the tree field by field instead of binding the object,
     * so the track fields keep a fixed set of keys. loadFromFile reads back exactly those nine
     * keys.
     */
    public final String toJson() throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode rootNode = mapper.createObjectNode();
        rootNode.put("umId", userId);
        // When locale is null, the JVM default is written, for example "de_DE". A saved file
        // therefore always carries a locale, even if none was set.
        rootNode.put("locale", locale != null ? locale : Locale.getDefault().toString());
        ArrayNode trackArray = rootNode.putArray("tracks");

        // Tracks are written in the order that the queue's iterator returns them.
        for (HistoryTrack track : tracks) {
            ObjectNode trackNode = mapper.createObjectNode();
            trackNode.put("title", track.title);
            trackNode.put("artist", track.artist);
            trackNode.put("album", track.album);
            trackNode.put("genre", track.genre);
            trackNode.put("rating", track.rating);
            trackNode.put("bpm", track.bpm);
            trackNode.put("meter", track.meter);
            trackNode.put("danceStyle", track.danceStyle);
            trackNode.put("time", track.time);
            trackArray.add(trackNode);
        }
        return mapper.writeValueAsString(rootNode);
    }

    /**
     * Serializes, encrypts and writes the file. A JSON failure surfaces as
     * JsonProcessingException, while a write failure is rewrapped as the unchecked
     * HistoryTrackListException.
     */
    public final void saveToFile(String filePath) throws IOException {
        String json = toJson();
        json = encrypt(json);
        Path fp = Paths.get(filePath);
        try {
            // With no open options, Files.write creates the file or truncates an existing one, so
            // each save replaces the whole previous content.
            Files.write(fp, json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ioe) {
            throw new HistoryTrackListException("Error saving HistoryTrackList to file", ioe);
        }
    }

    /**
     * Has three outcomes. A missing file gives an empty list, and a file that decrypts to an empty
     * string is deleted and also gives an empty list. Any other file is parsed into a filled list.
     * I/O errors become HistoryTrackListException.
     */
    public static HistoryTrackList loadFromFile(String filePath) {
        try {
            Path path = Paths.get(filePath);
            if (Files.exists(path)) {
                String json = Files.readString(path);
                // decrypt returns "" for bad Base64, a wrong key or bad padding, so an unreadable
                // file ends up in the delete branch below rather than throwing.
                json = decrypt(json);

                if (!json.isEmpty()) {
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode rootNode = mapper.readTree(json);

                    HistoryTrackList hti = new HistoryTrackList();
                    // umId, tracks and all nine track keys are read with get(), so the file must
                    // contain them. The files that toJson writes always do.
                    hti.userId = rootNode.get("umId").asText();
                    if (rootNode.has("locale")) {
                        hti.locale = rootNode.get("locale").asText();
                    }
                    ArrayNode tracksNode = (ArrayNode) rootNode.get("tracks");
                    for (JsonNode trackNode : tracksNode) {
                        HistoryTrack track = new HistoryTrack();
                        track.title = trackNode.get("title").asText();
                        track.artist = trackNode.get("artist").asText();
                        track.album = trackNode.get("album").asText();
                        track.genre = trackNode.get("genre").asText();
                        track.rating = trackNode.get("rating").asText();
                        track.bpm = trackNode.get("bpm").asText();
                        track.meter = trackNode.get("meter").asText();
                        track.danceStyle = trackNode.get("danceStyle").asText();
                        track.time = trackNode.get("time").asText();
                        // Each track is pushed in file order into the new list's capped queue.
                        hti.tracks.push(track);
                    }
                    return hti;
                } else {
                    // Removes the unreadable file so that the next load starts from scratch; the
                    // empty list below is returned.
                    Files.deleteIfExists(path);
                }
            }
            return new HistoryTrackList();
        } catch (IOException ioe) {
            throw new HistoryTrackListException("Error loading or creating HistoryTrackList", ioe);
        }
    }

    /**
     * Encodes the text as UTF-8 and encrypts it with the provider's default AES transformation.
     * The cipher output is Base64-encoded so that the file holds plain text. Any failure is
     * rethrown as HistoryTrackListException.
     */
    private static String encrypt(String strToEncrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, createAesKey());
            return Base64.getEncoder().encodeToString(cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new HistoryTrackListException("Error encrypting the string", e);
        }
    }

    /**
     * Mirrors encrypt: Base64-decode, decrypt with the same derived key, then decode as UTF-8.
     */
    private static String decrypt(String strToDecrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, createAesKey());
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure is swallowed into an empty string, which loadFromFile uses as its
            // signal to delete the file.
            return "";
        }
    }
}
