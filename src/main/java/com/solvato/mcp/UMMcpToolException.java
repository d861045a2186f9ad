package com.solvato.mcp;

/**
 * Unchecked exception raised by the MCP tools.
 */
public class UMMcpToolException extends RuntimeException {

  public UMMcpToolException(final String message) {
    super(message);
  }

  /**
   * Keeps the original failure as the cause for stack traces.
   */
  public UMMcpToolException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
