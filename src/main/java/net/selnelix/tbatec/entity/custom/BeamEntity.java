package net.selnelix.tbatec.entity.custom;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.ModEntities;
import net.selnelix.tbatec.spell.BeamPath;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellContext;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellEnvironment;
import net.selnelix.tbatec.spell.SpellShapes;
import net.selnelix.tbatec.spell.SpellTargeting;
import net.selnelix.tbatec.spell.SpellWalls;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * A continuous beam: every server tick it re-traces the caster's aim, every
 * tenth tick it wears walls and damages entities along the traced segment,
 * and it discards itself as soon as the caster is gone or its ticks run out.
 */
public final class BeamEntity extends Entity {

    /** Entity id of the caster, or -1 if unset. */
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.INT);
    /** ARGB tint for this beam's visual. */
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.INT);
    /** Maximum length of the beam, in blocks. */
    private static final EntityDataAccessor<Float> RANGE = SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    /** Spell power multiplier for damage and effects. */
    private static final EntityDataAccessor<Float> POWER = SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    /** Element ordinal, for {@link #element()}. */
    private static final EntityDataAccessor<Byte> ELEMENT = SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.BYTE);

    /** Server-side ticks left before the beam gives up, decremented each tick. */
    private int remaining;
    /**
     * Server copy of the element that drives hits and environment effects. Only the server
     * constructor sets it, so a client-side or reloaded beam keeps FIRE here; synced readers must
     * use element().
     */
    private SpellData.Element element = SpellData.Element.FIRE;
    /**
     * Captured from the spell context at cast time. It stays null when the entity is built from
     * its type alone.
     */
    private Deviant deviant;

    public BeamEntity(EntityType<? extends BeamEntity> type, Level level) {
        super(type, level);
        // The beam is positioned explicitly each tick; no physics applies.
        this.noPhysics = true;
    }

    /**
     * Server-side constructor: stamps the channel's stats onto the
     * synchronized data and anchors the entity at the start of the beam.
     */
    public BeamEntity(ServerPlayer player, SpellData.Element element, float power, float range,
                      int remaining, int tint) {
        this(ModEntities.BEAM.get(), player.level());
        this.entityData.set(OWNER, player.getId());
        // Alpha is forced opaque whatever the caller passes, e.g. tint 0x3366CC is stored as
        // 0xFF3366CC.
        this.entityData.set(COLOR, tint | 0xFF000000);
        this.entityData.set(RANGE, range);
        this.entityData.set(POWER, power);
        this.element = element;
        this.entityData.set(ELEMENT, (byte) element.ordinal());
        this.remaining = remaining;
        this.deviant = SpellContext.deviant();
        this.setPos(BeamPath.trace(player, range, 1f).start());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER, -1);
        builder.define(COLOR, 0xFFFFFFFF);
        builder.define(RANGE, 8f);
        builder.define(POWER, 1f);
        builder.define(ELEMENT, (byte) 0);
    }

    /** The channel's element, synced to the client with the rest of the stats. */
    public SpellData.Element element() {
        SpellData.Element[] all = SpellData.Element.values();
        // floorMod keeps any synced byte inside the enum, so a negative value wraps to a constant
        // instead of throwing.
        return all[Math.floorMod(this.entityData.get(ELEMENT), all.length)];
    }

    /**
     * The channel's chosen RGB color, or 0 when it is simply its element's
     * natural shade.
     */
    public int tint() {
        int argb = color() & 0x00FFFFFF;
        // Alpha is masked off on both sides because the stored color is always opaque. A chosen
        // tint equal to the natural shade also reads back as 0.
        return argb == (SpellShapes.getElementColor(element()) & 0x00FFFFFF) ? 0 : argb;
    }

    public LivingEntity caster() {
        // Null when the id resolves to nothing or to an entity that is not living.
        return this.level().getEntity(this.entityData.get(OWNER)) instanceof LivingEntity living ? living : null;
    }

    public int color() {
        return this.entityData.get(COLOR);
    }

    public float range() {
        return this.entityData.get(RANGE);
    }

    public float power() {
        return this.entityData.get(POWER);
    }

    @Override
    public void tick() {
        super.tick();
        // Tracing, hits and lifetime are server-side only, run under the
        // deviant the beam was cast with.
        if (!this.level().isClientSide) {
            SpellContext.run(this.deviant, false, this::tick0);
        }
    }

    private void tick0() {
        // remaining is decremented only after every caster check passes, and it is compared before
        // the decrement. Starting at 3, the next three ticks see 3, 2 and 1 and proceed, and the
        // fourth discards.
        if (!(caster() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator()
                || player.hasDisconnected() || remaining-- <= 0) {
            discard();
            return;
        }

        // Always re-trace from the current muzzle, so the beam tracks the
        // caster as they move and aim.
        BeamPath path = BeamPath.trace(player, this.range(), 1f);
        this.setPos(path.start());

        // Pulses when tickCount is 1, 11, 21 and so on, once per ten ticks. A near-zero path is
        // skipped, so nothing is worn or hit while the trace has no length.
        if (this.tickCount % 10 == 1 && path.length() > 1.0E-3) {
            SpellEnvironment.affect(player.serverLevel(), path.end(), 1.2, this.element);
            // A wall between the muzzle and slightly past the end point is
            // worn down by the beam's damage.
            SpellWalls.Hit wall = SpellWalls.find(
                    player.level(), player, path.start(),
                    path.end().add(path.end().subtract(path.start()).normalize().scale(0.6)));
            if (wall != null) {
                SpellWalls.wear(player.serverLevel(), wall.wall(),
                        ManaProgressionConfig.damage(SpellData.Shape.BEAM, this.power()),
                        wall.at());
            }
            // The caster is excluded and non-living hits are ignored. Each hit is passed the
            // caster's current look direction.
            for (EntityHitResult hit : SpellTargeting.rayTraceEntities(player, path.start(), path.end())) {
                if (hit.getEntity() instanceof LivingEntity living && living != player) {
                    SpellTargeting.hitWithSpell(player, living, this.element,
                            ManaProgressionConfig.damage(SpellData.Shape.BEAM, this.power()),
                            this.power(), player.getLookAngle());
                }
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // A continuous beam never persists: a loaded beam discards on its next tick.
        this.remaining = 0;
    }

    /**
     * Nothing is written, so a reloaded beam comes back with default synced stats and an OWNER of
     * -1.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }
}
