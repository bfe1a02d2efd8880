package com.obnomex.slide.agentapp.model.userlogin;

public class UserProfile {

}
