/*
 * Checks RemittanceFragment.serviceFor against two services parsed with Gson. The lookup must
 * return the service whose destination country matches the recipient's code in either letter case,
 * otherwise the first service listed. With no services at all it must return null.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;

import org.junit.Test;

/** A new order pays out through the remittance service of the recipient's country. */
public class NewOrderServiceRuleTest {

    private static final RemittanceService SERVICES = new Gson().fromJson("{\"status_code\":4201,\"result\":["
            + "{\"id\":\"SG-SGD:ID-IDR\",\"from_country_currency_code\":\"SG-SGD\",\"to_country_currency_code\":\"ID-IDR\"},"
            + "{\"id\":\"SG-SGD:PH-PHP\",\"from_country_currency_code\":\"SG-SGD\",\"to_country_currency_code\":\"PH-PHP\"}]}",
            RemittanceService.class);

    @Test
    public void serviceOfTheRecipientsCountry() {
        // "ph" in lower case must still match PH-PHP.
        assertEquals("SG-SGD:PH-PHP", RemittanceFragment.serviceFor(SERVICES, "ph").getId());
        assertEquals("SG-SGD:ID-IDR", RemittanceFragment.serviceFor(SERVICES, "ID").getId());
    }

    @Test
    public void firstServiceForAnotherCountryAndNoneWithoutServices() {
        // KH matches neither destination, so the first listed service, SG-SGD:ID-IDR, is returned.
        assertEquals("SG-SGD:ID-IDR", RemittanceFragment.serviceFor(SERVICES, "KH").getId());
        assertNull(RemittanceFragment.serviceFor(new RemittanceService(), "PH"));
    }
}
