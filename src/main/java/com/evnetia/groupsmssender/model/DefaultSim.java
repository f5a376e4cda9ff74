/*
 * Value holder for a SIM subscription: its subscription id, slot label and carrier name. Equality,
 * hashing and toString all cover the three fields, so two instances built from the same values
 * compare equal.
 */
package com.evnetia.groupsmssender.model;

import android.telephony.SubscriptionManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultSim {
    private int subscriptionId;
    private String simSlot;
    private String carrierName;

    /**
     * Both strings are checked as non-null, and Intrinsics throws otherwise; the mask constructor
     * can supply "?" for simSlot but never a default for carrierName.
     */
    public DefaultSim(int subscriptionId, String simSlot, String carrierName) {
        Intrinsics.checkParameterIsNotNull(simSlot, "simSlot");
        Intrinsics.checkParameterIsNotNull(carrierName, "carrierName");
        this.subscriptionId = subscriptionId;
        this.simSlot = simSlot;
        this.carrierName = carrierName;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits to true; otherwise the other object must be a DefaultSim that
        // matches on all three fields, with the strings compared null-safely.
        if (this != other) {
            if (other instanceof DefaultSim) {
                DefaultSim that = (DefaultSim) other;
                if (this.subscriptionId == that.subscriptionId && Intrinsics.areEqual(this.simSlot, that.simSlot) && Intrinsics.areEqual(this.carrierName, that.carrierName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as (subscriptionId*31 + slotHash)*31 + carrierHash; for id 1, slot
        // "1" (hash 49) and carrier "A" (hash 65) this gives (31+49)*31+65 = 2545.
        int result = this.subscriptionId * 31;
        String slot = this.simSlot;
        int carrierHash = 0;
        int result2 = (result + (slot != null ? slot.hashCode() : 0)) * 31;
        String carrier = this.carrierName;
        if (carrier != null) {
            carrierHash = carrier.hashCode();
        }
        return result2 + carrierHash;
    }

    @Override
    public String toString() {
        // The id is printed under the label subsId.
        return "DefaultSim(subsId=" + this.subscriptionId + ", simSlot=" + this.simSlot + ", carrierName=" + this.carrierName + ")";
    }

    /**
     * Mask bit 1 replaces subscriptionId with INVALID_SUBSCRIPTION_ID and bit 2 replaces simSlot
     * with "?". carrierName always passes through, and marker is ignored.
     */
    public DefaultSim(int subscriptionId, String simSlot, String carrierName, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : subscriptionId, (mask & 2) != 0 ? "?" : simSlot, carrierName);
    }

    public final int getSubscriptionId() {
        return this.subscriptionId;
    }

    public final String getSimSlot() {
        return this.simSlot;
    }

    public final String getCarrierName() {
        return this.carrierName;
    }
}
