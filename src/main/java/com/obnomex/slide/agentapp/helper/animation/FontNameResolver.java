package com.obnomex.slide.agentapp.helper.animation;

/**
 * Text shown in the non-English receipt fonts: the app's strings are already in the chosen
 * language, so a label only loses the padding and line breaks that the receipt layout adds.
 */
public class FontNameResolver {

    public static String resolveFontName(String text) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }
}
