/*
 * Exercises the static helpers in AppUtils for money and number formatting, date conversion,
 * masking, validation, response checks, request headers and attribute lookup. Each test calls the
 * helpers directly and compares the results with literal values, so the tests share no state.
 * Robolectric provides the application Context that the response, message and header helpers need.
 */
package com.obnomex.slide.agentapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pasca.common.lib.objects.JsonResponse;

/** The formatters, validators and response checks the screens show and branch on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void amounts() {
        // Arguments are language, country, currency code and amount; the result puts the code
        // before a grouped two-decimal value.
        assertEquals("SGD 1,234.50", AppUtils.formatCurrency("en", "SG", "SGD", 1234.5));
        // The lower-case "usd" comes out as "USD", and the minus sign goes in front of the code.
        assertEquals("-USD 3.00", AppUtils.formatCurrency("en", "US", "usd", -3));
        // JPY is shown with no fraction digits, so 1234.5 rounds up to 1,235 even under the US
        // locale.
        assertEquals("JPY 1,235", AppUtils.formatCurrency("en", "US", "JPY", 1234.5));
        assertEquals("1,234.50", AppUtils.formatAmount(1234.5));
        // A zero fraction is dropped entirely, so 3.0 prints as "3".
        assertEquals("3", AppUtils.formatDecimal(3.0));
        // Two places round 2.456 up to 2.46.
        assertEquals("2.46", AppUtils.formatDecimal(2.456, 2));
        // The trailing zero is dropped even with two places allowed: 2.50 becomes "2.5".
        assertEquals("2.5", AppUtils.formatPercent(2.50, 2));
        // Only significant decimals count, so 1.50 has one place.
        assertEquals(1, AppUtils.countDecimalPlaces(1.50));
        assertEquals(0, AppUtils.countDecimalPlaces(7d));
        // The result is a double, so it is compared with a 1e-9 tolerance to absorb floating-point
        // rounding.
        assertEquals(12.5, AppUtils.calculateTotalFee(100, 2, 1.5, 5, 4), 1e-9);
    }

    @Test
    public void datesAndText() {
        String f = "yyyy-MM-dd HH:mm:ss";
        // The eight-hour shift matches Singapore's UTC+8 offset, so the input text is read as UTC.
        assertEquals("2024-01-01 08:00:00", AppUtils.convertTimeZone("2024-01-01 00:00:00", f, "Asia/Singapore"));
        // The text is parsed with f and printed again with the new pattern; MMM gives the English
        // short month name.
        assertEquals("01 Jan 2024", AppUtils.reformatDate("2024-01-01 00:00:00", f, "dd MMM yyyy"));
        // The ISO form with 'T', milliseconds and 'Z' comes out in the f pattern, with the
        // milliseconds dropped and the clock time unchanged.
        assertEquals("2024-05-01 10:20:30", AppUtils.normalizeDate("2024-05-01T10:20:30.000Z"));
        assertEquals("05", AppUtils.padZero("5"));
        // All but the last four characters become asterisks: ten characters give six stars.
        assertEquals("******7890", AppUtils.maskValue("1234567890"));
        // Underscores become spaces and each word is capitalised.
        assertEquals("Salary Currency Code", AppUtils.formatLabel("salary_currency_code"));
    }

    @Test
    public void validators() {
        // The cast picks the String overload; null, blank text and the literal text "null" all
        // count as empty.
        assertTrue(AppUtils.isEmpty((String) null));
        assertTrue(AppUtils.isEmpty("  "));
        assertTrue(AppUtils.isEmpty("null"));
        assertFalse(AppUtils.isEmpty("x"));
        assertTrue(AppUtils.isValidEmail("agent@example.com"));
        // A domain without a dot is rejected.
        assertFalse(AppUtils.isValidEmail("agent@example"));
        // Both passwords have eight characters; only the one mixing letters and digits passes.
        assertTrue(AppUtils.isValidPassword("abc12345"));
        assertFalse(AppUtils.isValidPassword("abcdefgh"));
    }

    @Test
    public void responsesAndTheirMessages() {
        Context context = RuntimeEnvironment.getApplication();
        // A 200 response whose body holds status_code 200 passes; the third argument may be null.
        assertTrue(AppUtils.isValidResponse(new JsonResponse(200, "{\"status_code\":200}"), context, null));
        JsonResponse refused = new JsonResponse(401, "{\"message\":\"Wrong password\"}");
        assertFalse(AppUtils.isValidResponse(refused, context, null));
        // For a refused response, the "message" field of the body is returned as the error text.
        assertEquals("Wrong password", AppUtils.getErrorMessage(context, refused));
        // A null response falls back to the network error string resource.
        assertEquals(context.getString(com.obnomex.slide.agentapp.R.string.common__network_error),
                AppUtils.getErrorMessage(context, (JsonResponse) null));

        // The token gets a "Bearer " prefix; with an empty token there is no Authorization header
        // at all.
        assertEquals("Bearer tok", AppUtils.getHeaders(context, "tok").get("Authorization"));
        assertFalse(AppUtils.getHeaders(context, "").containsKey("Authorization"));
    }

    @Test
    public void attributesAndIdTypes() {
        // Each result pairs an attribute code with option lists keyed by country code, where
        // "none" holds the general list.
        com.obnomex.slide.agentapp.model.attributes.Attributes attributes = new com.google.gson.Gson().fromJson(
                "{\"status_code\":3057,\"result\":[{\"attribute\":{\"code\":\"occupation\"},\"list\":{\"none\":[\"Farmer\"]}},"
                        + "{\"attribute\":{\"code\":\"id_type\"},\"list\":{\"none\":[\"Passport\"],\"SG\":[\"Work Permit\",\"NRIC\"]}}]}",
                com.obnomex.slide.agentapp.model.attributes.Attributes.class);
        // The upper-case "ID_TYPE" finds "id_type", so the code lookup ignores case; an absent
        // code gives null.
        com.obnomex.slide.agentapp.model.attributes.Result idType = AppUtils.findAttribute(attributes, "ID_TYPE");
        // The lower-case "sg" matches the "SG" key, and the list keeps its JSON order, so index 1
        // is the second entry.
        assertEquals("NRIC", AppUtils.findIdTypes(idType, "sg").get(1).getName());
        // a country without its own list gets the general one
        assertEquals("Passport", AppUtils.findIdTypes(idType, "PH").get(0).getName());
        // The options come back as plain strings taken from the general list.
        assertEquals("Farmer", AppUtils.getAttributeOptions(AppUtils.findAttribute(attributes, "occupation")).get(0));
        assertEquals(null, AppUtils.findAttribute(attributes, "nationality"));

        // a group's faces: leader, assistant leader, treasurer; members have no place
        assertEquals(0, AppUtils.getBorrowerPosition("group_leader"));
        // "Treasurer" with a capital letter still maps, so the position lookup ignores case.
        assertEquals(2, AppUtils.getBorrowerPosition("Treasurer"));
        assertEquals(-1, AppUtils.getBorrowerPosition("member"));
    }
}
