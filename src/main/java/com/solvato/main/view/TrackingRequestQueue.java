/*
 * Keeps a bounded first-in-first-out list of JSON request strings that drops its oldest entry when
 * full, and stores that list in an encrypted file. Every in-memory operation takes one lock, so
 * the poll-and-retry in add and the copy made by snapshot or toJson each see a consistent queue.
 * save writes {"requests":[...]}, AES-encrypted with a key hashed from a constant and
 * Base64-encoded, or deletes the file when the queue is empty. loadOrCreate reverses this and
 * falls back to an empty default-capacity queue when the file is missing, unreadable,
 * undecryptable or not valid JSON.
 */
package com.solvato.main.view;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TrackingRequestQueue {

   /**
    * Hashed into the key on every encrypt and decrypt call; if it changes, existing files no
    * longer decrypt, and loadOrCreate then deletes them and starts empty.
    */
   private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";

   private static final String ALGORITHM = "AES";

   /**
    * Capacity used by the no-argument constructor and by loadOrCreate; a file saved from a larger
    * queue is reloaded at this size, keeping only the newest entries.
    */
   private static final int DEFAULT_MAX_CAPACITY = 50;

   private final LinkedBlockingQueue<String> queue;

   private final int maxCapacity;

   private final Object lock = new Object();

   public TrackingRequestQueue() {
      this(DEFAULT_MAX_CAPACITY);
   }

   public TrackingRequestQueue(int maxCapacity) {
      this.maxCapacity = maxCapacity;
      // LinkedBlockingQueue rejects a capacity of zero or less with IllegalArgumentException.
      this.queue = new LinkedBlockingQueue<>(maxCapacity);
   }

   /**
    * Fügt einen neuen Request hinzu. Wenn die Kapazität erreicht ist, wird der älteste Eintrag entfernt.
    * 
    * @param jsonRequest
    *           Der als String serialisierte JSON-Request.
    */
   public void add(String jsonRequest) {
      // A null request is silently dropped.
      if (jsonRequest == null)
         return;

      synchronized (lock) {
         // offer fails only when the queue is full, and each poll frees one slot. For example, at
         // capacity 3 holding a, b, c, adding d polls a and the queue becomes b, c, d.
         while (!queue.offer(jsonRequest)) {
            // Queue voll – ältesten entfernen und erneut versuchen
            queue.poll();
         }
      }
   }

   /**
    * Nimmt den ältesten Eintrag
    * 
    * @return JSON-String oder null, wenn leer.
    */
   public String poll() {
      synchronized (lock) {
         return queue.poll();
      }
   }

   /**
    * Gibt den ältesten Eintrag zurück, ohne ihn zu entfernen.
    * 
    * @return JSON-String oder null, wenn leer.
    */
   public String peek() {
      synchronized (lock) {
         return queue.peek();
      }
   }

   /**
    * Anzahl gespeicherter Anfragen.
    * 
    * @return Anzahl der Request-Strings.
    */
   public int size() {
      synchronized (lock) {
         return queue.size();
      }
   }

   /**
    * Prüft, ob keine Anfragen gespeichert sind.
    * 
    * @return {@code true}, wenn keine Einträge vorhanden sind.
    */
   public boolean isEmpty() {
      synchronized (lock) {
         return queue.isEmpty();
      }
   }

   /**
    * Löscht alle gespeicherten Requests.
    */
   public void clear() {
      synchronized (lock) {
         queue.clear();
      }
   }

   /**
    * Erzeugt eine Momentaufnahme der aktuellen Queue.
    * 
    * @return Kopie der Liste der Request-Strings.
    */
   public List<String> snapshot() {
      synchronized (lock) {
         // The copy keeps oldest-first order, and later changes to the queue do not affect it.
         return new ArrayList<>(queue);
      }
   }

   /**
    * Serialisiert die aktuelle Queue als JSON-String.
    * Format: {"requests": [string1, string2, ...]}
    *
    * @return JSON-String.
    */
   private String toJson() {
      ObjectMapper mapper = new ObjectMapper();
      ObjectNode root = mapper.createObjectNode();
      ArrayNode arr = root.putArray("requests");

      synchronized (lock) {
         for (String req : queue) {
            // Each request is stored as a JSON string element, not a nested object, so fromJson
            // gets the exact original text back.
            arr.add(req);
         }
      }

      return root.toString();
   }

   /**
    * Erstellt eine neue Queue aus einem JSON-String.
    * Erwartetes Format: {"requests": [string1, string2, ...]}
    *
    * @param json
    *           JSON-String
    * @return neue TrackingRequestQueue-Instanz
    * @throws IOException
    *            bei ungültigem JSON
    */
   private static TrackingRequestQueue fromJson(String json, int maxCapacity) throws IOException {
      ObjectMapper mapper = new ObjectMapper();
      JsonNode node = mapper.readTree(json);

      TrackingRequestQueue q = new TrackingRequestQueue(maxCapacity);
      // If the "requests" key is missing, the result is an empty queue; items go through add, so
      // capacity trimming applies while loading.
      JsonNode arr = node.get("requests");

      if (arr != null) {
         for (JsonNode item : arr) {
            q.add(item.asText());
         }
      }
      return q;
   }

   /**
    * Speichert die aktuelle Queue verschlüsselt in eine Datei.
    *
    * @param filePath
    *           Zieldatei
    * @throws IOException
    *            bei Schreibfehlern
    */
   public void save(String filePath) throws IOException {
      // An empty queue deletes the file instead of writing an empty list, so the next load starts
      // fresh.
      if (queue.isEmpty()) {
         Files.deleteIfExists(Paths.get(filePath));
         return;
      }
      String json = toJson();
      String encrypted = encrypt(json);
      // Overwrites any existing file content.
      Files.write(Paths.get(filePath), encrypted.getBytes(StandardCharsets.UTF_8));
   }

   /**
    * Lädt eine Queue aus einer verschlüsselten Datei oder erzeugt eine neue.
    *
    * @param filePath
    *           Quelldatei
    * @return geladene oder neue Queue
    */
   public static TrackingRequestQueue loadOrCreate(String filePath) {
      Path path = Paths.get(filePath);

      if (!Files.exists(path)) {
         return new TrackingRequestQueue();
      }

      try {
         String encrypted = Files.readString(path);
         String json = decrypt(encrypted);

         // decrypt returns an empty string on any failure, so a corrupt or foreign file is deleted
         // here.
         if (json.isEmpty()) {
            Files.deleteIfExists(path);
            return new TrackingRequestQueue();
         }

         return fromJson(json, DEFAULT_MAX_CAPACITY);
      } catch (IOException e) {
         return new TrackingRequestQueue();
      }
   }

   // =====================================================
   // Interne Hilfsmethoden
   // =====================================================

   private static Key generateKey() {
      try {
         MessageDigest sha = MessageDigest.getInstance("SHA-256");
         // Keeps the first 16 bytes of the 32-byte SHA-256 digest, which gives a 128-bit AES key.
         byte[] key = Arrays.copyOf(sha.digest(SECRET_KEY.getBytes(StandardCharsets.UTF_8)), 16);
         return new SecretKeySpec(key, ALGORITHM);
      } catch (Exception e) {
         throw new RuntimeException("Error generating key", e);
      }
   }

   private static String encrypt(String strToEncrypt) {
      try {
         // encrypt and decrypt must use the same transformation string, or saved files cannot be
         // read back.
         Cipher cipher = Cipher.getInstance(ALGORITHM);
         cipher.init(Cipher.ENCRYPT_MODE, generateKey());
         byte[] encrypted = cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8));
         // Base64 keeps the file as text, which Files.readString reads back in loadOrCreate.
         return Base64.getEncoder().encodeToString(encrypted);
      } catch (Exception e) {
         throw new RuntimeException("Error encrypting", e);
      }
   }

   private static String decrypt(String strToDecrypt) {
      try {
         Cipher cipher = Cipher.getInstance(ALGORITHM);
         cipher.init(Cipher.DECRYPT_MODE, generateKey());
         byte[] decoded = Base64.getDecoder().decode(strToDecrypt);
         byte[] decrypted = cipher.doFinal(decoded);
         return new String(decrypted, StandardCharsets.UTF_8);
      } catch (Exception e) {
         // Any decoding, key or padding failure ends up as an empty string, which loadOrCreate
         // handles.
         return "";
      }
   }

}
