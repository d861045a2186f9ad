/*
 * Exposes a small API object to JavaScript. runScript creates a script engine, binds the lazily
 * created singleton under the name api, and evaluates _stuff/test-script.js from the working
 * directory, printing any failure.
 */
package com.solvato.scripting;

import java.io.FileReader;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class ScriptApi {


	private static ScriptApi instance;
	

	public static ScriptApi getInstance() {
		if (instance == null) {
			instance = new ScriptApi();
		}
		return instance;
	}
	
	
	
	private ScriptApi() {
		super();
	}
	
	
	/**
	 * Reports whether the instance exists without creating it, unlike getInstance.
	 */
	public static boolean isCreated() {
		return instance != null;
	}



	public void play() {
		System.out.println("play!");
	}



	public String[] getTracks() {
		return new String[] {"Track 1", "Track 2"};
	}
	
	
	
	// Evaluates the test script with this API exposed to it as "api"
	public static void runScript(String[] args) {
		
		ScriptEngineManager sem = new ScriptEngineManager();
		ScriptEngine engine = sem.getEngineByName("javascript");
		System.out.println("engine = " + engine);
		
		engine.put("api", getInstance());
		
		try {
			engine.eval(new FileReader("_stuff/test-script.js"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
