/*
 * Pairs a string key, fixed at construction, with a mutable count. equals and hashCode use only
 * the key, so changing the count leaves an instance's place in a hash set or map unchanged.
 */
package com.lornero.xmf.xmft100.model;

public final class KeyedCount {
    private String key;
    private int count;

    public KeyedCount(String key) {
        this.key = key;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof KeyedCount)) return false;
        return key.equals(((KeyedCount) obj).key);
    }

    @Override
    public final int hashCode() {
        // Gives 17 * 31 plus the key's hash, so key "a" (hash 97) gives 527 + 97 = 624. A null key
        // throws NullPointerException here and in equals.
        int result = 17;
        int c = key.hashCode();
        result = result * 31 + c;
        return result;
    }
}
