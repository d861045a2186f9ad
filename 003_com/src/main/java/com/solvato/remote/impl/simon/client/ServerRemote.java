package com.solvato.remote.impl.simon.client;

import com.solvato.remote.impl.simon.server.SimonClientCallback;
import com.solvato.session.UserSession;

public interface ServerRemote
{
	UserSession createSession(SimonClientCallback clientCallback);

	String getUserDataXml();

	boolean applyUserData(String xml);

	void refresh();

	byte[] getCoverImage(String path, int width, int height);
}
