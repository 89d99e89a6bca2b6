/*
 * Single callback a host implements to show pricing on request.
 */
package fi.elrinix.settings;

public interface PricingActionIF {
    void showPricing();
}
