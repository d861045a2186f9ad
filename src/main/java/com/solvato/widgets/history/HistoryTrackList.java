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

/**
 * Representation of track list with AES encryption, file persistence,
 * and JSON serialization using Jackson.
 */
public class HistoryTrackList {
    // ==================================
    // Configuration
    // ==================================

    @JsonProperty("chartsId")
    String chartsId;
    @JsonProperty("locale")
    String locale;

    /**
     * Excluded from Jackson's annotation-driven mapping. toJson and loadFromFile write and read
     * the tracks by hand.
     */
    @JsonIgnore
    public final LimitedQueue tracks = new LimitedQueue(1000);


    // ==================================
    // Encryption
    // ==================================

    /**
     * Generate the AES key from a password string.
     */
    private static Key createKey() {
        // SHA-256 gives 32 bytes, and keeping the first 16 gives a 128-bit AES key. Encrypt and
        // decrypt must derive the same key, or every existing cache file fails to decrypt and is
        // deleted on load.
        try {
            String password = "placeholder-password";
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] key = password.getBytes(StandardCharsets.UTF_8);
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16);
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            throw new HistoryTrackListException("Error generating key", e);
        }
    }


    /**
     * Serialize the charts id, the locale and all tracks of this list into a JSON string using Jackson's ObjectMapper.
     * @return A JSON string representing the current state of the HistoryTrackList object.
     * @throws JsonProcessingException If an error occurs during serialization.
     */
    public final String toJson() throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        // A null chartsId is written as JSON null, and loadFromFile returns an empty list for such
        // content.
        root.put("chartsId", chartsId);
        // Falls back to the JVM default locale when none was set.
        root.put("locale", (locale!=null)?locale : Locale.getDefault().toString());

        ArrayNode tracksArray = root.putArray("tracks");
        for (HistoryTrack track : tracks) {
            ObjectNode trackNode = mapper.createObjectNode();
            // The JSON keys differ from the field names. This key-to-field pairing must stay
            // identical in loadFromFile, or reloaded tracks get their values in the wrong fields.
            trackNode.put("title", track.title);
            trackNode.put("artist", track.artist);
            trackNode.put("album", track.album);
            trackNode.put("genre", track.genre);
            trackNode.put("rating", track.label);
            trackNode.put("bpm", track.remixer);
            trackNode.put("meter", track.year);
            trackNode.put("danceStyle", track.duration);
            trackNode.put("time", track.playedAt);
            tracksArray.add(trackNode);
        }

        return mapper.writeValueAsString(root);
    }

    /**
     * Save the current state of the HistoryTrackList object to a file.
     * The data is first converted to JSON using the {@link #toJson()} method, encrypted and then written to the specified file path.
     *
     * @param filePath The path to the file where the encrypted JSON data will be saved.
     * @throws HistoryTrackListException If an error occurs during file writing.
     */
    public final void saveToFile(String filePath) throws IOException {
       // Serialization errors propagate as JsonProcessingException. Only the write below is
       // wrapped in HistoryTrackListException.
       String jsonData = toJson();
       String encodedJsonData = encrypt(jsonData);
        Path path = Paths.get(filePath);
        try {
            // Base64 output is ASCII, so its UTF-8 bytes match its characters. Files.write
            // replaces any existing content.
            Files.write(path, encodedJsonData.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new HistoryTrackListException("Error saving HistoryTrackList to file", e);
        }
    }

    /**
     * Load a HistoryTrackList object from an encrypted JSON file. If the file does not exist, a new empty {@link HistoryTrackList}
     * instance is returned. If the file cannot be decrypted, it is deleted and a new empty instance is returned.
     *
     * @param filePath The path to the file from which the JSON data will be loaded.
     * @return A {@link HistoryTrackList} instance initialized with the data from the file or a new instance if the file does not exist.
     * @throws HistoryTrackListException If an error occurs during file reading or JSON parsing.
     */
    public static HistoryTrackList loadFromFile(String filePath) {
        try {
            Path path = Paths.get(filePath);
            if (!Files.exists(path)) {
                return new HistoryTrackList();
            }
            // readString decodes UTF-8, which matches the bytes written by saveToFile.
            String content = Files.readString(path);
            String clear = decrypt(content);
            // An empty result means decryption failed, because saveToFile never encrypts an empty
            // string. The unreadable file is removed so it is not read again.
            if (clear.isEmpty()){
                Files.deleteIfExists(path);
                return new HistoryTrackList();
            }
            ObjectMapper mapper = new ObjectMapper();
            JsonNode rootNode = mapper.readTree(clear);
            HistoryTrackList historyTrackList = new HistoryTrackList();

            // A missing or null chartsId yields an empty list but keeps the file.
            if (!rootNode.hasNonNull("chartsId")) {
                // wrong content
                return historyTrackList;
            }
            String id = rootNode.get("chartsId").asText();
            historyTrackList.chartsId = id;
            if (rootNode.has("locale")) {
                //fill locale if it exists
                String locale = rootNode.get("locale").asText();
                historyTrackList.locale = locale;
            }

            ArrayNode tracksNode = (ArrayNode) rootNode.get("tracks");
            for (JsonNode trackNode : tracksNode) {
                HistoryTrack track = new HistoryTrack();
                track.title = trackNode.get("title").asText();
                track.artist = trackNode.get("artist").asText();
                track.album = trackNode.get("album").asText();
                track.genre = trackNode.get("genre").asText();
                track.label = trackNode.get("rating").asText();
                track.remixer = trackNode.get("bpm").asText();
                track.year = trackNode.get("meter").asText();
                track.duration = trackNode.get("danceStyle").asText();
                track.playedAt = trackNode.get("time").asText();
                // addEvicting caps loading at the queue capacity and keeps the last entries of the
                // file.
                historyTrackList.tracks.addEvicting(track);
            }
            return historyTrackList;
        } catch (IOException e) {
            // JSON parse errors are IOExceptions too, so they are wrapped here as well.
            throw new HistoryTrackListException("Error loading or creating HistoryTrackList", e);
        }
    }


    /**
     * Encrypts a given string using AES encryption.
     *
     * @param strToEncrypt The plaintext string to be encrypted.
     * @return The Base64 encoded encrypted string.
     * @throws HistoryTrackListException If an error occurs during encryption.
     */
    private static String encrypt(String strToEncrypt) {
        try {
            // decrypt must use the same "AES" transformation string, so both sides get the
            // provider's default mode and padding.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, createKey());

            return Base64.getEncoder().encodeToString(cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new HistoryTrackListException("Error encrypting the string", e);
        }
    }

    /**
     * Decrypts an encrypted string using AES decryption.
     *
     * @param strToDecrypt The Base64 encoded encrypted string to be decrypted.
     * @return The plaintext string after decryption or an empty string if decryption fails
     */
    private static String decrypt(String strToDecrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, createKey());
            // Any failure, such as bad Base64, a wrong key or bad padding, yields "" instead of
            // throwing. loadFromFile relies on this.
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

}
