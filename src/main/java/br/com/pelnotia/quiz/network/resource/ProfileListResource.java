/*
 * Wraps a list of player profiles as a single response object.
 */
package br.com.pelnotia.quiz.network.resource;

import java.util.List;

public class ProfileListResource {

    public List<ProfileResource> list;

}
