/*
 * Wraps one GLSL program that composites a video frame over a mix of the two deck images. Call
 * init once, then per frame activate, setBlendMode with the deck textures bound, draw, and
 * deactivate. Until init has run, every method does nothing because shader is still null.
 */
package com.solvato.widgets.video.chroma;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.widgets.video.glutils.UShader;
import com.solvato.widgets.video.glutils.UTexture;

/**
 * Blends the video sample (texture unit 0) over the two deck videos (units 1 and 2, weighted by
 * their alphas) like the layer modes of an image editor.
 */
public class PhotoshopShader {

	/**
	 * The ordinal is sent as uBlendMode and the fragment shader tests for 1 and 2, so the
	 * constants must keep this order; inserting one earlier shifts every mode.
	 */
	public enum BlendMode {
		BlendNormal,
		BlendScreen,
		BlendChromaKeyBlack;

		/**
		 * @return the position in values(), which fromIndex takes back
		 */
		public int getIndex() {
			return ordinal();
		}

		/**
		 * @return the mode at the index of values(), BlendNormal for an index out of range
		 */
		public static BlendMode fromIndex(int index) {
			BlendMode[] modes = values();
			return index >= 0 && index < modes.length ? modes[index] : BlendNormal;
		}
	}

	/**
	 * Normal outputs the frame's own colour, so the deck mix is computed but not used. Screen
	 * gives 1-(1-base)(1-frame) per channel: base 0.5 with frame 0.5 gives 0.75, so it only
	 * brightens. The black key scales alpha by a smoothstep of the brightest channel: 0.05 or
	 * below becomes transparent, 0.2 or above keeps its alpha, and 0.125 halves it. The decks are
	 * sampled at window coordinates divided by resolution.
	 */
	private static final String FRAGMENT_SHADER =
			"#version 110\n"
			+ "varying vec4 vColor;\n"
			+ "uniform sampler2D uVideoframe;\n"
			+ "uniform sampler2D uDeck1;\n"
			+ "uniform sampler2D uDeck2;\n"
			+ "uniform float uLeftAlpha;\n"
			+ "uniform float uRightAlpha;\n"
			+ "uniform int uBlendMode;\n"
			+ "uniform vec2 resolution;\n"
			+ "void main(void)\n"
			+ "{\n"
			+ "   vec4 blend = texture2D(uVideoframe, gl_TexCoord[0].st);\n"
			+ "   vec2 uv = gl_FragCoord.xy / resolution;\n"
			+ "   vec3 base = texture2D(uDeck1, uv).rgb * uLeftAlpha + texture2D(uDeck2, uv).rgb * uRightAlpha;\n"
			+ "   vec3 color = blend.rgb;\n"
			+ "   float alpha = blend.a;\n"
			+ "   if (uBlendMode == 1) {\n"
			+ "      color = 1.0 - (1.0 - clamp(base, 0.0, 1.0)) * (1.0 - blend.rgb);\n"
			+ "   } else if (uBlendMode == 2) {\n"
			+ "      alpha = alpha * smoothstep(0.05, 0.2, max(blend.r, max(blend.g, blend.b)));\n"
			+ "   }\n"
			+ "   gl_FragColor = vec4(color, alpha * vColor.a);\n"
			+ "}";

	/**
	 * Uses the fixed-function transform and passes the vertex colour on, so the fragment alpha is
	 * also multiplied by the alpha of the colour set when drawing.
	 */
	private static final String VERTEX_SHADER =
			"varying vec4 vColor;\n"
			+ "void main(void)\n"
			+ "{\n"
			+ "   vColor = gl_Color;\n"
			+ "   gl_Position = ftransform();\n"
			+ "   gl_TexCoord[0] = gl_MultiTexCoord0;\n"
			+ "}";

	private UShader shader;

	/**
	 * Needs a current GL context.
	 */
	public void init(GLAutoDrawable glDrawable) {
		shader = new UShader(FRAGMENT_SHADER, VERTEX_SHADER);
		shader.init(glDrawable);
	}

	public void activate(GL2 gl, UTexture texture, float resX, float resY) {
		if (shader != null) {
			shader.activate(gl, texture, resX, resY);
		}
	}

	/**
	 * Call after activate; the deck textures must be bound to units 1 and 2.
	 */
	public void setBlendMode(GL2 gl, BlendMode blendMode, float leftVideoAlpha, float rightVideoAlpha) {
		if (shader != null) {
			shader.setUniformTextureId(gl, "uDeck1", 1);
			shader.setUniformTextureId(gl, "uDeck2", 2);
			shader.setParameterf(gl, "uLeftAlpha", leftVideoAlpha);
			shader.setParameterf(gl, "uRightAlpha", rightVideoAlpha);
			shader.setParameteri(gl, "uBlendMode", blendMode.ordinal());
		}
	}

	public void deactivate(GL2 gl) {
		if (shader != null) {
			shader.deactivate(gl);
		}
	}
}
