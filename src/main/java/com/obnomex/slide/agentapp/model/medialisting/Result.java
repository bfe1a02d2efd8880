package com.obnomex.slide.agentapp.model.medialisting;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

import java.util.List;

@SuppressWarnings("unused")
public class Result
{

    /**
     * Starts null, not as an empty list, so null-check before iterating.
     */
    @c(a = "loan_media")
    @a_2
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
