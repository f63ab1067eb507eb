// Stand-in for GeckoLib's DataTicket (TBATEC build, stubs/): a typed key for per-frame animation data.
package software.bernie.geckolib.constant.dataticket;

public class DataTicket<D> {
    private final String id;

    /**
     * The type argument is ignored here; GeckoLib's DataTicket stores it and returns it from
     * objectType.
     */
    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DataTicket{" + id + "}";
    }
}
