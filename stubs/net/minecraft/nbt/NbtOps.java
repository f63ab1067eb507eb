// Stand-in for Minecraft's NbtOps (TBATEC build, stubs/): DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    private static final String WRAPPER_MARKER = "";

    protected NbtOps() {}

    public Tag empty() { return EndTag.INSTANCE; }

    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        // Byte, int and long arrays fall to convertList here; Minecraft hands them to
        // createByteList, createIntList and createLongList.
        return switch (input.getId()) {
            case Tag.TAG_END -> outOps.empty();
            case Tag.TAG_BYTE -> outOps.createByte(((NumericTag) input).getAsByte());
            case Tag.TAG_SHORT -> outOps.createShort(((NumericTag) input).getAsShort());
            case Tag.TAG_INT -> outOps.createInt(((NumericTag) input).getAsInt());
            case Tag.TAG_LONG -> outOps.createLong(((NumericTag) input).getAsLong());
            case Tag.TAG_FLOAT -> outOps.createFloat(((NumericTag) input).getAsFloat());
            case Tag.TAG_DOUBLE -> outOps.createDouble(((NumericTag) input).getAsDouble());
            case Tag.TAG_STRING -> outOps.createString(input.getAsString());
            case Tag.TAG_COMPOUND -> convertMap(outOps, input);
            default -> convertList(outOps, input);
        };
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number");
    }

    public Tag createNumeric(Number value) { return DoubleTag.valueOf(value.doubleValue()); }

    public Tag createByte(byte value) { return ByteTag.valueOf(value); }

    public Tag createShort(short value) { return ShortTag.valueOf(value); }

    public Tag createInt(int value) { return IntTag.valueOf(value); }

    public Tag createLong(long value) { return LongTag.valueOf(value); }

    public Tag createFloat(float value) { return FloatTag.valueOf(value); }

    public Tag createDouble(double value) { return DoubleTag.valueOf(value); }

    public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string");
    }

    public Tag createString(String value) { return StringTag.valueOf(value); }

    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        if (!(list instanceof CollectionTag<?>) && list != EndTag.INSTANCE) return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        // Always a ListTag, even when list is a byte, int or long array and value fits it;
        // Minecraft keeps the array type then.
        ListTag result = new ListTag();
        if (list instanceof CollectionTag<?> c) for (Tag t : c) addWrapped(result, t);
        addWrapped(result, value);
        return DataResult.success(result);
    }

    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        if (!(key instanceof StringTag)) return DataResult.error(() -> "key is not a string: " + key, map);
        CompoundTag result = map instanceof CompoundTag c ? c.copy() : new CompoundTag();
        result.put(key.getAsString(), value);
        return DataResult.success(result);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(c.getAllKeys().stream().map(k -> Pair.of((Tag) StringTag.valueOf(k), c.get(k))));
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag result = new CompoundTag();
        // Keys are read with getAsString whatever their tag type; Minecraft throws
        // UnsupportedOperationException for a key that is not a StringTag.
        map.forEach(p -> result.put(p.getFirst().getAsString(), p.getSecond()));
        return result;
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (!(input instanceof CollectionTag<?> c)) return DataResult.error(() -> "Not a list");
        return DataResult.success(c.stream().map(t -> (Tag) t).map(NbtOps::unwrap));
    }

    public Tag createList(Stream<Tag> input) {
        List<Tag> all = input.toList();
        // Arrays are made only when every element has one numeric type, else a ListTag; Minecraft
        // picks the array type from the first element alone.
        if (!all.isEmpty() && all.stream().allMatch(t -> t instanceof ByteTag)) {
            byte[] data = new byte[all.size()];
            for (int i = 0; i < data.length; i++) data[i] = ((ByteTag) all.get(i)).getAsByte();
            return new ByteArrayTag(data);
        }
        if (!all.isEmpty() && all.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(all.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        }
        if (!all.isEmpty() && all.stream().allMatch(t -> t instanceof LongTag)) {
            return new LongArrayTag(all.stream().mapToLong(t -> ((LongTag) t).getAsLong()).toArray());
        }
        ListTag result = new ListTag();
        for (Tag t : all) addWrapped(result, t);
        return result;
    }

    private static void addWrapped(ListTag list, Tag tag) {
        if (list.addTag(list.size(), tag)) return;
        if (list.getElementType() != Tag.TAG_COMPOUND) {
            ListTag rewrapped = new ListTag();
            for (Tag old : list) rewrapped.add(wrap(old));
            list.clear();
            for (Tag old : rewrapped) list.add(old);
        }
        list.add(wrap(tag));
    }

    private static CompoundTag wrap(Tag tag) {
        if (tag instanceof CompoundTag c && !(c.size() == 1 && c.contains(WRAPPER_MARKER))) return c;
        CompoundTag wrapper = new CompoundTag();
        wrapper.put(WRAPPER_MARKER, tag);
        return wrapper;
    }

    private static Tag unwrap(Tag tag) {
        if (tag instanceof CompoundTag c && c.size() == 1 && c.contains(WRAPPER_MARKER)) return c.get(WRAPPER_MARKER);
        return tag;
    }

    public Tag remove(Tag input, String key) {
        if (!(input instanceof CompoundTag c)) return input;
        CompoundTag result = c.copy();
        result.remove(key);
        return result;
    }

    @Override
    public String toString() { return "NBT"; }
}
