// Stand-in for Minecraft's TradeWithPlayerGoal (TBATEC build, stubs/): a trader stands still while trading.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

public class TradeWithPlayerGoal extends Goal {
    private final AbstractVillager mob;

    public TradeWithPlayerGoal(AbstractVillager mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!mob.isAlive() || mob.isInWater() || !mob.onGround() || mob.hurtMarked) return false;
        Player player = mob.getTradingPlayer();
        // Minecraft's goal also requires the player to have a container menu open; this stub does
        // not check it.
        return player != null && mob.distanceToSqr(player) <= 16.0;
    }

    @Override
    public void start() {
        mob.getNavigation().stop();
    }

    @Override
    public void stop() {
        mob.setTradingPlayer(null);
    }
}
