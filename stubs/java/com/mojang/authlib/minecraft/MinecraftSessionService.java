// Stand-in for the account service library's session service; sign-in services are not rebuilt.
package com.mojang.authlib.minecraft;

import java.util.UUID;

public class MinecraftSessionService {
    /** Registers the join with the session server; here it just returns. */
    public void joinServer(UUID profileId, String accessToken, String serverId) {
    }
}
