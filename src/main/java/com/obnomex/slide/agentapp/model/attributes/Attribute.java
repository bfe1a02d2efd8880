package com.obnomex.slide.agentapp.model.attributes;

public class Attribute {

}
