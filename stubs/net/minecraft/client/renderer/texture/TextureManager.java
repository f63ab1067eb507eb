// Stand-in for Minecraft's TextureManager (TBATEC build, stubs/): textures registered by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

