// Stand-in for GeckoLib's DataTickets (TBATEC build, stubs/): the built-in per-frame data keys.
package software.bernie.geckolib.constant;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.constant.dataticket.DataTicket;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * Only three built-in tickets exist here, where GeckoLib's DataTickets defines many more.
 */
public final class DataTickets {
    public static final DataTicket<Double> TICK = new DataTicket<>("tick", Double.class);
    public static final DataTicket<Entity> ENTITY = new DataTicket<>("entity", Entity.class);
    public static final DataTicket<EntityModelData> ENTITY_MODEL_DATA = new DataTicket<>("entity_model_data", EntityModelData.class);

    private DataTickets() {
    }
}
