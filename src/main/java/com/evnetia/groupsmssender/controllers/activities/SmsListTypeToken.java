/*
 * TypeToken subclass that captures List<? extends ContactDto> for Gson to decode the SMS list.
 */
package com.evnetia.groupsmssender.controllers.activities;

import com.google.gson.reflect.TypeToken;
import com.evnetia.groupsmssender.room.b.ContactDto;

import java.util.List;

public final class SmsListTypeToken extends TypeToken<List<? extends ContactDto>> {
  SmsListTypeToken() {
  }
}
