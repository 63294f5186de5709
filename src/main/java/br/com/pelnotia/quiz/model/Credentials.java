package br.com.pelnotia.quiz.model;

/**
 * Body of POST auth/token. Gson writes the field names as the JSON keys, and a null type is left
 * out of the JSON.
 */
public class Credentials {
    private String username;

    private String password;

    private String type;

    private String key;

    public Credentials(String username, String password, String type, String key) {
        this.username = username;
        this.password = password;
        this.type = type;
        this.key = key;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }
}
