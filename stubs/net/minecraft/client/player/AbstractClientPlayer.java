// Stand-in for Minecraft's AbstractClientPlayer (TBATEC build, stubs/): a player as the client sees it, with its skin and game mode.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    /**
     * Nothing here ever reassigns gameType, so getGameMode stays survival unless overridden;
     * Minecraft reads the mode and skin from the player's tab-list info.
     */
    private GameType gameType = GameType.SURVIVAL;
    private PlayerSkin skin;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), profile);
    }

    public PlayerSkin getSkin() {
        return skin != null ? skin : DefaultPlayerSkin.get(getUUID());
    }

    public GameType getGameMode() { return gameType; }

    @Override
    public boolean isSpectator() { return getGameMode() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return getGameMode() == GameType.CREATIVE; }
}
