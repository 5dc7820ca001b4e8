/* Stand-in for the app maker's common library, which is not to be had. */
package com.viterbi.common.entitys;

public class SingleSelectedEntity {

    private final String key;
    private final String value;

    public SingleSelectedEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return value;
    }
}
