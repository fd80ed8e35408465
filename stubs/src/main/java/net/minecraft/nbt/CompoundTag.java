// Plain stand-in for the host's CompoundTag, not the host.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

// A plain map; a missing or mistyped key reads as 0, false, "" or an empty compound.
public class CompoundTag implements Tag {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public boolean contains(String key) { return map.containsKey(key); }
    public void put(String key, Tag tag) { map.put(key, tag); }
    public void putInt(String key, int value) { map.put(key, value); }
    public void putLong(String key, long value) { map.put(key, value); }
    public void putBoolean(String key, boolean value) { map.put(key, value); }
    public void putString(String key, String value) { map.put(key, value); }

    public int getInt(String key) { return map.get(key) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return map.get(key) instanceof Number n ? n.longValue() : 0L; }
    public boolean getBoolean(String key) { return Boolean.TRUE.equals(map.get(key)); }
    public String getString(String key) { return map.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return map.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
}
