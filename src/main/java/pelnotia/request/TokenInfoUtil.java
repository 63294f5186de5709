/*
 * Turns a token's lifetime in seconds into an absolute expiry time in milliseconds, and checks a
 * stored token against that time, both in the default time zone.
 */
package pelnotia.request;

import pelnotia.model.TokenInfo;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class TokenInfoUtil {

    private static final int SIXTY_SECONDS = 60;

    public static long calculateExpirationTime(final TokenInfo tokenInfo) {
        DateTime nowWithTimeZone = DateTime.now(TimeZone.getDefault());
        // Integer division drops leftover seconds: an expires_in of 3599 gives 59 minutes.
        long minutes = tokenInfo.getExpiresIn() / SIXTY_SECONDS;

        // exemplo: "expires_in": 3600
        // => 3600 / 60 = 60 minutes
        // => 60 minutes - 15 minutes = 45 minutes após o now de agora (outra
        // instancia objetos DateTime)
        return nowWithTimeZone.plus(0, 0, 0, 0, (int) minutes - 15, 0, 0, DateTime.DayOverflow.FirstDay)
                              .getMilliseconds(TimeZone.getDefault());
    }

    public static boolean isValid(TokenInfo tokenInfo) {
        if (tokenInfo == null || tokenInfo.isEmpty()) {
            return false;
        }
        // A token counts as valid only while its stored expiry instant is not yet in the past.
        boolean isInThePast =
            DateTime.forInstant(tokenInfo.getTimeToExpire(),
                                TimeZone.getDefault()).isInThePast(TimeZone.getDefault());
        return !isInThePast;

    }
}
