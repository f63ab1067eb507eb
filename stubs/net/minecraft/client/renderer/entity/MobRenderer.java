// Stand-in for Minecraft's MobRenderer (TBATEC build, stubs/): a living renderer for mobs (name shown when custom-named and visible).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Mob;

