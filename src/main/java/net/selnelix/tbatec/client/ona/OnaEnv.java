package net.selnelix.tbatec.client.ona;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * What the tail needs to know about the rest of the client: the game's senses, the sound of a fan,
 * and a spark or two. Everything here is a question only the game can answer.
 */
public interface OnaEnv extends OnaTail.World {

    /** The block just below the player renders solid. */
    boolean solidBelow();

    /** A slippery floor underfoot. */
    boolean icy();

    /** The player looks at a block within reach. */
    boolean targetsBlock();

    /** The player looks at a living entity within reach. */
    boolean targetsEntity();

    /** How open the surroundings are, 0..1. */
    float windflow();

    /** The sounds of a fan stroke. */
    void fanSwing();

    /** The sounds of pulling the fan back. */
    void fanPull();

    /** The sounds of opening the fan. */
    void fanOpen();

    /** An electric spark particle at a point, tinted by the given color. */
    void spark(Vec3 at, float r, float g, float b);

    /** The held item's model, drawn in third person. */
    void renderItem(ItemStack stack, boolean rightHand, PoseStack pose, MultiBufferSource buffers, int light);
}
