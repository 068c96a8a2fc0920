/*
 * Keeps one lazily created instance that holds a single GetReference value in memory. Code that
 * sets the value and code that reads it see the same object until it is replaced, and it starts as
 * null.
 */
package com.elsalix.xenpaynew.util;

public class ReferenceDataHolder {

    private GetReference reference;
    private static ReferenceDataHolder instance;

    private ReferenceDataHolder() {
    }

    public static ReferenceDataHolder getInstance() {
        if (instance == null) {
            instance = new ReferenceDataHolder();
        }
        return instance;
    }

    public GetReference getReference() {
        return this.reference;
    }

    public void setReference(GetReference reference) {
        this.reference = reference;
    }
}
