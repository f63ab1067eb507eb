// Stand-in for Minecraft's RemotePlayer (TBATEC build, stubs/): another player seen by the client.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

