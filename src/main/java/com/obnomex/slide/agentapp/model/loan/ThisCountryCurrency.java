package com.obnomex.slide.agentapp.model.loan;

public class ThisCountryCurrency {

}
