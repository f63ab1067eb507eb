/*
 * Tracks a player's mana core: color and stage, current and maximum mana, elemental mastery and
 * refinement, all kept in the player's persistent data. The constructor loads that data, and most
 * mutating paths end in saveAndSync, which writes it back and, for a server player, sends a sync
 * payload when shouldSync judges the change worth sending. Spells are paid through spendOnSpells,
 * which checks the whole batch, deducts mana, trains mastery and passes refinement to
 * refineFromSpell. Its loop calls advanceStage, which hands off to advanceColor at the end of a
 * color, and both refresh the maximum through computeMaxMana. A static map of last-sent snapshots
 * per player UUID is shared by every instance, and forget removes an entry.
 */
package net.selnelix.tbatec.capabilities.manacore;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.network.packet.ManaCoreSyncPayload;
import net.selnelix.tbatec.origin.CoreTrials;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public class ManaCore implements IManaCore {
    private final Player player;
    private ManaCoreData.ManaCoreColor color = ManaCoreData.ManaCoreColor.BLACK;
    private ManaCoreData.ManaCoreStage stage = ManaCoreData.ManaCoreStage.DARK;
    private final Map<SpellData.Element, Double> mastery = new EnumMap<>(SpellData.Element.class);
    private double refinement;
    /**
     * Field initializers run before the constructor body, so these BLACK/DARK defaults remain
     * whenever the loaded data lacks a key.
     */
    private float currentMana = ManaCoreData.getMaxMana(this.color, this.stage);
    private float maxMana = ManaCoreData.getMaxMana(this.color, this.stage);

    public ManaCore(Player player) {
        this.player = player;
        // Loading does not sync; the client learns the state at the next saveAndSync.
        this.loadNBT(this.player.getPersistentData());
    }

    public ManaCoreData.ManaCoreColor getColor() {
        return this.color;
    }

    public ManaCoreData.ManaCoreStage getStage() {
        return this.stage;
    }

    public float getMaxMana() {
        return this.maxMana;
    }

    public float getCurrentMana() {
        return this.currentMana;
    }

    public void setCurrentMana(ServerPlayer sender, float mana) {
        if (Float.isFinite(mana)) {
            // Non-finite values are ignored, and others are clamped to [0, max]: with a maximum of
            // 100, 130 becomes 100 and -5 becomes 0.
            this.currentMana = Math.max(0.0F, Math.min(mana, this.maxMana));
            this.saveAndSync();
        }
    }

    public void consumeMana(ServerPlayer sender, float mana) {
        // Zero, negative and NaN amounts change nothing.
        if (Float.isFinite(mana) && !(mana <= 0.0F)) {
            this.setCurrentMana(sender, this.currentMana - mana);
        }
    }

    public void spendOnSpell(ServerPlayer sender, float mana, float refinementMultiplier) {
        // A null element and a mastery multiplier of 0 mean this single payment trains no mastery,
        // only mana and refinement.
        this.spendOnSpells(sender, List.of(new ManaCoreData.SpellPayment(null, mana, refinementMultiplier, 0.0F)));
    }

    public boolean spendOnSpells(ServerPlayer sender, List<ManaCoreData.SpellPayment> payments) {
        double mana = 0.0;
        double refinement = 0.0;
        Map<SpellData.Element, Double> gains = new EnumMap<>(SpellData.Element.class);

        // The whole batch is checked first: one bad payment rejects everything before any state
        // changes.
        for (ManaCoreData.SpellPayment payment : payments) {
            if (!Float.isFinite(payment.mana()) || payment.mana() < 0.0F
                    || !Float.isFinite(payment.refinementMultiplier()) || !Float.isFinite(payment.masteryMultiplier())) {
                return false;
            }
            mana += payment.mana();
            // The refinement multiplier is clamped to [0, 1]: 20 mana at 1.5 yields 20 refinement,
            // and at 0.5 yields 10.
            refinement += payment.mana() * Math.clamp(payment.refinementMultiplier(), 0.0F, 1.0F);
            if (payment.element() != null) {
                // Mastery gains are summed per element, each scaled by the clamped mastery
                // multiplier and by the player's origin multiplier for that element.
                gains.merge(payment.element(), (double) payment.mana() * Math.clamp(payment.masteryMultiplier(), 0.0F, 1.0F)
                        * Origins.masteryMultiplier(this.player, payment.element()), Double::sum);
            }
        }

        // The sender must be this core's own player object; a core cannot be spent by another
        // player.
        if (!Double.isFinite(mana) || sender != this.player) {
            return false;
        }
        // Creative players and zero-cost batches succeed without deducting mana, training mastery
        // or syncing.
        if (sender.isCreative() || mana == 0.0) {
            return true;
        }
        // With too little mana the call fails and nothing changes; there is no partial payment.
        if (mana > this.currentMana) {
            return false;
        }
        this.currentMana -= (float)mana;
        this.mastery.putAll(ManaCoreData.trainMastery(this.mastery, gains));
        Origins.recordUsage(sender, gains);
        // refineFromSpell saves and syncs by itself, so only the other branch needs its own
        // saveAndSync.
        if (this.color != ManaCoreData.ManaCoreColor.WHITE && !(refinement <= 0.0)) {
            this.refineFromSpell(sender, (float)refinement);
        } else {
            this.saveAndSync();
        }
        return true;
    }

    public double getMastery(SpellData.Element element) {
        return this.mastery.getOrDefault(element, 0.0);
    }

    public void setMastery(SpellData.Element element, double mastery) {
        this.mastery.put(element, ManaCoreData.normalizeMastery(mastery));
        this.saveAndSync();
    }

    public void regenerateMana(ServerPlayer sender, float amount) {
        if (Float.isFinite(amount) && !(amount <= 0.0F)) {
            // A full core is left untouched; otherwise the top-up is capped at the maximum.
            if (!(this.currentMana >= this.maxMana)) {
                this.setCurrentMana(sender, Math.min(this.maxMana, this.currentMana + amount));
            }
        }
    }

    public double getRefinement() {
        return this.refinement;
    }

    public double getRefinementRequired() {
        // The requirement grows geometrically with the progression index: if the base were 100 and
        // the growth 1.5, index 2 would need 100 × 1.5² = 225. A white core needs none.
        return this.color == ManaCoreData.ManaCoreColor.WHITE
                ? 0.0
                : ManaProgressionConfig.BASE_REFINEMENT.get() * Math.pow(ManaProgressionConfig.STAGE_GROWTH.get(),
                ManaCoreData.progressionIndex(this.color, this.stage));
    }

    public void refineFromSpell(ServerPlayer sender, float mana) {
        if (!sender.isCreative()
                && this.color != ManaCoreData.ManaCoreColor.WHITE
                && Float.isFinite(mana)
                && !(mana <= 0.0F)) {
            this.refinement = this.refinement + mana * ManaProgressionConfig.REFINEMENT_PER_MANA.get();
            boolean advanced = false;

            // One call can advance several stages, carrying the excess each time: with refinement
            // 250 and a requirement of 100, the next stage starts at 150, and if that stage needs
            // 150 it advances again with 0.
            while (this.color != ManaCoreData.ManaCoreColor.WHITE && this.refinement >= this.getRefinementRequired()) {
                ManaCoreData.ManaCoreColor gate = this.breakthroughColor();
                // At the end of a color the player must have passed the trial for the next color;
                // otherwise refinement is held exactly at the requirement, the player is reminded,
                // and the loop stops.
                if (gate != null && !CoreTrials.passed(sender, gate)) {
                    this.refinement = this.getRefinementRequired();
                    CoreTrials.remind(sender, gate);
                    break;
                }
                // The excess must be taken before advanceStage, because advanceStage resets
                // refinement to 0 and changes the stage, and with it the requirement.
                double excess = this.refinement - this.getRefinementRequired();
                this.advanceStage();
                this.refinement = excess;
                advanced = true;
            }

            // A white core has no further stages, so any leftover refinement is dropped.
            if (this.color == ManaCoreData.ManaCoreColor.WHITE) {
                this.refinement = 0.0;
            }

            this.saveAndSync();
            // The level-up sound and message play once per call, however many stages were gained.
            if (advanced) {
                sender.serverLevel()
                        .playSound(
                                null,
                                sender.blockPosition(),
                                SoundEvents.PLAYER_LEVELUP,
                                SoundSource.PLAYERS,
                                0.7F,
                                1.2F
                        );
                sender.displayClientMessage(Component.translatable(
                        "message.tbatec.core_advanced",
                        this.color.name(),
                        this.stage.name()
                ), true);
            }

        }
    }

    private ManaCoreData.ManaCoreColor breakthroughColor() {
        // SILVER ends at HIGH and every other color at LIGHT; the gate is the color declared right
        // after the current one in ManaCoreColor.
        boolean endOfColor = this.color == ManaCoreData.ManaCoreColor.SILVER
                ? this.stage == ManaCoreData.ManaCoreStage.HIGH
                : this.stage == ManaCoreData.ManaCoreStage.LIGHT;
        return endOfColor && this.color != ManaCoreData.ManaCoreColor.WHITE
                ? ManaCoreData.ManaCoreColor.values()[this.color.ordinal() + 1]
                : null;
    }

    public float getCapabilityModifier() {
        return ManaCoreData.getControlModifier(this.color, this.stage);
    }

    public boolean canUseSpell(ResourceLocation spellId) {
        return true;
    }

    /**
     * Changing color resets refinement and starts at that color's first stage: INITIAL for silver,
     * PURE for white, DARK otherwise.
     */
    public void setColor(ManaCoreData.ManaCoreColor color) {
        this.color = color;
        this.refinement = 0.0;
        if (color == ManaCoreData.ManaCoreColor.SILVER) {
            this.stage = ManaCoreData.ManaCoreStage.INITIAL;
        } else if (color == ManaCoreData.ManaCoreColor.WHITE) {
            this.stage = ManaCoreData.ManaCoreStage.PURE;
        } else {
            this.stage = ManaCoreData.ManaCoreStage.DARK;
        }
        this.refreshStats();
        this.saveAndSync();
    }

    public void setStage(ManaCoreData.ManaCoreStage stage) {
        // The requested stage is passed through normalizeStage with the current color before it is
        // stored.
        this.stage = ManaCoreData.normalizeStage(this.color, stage);
        this.refinement = 0.0;
        this.refreshStats();
        this.saveAndSync();
    }

    /**
     * Silver moves INITIAL → MID → HIGH, and other non-white colors move DARK → SOLID → LIGHT; the
     * last stage hands off to advanceColor. A stage that does not belong to the color resets to
     * the color's first stage, and white only has its refinement zeroed, without a save.
     */
    public void advanceStage() {
        this.refinement = 0.0;
        switch (this.color) {
            case SILVER:
                switch (this.stage) {
                    case INITIAL:
                        this.stage = ManaCoreData.ManaCoreStage.MID;
                        break;
                    case MID:
                        this.stage = ManaCoreData.ManaCoreStage.HIGH;
                        break;
                    case HIGH:
                        // advanceColor refreshes stats and syncs by itself, so the return skips
                        // doing it twice.
                        this.advanceColor();
                        return;
                    default:
                        this.stage = ManaCoreData.ManaCoreStage.INITIAL;
                }
                break;
            case WHITE:
                return;
            default:
                switch (this.stage) {
                    case DARK:
                        this.stage = ManaCoreData.ManaCoreStage.SOLID;
                        break;
                    case SOLID:
                        this.stage = ManaCoreData.ManaCoreStage.LIGHT;
                        break;
                    case LIGHT:
                        this.advanceColor();
                        return;
                    default:
                        this.stage = ManaCoreData.ManaCoreStage.DARK;
                }
        }

        this.refreshStats();
        this.saveAndSync();
    }

    public void advanceColor() {
        this.refinement = 0.0;
        // The ladder is BLACK → RED → ORANGE → YELLOW → SILVER → WHITE, and white stays where it
        // is.
        switch (this.color) {
            case SILVER:
                this.color = ManaCoreData.ManaCoreColor.WHITE;
                break;
            case WHITE:
                return;
            case BLACK:
                this.color = ManaCoreData.ManaCoreColor.RED;
                break;
            case RED:
                this.color = ManaCoreData.ManaCoreColor.ORANGE;
                break;
            case ORANGE:
                this.color = ManaCoreData.ManaCoreColor.YELLOW;
                break;
            case YELLOW:
                this.color = ManaCoreData.ManaCoreColor.SILVER;
        }

        if (this.color == ManaCoreData.ManaCoreColor.SILVER) {
            this.stage = ManaCoreData.ManaCoreStage.INITIAL;
        } else if (this.color == ManaCoreData.ManaCoreColor.WHITE) {
            this.stage = ManaCoreData.ManaCoreStage.PURE;
        } else {
            this.stage = ManaCoreData.ManaCoreStage.DARK;
        }

        this.refreshStats();
        this.saveAndSync();
    }

    public void saveNBT(CompoundTag nbt) {
        // Enums are stored by name, and mastery goes in a nested compound with one double per
        // element name.
        nbt.putString("CoreColor", this.color.name());
        nbt.putString("CoreStage", this.stage.name());
        nbt.putFloat("CurrentMana", this.currentMana);
        nbt.putDouble("CoreRefinement", this.refinement);
        CompoundTag mastery = new CompoundTag();
        for (SpellData.Element element : SpellData.Element.values()) {
            mastery.putDouble(element.name(), this.getMastery(element));
        }
        nbt.put("ElementalMastery", mastery);
    }

    public void loadNBT(CompoundTag nbt) {
        this.mastery.clear();
        // A missing mastery compound reads as empty, so each element loads 0 before normalization.
        CompoundTag mastery = nbt.getCompound("ElementalMastery");
        for (SpellData.Element element : SpellData.Element.values()) {
            this.mastery.put(element, ManaCoreData.normalizeMastery(mastery.getDouble(element.name())));
        }

        // Tag type 8 is an NBT string and 5 an NBT float; keys of another type are ignored and the
        // current values kept.
        if (nbt.contains("CoreColor", 8)) {
            String colorName = nbt.getString("CoreColor");

            try {
                this.color = ManaCoreData.ManaCoreColor.valueOf(colorName);
            } catch (IllegalArgumentException e) {
                // An unknown name falls back to BLACK, and likewise to DARK for the stage below.
                this.color = ManaCoreData.ManaCoreColor.BLACK;
            }
        }

        if (nbt.contains("CoreStage", 8)) {
            String stageName = nbt.getString("CoreStage");

            try {
                this.stage = ManaCoreData.ManaCoreStage.valueOf(stageName);
            } catch (IllegalArgumentException e) {
                this.stage = ManaCoreData.ManaCoreStage.DARK;
            }
        }

        if (nbt.contains("CurrentMana", 5)) {
            this.currentMana = nbt.getFloat("CurrentMana");
        }

        // The stage is normalized only after both enums are read, so a stage stored with a
        // mismatched color is brought into line with that color.
        this.stage = ManaCoreData.normalizeStage(this.color, this.stage);
        this.refinement = nbt.getDouble("CoreRefinement");
        // Negative or non-finite refinement, or any refinement on a white core, loads as 0.
        if (!Double.isFinite(this.refinement) || this.refinement < 0.0 || this.color == ManaCoreData.ManaCoreColor.WHITE) {
            this.refinement = 0.0;
        }

        // The maximum is computed before current mana is clamped to it, so saved mana above a
        // lower maximum is cut down to that maximum.
        this.maxMana = this.computeMaxMana();
        this.currentMana = Float.isFinite(this.currentMana) ? Math.max(0.0F, Math.min(this.currentMana, this.maxMana)) : 0.0F;
        this.refreshStats();
    }

    private record Sent(float mana, float max, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage, double refinement, long tick) {
    }

    /**
     * Keyed by player UUID and shared by every ManaCore instance, so the snapshot outlives a
     * rebuilt core until forget removes it.
     */
    private static final Map<UUID, Sent> LAST_SENT = new ConcurrentHashMap<>();

    public static void forget(UUID uuid) {
        LAST_SENT.remove(uuid);
    }

    // Only syncs on a noticeable change, at empty or newly full mana, or at least every 10 ticks.
    private boolean shouldSync(ServerPlayer sp) {
        long now = sp.serverLevel().getGameTime();
        Sent last = LAST_SENT.get(sp.getUUID());
        // Changes in mana or refinement below 1.0 are held back: going from 50.0 to 50.6 mana
        // waits for another condition, while 50 to 51 is sent. A clock that runs backwards forces
        // a send, and mastery is not compared, so a change to mastery alone is sent only when
        // another condition holds.
        boolean changed = last == null
                || last.color() != this.color
                || last.stage() != this.stage
                || last.max() != this.maxMana
                || Math.abs(last.mana() - this.currentMana) >= 1.0f
                || Math.abs(last.refinement() - this.refinement) >= 1.0
                || this.currentMana <= 0.0f
                || (this.currentMana >= this.maxMana && last.mana() < this.maxMana)
                || now - last.tick() >= 10
                || now < last.tick();
        if (changed) {
            // The snapshot is updated only when a packet will go out, so small changes keep adding
            // up against the last values actually sent.
            LAST_SENT.put(sp.getUUID(), new Sent(this.currentMana, this.maxMana, this.color, this.stage, this.refinement, now));
        }
        return changed;
    }

    private void saveAndSync() {
        // Data is persisted on every call, even when the sync is skipped, and a player that is not
        // a ServerPlayer is only saved.
        this.saveNBT(this.player.getPersistentData());
        if (this.player instanceof ServerPlayer sp && this.shouldSync(sp)) {
            PacketDistributor.sendToPlayer(sp, new ManaCoreSyncPayload(this.currentMana, this.maxMana, this.color, this.stage, this.refinement,
                    this.getRefinementRequired(), this.getMasteries()));
        }
    }

    private float computeMaxMana() {
        // A white core on an Asuran player takes its maximum from config; every other case uses
        // the color-and-stage table.
        if (this.color == ManaCoreData.ManaCoreColor.WHITE && Origins.isAsuran(this.player)) {
            return (float) ManaProgressionConfig.configured(ManaProgressionConfig.ASURAN_MAX_MANA);
        }
        return ManaCoreData.getMaxMana(this.color, this.stage);
    }

    private void refreshStats() {
        this.maxMana = this.computeMaxMana();
        // Current mana is clamped after the maximum changes: 180 mana under a maximum that drops
        // from 200 to 150 becomes 150, and NaN becomes 0.
        this.currentMana = Float.isFinite(this.currentMana) ? Math.max(0.0F, Math.min(this.currentMana, this.maxMana)) : 0.0F;
    }
}
