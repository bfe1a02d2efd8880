package com.obnomex.slide.agentapp.model;

public class Recipientdata {

}
