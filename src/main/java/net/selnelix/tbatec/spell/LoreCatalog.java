/*
 * Builds the spell catalogue by handing each SpellData.Shape to LoreSpells.add and configuring the
 * returned object through one chain of calls. A chain can set an element or a Deviant art, a
 * discipline, a mana core colour, twelve range numbers, a damage value, a kit with kit-specific
 * sizing, hexes, boons, a tint and flags. Fire, water, earth and wind entries call element. The
 * ice, lightning, gravity and later entries call art, and the single PURE entry, BURST_STRIKE,
 * calls neither. The class keeps no state of its own, so everything it configures lives in
 * whatever LoreSpells.add returns. Many shapes in the same role repeat an identical set of range
 * values, so editing one entry can break a symmetry with its siblings.
 */
package net.selnelix.tbatec.spell;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;

/**
 * Holds only static registration code, and the private constructor below keeps it from being
 * instantiated.
 */
final class LoreCatalog {
    private LoreCatalog() {}

    /**
     * Each statement configures one shape and nothing is returned. Every ranges call takes twelve
     * numbers that read as six pairs, with the fifth and sixth arguments written as floats. In
     * every entry the second number of a pair is at least the first, and 0, 0 marks a pair left
     * unset. hex always takes a strength argument, while hex2, boons and flags take none.
     */
    static void register() {
        // Fire entries come first, with no header above them. This entry's twelve range values
        // match AQUA_CANNON and WIND_CUTTER exactly, the other BLACK-core SHOT entries that open
        // the water and wind sections.
        LoreSpells.add(SpellData.Shape.FIRE_SPARK)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.BLACK)
                .ranges(2, 10, 10, 40, 0.6f, 2f, 0, 0, 8, 32, 18, 90)
                .damage(0.55)
                .kit(LoreSpells.Kit.SHOT).blast(1f).style(BoltEntity.Style.ARROW)
                .hex(LoreSpells.Hex.BURN, 1f);

        // A BARRAGE with count 5 and interval 3, the same count and interval as STONE_BARRAGE and
        // MANA_BLAST. Its range values are identical to STONE_BARRAGE, which differs only in its
        // element and in having no hex.
        LoreSpells.add(SpellData.Shape.EMBER_WISPS)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(1, 6, 10, 35, 0.5f, 1.6f, 0, 0, 20, 60, 60, 200)
                .damage(0.4)
                .kit(LoreSpells.Kit.BARRAGE).count(5).interval(3)
                .hex(LoreSpells.Hex.BURN, 1f);

        // A FIELD with a positive area. Like every FIELD whose area is positive, it uses 6, 24 as
        // its second range pair. It is the only FIELD that also calls pulse, and its range values
        // match SANDSTORM.
        LoreSpells.add(SpellData.Shape.FIRE_CYCLONE)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 6, 24, 0, 0, 80, 240, 34, 103, 220, 550)
                .damage(0.30)
                .kit(LoreSpells.Kit.FIELD).area(2.5f).pulse(1f).fx(SpellFxEntity.Kind.CYCLONE)
                .hex(LoreSpells.Hex.BURN, 1f);

        // One of the SPREAD entries, each of which pairs a count with a spread value. Across them,
        // counts run from 2 (TWIN_TIDE_BLADES) to 5, and spread runs from 20 to 60.
        LoreSpells.add(SpellData.Shape.CRESCENT_EMBER)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 8, 30, 0.6f, 1.8f, 0, 0, 17, 63, 44, 176)
                .damage(0.45)
                .kit(LoreSpells.Kit.SPREAD).count(3).spread(40f).style(BoltEntity.Style.CRESCENT)
                .hex(LoreSpells.Hex.BURN, 1f);

        // One of three RAIN entries, with ICE_SWORDS and RAIN_OF_FIRE. Each has a nonzero fourth
        // range pair, which the single-shot and barrage kits never have. This one sets no blast,
        // while RAIN_OF_FIRE does.
        LoreSpells.add(SpellData.Shape.FIRE_FALL)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 10, 32, 0.6f, 1.4f, 40, 160, 46, 130, 192, 576)
                .damage(0.55)
                .kit(LoreSpells.Kit.RAIN).count(8).area(3.5f).style(BoltEntity.Style.BOLT)
                .hex(LoreSpells.Hex.BURN, 1f);

        // Shares all twelve range values with WINDBLADE_TWISTER and ICE_TORNADO. It is the only
        // entry given the CAGE flag, and it sets area without pulse, unlike FIRE_CYCLONE.
        LoreSpells.add(SpellData.Shape.INFERNOS_CAGE)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 6, 24, 0, 0, 80, 240, 39, 117, 240, 600)
                .damage(0.30)
                .kit(LoreSpells.Kit.FIELD).area(3f).fx(SpellFxEntity.Kind.DOME)
                .hex(LoreSpells.Hex.BURN, 1f)
                .flags(LoreSpells.Flag.CAGE);

        // A SHOT with the largest fire blast value (1.6) and a hex strength of 1.5; it is one of
        // six entries whose hex strength is above 1. Its first pair, 6, 20, matches the other
        // LANCE-style SHOTs, HEAVEN_PIERCING_TRIDENT and ICE_JAVELIN.
        LoreSpells.add(SpellData.Shape.INFERNAL_LANCE)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(6, 20, 15, 50, 1f, 3f, 0, 0, 39, 104, 72, 240)
                .damage(0.75)
                .kit(LoreSpells.Kit.SHOT).blast(1.6f).style(BoltEntity.Style.LANCE)
                .hex(LoreSpells.Hex.BURN, 1.5f)
                .tint(0x4F8CFF);

        // A BARRAGE with count 10 and interval 2. Compared with EMBER_WISPS, it keeps the first
        // four range pairs, doubles the count, lowers the interval and raises the last two pairs.
        LoreSpells.add(SpellData.Shape.HELLS_RAIN)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(1, 6, 10, 35, 0.5f, 1.6f, 0, 0, 30, 90, 81, 270)
                .damage(0.45)
                .kit(LoreSpells.Kit.BARRAGE).count(10).interval(2)
                .hex(LoreSpells.Hex.BURN, 1f)
                .tint(0xFFF2C8);

        // A GOLEM with count 1. As in every GOLEM entry, the second and third range pairs are zero
        // and the fourth pair is 200, 600. The fx call passes a second float, 6 here, where the
        // other GOLEM entries pass 1, 5 and 0.
        LoreSpells.add(SpellData.Shape.FLAME_GUARDIAN)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 0, 0, 0, 0, 200, 600, 46, 138, 440, 1100)
                .damage(0.50)
                .kit(LoreSpells.Kit.GOLEM).count(1).height(2.4f).fx(SpellFxEntity.Kind.GOLEM, 6f)
                .hex(LoreSpells.Hex.BURN, 1f);

        // An AURA with the DEFLECT and FOLLOW flags, a pairing also used by STONE_SHARD_FIELD and
        // GALES_VORTEX; those two are WARD, while this one is RANGED. Its fourth pair, 60, 200, is
        // shorter than the 200, 600 that most AURA entries use.
        LoreSpells.add(SpellData.Shape.FIRE_TWISTER)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(1, 8, 0, 0, 0, 0, 60, 200, 30, 90, 200, 500)
                .damage(0.30)
                .kit(LoreSpells.Kit.AURA).width(2f).fx(SpellFxEntity.Kind.CYCLONE)
                .hex(LoreSpells.Hex.BURN, 1f)
                .flags(LoreSpells.Flag.DEFLECT, LoreSpells.Flag.FOLLOW);

        // A FIELD with POOL fx, area 3.5 and hex strength 1.5. Its last two range pairs (30, 90
        // and 200, 500) equal FIRE_TWISTER's, and its fourth pair, 80, 240, is the one every FIELD
        // except STATIC_VOID uses.
        LoreSpells.add(SpellData.Shape.LIQUID_FIRE)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(2, 8, 6, 24, 0, 0, 80, 240, 30, 90, 200, 500)
                .damage(0.25)
                .kit(LoreSpells.Kit.FIELD).area(3.5f).fx(SpellFxEntity.Kind.POOL)
                .hex(LoreSpells.Hex.BURN, 1.5f);

        // An INFUSION AURA flagged EDGE, whose AURA fx has a second float of 0, the same as
        // TEMPEST_EDGE; MAGMA_GAUNTLET, the third EDGE entry, passes 11. Its range values belong
        // to the group it shares with PHOENIXS_CAPE, STONE_SHARD_FIELD, TEMPEST_EDGE and
        // MAGMA_GAUNTLET.
        LoreSpells.add(SpellData.Shape.SEARING_EDGE)
                .element(SpellData.Element.FIRE).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 34, 103, 440, 1320)
                .damage(0.35)
                .kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 0f)
                .hex(LoreSpells.Hex.BURN, 1.5f)
                .flags(LoreSpells.Flag.EDGE);

        // A BLINK with height 1 and nonzero damage. DRAFT_STEP and SHADOW_MELD also use height 1
        // but pass damage 0. No BLINK entry sets a fourth range pair.
        LoreSpells.add(SpellData.Shape.PISTON_STAMP)
                .element(SpellData.Element.FIRE).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.RED)
                .ranges(1, 6, 4, 16, 0, 0, 0, 0, 10, 40, 40, 160)
                .damage(0.50)
                .kit(LoreSpells.Kit.BLINK).height(1f)
                .hex(LoreSpells.Hex.BURN, 1f);

        // A RAY with width 1.4 and damage 0.85, the highest damage value among the fire entries.
        // Its last two range pairs match FLASH_RAY and RUPTURE_SPIKE.
        LoreSpells.add(SpellData.Shape.WORLD_HOWL)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(3, 12, 8, 30, 0, 0, 0, 0, 32, 104, 72, 288)
                .damage(0.85)
                .kit(LoreSpells.Kit.RAY).width(1.4f)
                .hex(LoreSpells.Hex.BURN, 1f);

        // A CONE with spread 50 and hex strength 2, the largest hex strength in the file. TORRENT
        // is the only other CONE, and it uses spread 40 with strength 1.
        LoreSpells.add(SpellData.Shape.WHITE_FIRE)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(3, 12, 4, 14, 0, 0, 0, 0, 22, 75, 40, 162)
                .damage(0.75)
                .kit(LoreSpells.Kit.CONE).spread(50f)
                .hex(LoreSpells.Hex.BURN, 2f)
                .tint(0xF4EEE2);

        // Sets damage 0 and no hex, so the two boons are the only effects configured here. Its
        // AURA fx float, 13, is the largest passed by any AURA fx call.
        LoreSpells.add(SpellData.Shape.PHOENIXS_CAPE)
                .element(SpellData.Element.FIRE).discipline(Discipline.WARD)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 34, 103, 440, 1320)
                .damage(0)
                .kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 13f).tint(0xC8301A)
                .boons(LoreSpells.Boon.FIRE_RES, LoreSpells.Boon.RESIST);

        // The only WAVE-discipline entry that uses the AURA kit; the other WAVE entries use NOVA.
        // It combines a BURN hex with a FIRE_RES boon and shares its range values with
        // WIND_CUSHION.
        LoreSpells.add(SpellData.Shape.SCORCH_FIELD)
                .element(SpellData.Element.FIRE).discipline(Discipline.WAVE)
                .core(ManaCoreColor.RED)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 30, 90, 400, 1200)
                .damage(0.30)
                .kit(LoreSpells.Kit.AURA).width(2.5f).fx(SpellFxEntity.Kind.AURA, 4f)
                .hex(LoreSpells.Hex.BURN, 1f)
                .boons(LoreSpells.Boon.FIRE_RES);

        // A BLINK that also sets width 1.2, making it the only BLINK with a width. Its damage of
        // 0.70 is the highest among the BLINK entries.
        LoreSpells.add(SpellData.Shape.BURNING_LANCE)
                .element(SpellData.Element.FIRE).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 6, 4, 16, 0, 0, 0, 0, 12, 46, 44, 176)
                .damage(0.70)
                .kit(LoreSpells.Kit.BLINK).width(1.2f).height(1f)
                .hex(LoreSpells.Hex.BURN, 1f);

        // A BLAST whose range values are identical to DOWNFORCE. Both pair an area with a height
        // and an fx, while IMPACT_BLAST and ABYSSAL_PRESSURE set no height.
        LoreSpells.add(SpellData.Shape.HELL_SMASH)
                .element(SpellData.Element.FIRE).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 2, 4, 0, 0, 0, 0, 25, 80, 80, 260)
                .damage(0.80)
                .kit(LoreSpells.Kit.BLAST).area(1.6f).height(1.5f).fx(SpellFxEntity.Kind.PILLAR)
                .hex(LoreSpells.Hex.BURN, 1f);

        // A NOVA whose primary hex is BLIND and whose secondary is BURN. Every other fire entry
        // with a hex leads with BURN. This is the last fire entry before the WATER header.
        LoreSpells.add(SpellData.Shape.SUN_FLARE)
                .element(SpellData.Element.FIRE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(3, 12, 3, 10, 0, 0, 0, 0, 32, 104, 96, 360)
                .damage(0.60)
                .kit(LoreSpells.Kit.NOVA).fx(SpellFxEntity.Kind.FLARE)
                .hex(LoreSpells.Hex.BLIND, 1f)
                .hex2(LoreSpells.Hex.BURN)
                .tint(0xE8F0FF);

        // ---------------------------------------------------------------
        // WATER
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.AQUA_CANNON)
                .element(SpellData.Element.WATER).discipline(Discipline.RANGED)
                .core(ManaCoreColor.BLACK)
                .ranges(2, 10, 10, 40, 0.6f, 2f, 0, 0, 8, 32, 18, 90)
                .damage(0.60)
                .kit(LoreSpells.Kit.SHOT)
                .hex(LoreSpells.Hex.KNOCK, 1.5f);

        // Compared with AQUA_CANNON above, which has a KNOCK strength of 1.5, this SHOT uses a
        // larger first pair (4, 16), a lower float pair (0.5, 1.2), blast 2.4, METEOR style and
        // KNOCK at strength 1.
        LoreSpells.add(SpellData.Shape.WATER_CANNON)
                .element(SpellData.Element.WATER).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(4, 16, 12, 45, 0.5f, 1.2f, 0, 0, 29, 92, 66, 264)
                .damage(0.80)
                .kit(LoreSpells.Kit.SHOT).blast(2.4f)
                .style(BoltEntity.Style.METEOR)
                .hex(LoreSpells.Hex.KNOCK, 1f);

        // One of three SERPENT entries, with ICE_DRAGON and SERPENTS_GRASP. All three set a width
        // and a height between 6 and 9, and all share the 12, 40 and 0.5, 1.2 pairs.
        LoreSpells.add(SpellData.Shape.WATER_SERPENT)
                .element(SpellData.Element.WATER).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(3, 12, 12, 40, 0.5f, 1.2f, 0, 0, 39, 117, 120, 360)
                .damage(0.75)
                .kit(LoreSpells.Kit.SERPENT).width(1.2f).height(6f)
                .hex(LoreSpells.Hex.KNOCK, 1f);

        // A FIELD with area -1, the only negative value passed to area. Each of the five FIELD
        // entries that pass -1 (this one, NULL_GRAVITY, MICAS_WORLD, STATIC_VOID and
        // DOMAIN_OF_FLAME) uses 3, 10 as its second range pair instead of 6, 24.
        LoreSpells.add(SpellData.Shape.FLOOD_DOMAIN)
                .element(SpellData.Element.WATER).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 3, 10, 0, 0, 80, 240, 39, 117, 240, 600)
                .damage(0.15)
                .kit(LoreSpells.Kit.FIELD).area(-1f).fx(SpellFxEntity.Kind.POOL)
                .hex(LoreSpells.Hex.SLOW, 1f)
                .hex2(LoreSpells.Hex.WEAKEN)
                .boons(LoreSpells.Boon.SPEED)
                .flags(LoreSpells.Flag.ALLIES);

        // A PILLAR, like EARTHEN_SPEAR and EARTH_PILLAR, and all three use LIFT. This one and
        // EARTH_PILLAR have no count call, while EARTHEN_SPEAR passes 3.
        LoreSpells.add(SpellData.Shape.SIRENS_HOWL)
                .element(SpellData.Element.WATER).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(3, 12, 6, 24, 0, 0, 0, 0, 23, 80, 66, 220)
                .damage(0.80)
                .kit(LoreSpells.Kit.PILLAR).width(1.3f).height(5f)
                .hex(LoreSpells.Hex.LIFT, 1f);

        // A WAVE NOVA with DRAIN then WEAKEN. Its range values are the same as CRATER's, and
        // SHATTER differs from them only in a second pair of 3, 7.
        LoreSpells.add(SpellData.Shape.AQUA_SIPHON)
                .element(SpellData.Element.WATER).discipline(Discipline.WAVE)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 3, 10, 0, 0, 0, 0, 25, 80, 80, 300)
                .damage(0.50)
                .kit(LoreSpells.Kit.NOVA)
                .hex(LoreSpells.Hex.DRAIN, 1f)
                .hex2(LoreSpells.Hex.WEAKEN);

        // A WARD AURA with damage 0 and a BUBBLE fx without a second float. ANCHOR appears only
        // here and on BLACK_DIAMOND_VAULT.
        LoreSpells.add(SpellData.Shape.SUNKEN_TOMB)
                .element(SpellData.Element.WATER).discipline(Discipline.WARD)
                .core(ManaCoreColor.YELLOW)
                .ranges(1, 8, 0, 0, 0, 0, 60, 200, 39, 117, 400, 900)
                .damage(0)
                .kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.BUBBLE)
                .boons(LoreSpells.Boon.WATER_BREATH)
                .flags(LoreSpells.Flag.ANCHOR);

        // A RAY with LASH fx and the only DRAG hex in the file. Its width of 0.8 sits between
        // FLASH_RAY's 0.6 and LIGHTNING_SURGE's 1.
        LoreSpells.add(SpellData.Shape.WATER_WHIP)
                .element(SpellData.Element.WATER).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 5, 14, 0, 0, 0, 0, 25, 80, 60, 240)
                .damage(0.55)
                .kit(LoreSpells.Kit.RAY).width(0.8f).fx(SpellFxEntity.Kind.LASH)
                .hex(LoreSpells.Hex.DRAG, 1f);

        // Has the same twelve range values as ICE_JAVELIN. The two differ in blast (none here, 1.8
        // there) and in hex (SLOW here, FREEZE there). This entry closes the water section.
        LoreSpells.add(SpellData.Shape.HEAVEN_PIERCING_TRIDENT)
                .element(SpellData.Element.WATER).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(6, 20, 15, 50, 1f, 3f, 0, 0, 34, 92, 66, 220)
                .damage(0.70)
                .kit(LoreSpells.Kit.SHOT).style(BoltEntity.Style.LANCE)
                .hex(LoreSpells.Hex.SLOW, 1f);

        // ---------------------------------------------------------------
        // EARTH
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.EARTHEN_SPEAR)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 3, 12, 0, 0, 0, 0, 20, 70, 60, 200)
                .damage(0.75)
                .kit(LoreSpells.Kit.PILLAR).count(3).width(0.8f).height(3f)
                .hex(LoreSpells.Hex.LIFT, 1f);

        // Matches EMBER_WISPS in every call except the element and the missing hex. EARTHEN_SPEAR,
        // above, opens the earth section as the PILLAR entry with count 3.
        LoreSpells.add(SpellData.Shape.STONE_BARRAGE)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(1, 6, 10, 35, 0.5f, 1.6f, 0, 0, 20, 60, 60, 200)
                .damage(0.45)
                .kit(LoreSpells.Kit.BARRAGE).count(5).interval(3);

        // A BARRAGE with count 6, interval 3, LANCE style and no hex. Compared with STONE_BARRAGE,
        // only the count, style, damage and last two range pairs change.
        LoreSpells.add(SpellData.Shape.EARTHEN_JAVELIN_BARRAGE)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(1, 6, 10, 35, 0.5f, 1.6f, 0, 0, 26, 78, 72, 240)
                .damage(0.60)
                .kit(LoreSpells.Kit.BARRAGE).count(6).interval(3).style(BoltEntity.Style.LANCE);

        // A NOVA with damage 0 whose only configured effect is the REVEAL flag. Its second pair,
        // 12, 40, is wider than that of any other NOVA entry, the next widest being KINGS_FORCE's
        // 6, 20.
        LoreSpells.add(SpellData.Shape.EARTHS_PULSE)
                .element(SpellData.Element.EARTH).discipline(Discipline.WAVE)
                .core(ManaCoreColor.BLACK)
                .ranges(3, 12, 12, 40, 0, 0, 0, 0, 10, 30, 200, 400)
                .damage(0)
                .kit(LoreSpells.Kit.NOVA)
                .flags(LoreSpells.Flag.REVEAL);

        // A BIND that shares its twelve range values with EARTH_TOMB and METAL_WIRES. It and
        // EARTH_TOMB differ only in fx, GRASP here and SPIRES there.
        LoreSpells.add(SpellData.Shape.STONE_SERPENTS_GRASP)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 23, 80, 110, 330)
                .damage(0.35)
                .kit(LoreSpells.Kit.BIND).fx(SpellFxEntity.Kind.GRASP)
                .hex(LoreSpells.Hex.SLOW, 1f);

        // A NOVA with height 2 and SLAM fx. Only this entry and THUNDERLORDS_WRATH set a height on
        // a NOVA.
        LoreSpells.add(SpellData.Shape.CRATER)
                .element(SpellData.Element.EARTH).discipline(Discipline.WAVE)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 3, 10, 0, 0, 0, 0, 25, 80, 80, 300)
                .damage(0.65)
                .kit(LoreSpells.Kit.NOVA).height(2f).fx(SpellFxEntity.Kind.SLAM)
                .hex(LoreSpells.Hex.LIFT, 1f);

        // Identical to STONE_SERPENTS_GRASP except for the SPIRES fx, which BLOOD_IRON also uses.
        LoreSpells.add(SpellData.Shape.EARTH_TOMB)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 23, 80, 110, 330)
                .damage(0.35)
                .kit(LoreSpells.Kit.BIND).fx(SpellFxEntity.Kind.SPIRES)
                .hex(LoreSpells.Hex.SLOW, 1f);

        // A WARD AURA with ORBIT fx, a SHRED hex, and DEFLECT with FOLLOW. It is the only entry
        // using ORBIT.
        LoreSpells.add(SpellData.Shape.STONE_SHARD_FIELD)
                .element(SpellData.Element.EARTH).discipline(Discipline.WARD)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 34, 103, 440, 1320)
                .damage(0.25)
                .kit(LoreSpells.Kit.AURA).width(2f).fx(SpellFxEntity.Kind.ORBIT)
                .hex(LoreSpells.Hex.SHRED, 1f)
                .flags(LoreSpells.Flag.DEFLECT, LoreSpells.Flag.FOLLOW);

        // A SPREAD with count 4, spread 24 and ARROW style. Only TWIN_TIDE_BLADES, at 20, passes a
        // smaller spread among the SPREAD entries.
        LoreSpells.add(SpellData.Shape.PIERCE)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(2, 8, 8, 30, 0.6f, 1.8f, 0, 0, 15, 55, 40, 160)
                .damage(0.45)
                .kit(LoreSpells.Kit.SPREAD).count(4).spread(24f).style(BoltEntity.Style.ARROW)
                .hex(LoreSpells.Hex.SHRED, 1f);

        // A FIELD with MIST fx, BLIND and damage 0.15, using the same ranges as FIRE_CYCLONE. MIST
        // is also the fx of GALE_FORCE, PHANTASM, BILE_WATER, CLOUD_STEP and CLOUD_VEIL.
        LoreSpells.add(SpellData.Shape.SANDSTORM)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 6, 24, 0, 0, 80, 240, 34, 103, 220, 550)
                .damage(0.15)
                .kit(LoreSpells.Kit.FIELD).area(3.5f).fx(SpellFxEntity.Kind.MIST)
                .hex(LoreSpells.Hex.BLIND, 1f)
                .tint(0xD8C08A);

        // A STRIKE that sets count, area, width, height and interval all together, which only it
        // and BLOOD_IRON do. The other STRIKE entries leave area unset.
        LoreSpells.add(SpellData.Shape.RUPTURE_SPIKE)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(3, 12, 8, 32, 0, 0, 0, 0, 32, 104, 72, 288)
                .damage(0.60)
                .kit(LoreSpells.Kit.STRIKE).count(5).area(3f).width(1f).height(2.6f).interval(2)
                .fx(SpellFxEntity.Kind.PILLAR)
                .hex(LoreSpells.Hex.LIFT, 1f);

        // A BLACK-core PILLAR. Its fifth and sixth pairs (16, 56 and 54, 180) are the lowest of
        // the three PILLAR entries.
        LoreSpells.add(SpellData.Shape.EARTH_PILLAR)
                .element(SpellData.Element.EARTH).discipline(Discipline.RANGED)
                .core(ManaCoreColor.BLACK)
                .ranges(3, 12, 6, 24, 0, 0, 0, 0, 16, 56, 54, 180)
                .damage(0.70)
                .kit(LoreSpells.Kit.PILLAR).width(0.9f).height(3f)
                .hex(LoreSpells.Hex.LIFT, 1f);

        // The only LINE kit, and the only INFUSION entry with a nonzero float pair (0.8, 1.6). It
        // applies SLOW then LIFT and makes no size calls.
        LoreSpells.add(SpellData.Shape.TREMOR_SMASH)
                .element(SpellData.Element.EARTH).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 5, 14, 0.8f, 1.6f, 0, 0, 20, 70, 60, 200)
                .damage(0.70)
                .kit(LoreSpells.Kit.LINE)
                .hex(LoreSpells.Hex.SLOW, 1f)
                .hex2(LoreSpells.Hex.LIFT);

        // A NOVA with KNOCK and DISPEL. DISPEL also appears on STORMS_GALE and MANA_DISRUPTION.
        LoreSpells.add(SpellData.Shape.SHATTER)
                .element(SpellData.Element.EARTH).discipline(Discipline.WAVE)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 3, 7, 0, 0, 0, 0, 25, 80, 80, 300)
                .damage(0.45)
                .kit(LoreSpells.Kit.NOVA)
                .hex(LoreSpells.Hex.KNOCK, 1f)
                .flags(LoreSpells.Flag.DISPEL);

        // A BLAST with area 2 and no fx or height. Its damage of 0.90 is the highest of any
        // INFUSION entry. Its second pair, 2, 5, sits between HELL_SMASH's 2, 4 and
        // IMPACT_BARRAGE's 2, 6.
        LoreSpells.add(SpellData.Shape.IMPACT_BLAST)
                .element(SpellData.Element.EARTH).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.ORANGE)
                .ranges(3, 12, 2, 5, 0, 0, 0, 0, 29, 92, 88, 286)
                .damage(0.90)
                .kit(LoreSpells.Kit.BLAST).area(2f)
                .hex(LoreSpells.Hex.KNOCK, 1f);

        // A STRIKE with count 5, interval 3 and width 1.6 but no height; it is the only STRIKE
        // without one. IMPACT fx is used only here.
        LoreSpells.add(SpellData.Shape.IMPACT_BARRAGE)
                .element(SpellData.Element.EARTH).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.YELLOW)
                .ranges(3, 12, 2, 6, 0, 0, 0, 0, 32, 104, 72, 288)
                .damage(0.55)
                .kit(LoreSpells.Kit.STRIKE).count(5).width(1.6f).interval(3)
                .fx(SpellFxEntity.Kind.IMPACT)
                .hex(LoreSpells.Hex.KNOCK, 1f);

        // ---------------------------------------------------------------
        // WIND
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.WIND_CUTTER)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.BLACK)
                .ranges(2, 10, 10, 40, 0.6f, 2f, 0, 0, 8, 32, 18, 90)
                .damage(0.60)
                .kit(LoreSpells.Kit.SHOT).style(BoltEntity.Style.CRESCENT);

        // One of two PUSH entries. This one uses spread 70, while STORMS_GALE uses 90 with DISPEL.
        // WIND_CUTTER, above, opens the wind section with the shared BLACK-core SHOT range values.
        LoreSpells.add(SpellData.Shape.TYPHONS_HOWL)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 6, 4, 12, 0, 0, 0, 0, 12, 46, 66, 220)
                .damage(0.60)
                .kit(LoreSpells.Kit.PUSH).spread(70f);

        // A LEAP with damage 0, width 1.5, MIST fx and a BLIND hex. CLOUD_STEP is the only other
        // LEAP entry.
        LoreSpells.add(SpellData.Shape.GALE_FORCE)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(1, 4, 4, 14, 0, 0, 0, 0, 10, 35, 60, 200)
                .damage(0)
                .kit(LoreSpells.Kit.LEAP).width(1.5f).fx(SpellFxEntity.Kind.MIST)
                .hex(LoreSpells.Hex.BLIND, 1f);

        // A BLACK-core CONE with spread 40 and KNOCK. Its fifth and sixth pairs (12, 40 and 27,
        // 108) are lower than WHITE_FIRE's.
        LoreSpells.add(SpellData.Shape.TORRENT)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.BLACK)
                .ranges(3, 12, 4, 14, 0, 0, 0, 0, 12, 40, 27, 108)
                .damage(0.45)
                .kit(LoreSpells.Kit.CONE).spread(40f)
                .hex(LoreSpells.Hex.KNOCK, 1f);

        // An EDGE AURA that also calls count(2) and style(CRESCENT), making it the only AURA with
        // a count or a bolt style. It sets no hex.
        LoreSpells.add(SpellData.Shape.TEMPEST_EDGE)
                .element(SpellData.Element.WIND).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 34, 103, 440, 1320)
                .damage(0.30)
                .kit(LoreSpells.Kit.AURA).count(2).style(BoltEntity.Style.CRESCENT)
                .fx(SpellFxEntity.Kind.AURA, 0f)
                .flags(LoreSpells.Flag.EDGE);

        // A BARRAGE with interval 1, the lowest interval in the file, and count 10, the same as
        // HELLS_RAIN. Its float pair, 1.6, 3, is higher than the 0.5, 1.6 used by every other
        // BARRAGE.
        LoreSpells.add(SpellData.Shape.SKYFALL_TORRENT)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(1, 6, 10, 35, 1.6f, 3f, 0, 0, 26, 78, 72, 240)
                .damage(0.40)
                .kit(LoreSpells.Kit.BARRAGE).count(10).interval(1).style(BoltEntity.Style.ARROW);

        // A WARD AURA with KNOCK, width 2.2 and the DEFLECT and FOLLOW pair. Its last pair, 200,
        // 500, matches FIRE_TWISTER, while its fifth pair, 34, 103, matches the 440, 1320 aura
        // group.
        LoreSpells.add(SpellData.Shape.GALES_VORTEX)
                .element(SpellData.Element.WIND).discipline(Discipline.WARD)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 8, 0, 0, 0, 0, 60, 200, 34, 103, 200, 500)
                .damage(0.25)
                .kit(LoreSpells.Kit.AURA).width(2.2f).fx(SpellFxEntity.Kind.CYCLONE)
                .hex(LoreSpells.Hex.KNOCK, 1f)
                .flags(LoreSpells.Flag.DEFLECT, LoreSpells.Flag.FOLLOW);

        // A PUSH with spread 90, the largest spread value in the file, and the DISPEL flag, with
        // no hex.
        LoreSpells.add(SpellData.Shape.STORMS_GALE)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 6, 6, 16, 0, 0, 0, 0, 12, 46, 66, 220)
                .damage(0.50)
                .kit(LoreSpells.Kit.PUSH).spread(90f)
                .flags(LoreSpells.Flag.DISPEL);

        // A FIELD with CYCLONE fx and area 2.5, sharing its ranges with INFERNOS_CAGE and
        // ICE_TORNADO. It differs from ICE_TORNADO only in calling element rather than art and in
        // using SHRED rather than FREEZE.
        LoreSpells.add(SpellData.Shape.WINDBLADE_TWISTER)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 6, 24, 0, 0, 80, 240, 39, 117, 240, 600)
                .damage(0.35)
                .kit(LoreSpells.Kit.FIELD).area(2.5f).fx(SpellFxEntity.Kind.CYCLONE)
                .hex(LoreSpells.Hex.SHRED, 1f);

        // A BLINK with damage 0 and a SPEED boon. Its second pair, 3, 10, is the shortest among
        // the BLINK entries.
        LoreSpells.add(SpellData.Shape.DRAFT_STEP)
                .element(SpellData.Element.WIND).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.RED)
                .ranges(1, 6, 3, 10, 0, 0, 0, 0, 10, 40, 40, 160)
                .damage(0)
                .kit(LoreSpells.Kit.BLINK).height(1f)
                .boons(LoreSpells.Boon.SPEED);

        // A SPEAR-style SHOT whose range values differ from THUNDER_SPEAR only in the float pair,
        // 1.4, 3 here against 1.6, 3.2. Both entries use damage 0.65.
        LoreSpells.add(SpellData.Shape.AIR_SPEAR)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(2, 10, 10, 40, 1.4f, 3f, 0, 0, 10, 40, 20, 100)
                .damage(0.65)
                .kit(LoreSpells.Kit.SHOT).style(BoltEntity.Style.SPEAR);

        // A BIND with count 3, area 4 and PRISON fx. It shares its range values with FROZEN_TOMB,
        // LIGHTNING_CAGE and IVY_PRISON.
        LoreSpells.add(SpellData.Shape.WIND_WEB)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 26, 91, 120, 360)
                .damage(0.30)
                .kit(LoreSpells.Kit.BIND).count(3).area(4f).fx(SpellFxEntity.Kind.PRISON)
                .hex(LoreSpells.Hex.SLOW, 1f);

        // A SILVER-core BLINK and the only BLINK without a height call. Its second pair, 8, 24, is
        // the widest among the BLINK entries, and it carries damage 0.40 plus a SPEED boon.
        LoreSpells.add(SpellData.Shape.WIND_RUNNER)
                .element(SpellData.Element.WIND).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.SILVER)
                .ranges(1, 6, 8, 24, 0, 0, 0, 0, 15, 60, 54, 216)
                .damage(0.40)
                .kit(LoreSpells.Kit.BLINK)
                .boons(LoreSpells.Boon.SPEED);

        // A BIND with pulse 1.6, the largest pulse value, BUBBLE fx and the SUFFOCATE flag, which
        // no other entry uses.
        LoreSpells.add(SpellData.Shape.BREATHING_CONTROL)
                .element(SpellData.Element.WIND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 30, 105, 135, 405)
                .damage(0.50)
                .kit(LoreSpells.Kit.BIND).pulse(1.6f).fx(SpellFxEntity.Kind.BUBBLE)
                .hex(LoreSpells.Hex.WEAKEN, 1f)
                .flags(LoreSpells.Flag.SUFFOCATE);

        // A WARD AURA with damage 0 and the SLOW_FALL and RESIST boons, using the same ranges as
        // SCORCH_FIELD. It is the last entry that calls element.
        LoreSpells.add(SpellData.Shape.WIND_CUSHION)
                .element(SpellData.Element.WIND).discipline(Discipline.WARD)
                .core(ManaCoreColor.RED)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 30, 90, 400, 1200)
                .damage(0)
                .kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 4f)
                .boons(LoreSpells.Boon.SLOW_FALL, LoreSpells.Boon.RESIST);

        // ---------------------------------------------------------------
        // ICE
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.ICE_JAVELIN)
                .art(Deviant.ICE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(6, 20, 15, 50, 1f, 3f, 0, 0, 34, 92, 66, 220)
                .damage(0.70)
                .kit(LoreSpells.Kit.SHOT).blast(1.8f).style(BoltEntity.Style.LANCE)
                .hex(LoreSpells.Hex.FREEZE, 1f);

        // From ICE_JAVELIN on, entries call art with a Deviant value instead of element. This
        // entry mirrors WINDBLADE_TWISTER, with FREEZE in place of SHRED.
        LoreSpells.add(SpellData.Shape.ICE_TORNADO)
                .art(Deviant.ICE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 6, 24, 0, 0, 80, 240, 39, 117, 240, 600)
                .damage(0.35)
                .kit(LoreSpells.Kit.FIELD).area(2.5f).fx(SpellFxEntity.Kind.CYCLONE)
                .hex(LoreSpells.Hex.FREEZE, 1f);

        // A RAIN with count 6, area 2, SPEAR style and ROOT. Its fourth pair, 20, 60, is the
        // shortest among the RAIN entries.
        LoreSpells.add(SpellData.Shape.ICE_SWORDS)
                .art(Deviant.ICE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 10, 32, 0.6f, 1.4f, 20, 60, 40, 115, 176, 528)
                .damage(0.50)
                .kit(LoreSpells.Kit.RAIN).count(6).area(2f).style(BoltEntity.Style.SPEAR)
                .hex(LoreSpells.Hex.ROOT, 1f);

        // A SILVER-core SERPENT with height 8. Its fifth pair, 45, 135, is above WATER_SERPENT's
        // 39, 117 and below SERPENTS_GRASP's 112, 337.
        LoreSpells.add(SpellData.Shape.ICE_DRAGON)
                .art(Deviant.ICE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(3, 12, 12, 40, 0.5f, 1.2f, 0, 0, 45, 135, 135, 405)
                .damage(0.85)
                .kit(LoreSpells.Kit.SERPENT).width(1.4f).height(8f)
                .hex(LoreSpells.Hex.FREEZE, 1f);

        // An INFUSION AURA with a FREEZE hex and three boons. It shares its range values with
        // HELLS_ARMOR, which also lists three boons.
        LoreSpells.add(SpellData.Shape.SERAPH_OF_SNOW)
                .art(Deviant.ICE).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.SILVER)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 45, 135, 540, 1620)
                .damage(0.35)
                .kit(LoreSpells.Kit.AURA).width(2f).fx(SpellFxEntity.Kind.AURA, 4f)
                .hex(LoreSpells.Hex.FREEZE, 1f)
                .tint(0xE8F6FF)
                .boons(LoreSpells.Boon.SPEED, LoreSpells.Boon.STRENGTH, LoreSpells.Boon.RESIST);

        // A BIND with CRYSTAL fx and the BURST flag, the same combination CRYSTALLIZATION uses.
        // LIGHTNING_SURGE, next, opens the lightning section as a RAY with ARC fx.
        LoreSpells.add(SpellData.Shape.FROZEN_TOMB)
                .art(Deviant.ICE).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 26, 91, 120, 360)
                .damage(0.45)
                .kit(LoreSpells.Kit.BIND).fx(SpellFxEntity.Kind.CRYSTAL)
                .hex(LoreSpells.Hex.FREEZE, 1f)
                .flags(LoreSpells.Flag.BURST);

        // ---------------------------------------------------------------
        // LIGHTNING
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.LIGHTNING_SURGE)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(3, 12, 8, 30, 0, 0, 0, 0, 29, 92, 66, 264)
                .damage(0.80)
                .kit(LoreSpells.Kit.RAY).width(1f).fx(SpellFxEntity.Kind.ARC)
                .hex(LoreSpells.Hex.STUN, 1f);

        // A SPREAD with count 5, spread 30 and LANCE style. LIGHTNING_SURGE, above, has last two
        // range pairs equal to GRAVITY_HAMMER's.
        LoreSpells.add(SpellData.Shape.THUNDER_LANCE)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 8, 30, 0.6f, 1.8f, 0, 0, 20, 72, 48, 192)
                .damage(0.50)
                .kit(LoreSpells.Kit.SPREAD).count(5).spread(30f).style(BoltEntity.Style.LANCE)
                .hex(LoreSpells.Hex.STUN, 1f);

        // The only lightning entry without a hex; every other lightning entry applies STUN.
        LoreSpells.add(SpellData.Shape.THUNDER_SPEAR)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(2, 10, 10, 40, 1.6f, 3.2f, 0, 0, 10, 40, 20, 100)
                .damage(0.65)
                .kit(LoreSpells.Kit.SHOT).style(BoltEntity.Style.SPEAR);

        // A SHOT with blast 2.2, between WATER_CANNON's 2.4 and ICE_JAVELIN's 1.8. Its last two
        // range pairs equal THUNDERBOLT's.
        LoreSpells.add(SpellData.Shape.BLACK_THUNDER)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(4, 16, 12, 45, 0.6f, 2f, 0, 0, 38, 120, 81, 324)
                .damage(0.90)
                .kit(LoreSpells.Kit.SHOT).blast(2.2f)
                .hex(LoreSpells.Hex.STUN, 1f)
                .tint(0x3A2458);

        // A CHAIN with count 0, like MANA_FEEDBACK; BLACK_LIGHTNING is the only CHAIN with a
        // positive count (3). It applies STUN then SLOW.
        LoreSpells.add(SpellData.Shape.NERVE_FRACTURE)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 10, 8, 24, 0, 0, 0, 0, 17, 63, 44, 176)
                .damage(0.40)
                .kit(LoreSpells.Kit.CHAIN).count(0)
                .hex(LoreSpells.Hex.STUN, 1f)
                .hex2(LoreSpells.Hex.SLOW);

        // A NOVA with height 6, STRIKE fx and damage 0.90, the highest damage among the NOVA
        // entries.
        LoreSpells.add(SpellData.Shape.THUNDERLORDS_WRATH)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(3, 12, 3, 8, 0, 0, 0, 0, 38, 120, 108, 405)
                .damage(0.90)
                .kit(LoreSpells.Kit.NOVA).height(6f).fx(SpellFxEntity.Kind.STRIKE)
                .hex(LoreSpells.Hex.STUN, 1f);

        // A RAY with width 0.6, the smallest RAY width, and no fx. Its second pair, 12, 40, is the
        // widest of the RAY entries outside the ASURAN group.
        LoreSpells.add(SpellData.Shape.FLASH_RAY)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(3, 12, 12, 40, 0, 0, 0, 0, 32, 104, 72, 288)
                .damage(0.80)
                .kit(LoreSpells.Kit.RAY).width(0.6f)
                .hex(LoreSpells.Hex.STUN, 1f);

        // A STRIKE with count 1 and damage 1.10, the highest damage outside the ASURAN group;
        // BURST_STRIKE and METEOR_STRIKE reach 1.00.
        LoreSpells.add(SpellData.Shape.THUNDERBOLT)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(3, 12, 8, 32, 0, 0, 0, 0, 38, 120, 81, 324)
                .damage(1.10)
                .kit(LoreSpells.Kit.STRIKE).count(1).width(2.4f).height(4f)
                .hex(LoreSpells.Hex.STUN, 1f)
                .tint(0x6A5CFF);

        // A BIND with pulse 1.5 and the CAGE fx kind, which is separate from the CAGE flag used by
        // INFERNOS_CAGE. It shares its ranges with WIND_WEB.
        LoreSpells.add(SpellData.Shape.LIGHTNING_CAGE)
                .art(Deviant.LIGHTNING).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 26, 91, 120, 360)
                .damage(0.35)
                .kit(LoreSpells.Kit.BIND).pulse(1.5f).fx(SpellFxEntity.Kind.CAGE)
                .hex(LoreSpells.Hex.STUN, 1f);

        // ---------------------------------------------------------------
        // GRAVITY
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.GRAVITY_HAMMER)
                .art(Deviant.GRAVITY).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(3, 12, 8, 32, 0, 0, 0, 0, 29, 92, 66, 264)
                .damage(0.75)
                .kit(LoreSpells.Kit.STRIKE).count(1).width(1.6f).height(5f)
                .fx(SpellFxEntity.Kind.SLAM)
                .hex(LoreSpells.Hex.SINK, 1f)
                .hex2(LoreSpells.Hex.ROOT);

        // A FIELD with area -1, damage 0, the only FLOAT hex and a SLOW_FALL boon under ALLIES.
        // GRAVITY_HAMMER, above, opens the gravity section with SINK then ROOT.
        LoreSpells.add(SpellData.Shape.NULL_GRAVITY)
                .art(Deviant.GRAVITY).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 3, 10, 0, 0, 80, 240, 34, 103, 220, 550)
                .damage(0)
                .kit(LoreSpells.Kit.FIELD).area(-1f).fx(SpellFxEntity.Kind.GRAVITY)
                .hex(LoreSpells.Hex.FLOAT, 1f)
                .boons(LoreSpells.Boon.SLOW_FALL)
                .flags(LoreSpells.Flag.ALLIES);

        // A SHOT with blast 2.6, the largest blast value in the file, METEOR style and SINK. It
        // shares its first three range pairs with BLACK_THUNDER.
        LoreSpells.add(SpellData.Shape.METEOR_STRIKE)
                .art(Deviant.GRAVITY).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(4, 16, 12, 45, 0.6f, 2f, 0, 0, 32, 104, 72, 288)
                .damage(1.00)
                .kit(LoreSpells.Kit.SHOT).blast(2.6f).style(BoltEntity.Style.METEOR)
                .hex(LoreSpells.Hex.SINK, 1f);

        // A PULL with area 5 and WELL fx, flagged SWALLOW like VOID_ORB, the only other PULL
        // entry. Its fourth pair, 30, 100, is also VOID_ORB's.
        LoreSpells.add(SpellData.Shape.SINGULARITY)
                .art(Deviant.GRAVITY).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(2, 8, 6, 24, 0, 0, 30, 100, 45, 135, 216, 540)
                .damage(0.35)
                .kit(LoreSpells.Kit.PULL).area(5f).fx(SpellFxEntity.Kind.WELL)
                .tint(0x1A0A2A)
                .flags(LoreSpells.Flag.SWALLOW);

        // A WARD AURA with damage 0, CRYSTAL fx, no boons and the ANCHOR flag. Its fourth pair,
        // 40, 160, is the shortest among the AURA entries.
        LoreSpells.add(SpellData.Shape.BLACK_DIAMOND_VAULT)
                .art(Deviant.GRAVITY).discipline(Discipline.WARD)
                .core(ManaCoreColor.YELLOW)
                .ranges(1, 8, 0, 0, 0, 0, 40, 160, 39, 117, 500, 1200)
                .damage(0)
                .kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.CRYSTAL)
                .tint(0x2A2A38)
                .flags(LoreSpells.Flag.ANCHOR);

        // A FIELD with area -1 whose GRAVITY fx passes a second float of 1, which NULL_GRAVITY's
        // fx call does not. It applies SINK then SLOW and has no ALLIES flag.
        LoreSpells.add(SpellData.Shape.MICAS_WORLD)
                .art(Deviant.GRAVITY).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(2, 8, 3, 10, 0, 0, 80, 240, 45, 135, 270, 675)
                .damage(0.30)
                .kit(LoreSpells.Kit.FIELD).area(-1f).fx(SpellFxEntity.Kind.GRAVITY, 1f)
                .hex(LoreSpells.Hex.SINK, 1f)
                .hex2(LoreSpells.Hex.SLOW);

        // A BLAST matching HELL_SMASH's range values, with height 3 and SLAM fx. It closes the
        // gravity section.
        LoreSpells.add(SpellData.Shape.DOWNFORCE)
                .art(Deviant.GRAVITY).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.RED)
                .ranges(3, 12, 2, 4, 0, 0, 0, 0, 25, 80, 80, 260)
                .damage(0.85)
                .kit(LoreSpells.Kit.BLAST).area(1.4f).height(3f).fx(SpellFxEntity.Kind.SLAM)
                .hex(LoreSpells.Hex.SINK, 1f);

        // ---------------------------------------------------------------
        // METAL
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.METAL_WIRES)
                .art(Deviant.METAL).discipline(Discipline.RANGED)
                .core(ManaCoreColor.ORANGE)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 23, 80, 110, 330)
                .damage(0.40)
                .kit(LoreSpells.Kit.BIND).count(2).area(3f).fx(SpellFxEntity.Kind.WIRES)
                .hex(LoreSpells.Hex.SHRED, 1f)
                .tint(0xB7C1CC)
                .flags(LoreSpells.Flag.CUSTOM);

        // METAL_WIRES, above, is the only METAL entry. This entry and the ones down to PHANTASM
        // sit under the same header but use the MAGMA, PLANT and SOUND arts. This GOLEM sets count
        // 3, and its fifth pair, 52, 156, is the highest among the GOLEM entries outside the
        // ASURAN group.
        LoreSpells.add(SpellData.Shape.MAGMA_KNIGHTS)
                .art(Deviant.MAGMA).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 0, 0, 0, 0, 200, 600, 52, 156, 480, 1200)
                .damage(0.55)
                .kit(LoreSpells.Kit.GOLEM).count(3).height(2.4f).fx(SpellFxEntity.Kind.GOLEM, 1f)
                .hex(LoreSpells.Hex.BURN, 1f);

        // A SILVER-core INFUSION AURA with width 2, BURN and three boons. It uses the same ranges
        // as SERAPH_OF_SNOW.
        LoreSpells.add(SpellData.Shape.HELLS_ARMOR)
                .art(Deviant.MAGMA).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.SILVER)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 45, 135, 540, 1620)
                .damage(0.40)
                .kit(LoreSpells.Kit.AURA).width(2f).fx(SpellFxEntity.Kind.AURA, 12f)
                .hex(LoreSpells.Hex.BURN, 1f)
                .boons(LoreSpells.Boon.RESIST, LoreSpells.Boon.STRENGTH, LoreSpells.Boon.FIRE_RES);

        // An EDGE AURA with BURN then KNOCK. Unlike the other two EDGE entries, its fx float is 11
        // rather than 0.
        LoreSpells.add(SpellData.Shape.MAGMA_GAUNTLET)
                .art(Deviant.MAGMA).discipline(Discipline.INFUSION)
                .core(ManaCoreColor.ORANGE)
                .ranges(1, 8, 0, 0, 0, 0, 200, 600, 34, 103, 440, 1320)
                .damage(0.45)
                .kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 11f)
                .hex(LoreSpells.Hex.BURN, 1f)
                .hex2(LoreSpells.Hex.KNOCK)
                .flags(LoreSpells.Flag.EDGE);

        // A BIND with VINES fx, POISON and no count. IVY_PRISON, next, keeps the fx and hex but
        // adds count 4 and area 5 and uses higher range values.
        LoreSpells.add(SpellData.Shape.ROOT_SNARE)
                .art(Deviant.PLANT).discipline(Discipline.RANGED)
                .core(ManaCoreColor.RED)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 20, 70, 100, 300)
                .damage(0.30)
                .kit(LoreSpells.Kit.BIND).fx(SpellFxEntity.Kind.VINES)
                .hex(LoreSpells.Hex.POISON, 1f);

        // Shares its twelve range values with WIND_WEB, FROZEN_TOMB and LIGHTNING_CAGE.
        LoreSpells.add(SpellData.Shape.IVY_PRISON)
                .art(Deviant.PLANT).discipline(Discipline.RANGED)
                .core(ManaCoreColor.YELLOW)
                .ranges(2, 8, 6, 24, 0, 0, 40, 160, 26, 91, 120, 360)
                .damage(0.30)
                .kit(LoreSpells.Kit.BIND).count(4).area(5f).fx(SpellFxEntity.Kind.VINES)
                .hex(LoreSpells.Hex.POISON, 1f);

        // A WAVE NOVA under the SOUND art, applying STUN then NAUSEA. Its second pair, 4, 14,
        // differs from the 3, 10 used by AQUA_SIPHON and CRATER.
        LoreSpells.add(SpellData.Shape.PULSE_FIELD)
                .art(Deviant.SOUND).discipline(Discipline.WAVE)
                .core(ManaCoreColor.ORANGE)
                .ranges(3, 12, 4, 14, 0, 0, 0, 0, 29, 92, 88, 330)
                .damage(0.55)
                .kit(LoreSpells.Kit.NOVA)
                .hex(LoreSpells.Hex.STUN, 1f)
                .hex2(LoreSpells.Hex.NAUSEA);

        // A FIELD that combines two hexes, an INVISIBLE boon and both the ALLIES and CUSTOM flags.
        // It shares MICAS_WORLD's last two range pairs but uses area 4 and a second pair of 6, 24.
        LoreSpells.add(SpellData.Shape.PHANTASM)
                .art(Deviant.SOUND).discipline(Discipline.RANGED)
                .core(ManaCoreColor.SILVER)
                .ranges(2, 8, 6, 24, 0, 0, 80, 240, 45, 135, 270, 675)
                .damage(0.20)
                .kit(LoreSpells.Kit.FIELD).area(4f).fx(SpellFxEntity.Kind.MIST)
                .hex(LoreSpells.Hex.BLIND, 1f)
                .hex2(LoreSpells.Hex.NAUSEA)
                .boons(LoreSpells.Boon.INVISIBLE)
                .flags(LoreSpells.Flag.ALLIES, LoreSpells.Flag.CUSTOM);

        // ---------------------------------------------------------------
        // PURE
        // ---------------------------------------------------------------

        LoreSpells.add(SpellData.Shape.BURST_STRIKE)
                .discipline(Discipline.PURE).core(ManaCoreColor.ORANGE)
                .ranges(3, 12, 3, 5, 0, 0, 0, 0, 29, 92, 66, 264)
                .damage(1.00)
                .kit(LoreSpells.Kit.RAY).width(1.4f).fx(SpellFxEntity.Kind.SHOCK)
                .hex(LoreSpells.Hex.KNOCK, 1.5f);

        // ===============================================================
        // ASURAN
        // ===============================================================

        // AETHER
        LoreSpells.add(SpellData.Shape.STATIC_VOID)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 3, 10, 0, 0, 40, 120, 112, 337, 900, 2000)
                .damage(0).kit(LoreSpells.Kit.FIELD).area(-1f).fx(SpellFxEntity.Kind.STASIS)
                .flags(LoreSpells.Flag.STASIS);
        // BURST_STRIKE, above, calls neither element nor art. Every ASURAN entry chains art,
        // discipline and core WHITE on one line, and WHITE appears in no other entry. STATIC_VOID
        // is the only FIELD whose fourth pair is not 80, 240. This AURA uses the 2, 16 / 200, 600
        // / 112, 337 / 840, 2520 values that seven other ASURAN auras repeat.
        LoreSpells.add(SpellData.Shape.REALMHEART)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0).kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 3f)
                .boons(LoreSpells.Boon.SPEED, LoreSpells.Boon.NIGHT_VISION)
                .flags(LoreSpells.Flag.REVEAL, LoreSpells.Flag.DEFLECT);
        // A NOVA with damage 0, EYES fx, WEAKEN then SLOW, and the FLEE flag, which only this
        // entry uses. Its last two pairs equal MANA_DISRUPTION's.
        LoreSpells.add(SpellData.Shape.KINGS_FORCE)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 6, 20, 0, 0, 0, 0, 94, 299, 168, 630)
                .damage(0).kit(LoreSpells.Kit.NOVA).fx(SpellFxEntity.Kind.EYES)
                .hex(LoreSpells.Hex.WEAKEN, 1f)
                .hex2(LoreSpells.Hex.SLOW)
                .flags(LoreSpells.Flag.FLEE);
        // A BLINK with height 0 and the PHASE and CUSTOM flags. TORRENT_GATE repeats every call
        // here except the art.
        LoreSpells.add(SpellData.Shape.SPATIUM_STEP)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 12, 4, 16, 0, 0, 0, 0, 37, 150, 84, 336)
                .damage(0).kit(LoreSpells.Kit.BLINK).height(0f)
                .flags(LoreSpells.Flag.PHASE, LoreSpells.Flag.CUSTOM);
        // A STRIKE with count 1, COLUMN fx, damage 1.20 and height 12, the largest height value in
        // the file. BLOOD_IRON shares its range values.
        LoreSpells.add(SpellData.Shape.SOLAR_JUDGEMENT)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 8, 32, 0, 0, 0, 0, 94, 299, 126, 504)
                .damage(1.20).kit(LoreSpells.Kit.STRIKE).count(1).width(2.6f).height(12f)
                .fx(SpellFxEntity.Kind.COLUMN)
                .hex(LoreSpells.Hex.BURN, 1f)
                .tint(0xFFD36A);
        // A BIND with CRYSTAL fx, the BURST flag and no hex, the same fx and flag as FROZEN_TOMB.
        // Its ranges match ROOTBIND.
        LoreSpells.add(SpellData.Shape.CRYSTALLIZATION)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 6, 24, 0, 0, 40, 160, 75, 262, 210, 630)
                .damage(0.40)
                .kit(LoreSpells.Kit.BIND).fx(SpellFxEntity.Kind.CRYSTAL)
                .tint(0xF0E6FF)
                .flags(LoreSpells.Flag.BURST);
        // A SHOT with the largest first pair in the file, 12, 40, and the largest float pair, 1.6,
        // 3.4. It has no hex.
        LoreSpells.add(SpellData.Shape.SILVER_SPEAR)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(12, 40, 15, 50, 1.6f, 3.4f, 0, 0, 112, 299, 126, 420)
                .damage(0.80)
                .kit(LoreSpells.Kit.SHOT).style(BoltEntity.Style.SPEAR)
                .tint(0xDDE6F2);
        // The first of three HEAL entries, with CLEANSING_FLAME and SAP_OF_LIFE. All three share
        // range values, a REGEN boon and the CUSTOM flag, and their damage values are 0.90, 0.60
        // and 0.70.
        LoreSpells.add(SpellData.Shape.VIVUM_MENDING)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 24, 4, 16, 0, 0, 0, 0, 75, 299, 126, 504)
                .damage(0.90).kit(LoreSpells.Kit.HEAL).fx(SpellFxEntity.Kind.SANCTUARY)
                .boons(LoreSpells.Boon.REGEN)
                .flags(LoreSpells.Flag.CUSTOM);
        // An AURA with damage 0 and three boons, including HASTE and IMPULSE, which appear in no
        // other entry.
        LoreSpells.add(SpellData.Shape.AEVUM_ACCELERATION)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0).kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 8f)
                .boons(LoreSpells.Boon.SPEED, LoreSpells.Boon.HASTE, LoreSpells.Boon.IMPULSE)
                .flags(LoreSpells.Flag.CUSTOM);
        // A BARRAGE with no hex that uses the same count and interval as EMBER_WISPS, with the
        // range values that FLAME_BOW and FORGED_ARSENAL also use.
        LoreSpells.add(SpellData.Shape.MANA_BLAST)
                .art(Deviant.AETHER).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 12, 10, 35, 0.5f, 1.6f, 0, 0, 75, 224, 126, 420)
                .damage(0.55)
                .kit(LoreSpells.Kit.BARRAGE).count(5).interval(3)
                .tint(0xE8E0FF);

        // DECAY
        LoreSpells.add(SpellData.Shape.VOID_WIND)
                .art(Deviant.DECAY).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 8, 30, 0.6f, 1.8f, 0, 0, 56, 206, 84, 336)
                .damage(0.55)
                .kit(LoreSpells.Kit.SPREAD).count(4).spread(40f).style(BoltEntity.Style.CRESCENT)
                .hex(LoreSpells.Hex.SHRED, 1f)
                .hex2(LoreSpells.Hex.WITHER);
        // VOID_WIND, above, opens the DECAY art with SHRED then WITHER. This STRIKE sets count 4
        // together with area, width, height and interval, like RUPTURE_SPIKE, and shares
        // SOLAR_JUDGEMENT's range values.
        LoreSpells.add(SpellData.Shape.BLOOD_IRON)
                .art(Deviant.DECAY).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 8, 32, 0, 0, 0, 0, 94, 299, 126, 504)
                .damage(0.85)
                .kit(LoreSpells.Kit.STRIKE).count(4).area(3f).width(1.2f).height(3f)
                .interval(3).fx(SpellFxEntity.Kind.SPIRES)
                .hex(LoreSpells.Hex.WITHER, 1f)
                .tint(0x5A1424);
        // A FIELD with MIST fx and POISON then NAUSEA. Its ranges match BRIAR_FIELD and
        // CLOUD_VEIL.
        LoreSpells.add(SpellData.Shape.BILE_WATER)
                .art(Deviant.DECAY).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 6, 24, 0, 0, 80, 240, 112, 337, 420, 1050)
                .damage(0.30)
                .kit(LoreSpells.Kit.FIELD).area(3.5f).fx(SpellFxEntity.Kind.MIST)
                .hex(LoreSpells.Hex.POISON, 1f)
                .hex2(LoreSpells.Hex.NAUSEA)
                .tint(0x7A8A5A);
        // The only CHAIN with a positive count. It shares its fifth and sixth pairs, 56, 206 and
        // 84, 336, with MANA_FEEDBACK.
        LoreSpells.add(SpellData.Shape.BLACK_LIGHTNING)
                .art(Deviant.DECAY).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 20, 8, 24, 0, 0, 0, 0, 56, 206, 84, 336)
                .damage(0.65)
                .kit(LoreSpells.Kit.CHAIN).count(3)
                .hex(LoreSpells.Hex.STUN, 1f)
                .tint(0x5A2A7A);
        // A BLINK with height 1, damage 0 and an INVISIBLE boon. It has the same ranges as
        // SPATIUM_STEP and TORRENT_GATE, which use height 0 and PHASE instead.
        LoreSpells.add(SpellData.Shape.SHADOW_MELD)
                .art(Deviant.DECAY).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 12, 4, 16, 0, 0, 0, 0, 37, 150, 84, 336)
                .damage(0).kit(LoreSpells.Kit.BLINK).height(1f)
                .boons(LoreSpells.Boon.INVISIBLE)
                .flags(LoreSpells.Flag.CUSTOM);
        // A GOLEM with count 2 and WITHER. Its range values equal STONE_GOLEMS', whose fx float is
        // 0 rather than 5.
        LoreSpells.add(SpellData.Shape.BLOOD_IRON_GOLEMS)
                .art(Deviant.DECAY).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 0, 0, 0, 0, 200, 600, 150, 449, 840, 2100)
                .damage(0.60).kit(LoreSpells.Kit.GOLEM).count(2).height(2.6f)
                .fx(SpellFxEntity.Kind.GOLEM, 5f)
                .hex(LoreSpells.Hex.WITHER, 1f);

        // FORCE
        LoreSpells.add(SpellData.Shape.WORLD_EATER)
                .art(Deviant.FORCE).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 24, 64, 0, 0, 0, 0, 400, 900, 2400, 6000)
                .damage(1.30).kit(LoreSpells.Kit.RAY).width(2.6f)
                .tint(0xFFD36A)
                .flags(LoreSpells.Flag.RUIN);
        // WORLD_EATER, above, opens the FORCE art with the largest second and fifth range pairs in
        // the file (24, 64 and 400, 900), damage 1.30, which is the highest damage value, and the
        // RUIN flag. This CHAIN has count 0 and applies STUN then SEAL.
        LoreSpells.add(SpellData.Shape.MANA_FEEDBACK)
                .art(Deviant.FORCE).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 20, 3, 8, 0, 0, 0, 0, 56, 206, 84, 336)
                .damage(0.50)
                .kit(LoreSpells.Kit.CHAIN).count(0)
                .hex(LoreSpells.Hex.STUN, 1f)
                .hex2(LoreSpells.Hex.SEAL);
        // A NOVA with SEAL and the DISPEL flag. It shares its last two range pairs with
        // KINGS_FORCE.
        LoreSpells.add(SpellData.Shape.MANA_DISRUPTION)
                .art(Deviant.FORCE).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 3, 10, 0, 0, 0, 0, 94, 299, 168, 630)
                .damage(0.30)
                .kit(LoreSpells.Kit.NOVA)
                .hex(LoreSpells.Hex.SEAL, 1f)
                .flags(LoreSpells.Flag.DISPEL);
        // A PULL with area 4, one less than SINGULARITY's 5, and the same SWALLOW flag.
        LoreSpells.add(SpellData.Shape.VOID_ORB)
                .art(Deviant.FORCE).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 6, 24, 0, 0, 30, 100, 112, 337, 336, 840)
                .damage(0.40)
                .kit(LoreSpells.Kit.PULL).area(4f).fx(SpellFxEntity.Kind.WELL)
                .tint(0x140A1E)
                .flags(LoreSpells.Flag.SWALLOW);
        // A RAY with width 1, WEAKEN, a tint and the CUSTOM flag. Its second pair, 8, 30, matches
        // WORLD_HOWL and LIGHTNING_SURGE.
        LoreSpells.add(SpellData.Shape.THIRD_EYE_BEAM)
                .art(Deviant.FORCE).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 8, 30, 0, 0, 0, 0, 94, 299, 126, 504)
                .damage(0.90)
                .kit(LoreSpells.Kit.RAY).width(1f)
                .hex(LoreSpells.Hex.WEAKEN, 1f)
                .tint(0xB070FF)
                .flags(LoreSpells.Flag.CUSTOM);
        // An AURA with damage 0, the RESIST, REGEN and STRENGTH boons, a tint and the CUSTOM flag.
        LoreSpells.add(SpellData.Shape.GOLDEN_SCALES)
                .art(Deviant.FORCE).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0).kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 5f)
                .tint(0xF2CF6A)
                .boons(LoreSpells.Boon.RESIST, LoreSpells.Boon.REGEN, LoreSpells.Boon.STRENGTH)
                .flags(LoreSpells.Flag.CUSTOM);

        // PHOENIX
        LoreSpells.add(SpellData.Shape.DOMAIN_OF_FLAME)
                .art(Deviant.PHOENIX).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 3, 10, 0, 0, 80, 240, 112, 337, 420, 1050)
                .damage(0.30)
                .kit(LoreSpells.Kit.FIELD).area(-1f).fx(SpellFxEntity.Kind.DOME)
                .hex(LoreSpells.Hex.SEAL, 1f)
                .hex2(LoreSpells.Hex.BURN)
                .boons(LoreSpells.Boon.STRENGTH, LoreSpells.Boon.FIRE_RES)
                .flags(LoreSpells.Flag.ALLIES);
        // A HEAL with no fx call, unlike VIVUM_MENDING and SAP_OF_LIFE, and with the SCORCH flag,
        // which only this entry uses. DOMAIN_OF_FLAME, above, opens the PHOENIX art as an area -1
        // FIELD with SEAL then BURN under ALLIES.
        LoreSpells.add(SpellData.Shape.CLEANSING_FLAME)
                .art(Deviant.PHOENIX).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 24, 4, 16, 0, 0, 0, 0, 75, 299, 126, 504)
                .damage(0.60).kit(LoreSpells.Kit.HEAL)
                .boons(LoreSpells.Boon.REGEN)
                .flags(LoreSpells.Flag.SCORCH, LoreSpells.Flag.CUSTOM);
        // A BARRAGE with interval 4, the largest interval value in the file, ARROW style and BURN.
        LoreSpells.add(SpellData.Shape.FLAME_BOW)
                .art(Deviant.PHOENIX).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 12, 10, 35, 0.5f, 1.6f, 0, 0, 75, 224, 126, 420)
                .damage(0.55)
                .kit(LoreSpells.Kit.BARRAGE).count(5).interval(4).style(BoltEntity.Style.ARROW)
                .hex(LoreSpells.Hex.BURN, 1f)
                .flags(LoreSpells.Flag.CUSTOM);
        // The only RAIN that also sets blast. Its area of 4.5 is the largest among the RAIN
        // entries.
        LoreSpells.add(SpellData.Shape.RAIN_OF_FIRE)
                .art(Deviant.PHOENIX).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 10, 32, 0.6f, 1.4f, 40, 160, 131, 374, 336, 1008)
                .damage(0.60)
                .kit(LoreSpells.Kit.RAIN).count(8).area(4.5f).blast(1.5f).style(BoltEntity.Style.METEOR)
                .hex(LoreSpells.Hex.BURN, 1f)
                .flags(LoreSpells.Flag.CUSTOM);
        // An AURA with the REBIRTH flag, which only this entry uses. Its fourth pair, 600, 2400,
        // and sixth pair, 6000, 12000, are the largest values of those pairs in the file.
        LoreSpells.add(SpellData.Shape.PHOENIX_REBIRTH)
                .art(Deviant.PHOENIX).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 600, 2400, 112, 337, 6000, 12000)
                .damage(0.50).kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 10f)
                .flags(LoreSpells.Flag.REBIRTH);
        // An AURA with width 2.5, BURN and two boons, using the shared ASURAN aura range values.
        LoreSpells.add(SpellData.Shape.PHOENIX_MANTLE)
                .art(Deviant.PHOENIX).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0.40).kit(LoreSpells.Kit.AURA).width(2.5f).fx(SpellFxEntity.Kind.AURA, 9f)
                .hex(LoreSpells.Hex.BURN, 1f)
                .boons(LoreSpells.Boon.FIRE_RES, LoreSpells.Boon.STRENGTH)
                .flags(LoreSpells.Flag.CUSTOM);

        // TITAN
        LoreSpells.add(SpellData.Shape.STONE_GOLEMS)
                .art(Deviant.TITAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 0, 0, 0, 0, 200, 600, 150, 449, 840, 2100)
                .damage(0.60).kit(LoreSpells.Kit.GOLEM).count(3).height(2.6f)
                .fx(SpellFxEntity.Kind.GOLEM, 0f)
                .hex(LoreSpells.Hex.KNOCK, 1f);
        // STONE_GOLEMS, above, opens the TITAN art. This is the only MAZE kit, with count 5, area
        // 4 and no hex, and its fourth pair, 100, 300, appears in no other entry.
        LoreSpells.add(SpellData.Shape.EARTHEN_MAZE)
                .art(Deviant.TITAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 6, 24, 0, 0, 100, 300, 150, 411, 630, 1470)
                .damage(0.50).kit(LoreSpells.Kit.MAZE).count(5).area(4f)
                .flags(LoreSpells.Flag.CUSTOM);
        // An AURA with damage 0, the STRENGTH and RESIST boons, and the GROW flag, which only this
        // entry uses.
        LoreSpells.add(SpellData.Shape.TITANIC_GROWTH)
                .art(Deviant.TITAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0).kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 7f)
                .boons(LoreSpells.Boon.STRENGTH, LoreSpells.Boon.RESIST)
                .flags(LoreSpells.Flag.GROW);
        // A BARRAGE with count 6, interval 2, SPEAR style and no hex.
        LoreSpells.add(SpellData.Shape.FORGED_ARSENAL)
                .art(Deviant.TITAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 12, 10, 35, 0.5f, 1.6f, 0, 0, 75, 224, 126, 420)
                .damage(0.60)
                .kit(LoreSpells.Kit.BARRAGE).count(6).interval(2).style(BoltEntity.Style.SPEAR)
                .flags(LoreSpells.Flag.CUSTOM);

        // HAMADRYAD
        LoreSpells.add(SpellData.Shape.ROOTBIND)
                .art(Deviant.HAMADRYAD).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 6, 24, 0, 0, 40, 160, 75, 262, 210, 630)
                .damage(0.35)
                .kit(LoreSpells.Kit.BIND).count(3).area(5f).fx(SpellFxEntity.Kind.VINES)
                .hex(LoreSpells.Hex.ROOT, 1f)
                .flags(LoreSpells.Flag.CUSTOM);
        // ROOTBIND, above, opens the HAMADRYAD art as a BIND with count 3, area 5 and ROOT. This
        // HEAL uses GROVE fx, which BRIAR_FIELD also uses.
        LoreSpells.add(SpellData.Shape.SAP_OF_LIFE)
                .art(Deviant.HAMADRYAD).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 24, 4, 16, 0, 0, 0, 0, 75, 299, 126, 504)
                .damage(0.70).kit(LoreSpells.Kit.HEAL).fx(SpellFxEntity.Kind.GROVE)
                .boons(LoreSpells.Boon.REGEN)
                .flags(LoreSpells.Flag.CUSTOM);
        // An AURA with width 2, POISON, and the RESIST and REGEN boons.
        LoreSpells.add(SpellData.Shape.LIVING_BARK)
                .art(Deviant.HAMADRYAD).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0.25).kit(LoreSpells.Kit.AURA).width(2f).fx(SpellFxEntity.Kind.AURA, 6f)
                .hex(LoreSpells.Hex.POISON, 1f)
                .boons(LoreSpells.Boon.RESIST, LoreSpells.Boon.REGEN)
                .flags(LoreSpells.Flag.CUSTOM);
        // A FIELD with GROVE fx and SLOW then POISON, using the same ranges as BILE_WATER and
        // CLOUD_VEIL.
        LoreSpells.add(SpellData.Shape.BRIAR_FIELD)
                .art(Deviant.HAMADRYAD).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 6, 24, 0, 0, 80, 240, 112, 337, 420, 1050)
                .damage(0.30)
                .kit(LoreSpells.Kit.FIELD).area(3.5f).fx(SpellFxEntity.Kind.GROVE)
                .hex(LoreSpells.Hex.SLOW, 1f)
                .hex2(LoreSpells.Hex.POISON)
                .flags(LoreSpells.Flag.CUSTOM);

        // LEVIATHAN
        LoreSpells.add(SpellData.Shape.TORRENT_GATE)
                .art(Deviant.LEVIATHAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 12, 4, 16, 0, 0, 0, 0, 37, 150, 84, 336)
                .damage(0).kit(LoreSpells.Kit.BLINK).height(0f)
                .flags(LoreSpells.Flag.PHASE, LoreSpells.Flag.CUSTOM);
        // TORRENT_GATE, above, opens the LEVIATHAN art and repeats SPATIUM_STEP call for call
        // except for the art. This AURA pairs FORESIGHT, used only here, with WATER_BREATH and
        // REVEAL.
        LoreSpells.add(SpellData.Shape.TIDE_PROPHECY)
                .art(Deviant.LEVIATHAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0).kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 4f)
                .boons(LoreSpells.Boon.FORESIGHT, LoreSpells.Boon.WATER_BREATH)
                .flags(LoreSpells.Flag.REVEAL, LoreSpells.Flag.CUSTOM);
        // A SERPENT with SINK, width 1.6 and height 9, the largest width and height among the
        // SERPENT entries.
        LoreSpells.add(SpellData.Shape.SERPENTS_GRASP)
                .art(Deviant.LEVIATHAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 12, 40, 0.5f, 1.2f, 0, 0, 112, 337, 210, 630)
                .damage(0.70)
                .kit(LoreSpells.Kit.SERPENT).width(1.6f).height(9f)
                .hex(LoreSpells.Hex.SINK, 1f)
                .flags(LoreSpells.Flag.CUSTOM);
        // A BLAST with area 3, WELL fx, and SINK then SLOW. Its second pair, 8, 30, is much wider
        // than the other BLAST entries' 2, 4 or 2, 5.
        LoreSpells.add(SpellData.Shape.ABYSSAL_PRESSURE)
                .art(Deviant.LEVIATHAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(6, 24, 8, 30, 0, 0, 0, 0, 94, 299, 168, 546)
                .damage(0.85)
                .kit(LoreSpells.Kit.BLAST).area(3f).fx(SpellFxEntity.Kind.WELL)
                .hex(LoreSpells.Hex.SINK, 1f)
                .hex2(LoreSpells.Hex.SLOW)
                .flags(LoreSpells.Flag.CUSTOM);
        // A SPREAD with count 2 and spread 20, the smallest count and smallest spread among the
        // SPREAD entries. It uses the same ranges as VOID_WIND.
        LoreSpells.add(SpellData.Shape.TWIN_TIDE_BLADES)
                .art(Deviant.LEVIATHAN).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 8, 30, 0.6f, 1.8f, 0, 0, 56, 206, 84, 336)
                .damage(0.60)
                .kit(LoreSpells.Kit.SPREAD).count(2).spread(20f).style(BoltEntity.Style.CRESCENT)
                .flags(LoreSpells.Flag.CUSTOM);

        // SYLPH
        LoreSpells.add(SpellData.Shape.CLOUD_STEP)
                .art(Deviant.SYLPH).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 8, 4, 14, 0, 0, 0, 0, 37, 131, 126, 420)
                .damage(0).kit(LoreSpells.Kit.LEAP).fx(SpellFxEntity.Kind.MIST)
                .boons(LoreSpells.Boon.SLOW_FALL, LoreSpells.Boon.SPEED)
                .flags(LoreSpells.Flag.CUSTOM);
        // CLOUD_STEP, above, opens the SYLPH art as the second LEAP entry, with MIST fx and two
        // boons. This FIELD has damage 0, BLIND, the INVISIBLE and SLOW_FALL boons, and the ALLIES
        // and CUSTOM flags.
        LoreSpells.add(SpellData.Shape.CLOUD_VEIL)
                .art(Deviant.SYLPH).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 6, 24, 0, 0, 80, 240, 112, 337, 420, 1050)
                .damage(0)
                .kit(LoreSpells.Kit.FIELD).area(4.5f).fx(SpellFxEntity.Kind.MIST)
                .hex(LoreSpells.Hex.BLIND, 1f)
                .boons(LoreSpells.Boon.INVISIBLE, LoreSpells.Boon.SLOW_FALL)
                .flags(LoreSpells.Flag.ALLIES, LoreSpells.Flag.CUSTOM);
        // A SPREAD with count 5 and spread 60, the largest spread among the SPREAD entries.
        LoreSpells.add(SpellData.Shape.GALE_SCYTHES)
                .art(Deviant.SYLPH).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(4, 16, 8, 30, 0.6f, 1.8f, 0, 0, 56, 206, 84, 336)
                .damage(0.55)
                .kit(LoreSpells.Kit.SPREAD).count(5).spread(60f).style(BoltEntity.Style.CRESCENT)
                .flags(LoreSpells.Flag.CUSTOM);
        // The last entry is an AURA with damage 0, three boons including JUMP, which only it uses,
        // and DEFLECT without FOLLOW, as REALMHEART also has.
        LoreSpells.add(SpellData.Shape.CLOUD_FORM)
                .art(Deviant.SYLPH).discipline(Discipline.ASURAN).core(ManaCoreColor.WHITE)
                .ranges(2, 16, 0, 0, 0, 0, 200, 600, 112, 337, 840, 2520)
                .damage(0).kit(LoreSpells.Kit.AURA).fx(SpellFxEntity.Kind.AURA, 4f)
                .boons(LoreSpells.Boon.SLOW_FALL, LoreSpells.Boon.SPEED, LoreSpells.Boon.JUMP)
                .flags(LoreSpells.Flag.DEFLECT, LoreSpells.Flag.CUSTOM);
    }
}
