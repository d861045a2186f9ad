/*
 * Callbacks for observers of user, licence, current-user and logout changes.
 */
package com.solvato.usermanagement;

public interface UserManagerListener {

    void onUsersChanged();

    void onLicenseChanged();

    void onCurrentUserChanged();

    void onLogout();
}
