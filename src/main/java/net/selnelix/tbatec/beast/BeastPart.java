/*
 * A non-physical, unsaved sub-hitbox attached to a ManaBeast. Its size and position are pushed in
 * through resize and follow. Clicks, pick results and damage all go to the parent beast, and is()
 * treats the parent as the same entity. It keeps no synced or saved data of its own.
 */
package net.selnelix.tbatec.beast;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

public class BeastPart extends PartEntity<ManaBeast> {

    private EntityDimensions size;
    private float width;
    private float height;

    public BeastPart(ManaBeast parent, float width, float height) {
        super(parent);
        resize(width, height);
        this.noPhysics = true;
    }

    void resize(float w, float h) {
        // Ignores changes of 0.01 or less, so repeated calls with the same size do not refresh
        // dimensions each time.
        if (Math.abs(w - this.width) > 0.01f || Math.abs(h - this.height) > 0.01f) {
            this.width = w;
            this.height = h;
            this.size = EntityDimensions.scalable(w, h);
            refreshDimensions();
        }
    }

    /** Move the part, keeping its previous position for interpolation. */
    void follow(double x, double y, double z) {
        // Copying the current position into both previous-position sets before moving lets
        // rendering interpolate from the old spot to the new one.
        this.xo = getX(); this.yo = getY(); this.zo = getZ();
        this.xOld = xo; this.yOld = yo; this.zOld = zo;
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    // Client side, parts can't be picked while the local player rides the parent.
    @Override
    public boolean isPickable() {
        return !level().isClientSide || !ManaBeast.RIDDEN_BY_LOCAL.test(getParent());
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return getParent().interact(player, hand);
    }

    // Forward the click with the hit point moved into the parent's frame.
    @Override
    public InteractionResult interactAt(Player player, Vec3 at, InteractionHand hand) {
        // For example, offset (0.5, 1, 0) on a part at x 10, whose parent is at x 8, becomes (2.5,
        // 1, 0) relative to the parent.
        return getParent().interactAt(player, at.add(position()).subtract(getParent().position()), hand);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Nullable
    @Override
    public ItemStack getPickResult() {
        return getParent().getPickResult();
    }

    // A part is not a separate body: any hit on a part is a hit on the beast.
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The part's own invulnerability is checked first, so a rejected source never reaches the
        // parent.
        return !isInvulnerableTo(source) && getParent().hurt(source, amount);
    }

    @Override
    public boolean is(Entity entity) {
        // Comparisons against the parent also match, so the part is not treated as a separate
        // entity from its beast.
        return this == entity || getParent() == entity;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity synchronizedEntity) {
        // Parts are never spawned over the network on their own, so asking for a spawn packet
        // fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // The same size applies in every pose.
        return size;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
