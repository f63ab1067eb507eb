// Stand-in for Minecraft's AttributeModifier (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putDouble("amount", amount);
        tag.putString("operation", operation.getSerializedName());
        return tag;
    }

    public static AttributeModifier load(CompoundTag tag) {
        return new AttributeModifier(ResourceLocation.parse(tag.getString("id")), tag.getDouble("amount"),
                Operation.byName(tag.getString("operation")));
    }

    public enum Operation {
        ADD_VALUE("add_value", 0),
        ADD_MULTIPLIED_BASE("add_multiplied_base", 1),
        ADD_MULTIPLIED_TOTAL("add_multiplied_total", 2);

        private final String name;

        Operation(String name, int id) {
            this.name = name;
        }

        public String getSerializedName() {
            return name;
        }

        static Operation byName(String name) {
            for (Operation o : values()) if (o.name.equals(name)) return o;
            // Unknown names fall back to ADD_VALUE here, where the game's codec fails and load
            // yields null.
            return ADD_VALUE;
        }
    }
}
