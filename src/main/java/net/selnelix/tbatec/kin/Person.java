package net.selnelix.tbatec.kin;

import software.bernie.geckolib.animatable.GeoEntity;

/** A person from the rigged-people roster (villager or guard). */
public interface Person extends GeoEntity {
    /**
     * This is the key looked up in PeopleIndex.
     */
    String personType();
    /**
     * Any int is accepted; kit lookup wraps it by the variant count.
     */
    int variant();

    /** Animation-controller bookkeeping (debounce/latches). */
    final class PersonState {
        public int swingSeen;
        public int hurtSeen;
        /**
         * This starts at 0 to match the default castSerial, so no cast clip plays on spawn.
         */
        public int castSeen;
        public String fidget;
        public int fidgetEnd;
        /**
         * The first fidget comes no earlier than tick 200, which is 10 s.
         */
        public int nextFidget = 200;
        public boolean wasSwinging;
        /**
         * move() resets this to 1 every frame; only locomotion raises or lowers it.
         */
        public double animSpeed = 1.0;
    }
    PersonState personState();

    /** True while talking; false by default. */
    default boolean talking() { return false; }

    /** True while working; false by default. */
    default boolean working() { return false; }

    /** Bumped per cast to trigger the cast clip exactly once; default 0. */
    default int castSerial() { return 0; }

    /** Thrusts instead of slashing when attacking. */
    default boolean thrusts() { return false; }
}
