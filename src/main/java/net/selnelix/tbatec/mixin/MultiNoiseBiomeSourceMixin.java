package net.selnelix.tbatec.mixin;

import net.selnelix.tbatec.world.BeastGlades;
import net.selnelix.tbatec.world.KingdomBiomes;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Remaps the sampled biome: {@link BeastGlades} gets the first chance; if it leaves the biome unchanged
 * and the position lies where the glade depth is negative, {@link KingdomBiomes} may remap it.
 *
 * <p>Both lookups are built lazily from the source's parameter list. The climate target of the
 * in-flight sample is remembered per thread so the kingdom lookup can use it.</p>
 */
@Mixin(MultiNoiseBiomeSource.class)
public abstract class MultiNoiseBiomeSourceMixin {

    /**
     * Two threads may each build a lookup before either write lands. The last write wins, and each
     * call uses whichever one it read.
     */
    @Unique
    private volatile BeastGlades.Lookup tbatec$glades;

    @Unique
    private volatile KingdomBiomes.Lookup tbatec$kingdoms;

    /** The climate target of the in-flight biome lookup on this thread. */
    @Unique
    private static final ThreadLocal<Climate.TargetPoint> tbatec$target = new ThreadLocal<>();

    /**
     * The coordinate overload samples the climate and calls this overload. That stores the target
     * here before the RETURN injection below reads it.
     */
    @Inject(method = "getNoiseBiome(Lnet/minecraft/world/level/biome/Climate$TargetPoint;)Lnet/minecraft/core/Holder;",
            at = @At("HEAD"))
    private void tbatec$rememberTarget(Climate.TargetPoint target,
            CallbackInfoReturnable<Holder<Biome>> cir) {
        tbatec$target.set(target);
    }

    /**
     * The body never runs; Mixin binds this to the target's own parameters().
     */
    @Shadow
    private Climate.ParameterList<Holder<Biome>> parameters() {
        throw new AssertionError();
    }

    @Inject(
            method = "getNoiseBiome(IIILnet/minecraft/world/level/biome/Climate$Sampler;)Lnet/minecraft/core/Holder;",
            at = @At("RETURN"),
            cancellable = true)
    private void tbatec$beastGlades(int x, int y, int z, Climate.Sampler sampler,
            CallbackInfoReturnable<Holder<Biome>> cir) {
        var glades = tbatec$glades;
        if (glades == null) {
            glades = BeastGlades.Lookup.of(parameters());
            tbatec$glades = glades;
        }
        var kingdoms = tbatec$kingdoms;
        if (kingdoms == null) {
            kingdoms = KingdomBiomes.Lookup.of(parameters());
            tbatec$kingdoms = kingdoms;
        }
        Climate.TargetPoint target = tbatec$target.get();
        // Cleared on read so a later call cannot see a stale target. It is null if the inner
        // overload was not reached.
        tbatec$target.remove();
        // Results are compared by reference to tell whether either lookup remapped the biome.
        Holder<Biome> owm = cir.getReturnValue();
        Holder<Biome> result = owm;
        if (glades.active()) {
            result = glades.remap(owm, x, z);
        }
        // Kingdom biomes only apply where the glades left the biome alone and their depth is negative.
        if (result == owm && kingdoms.active()
                && BeastGlades.depth(QuartPos.toBlock(x), QuartPos.toBlock(z)) < 0.0) {
            result = kingdoms.remap(owm, x, y, z, sampler, target);
        }
        // The return value is only replaced when a lookup changed the biome.
        if (result != owm) {
            cir.setReturnValue(result);
        }
    }
}
