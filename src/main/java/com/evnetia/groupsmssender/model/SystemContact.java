/*
 * Mutable contact row with a name, number, icon and checked flag; checked is the only field that
 * setChecked changes after construction. Kotlin-style copy helpers build new instances that keep
 * or replace chosen fields, and the no-argument constructor yields an empty, unchecked contact.
 * Because equals and hashCode include checked, flipping it on a contact already stored in a
 * hash-based set or map leaves that contact under its old hash.
 */
package com.evnetia.groupsmssender.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SystemContact {
    private boolean checked;
    private String icon;
    private String name;
    private String number;

    public SystemContact(String name, String number, String icon, boolean checked) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(number, "number");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        this.name = name;
        this.number = number;
        this.icon = icon;
        this.checked = checked;
    }

    /**
     * Each set mask bit keeps the original's field instead of the argument: 1 for name, 2 for
     * number, 4 for icon and 8 for checked. With mask 5, name and icon come from systemContact
     * while number and checked come from the arguments; marker is ignored.
     */
    public static SystemContact copy$default(SystemContact systemContact, String name, String number, String icon, boolean checked, int mask, Object marker) {
        if ((mask & 1) != 0) {
            name = systemContact.name;
        }
        if ((mask & 2) != 0) {
            number = systemContact.number;
        }
        if ((mask & 4) != 0) {
            icon = systemContact.icon;
        }
        if ((mask & 8) != 0) {
            checked = systemContact.checked;
        }
        return systemContact.copy(name, number, icon, checked);
    }

    public final SystemContact copy() {
        // Mask 15 keeps all four fields, so the null and false placeholders are never used and the
        // result is a field-for-field duplicate.
        return copy$default(this, null, null, null, false, 15, null);
    }

    public final SystemContact copy(String name, String number, String icon, boolean checked) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(number, "number");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        return new SystemContact(name, number, icon, checked);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SystemContact) {
                SystemContact that = (SystemContact) other;
                if (Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.number, that.number) && Intrinsics.areEqual(this.icon, that.icon) && this.checked == that.checked) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String nameValue = this.name;
        int iconHash = 0;
        int result = (nameValue != null ? nameValue.hashCode() : 0) * 31;
        String numberValue = this.number;
        int result2 = (result + (numberValue != null ? numberValue.hashCode() : 0)) * 31;
        String iconValue = this.icon;
        if (iconValue != null) {
            iconHash = iconValue.hashCode();
        }
        int result3 = (result2 + iconHash) * 31;
        // checked adds 1 when true and 0 when false, after the other three hashes have been folded
        // in with the factor 31.
        int checkedHash = this.checked ? 1 : 0;
        return result3 + checkedHash;
    }

    @Override
    public String toString() {
        // The printed class label is SystemContactsDto, not the class name.
        return "SystemContactsDto(name=" + this.name + ", number=" + this.number + ", icon=" + this.icon + ", checked=" + this.checked + ")";
    }

    public SystemContact(String name, String number, String icon, boolean checked, int mask, DefaultConstructorMarker marker) {
        // Mask bits use the same layout as copy$default but substitute defaults instead: empty
        // strings for the text fields and false for checked.
        this((mask & 1) != 0 ? "" : name, (mask & 2) != 0 ? "" : number, (mask & 4) != 0 ? "" : icon, (mask & 8) != 0 ? false : checked);
    }

    public SystemContact() {
        this(null, null, null, false, 15, null);
    }

    public final String getName() {
        return this.name;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final boolean isChecked() {
        return this.checked;
    }
}
