package net.selnelix.tbatec.entity.custom;

import net.selnelix.tbatec.entity.ModEntities;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellContext;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Server-owned, never-saved carrier for a spell's visual effect. Its synced data
 * tells the client which {@link Kind} of effect to draw and how.
 * <p>
 * The effect lives for its duration plus {@link #FADE_TICKS} and then discards
 * itself; {@link #finish()} cuts the duration short so the fade starts at once.
 */
public final class SpellFxEntity extends Entity {

    /** Fade, in ticks, played after the duration before the effect discards itself. */
    public static final int FADE_TICKS = 12;

    /** What to draw — the client renderer's switch. */
    public enum Kind {
        /**
         * Kinds travel as a byte ordinal, so at most 128 constants fit. Past that, ordinal 130
         * casts to -126, and floorMod(-126, 131) reads back as the constant at index 5.
         */
        CIRCLE, WALL, TRAP,
        CONE, CONE_HELD,
        VOLLEY, MARKER,
        IMPACT, ERUPTION, VORTEX, DASH, WELL, POOL, PRISON, ORBIT,
        SPIRES, LASH, SANCTUARY, ARC, FISSURE, TETHER, WARD, SIGIL,
        STORM, STRIKE, BREATH, STASIS, SOULBURN,
        SLAM, EYES, WINGS, FIST, GROVE, WOOD_SPEARS,
        WAVE, BUBBLE, GUST, CYCLONE, AURA, GALE, FIELD, DOME, PILLAR, CRYSTAL, COLUMN, MIST,
        GOLEM, VINES, SERPENT, GRASP, SHOCK, WIRES, GRAVITY, CAGE, FLARE
    }

    private static final EntityDataAccessor<Byte> KIND =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> ELEMENT =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Float> POWER =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> EXTRA =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TINT =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> CASTER =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Vector3f> AIM =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.VECTOR3);
    // Ordinal of the deviant the effect was cast under, or -1 for none.
    private static final EntityDataAccessor<Byte> DEVIANT =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.BYTE);
    // Id of the entity this effect is bound to, or -1 when free-floating.
    private static final EntityDataAccessor<Integer> TARGET =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.INT);
    // 0..1 physical wholeness of the effect.
    private static final EntityDataAccessor<Float> INTEGRITY =
            SynchedEntityData.defineId(SpellFxEntity.class, EntityDataSerializers.FLOAT);

    public SpellFxEntity(EntityType<? extends SpellFxEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Spawn a fully-configured effect. A null {@code aim} defaults to +Z;
     * {@code extra} is a per-kind parameter.
     */
    public static SpellFxEntity spawn(ServerLevel level, Kind kind, SpellData.Element element,
                                      Vec3 pos, Vec3 aim, float power, float size, float extra,
                                      int duration, int tint, Entity caster) {
        // With no bound target, the effect is free-floating.
        return spawn(level, kind, element, pos, aim, power, size, extra, duration, tint, caster, null);
    }

    public static SpellFxEntity spawn(ServerLevel level, Kind kind, SpellData.Element element,
                                      Vec3 pos, Vec3 aim, float power, float size, float extra,
                                      int duration, int tint, Entity caster, Entity target) {
        SpellFxEntity fx = new SpellFxEntity(ModEntities.SPELL_FX.get(), level);
        // Every field is set before addFreshEntity, so the values go out with the entity's spawn
        // data. setPos also runs at tickCount 0 here and does not flag a move.
        fx.entityData.set(TARGET, target == null ? -1 : target.getId());
        fx.setPos(pos);
        fx.entityData.set(KIND, (byte) kind.ordinal());
        fx.entityData.set(ELEMENT, (byte) element.ordinal());
        fx.entityData.set(POWER, power);
        fx.entityData.set(SIZE, size);
        fx.entityData.set(EXTRA, extra);
        // Duration is at least one tick; zero or a negative value becomes 1.
        fx.entityData.set(DURATION, Math.max(1, duration));
        fx.entityData.set(TINT, tint);
        fx.entityData.set(CASTER, caster == null ? -1 : caster.getId());
        Deviant deviant = SpellContext.deviant();
        // -1 marks no deviant; deviant() turns it, and any out-of-range byte, back into null.
        fx.entityData.set(DEVIANT, (byte) (deviant == null ? -1 : deviant.ordinal()));
        // A null aim matches the defined default of +Z.
        fx.entityData.set(AIM,
                aim == null ? new Vector3f(0f, 0f, 1f)
                        : new Vector3f((float) aim.x, (float) aim.y, (float) aim.z));
        level.addFreshEntity(fx);
        return fx;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, (byte) 0);
        builder.define(ELEMENT, (byte) 0);
        builder.define(POWER, 1f);
        builder.define(SIZE, 1f);
        builder.define(EXTRA, 0f);
        // These apply to an entity built from its type alone until the server's values arrive: a
        // 20-tick duration, power and size 1, no caster, target or deviant, and full integrity.
        builder.define(DURATION, 20);
        builder.define(TINT, 0);
        builder.define(CASTER, -1);
        builder.define(AIM, new Vector3f(0f, 0f, 1f));
        builder.define(DEVIANT, (byte) -1);
        builder.define(TARGET, -1);
        builder.define(INTEGRITY, 1f);
    }

    /** Discards itself once its duration and fade have played out. */
    @Override public void tick() {
        super.tick();
        // Only the server discards. With duration 20 the effect lives through tick 32 and is
        // discarded on tick 33.
        if (!this.level().isClientSide && this.tickCount > duration() + FADE_TICKS) this.discard();
    }

    public Kind kind() {
        Kind[] all = Kind.values();
        // floorMod keeps any synced byte inside the enum rather than throwing on a negative value.
        return all[Math.floorMod(this.entityData.get(KIND), all.length)];
    }

    public SpellData.Element element() {
        SpellData.Element[] all = SpellData.Element.values();
        return all[Math.floorMod(this.entityData.get(ELEMENT), all.length)];
    }

    public float power() { return this.entityData.get(POWER); }

    public float size() { return this.entityData.get(SIZE); }

    public float extra() { return this.entityData.get(EXTRA); }

    public int duration() { return this.entityData.get(DURATION); }

    public int tint() { return this.entityData.get(TINT); }

    /** The caster entity, or null when there is none or it is not in the level. */
    public Entity caster() {
        int id = this.entityData.get(CASTER);
        return id < 0 ? null : this.level().getEntity(id);
    }

    /** The deviant the effect was cast under; null for none. */
    public Deviant deviant() {
        byte id = this.entityData.get(DEVIANT);
        Deviant[] all = Deviant.values();
        // Unlike kind() and element(), an out-of-range id yields null rather than wrapping.
        return id < 0 || id >= all.length ? null : all[id];
    }

    public Vector3f aim() {
        // Returns a copy, so callers cannot alter the synced vector in place; setAim is the way to
        // change it.
        return new Vector3f(this.entityData.get(AIM));
    }

    /** The entity this effect is bound to, or null for free-floating or departed. */
    public Entity target() {
        int id = this.entityData.get(TARGET);
        return id < 0 ? null : this.level().getEntity(id);
    }

    /** Whether the effect was bound to a target entity. */
    public boolean hasTarget() {
        // True whenever an id was recorded, even if target() now returns null because that entity
        // has left the level.
        return this.entityData.get(TARGET) >= 0;
    }

    public void setExtra(float value) {
        this.entityData.set(EXTRA, value);
    }

    public void setAim(Vec3 aim) {
        this.entityData.set(AIM, new Vector3f((float) aim.x, (float) aim.y, (float) aim.z));
    }

    /** 0..1 physical wholeness, relayed to the client. */
    public float integrity() {
        return this.entityData.get(INTEGRITY);
    }

    public void setIntegrity(float value) {
        // Out-of-range values are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        this.entityData.set(INTEGRITY, Math.clamp(value, 0f, 1f));
    }

    @Override public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        // Server-side moves after the first tick are flagged so the new
        // position is sent to clients.
        if (this.tickCount > 0 && !this.level().isClientSide) {
            this.hasImpulse = true;
        }
    }

    /** Hand off: the effect fades out now and then discards. */
    public void finish() {
        // Capping the duration to the time already lived starts the fade at once.
        this.entityData.set(DURATION, Math.max(1, this.tickCount));
    }

    /**
     * Ray picks and entity pushing never act on the effect.
     */
    @Override public boolean isPickable() { return false; }

    @Override public boolean isPushable() { return false; }

    /**
     * Never written to disk, so the save hooks below stay empty and an effect does not survive its
     * chunk or world being reloaded.
     */
    @Override public boolean shouldBeSaved() { return false; }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
