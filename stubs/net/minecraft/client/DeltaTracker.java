// Stand-in for Minecraft's DeltaTracker (TBATEC build, stubs/): partial-tick values; the Timer keeps the ones the launcher sets.
package net.minecraft.client;

public interface DeltaTracker {

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        public Timer(float ticksPerSecond, long startMs) {
        }

        public void advance(float partialTick) {
            this.partialTick = partialTick;
        }

        public void updatePauseState(boolean paused) {
            if (paused && !this.paused) pausedPartialTick = partialTick;
            this.paused = paused;
        }

        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return !runsNormally && paused ? pausedPartialTick : partialTick;
        }
    }
}
