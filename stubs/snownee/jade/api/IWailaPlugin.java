// Stand-in for Jade's IWailaPlugin (TBATEC build, stubs/): a mod's Jade plugin.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
