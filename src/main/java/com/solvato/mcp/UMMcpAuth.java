/*
 * Keeps the expected token as UTF-8 bytes and checks Authorization headers against it.
 * generateToken makes new random tokens without needing an instance.
 */
package com.solvato.mcp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Bearer-token check of the MCP endpoint: a request is let in only with the header
 * "Authorization: Bearer &lt;token&gt;".
 */
public final class UMMcpAuth {

  private static final SecureRandom RANDOM = new SecureRandom();

  private final byte[] token;

  public UMMcpAuth(final String token) {
    this.token = token.getBytes(StandardCharsets.UTF_8);
  }

  /** A fresh random token: 32 bytes, URL-safe Base64 without padding. */
  public static String generateToken() {
    // 32 random bytes encode to 43 Base64 characters without padding.
    final byte[] bytes = new byte[32];
    RANDOM.nextBytes(bytes);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }

  /** True when the Authorization header carries this token; compared in constant time. */
  public boolean isAuthorized(final String authorizationHeader) {
    // The scheme is matched case-sensitively with a single space, so "bearer x" or a missing
    // header is refused.
    if (authorizationHeader == null || !authorizationHeader.startsWith("Bearer ")) {
      return false;
    }
    // 7 is the length of "Bearer ". Surrounding whitespace is trimmed, so "Bearer abc " yields the
    // bytes of "abc".
    final byte[] given = authorizationHeader.substring(7).trim().getBytes(StandardCharsets.UTF_8);
    // Arrays of different lengths compare unequal, so a prefix of the token is refused.
    return MessageDigest.isEqual(token, given);
  }
}
