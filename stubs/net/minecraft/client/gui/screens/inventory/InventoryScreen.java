// Stand-in for Minecraft's InventoryScreen (TBATEC build, stubs/): the player's own inventory over player.inventoryMenu.
// renderEntityInInventoryFollowsMouse turns the entity toward the mouse for the duration of one entity-dispatcher render.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    private float xMouse;
    private float yMouse;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        this.titleLabelX = 97;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        this.xMouse = mouseX;
        this.yMouse = mouseY;
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Draws only the entity, with no inventory background texture, which Minecraft blits
        // first.
        renderEntityInInventoryFollowsMouse(graphics, leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30, 0.0625F,
                xMouse, yMouse, minecraft.player);
    }

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale,
                                                           float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        if (entity == null) return;
        float cx = (x1 + x2) / 2.0F, cy = (y1 + y2) / 2.0F;
        float yaw = (float) Math.atan((cx - mouseX) / 40.0F);
        float pitch = (float) Math.atan((cy - mouseY) / 40.0F);
        float bodyRot = entity.yBodyRot, yRot = entity.getYRot(), xRot = entity.getXRot(), headO = entity.yHeadRotO, head = entity.yHeadRot;
        entity.yBodyRot = 180.0F + yaw * 20.0F;
        entity.setYRot(180.0F + yaw * 40.0F);
        entity.setXRot(-pitch * 20.0F);
        entity.yHeadRot = entity.getYRot();
        entity.yHeadRotO = entity.getYRot();
        try {
            EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
            // Draws without clipping to the x1..y2 box or turning the pose with a rotation, both
            // of which Minecraft does.
            if (dispatcher != null && graphics.bufferSource() != null) {
                PoseStack pose = graphics.pose();
                pose.pushPose();
                pose.translate(cx, cy + entity.getBbHeight() * scale * yOffset, 50.0);
                pose.scale((float) scale, (float) scale, (float) -scale);
                dispatcher.render(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, pose, graphics.bufferSource(), 0xF000F0);
                pose.popPose();
            }
        } finally {
            entity.yBodyRot = bodyRot;
            entity.setYRot(yRot);
            entity.setXRot(xRot);
            entity.yHeadRotO = headO;
            entity.yHeadRot = head;
        }
    }
}
