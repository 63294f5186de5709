/*
 * Carries an update check result: two flags plus a nested record holding the latest version and
 * its URL.
 */
package br.com.pelnotia.quiz.network.resource;

public class ApplicationUpdateResource {

    public class Latest{
        public String url;
        public String version;
    }

    public boolean optional;
    public boolean upgradable;
    public Latest latest;

}
