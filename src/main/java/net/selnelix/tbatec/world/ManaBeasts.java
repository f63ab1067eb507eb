package net.selnelix.tbatec.world;

import java.util.EnumSet;
import java.util.Set;

import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Mana Beasts: mobs that spawn wild in the Beast Glades are awakened to a
 * beast class graded by their depth into the Glades. An awakened beast gets
 * boosted stats and a class nameplate; neutral beasts of class 2 and up hunt
 * players, and a player's kill may drop the class's awakened core.
 */
public final class ManaBeasts {

    private ManaBeasts() {}

    /** Persistent-data key holding an awakened mob's beast class. */
    public static final String TAG = "TBATECBeastClass";

    public static boolean isGlades(Holder<Biome> biome) {
        return biome.is(ModBiomes.BEAST_GLADES)
                || biome.is(ModBiomes.BEAST_GLADES_HEART)
                || biome.is(ModBiomes.BEAST_GLADES_MARSH)
                || biome.is(ModBiomes.BEAST_GLADES_HIGHLANDS);
    }

    public static String letter(int beastClass) {
        return BeastClass.byIndex(beastClass).letter();
    }

    /**
     * Rolls a class from depth: one class per {@code classSpan} blocks, nudged
     * one down or up now and then and capped at 4. In the heart a class-4 roll
     * may become 5 or 6, more likely the deeper past {@code heartDepth}.
     */
    public static int roll(double depth, boolean heartwood, RandomSource random) {
        // Negative depth counts as 0. With a class span of 100, depth 250 gives mean 2.
        int mean = (int) Math.floor(Math.max(0, depth) / WorldConfig.classSpan());
        float swing = random.nextFloat();
        // One draw decides the nudge: 20% one class lower, 15% one higher, 65% unchanged.
        if (swing < 0.2f) mean--;
        else if (swing > 0.85f) mean++;
        // The cap at 4 applies before the heart roll, so only the heart can yield 5 or 6.
        int chosen = Math.max(0, Math.min(4, mean));
        if (heartwood && chosen == 4) {
            // Floors past heartDepth. This is negative before it and is clamped to 0 below.
            double floors = (depth - WorldConfig.heartDepth()) / WorldConfig.classSpan();
            double roll = random.nextDouble();
            // At or before heartDepth the chances are 4% for 6 and 12% for 5. Calamity caps at 15%
            // from 5.5 floors on, disaster at 30% from 6 floors on.
            double calamity = Math.min(0.15, 0.04 + 0.02 * Math.max(0, floors));
            double disaster = Math.min(0.3, 0.12 + 0.03 * Math.max(0, floors));
            // A single roll: [0, calamity) gives 6, the next disaster-wide slice gives 5.
            if (roll < calamity) chosen = 6;
            else if (roll < calamity + disaster) chosen = 5;
        }
        return chosen;
    }

    /** Spawn types that count as wild. */
    private static final Set<MobSpawnType> WILD = EnumSet.of(
            MobSpawnType.NATURAL, MobSpawnType.CHUNK_GENERATION, MobSpawnType.SPAWNER,
            MobSpawnType.STRUCTURE, MobSpawnType.PATROL, MobSpawnType.JOCKEY);

    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // The tag check keeps a mob from being awakened twice.
        if (!WorldConfig.manaBeasts()
                || !WILD.contains(event.getSpawnType())
                || mob instanceof Npc
                || mob instanceof ManaBeast
                || mob.getType().getCategory() == MobCategory.MISC
                || mob.getPersistentData().contains(TAG)) {
            return;
        }
        BlockPos at = BlockPos.containing(event.getX(), event.getY(), event.getZ());
        Holder<Biome> biome = event.getLevel().getBiome(at);
        if (!isGlades(biome)) {
            return;
        }
        int beastClass = roll(BeastGlades.depth(event.getX(), event.getZ()),
                biome.is(ModBiomes.BEAST_GLADES_HEART), mob.getRandom());
        awaken(mob, beastClass);
    }

    /** Per-class multipliers/bonuses (index = beast class 0-7). */
    private static final double[] HEALTH = {0.25, 0.60, 1.00, 1.60, 2.40, 3.00, 3.50, 4.50};
    private static final double[] DAMAGE = {0.10, 0.30, 0.50, 0.80, 1.20, 1.50, 1.80, 2.40};
    private static final double[] ARMOR = {0, 2, 4, 6, 9, 10, 12, 14};
    private static final double[] SPEED = {0, 0.03, 0.06, 0.09, 0.12, 0.14, 0.16, 0.18};
    private static final double[] STEADY = {0, 0, 0.10, 0.20, 0.40, 0.50, 0.60, 0.70};

    /**
     * One modifier id is shared by all five attributes, and each attribute instance holds it at
     * most once.
     */
    private static final ResourceLocation MODIFIER =
            ResourceLocation.fromNamespaceAndPath("tbatec", "mana_beast");

    /** Awakens any mob to a Mana Beast class (0-7): tags it, scales it, renames it. */
    public static void awaken(Mob mob, int beastClass) {
        // Out-of-range classes are clamped to 0-7 so they index the stat tables.
        beastClass = Math.max(0, Math.min(7, beastClass));
        mob.getPersistentData().putInt(TAG, beastClass);
        // ADD_MULTIPLIED_BASE adds base × amount: class 4 on a base health of 20 gives 20 + 48 =
        // 68.
        boost(mob, Attributes.MAX_HEALTH, HEALTH[beastClass], AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        boost(mob, Attributes.ATTACK_DAMAGE, DAMAGE[beastClass], AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        boost(mob, Attributes.ARMOR, ARMOR[beastClass], AttributeModifier.Operation.ADD_VALUE);
        boost(mob, Attributes.MOVEMENT_SPEED, SPEED[beastClass], AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        boost(mob, Attributes.KNOCKBACK_RESISTANCE, STEADY[beastClass], AttributeModifier.Operation.ADD_VALUE);
        // Refill after raising max health; otherwise the mob would start at its old health.
        mob.setHealth(mob.getMaxHealth());
        // An existing custom name is kept, and no class nameplate is added.
        if (!mob.hasCustomName()) {
            // Nameplate: the mob's own name together with its coloured class.
            mob.setCustomName(Component.translatable("beast.tbatec.named",
                    mob.getType().getDescription(),
                    Component.translatable("beast.tbatec.class", letter(beastClass))
                            .withStyle(BeastClass.byIndex(beastClass).color)));
        }
    }

    private static void boost(Mob mob, net.minecraft.core.Holder<Attribute> attribute, double amount,
                              AttributeModifier.Operation operation) {
        AttributeInstance instance = mob.getAttribute(attribute);
        // Zero amounts, such as armor, speed and knockback at class 0, add nothing. Once an
        // attribute carries the modifier, later awakenings leave its amount unchanged.
        if (instance == null || amount == 0 || instance.hasModifier(MODIFIER)) return;
        instance.addPermanentModifier(new AttributeModifier(MODIFIER, amount, operation));
    }

    /** Neutral beasts of class 2 and up also hunt players when beast hostility is on. */
    public static void onJoin(EntityJoinLevelEvent event) {
        // Goals are not saved with the mob, so the hunt goal is added again on every join.
        if (!(event.getEntity() instanceof Mob mob)
                || !(mob instanceof NeutralMob)
                || !mob.getPersistentData().contains(TAG)
                || mob.getPersistentData().getInt(TAG) < 2
                || !WorldConfig.beastHostility()) return;
        // Tamed beasts are left alone.
        if (mob instanceof TamableAnimal tamed && tamed.isTame()) return;
        // Priority 2, and the goal requires line of sight.
        mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, Player.class, true));
    }

    /** A player's kill of an awakened beast may drop its class's awakened core. */
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        // Only kills credited to a player count; other deaths drop no core.
        if (!dead.getPersistentData().contains(TAG)
                || !(event.getSource().getEntity() instanceof Player)) return;
        int beastClass = dead.getPersistentData().getInt(TAG);
        BeastClass bc = BeastClass.byIndex(beastClass);
        // The core drops when the float in [0, 1) falls below the chance; a chance of 0.25 drops
        // on one kill in four.
        if (dead.getRandom().nextFloat() >= bc.awakenedCoreChance) return;
        ItemStack core = new ItemStack(bc.core());
        // The core spawns half a block above the mob's feet.
        event.getDrops().add(new ItemEntity(
                dead.level(), dead.getX(), dead.getY() + 0.5, dead.getZ(), core));
    }
}
