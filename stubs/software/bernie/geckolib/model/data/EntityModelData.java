// Stand-in for GeckoLib's EntityModelData (TBATEC build, stubs/): the entity's sitting/child state and look angles for a frame.
package software.bernie.geckolib.model.data;

public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}
