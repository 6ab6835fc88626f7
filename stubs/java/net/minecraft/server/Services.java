// Stand-in for the game's online services: only the session service.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record Services(MinecraftSessionService sessionService) {
    public Services() {
        this(new MinecraftSessionService());
    }
}
