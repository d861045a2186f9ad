/*
 * Checked exception whose message places the given compiler error under a fixed heading line.
 */
package com.solvato.widgets.video.glutils;

@SuppressWarnings("serial")
public class ShaderCompilerException extends Exception {

	public ShaderCompilerException(String error) {
		super(String.format("%s:\n %s", "Shader compile error", error));
	}

}
