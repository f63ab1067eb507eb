package net.selnelix.tbatec.client.ona;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The game state Ona's motion reacts to, snapshotted once per game tick.
 */
public final class OnaInput {

    // --- Body ----------------------------------------------------------------------------------

    /** Position now and one tick ago, for the frame's discrete velocity. */
    public double x, y, z, xo, yo, zo;

    /** Body yaw and entity yaw, degrees. */
    public float bodyYaw, yaw;
    /**
     * Defaults for a fresh snapshot before of() fills it.
     */
    public Pose pose = Pose.STANDING;
    public boolean shift, crouching, sprinting;

    /** Riding a vehicle, and riding one without controlling it. */
    public boolean sitting, passenger;

    /** The vehicle is on the ground. */
    public boolean vehicleOnGround;

    // --- State ---------------------------------------------------------------------------------

    /** The eyes are under water. */
    public boolean underWater;
    public boolean inWater, inLava, onGround, climbable, fallFlying, dead;
    public boolean leftHanded;

    // --- Hands and the swing -------------------------------------------------------------------

    public ItemStack main = ItemStack.EMPTY, off = ItemStack.EMPTY;
    public boolean using;
    public InteractionHand usedHand = InteractionHand.MAIN_HAND;

    /** The LivingEntity swing clock. */
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingArm = InteractionHand.MAIN_HAND;

    public long gameTime;

    /** Velocity over the last tick, blocks per tick. */
    public Vec3 velocity() {
        // E.g. x 10.3 with xo 10.0 gives 0.3 blocks per tick on that axis.
        return new Vec3(x - xo, y - yo, z - zo);
    }

    /**
     * The client-side snapshot of the player the model animates for.
     */
    public static OnaInput of(Player player) {
        final var in = new OnaInput();
        in.pose = player.getPose();
        in.x = player.getX();
        in.y = player.getY();
        in.z = player.getZ();
        // The entity's position from the previous tick.
        in.xo = player.xo;
        in.yo = player.yo;
        in.zo = player.zo;
        in.bodyYaw = player.yBodyRot;
        in.yaw = player.getYRot();
        in.shift = player.isShiftKeyDown();
        in.crouching = player.isCrouching();
        in.sprinting = player.isSprinting();
        in.sitting = player.getVehicle() != null;
        // Reads the vehicle only when sitting, so a missing vehicle is never dereferenced. A
        // vehicle with no controller counts as passenger.
        in.passenger = in.sitting && player.getVehicle().getControllingPassenger() != player;
        in.vehicleOnGround = in.sitting && player.getVehicle().onGround();
        in.underWater = player.isUnderWater();
        in.inWater = player.isInWater();
        in.inLava = player.isInLava();
        in.onGround = player.onGround();
        in.climbable = player.onClimbable();
        in.fallFlying = player.isFallFlying();
        in.dead = !player.isAlive();
        in.leftHanded = player.getMainArm() == HumanoidArm.LEFT;
        in.main = player.getMainHandItem();
        in.off = player.getOffhandItem();
        in.using = player.isUsingItem();
        in.usedHand = player.getUsedItemHand();
        in.swinging = player.swinging;
        in.swingTime = player.swingTime;
        // swingingArm is null until the first swing; main hand stands in.
        in.swingArm = player.swingingArm != null ? player.swingingArm : InteractionHand.MAIN_HAND;
        // The level's tick count at the time of the snapshot.
        in.gameTime = player.level().getGameTime();
        return in;
    }

}
