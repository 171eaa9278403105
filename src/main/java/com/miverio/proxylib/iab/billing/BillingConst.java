/*
 * Holds the product identifiers the billing code works with, in one list of one-time in-app
 * products and one list of subscription products. The split matches the separate in-app and
 * subscription arguments of loadInappAllProduct. Both are public static fields that are read
 * without creating an instance.
 */
package com.miverio.proxylib.iab.billing;

import java.util.Arrays;
import java.util.List;

/**
 * Contains only static fields, so the class is never instantiated to be used. Both lists come from
 * Arrays.asList. They keep source order and any repeated entry, and set can replace an element.
 * Add and remove throw UnsupportedOperationException, so extending the catalogue means editing the
 * literal. The fields are not final, so other code can also assign a whole new list.
 */
public class BillingConst {
    // List of Application ProductIds
    public static List<String> INAPP_SKUS = Arrays.asList(
            "com.miverio.coinfantasy.food01",
            "com.miverio.coinfantasy.food02",
            "com.miverio.coinfantasy.food03",
            "com.miverio.coinfantasy.food05",
            "com.miverio.coinfantasy.food06",
            "com.miverio.coinfantasy.gift24.99",
            "com.miverio.coinfantasy.wheel06",
            "com.miverio.coinfantasy.elitepass",
            "com.miverio.coinfantasy.pass01",
            "com.miverio.coinfantasy.pass02",
            "com.miverio.coinfantasy.pass03",
            "com.miverio.coinfantasy.gift02",
            "com.miverio.coinfantasy.wheel04",
            "com.miverio.coinfantasy.festival01",
            "com.miverio.coinfantasy.xp05",
            "com.miverio.coinfantasy.luckydraw02",
            "com.miverio.coinfantasy.power02",
            "com.miverio.coinfantasy.power01",
            "com.miverio.coinfantasy.coins05",
            "com.miverio.coinfantasy.gift03",
            "com.miverio.coinfantasy.festival04",
            "com.miverio.coinfantasy.power06",
            "com.miverio.coinfantasy.xp03",
            "com.miverio.coinfantasy.power04",
            "com.miverio.coinfantasy.bless01",
            "com.miverio.coinfantasy.pass",
            "com.miverio.coinfantasy.festival03",
            "com.miverio.coinfantasy.xp02",
            "com.miverio.coinfantasy.gift29.99",
            "com.miverio.coinfantasy.xp06",
            "com.miverio.coinfantasy.wheel02",
            "com.miverio.coinfantasy.power03",
            "com.miverio.coinfantasy.gift09",
            "com.miverio.coinfantasy.gift01",
            "com.miverio.coinfantasy.xp01",
            "com.miverio.coinfantasy.wheel01",
            "com.miverio.coinfantasy.coins02",
            "com.miverio.coinfantasy.firstpay2",
            "com.miverio.coinfantasy.gift07",
            "com.miverio.coinfantasy.gift05",
            "com.miverio.coinfantasy.gift3.99",
            "com.miverio.coinfantasy.coins06",
            "com.miverio.coinfantasy.monthly01",
            "com.miverio.coinfantasy.coins03",
            "com.miverio.coinfantasy.xp04",
            "com.miverio.coinfantasy.gift04",
            "com.miverio.coinfantasy.power05",
            "com.miverio.coinfantasy.luckydraw01",
            "com.miverio.coinfantasy.wheel03",
            "com.miverio.coinfantasy.monthly02",
            "com.miverio.coinfantasy.cards04",
            "com.miverio.coinfantasy.power07",
            "com.miverio.coinfantasy.wheel05",
            "com.miverio.coinfantasy.gift08",
            "com.miverio.coinfantasy.coins04",
            "com.miverio.coinfantasy.coins01",
            "com.miverio.coinfantasy.coins07",
            "com.miverio.coinfantasy.gift7.99",
            "com.miverio.coinfantasy.festival02",
            "com.miverio.coinfantasy.bless02",
            "com.miverio.coinfantasy.firstpay",
            "com.miverio.coinfantasy.gift5.99",
            "com.miverio.coinfantasy.gift8.99",
            "com.miverio.coinfantasy.gift11.99",
            "com.miverio.coinfantasy.gift10.99",
            "com.miverio.coinfantasy.gift39.99",
            "com.miverio.coinfantasy.gift59.99",
            "com.miverio.coinfantasy.gift79.99",
            "com.miverio.coinfantasy.gift.149.99",
            "com.miverio.coinfantasy.gift79.99",
            "com.miverio.coinfantasy.gift0.99");

    /**
     * A single-element list built the same way: set can replace its element, but its size stays
     * one. Subscription identifiers are kept here, separate from the one-time list above.
     */
    public static List<String> SUBS_SKUS = Arrays.asList(
            "com.miverio.coinfantasy.subscription01"
    );
}
