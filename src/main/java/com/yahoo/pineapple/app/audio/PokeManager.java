/*
 * Delegates each poke to PineappleFunctions.pokeUser, with or without a sound id, and records the
 * poke time per user id so that isRecentlyPoked can apply a 30-second cool-down.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.PokeSound;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Sends pokes and remembers when each user was last poked.
 */
public class PokeManager {
  private Map<String, Date> lastPokeTimes = new HashMap<>();

  public io.reactivex.Completable poke(RoomParticipant user, final PokeSound selectedSound) {
    // The time is stored before pokeUser is called or its result subscribed, so a poke that later
    // fails still counts as recent.
    lastPokeTimes.put(user.getUserId(), new Date());
    if (selectedSound != null) {
      return PineappleFunctions.pokeUser(user.getUserId(), selectedSound.getObjectId());
    } else {
      return PineappleFunctions.pokeUser(user.getUserId());
    }
  }

  public boolean isRecentlyPoked(RoomParticipant user) {
    if (lastPokeTimes.containsKey(user.getUserId())) {
      Date date = lastPokeTimes.get(user.getUserId());
      long diff = System.currentTimeMillis() - date.getTime();
      // Seconds are truncated: a poke 29.9 s ago gives 29 and counts as recent, while one 30.2 s
      // ago gives 30 and does not.
      if ((int) TimeUnit.MILLISECONDS.toSeconds(diff) < 30) {
        return true;
      }
    }
    return false;
  }
}
