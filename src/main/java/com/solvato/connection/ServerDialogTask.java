/*
 * A blocking or non-blocking UMRunnable whose run passes the dialog stored by setDialog to
 * execute; setDialog must be called first, or execute gets null.
 */
package com.solvato.connection;

import com.solvato.util.UMRunnable;

public abstract class ServerDialogTask extends UMRunnable {
	ServerConnectionDialog dialog;
	public ServerDialogTask(boolean blocking) {
		super(blocking);
	}

	@Override
	public void run() {
		execute(dialog);
	}

	public void setDialog(ServerConnectionDialog dialog) {
		this.dialog = dialog;
	}

	public abstract void execute(ServerConnectionDialog dialog);
}
