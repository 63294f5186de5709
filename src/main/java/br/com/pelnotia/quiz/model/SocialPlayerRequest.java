/*
 * Request body listing social player ids with a token; its type is always the fixed "fb" constant.
 */
package br.com.pelnotia.quiz.model;

import java.util.ArrayList;
import java.util.List;

public class SocialPlayerRequest {
    private static final String TYPE = "fb";

    private String type = TYPE;
    private List<String> ids = new ArrayList<>();
    private String token;

    public SocialPlayerRequest(String token, List<String> ids) {
        this.token = token;
        this.ids = ids;
    }
}
