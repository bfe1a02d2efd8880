/*
 * Configuration of a credit line. It holds only the card image, whose url object Gson reads into
 * CardImageUrl.
 */
package com.obnomex.slide.agentapp.model.creditline.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditLineConfig {
    @Expose
    @SerializedName("card_image_url")
    private CardImageUrl cardImageUrl;

    public CardImageUrl getCardImageUrl() {
        return cardImageUrl;
    }
}
