/*
 * Wraps a refresh token string in a single public mutable field.
 */
package br.com.pelnotia.quiz.model;

public class RefreshToken {
    public String refreshToken;

    public RefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
