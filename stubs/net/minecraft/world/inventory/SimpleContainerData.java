// Stand-in for Minecraft's SimpleContainerData (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.inventory;

