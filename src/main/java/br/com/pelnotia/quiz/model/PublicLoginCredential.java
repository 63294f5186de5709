/*
 * Pairs a social login type, stored as its string form, with that network's token.
 */
package br.com.pelnotia.quiz.model;

import br.com.pelnotia.quiz.view.base.SocialType;

public class PublicLoginCredential {
    private String type;

    private String token;

    public PublicLoginCredential(SocialType type, String token) {
        this.type = type.getType();
        this.token = token;
    }
}
