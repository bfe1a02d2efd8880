package com.welvevik.countryflagsdemo;

/** Told the phone number whenever its field changes. */
public interface PhoneTextCallback {
    void onPhoneNumberChanged(String phoneNumber);
}
