// Stand-in for GeckoLib's PlayState (TBATEC build, stubs/): whether a controller keeps playing this frame.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE, STOP
}
