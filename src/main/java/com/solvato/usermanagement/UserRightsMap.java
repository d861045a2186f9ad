/*
 * Preset map from role name to rights: admin gets every value of UserRightsEnum, guest none, and
 * testuser only QUIT_SOLVATO. getRights returns null for any other name.
 */
package com.solvato.usermanagement;

import java.util.HashMap;

public class UserRightsMap extends HashMap<String, UserRightsEnum[]> {
    public static UserRightsMap instance;

    public static UserRightsMap getInstance() {
        if (instance == null)
            instance = new UserRightsMap();
        return instance;
    }

    public UserRightsMap() {
        put("admin", UserRightsEnum.values());
        put("guest", new UserRightsEnum[]{});
        put("testuser", new UserRightsEnum[]{UserRightsEnum.QUIT_SOLVATO});
    }

    public UserRightsEnum[] getRights(String admin) {
        return get(admin);
    }
}
