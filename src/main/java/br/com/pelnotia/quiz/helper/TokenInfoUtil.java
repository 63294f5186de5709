package br.com.pelnotia.quiz.helper;

import pelnotia.model.TokenInfo;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class TokenInfoUtil {

    private static final int SIXTY_SECONDS = 60;

    /**
     * Calcula o tempo de expiracao do token.
     *
     * @param tokenInfo the token of pelnotia.model.
     * @return the expiration time in milliseconds.
     */
    public static long calculateExpirationTime(TokenInfo tokenInfo) {
        DateTime starting = DateTime.now(TimeZone.getDefault());

        final long expires = tokenInfo.getExpiresIn();
        // expiresIn is read as seconds and cut to whole minutes, e.g. 3600 gives 45 minutes from
        // now. Under 900 seconds the result is already past.
        final long seconds = expires / SIXTY_SECONDS;
        // expire 15 minutes before the server-side expiration
        final int minutes = (int) seconds - 15;

        DateTime expirationTime = starting.plus(0, 0, 0, 0, minutes, 0, 0, DateTime.DayOverflow.FirstDay);
        return expirationTime.getMilliseconds(TimeZone.getDefault());
    }

    public static boolean isValid(TokenInfo tokenInfo) {
        // A null or empty token is never valid.
        if (tokenInfo == null || tokenInfo.isEmpty()) {
            return false;
        }
        // The token stays valid until its stored expiry instant passes.
        DateTime starting = DateTime.forInstant(tokenInfo.getTimeToExpire(), TimeZone.getDefault());
        return !starting.isInThePast(TimeZone.getDefault());
    }
}
