// Stand-in for Minecraft's ExtraCodecs (TBATEC build, stubs/): a few checked codecs.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import org.joml.Vector3f;

