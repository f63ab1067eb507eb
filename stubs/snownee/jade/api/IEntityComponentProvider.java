// Stand-in for Jade's IEntityComponentProvider (TBATEC build, stubs/): a tooltip provider for entities.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {
}
