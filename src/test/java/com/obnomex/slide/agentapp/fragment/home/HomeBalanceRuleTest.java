/*
 * Checks HomeFragment.defaultRow on wallet lists parsed from JSON: it picks the row whose
 * is_default is "1" even when that row is not first, and falls back to the first row when none is
 * flagged.
 */
package com.obnomex.slide.agentapp.fragment.home;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;

import org.junit.Test;

/** The home header shows the wallet row flagged as default, not simply the first row. */
public class HomeBalanceRuleTest {

    /**
     * Wraps the given row objects in a result array beside a status code, so each test writes only
     * its wallet rows.
     */
    private static EwalletBalance balances(String rows) {
        return new Gson().fromJson("{\"status_code\":5100,\"result\":[" + rows + "]}", EwalletBalance.class);
    }

    @Test
    public void headerUsesTheDefaultRow() {
        // The default row is second here, so returning the first row would give SG-SGD and fail.
        EwalletBalance twoWallets = balances("{\"id\":\"1\",\"country_currency_code\":\"SG-SGD\",\"balance\":10,\"is_default\":\"0\"},"
                + "{\"id\":\"2\",\"country_currency_code\":\"ID-IDR\",\"balance\":250000,\"is_default\":\"1\"}");
        assertEquals("ID-IDR", HomeFragment.defaultRow(twoWallets).getCountryCurrencyCode());
        assertEquals(250000, HomeFragment.defaultRow(twoWallets).getBalance(), 0);
    }

    @Test
    public void firstRowWhenNoneIsDefault() {
        // The only row is flagged "0", so the fallback must still return it.
        EwalletBalance noDefault = balances("{\"id\":\"1\",\"country_currency_code\":\"SG-SGD\",\"balance\":10,\"is_default\":\"0\"}");
        assertEquals("SG-SGD", HomeFragment.defaultRow(noDefault).getCountryCurrencyCode());
    }
}
