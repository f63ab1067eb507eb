// Stand-in for Minecraft's DynamicTexture (TBATEC build, stubs/): a texture backed by a NativeImage held in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import org.jetbrains.annotations.Nullable;

