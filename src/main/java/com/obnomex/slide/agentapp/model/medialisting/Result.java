/*
 * Gson target wrapping the loan_media array as a list of LoanMedium. The list stays null, not
 * empty, when the key is absent, so callers must null-check before iterating.
 */
package com.obnomex.slide.agentapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Result
{

    @SerializedName("loan_media")
    @Expose
    private List<LoanMedium> loanMedia = null;

    public List<LoanMedium> getLoanMedia()
    {
        return loanMedia;
    }

    public void setLoanMedia(List<LoanMedium> loanMedia)
    {
        this.loanMedia = loanMedia;
    }

}
